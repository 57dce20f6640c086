/*
 * Gson-mapped wrapper that pairs a saved tab list with a selected index; BrowserTabManager writes
 * and reads it as one JSON document.
 */
package com.syvora.adq.browser.tab;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowserTabItemListObject{

	public BrowserTabItemListObject() {}

	public BrowserTabItemListObject(List<BrowserTabItemObject> tabList) {
		this.tabList = tabList;
	}

	@SerializedName("tabList")
	private List<BrowserTabItemObject> tabList;

	/**
	 * A primitive int, so a document without tabPosition reads back as 0.
	 */
	@SerializedName("tabPosition")
	private int tabPosition;

	public List<BrowserTabItemObject> getTabList() {
		return tabList;
	}

	public void setTabList(List<BrowserTabItemObject> tabList) {
		this.tabList = tabList;
	}

	public int getTabPosition() {
		return tabPosition;
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}
}
