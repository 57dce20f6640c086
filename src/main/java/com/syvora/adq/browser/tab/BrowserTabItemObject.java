/*
 * Serializable record of one browser tab: an id, last URL, title, and favicon and screenshot
 * images. The images are stored as Base64 text of PNG bytes, so the whole object can be written as
 * JSON. The four-argument constructor encodes bitmaps into these strings, and getFaviconBitmap and
 * getScreenBitmap decode them back. Any missing or undecodable image comes out as null instead of
 * an exception.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Tab Item Object
 */
public class BrowserTabItemObject implements Serializable {

	/**
	 * Set from System.currentTimeMillis() by the four-argument constructor; the no-arg constructor
	 * leaves it 0 until deserialization or setTabId fills it.
	 */
	@SerializedName("tabId")
	private long tabId;

	@SerializedName("tabLastUrl")
	private String tabLastUrl;

	@SerializedName("tabTitle")
	private String tabTitle;

	/**
	 * Base64 of PNG bytes, or null when no bitmap was given or encoding failed; tabScreenStr below
	 * follows the same rule.
	 */
	@SerializedName("tabFaviconStr")
	private String tabFaviconStr;

	@SerializedName("tabScreenStr")
	private String tabScreenStr;

	public BrowserTabItemObject() {}

	public BrowserTabItemObject(String tabLastUrl, String tabTitle, Bitmap tabFavicon, Bitmap tabScreen) {
		this.tabId = System.currentTimeMillis();
		this.tabLastUrl = tabLastUrl;
		this.tabTitle = tabTitle;
		this.tabFaviconStr = getStringFromBitmap(tabFavicon);
		this.tabScreenStr = getStringFromBitmap(tabScreen);
	}

	public long getTabId() {
		return tabId;
	}

	public void setTabId(long tabId) {
		this.tabId = tabId;
	}

	public String getTabLastUrl() {
		return tabLastUrl;
	}

	public void setTabLastUrl(String tabLastUrl) {
		this.tabLastUrl = tabLastUrl;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public String getTabFaviconStr() {
		return tabFaviconStr;
	}

	public void setTabFaviconStr(String tabFaviconStr) {
		this.tabFaviconStr = tabFaviconStr;
	}

	public String getTabScreenStr() {
		return tabScreenStr;
	}

	public void setTabScreenStr(String tabScreenStr) {
		this.tabScreenStr = tabScreenStr;
	}

	public Bitmap getFaviconBitmap() {
		// A null or empty string, bad Base64 or unreadable image data all yield null, so callers
		// must check for null.
		try {
			return getBitmapFromString(tabFaviconStr);
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap getScreenBitmap() {
		try {
			return getBitmapFromString(tabScreenStr);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get String from bitmap
	 */
	private String getStringFromBitmap(Bitmap bitmapPicture){
		try {
			if (bitmapPicture == null) {
				return null;
			}

			final int COMPRESSION_QUALITY = 100;
			String encodedImage;
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value for this format.
			bitmapPicture.compress(Bitmap.CompressFormat.PNG, COMPRESSION_QUALITY, byteArrayBitmapStream);
			byte[] b = byteArrayBitmapStream.toByteArray();
			// Base64.DEFAULT inserts line breaks, and decoding below uses the same flag, which
			// accepts them.
			encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
			return encodedImage;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get bitmap from String
	 */
	private Bitmap getBitmapFromString(String stringPicture){
		try {
			if (stringPicture == null || stringPicture.isEmpty()){
				return null;
			}

			byte[] decodedString = Base64.decode(stringPicture, Base64.DEFAULT);
			// BitmapFactory returns null rather than throwing when the bytes are not a decodable
			// image.
			return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		} catch (Exception e) {
			return null;
		}
	}
}
