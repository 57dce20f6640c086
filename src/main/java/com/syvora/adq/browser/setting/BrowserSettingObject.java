/*
 * Holds the browser preferences as Gson-mapped fields, each keyed by its own name in the stored
 * JSON. Every field starts from a default set by its initializer, and a plain getter and setter
 * pair reads or writes it. The homepage is the one exception: it has no setter, and its getter
 * returns the constant rather than the field. The class does no validation, so an out-of-range int
 * or a null string passes straight through.
 */
package com.syvora.adq.browser.setting;

import android.os.Environment;

import com.google.gson.annotations.SerializedName;

import com.syvora.adq.utils.ADQConstants;

public class BrowserSettingObject {

	/**
	 * Gson calls this no-arg constructor, so the field initializers run first and any key missing
	 * from the stored JSON keeps its default.
	 */
	public BrowserSettingObject() {
	}

	/**
	 * Defaults to USER_AGENT_MOBILE until a stored value or the setter replaces it; searchEngine
	 * works the same way.
	 */
	@SerializedName("displayMode")
	private int displayMode			= ADQConstants.USER_AGENT_MOBILE;

	/**
	 * Empty by default; nothing in this class keeps it in step with displayMode, so a caller that
	 * changes one must update the other.
	 */
	@SerializedName("displayModeString")
	private String displayModeString= "";

	/**
	 * The default is the standard directory name from Environment, not an absolute path.
	 */
	@SerializedName("downloadPath")
	private String downloadPath		= Environment.DIRECTORY_DOWNLOADS;

	/**
	 * No setter writes this field; only deserialization can change it.
	 */
	@SerializedName("homepage")
	private String homepage			= ADQConstants.HOMEPAGE;

	@SerializedName("searchEngine")
	private int searchEngine		= ADQConstants.SEARCH_GOOGLE;

	/**
	 * The three exitClear flags default to false, while allowedCookies and restoredTab below
	 * default to true.
	 */
	@SerializedName("exitClearCache")
	private boolean exitClearCache			= false;

	@SerializedName("exitClearHistory")
	private boolean exitClearHistory		= false;

	@SerializedName("exitClearCookies")
	private boolean exitClearCookies		= false;

	@SerializedName("blockImages")
	private boolean blockImages				= false;

	@SerializedName("allowedCookies")
	private boolean allowedCookies			= true;

	@SerializedName("restoredTab")
	private boolean restoredTab				= true;

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public String getDisplayModeString() {
		return displayModeString;
	}

	public void setDisplayModeString(String displayModeString) {
		this.displayModeString = displayModeString;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * Always returns HOMEPAGE, so neither the homepage field nor a deserialized value affects
	 * the result.
	 */
	public String getHomepage() {
		return ADQConstants.HOMEPAGE;
	}

	public int getSearchEngine() {
		return searchEngine;
	}

	public void setSearchEngine(int searchEngine) {
		this.searchEngine = searchEngine;
	}

	public boolean isExitClearCache() {
		return exitClearCache;
	}

	public void setExitClearCache(boolean exitClearCache) {
		this.exitClearCache = exitClearCache;
	}

	public boolean isExitClearHistory() {
		return exitClearHistory;
	}

	public void setExitClearHistory(boolean exitClearHistory) {
		this.exitClearHistory = exitClearHistory;
	}

	public boolean isExitClearCookies() {
		return exitClearCookies;
	}

	public void setExitClearCookies(boolean exitClearCookies) {
		this.exitClearCookies = exitClearCookies;
	}

	public boolean isBlockImages() {
		return blockImages;
	}

	public void setBlockImages(boolean blockImages) {
		this.blockImages = blockImages;
	}

	public boolean isAllowedCookies() {
		return allowedCookies;
	}

	public void setAllowedCookies(boolean allowedCookies) {
		this.allowedCookies = allowedCookies;
	}

	public boolean isRestoredTab() {
		return restoredTab;
	}

	public void setRestoredTab(boolean restoredTab) {
		this.restoredTab = restoredTab;
	}
}
