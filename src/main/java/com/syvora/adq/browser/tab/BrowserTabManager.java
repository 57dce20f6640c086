/*
 * Process-wide singleton that loads the saved tab list and selected position from a JSON file
 * once, when first created. getInstance builds it with the first caller's context, and later reads
 * return that loaded state. overwriteTabList writes a new list and position to the file but leaves
 * the in-memory list and position unchanged. clearReferences drops the singleton, so the next
 * getInstance call rereads the file.
 */
package com.syvora.adq.browser.tab;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserTabManager {

	@SuppressLint("StaticFieldLeak")
	private static BrowserTabManager mInstance;

	/**
	 * Static and set only by the constructor, so the context from the first getInstance call is
	 * the one used for file access.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context mContext;

	private ArrayList<BrowserTabItemObject> mTabArrayList;

	private int mPosition;

	private BrowserTabManager(Context context) {
		mContext = context;
		// The cast holds because Gson builds List fields as ArrayList and the fallback is an
		// ArrayList; a file with no tabList leaves this null, which isEmpty treats as empty.
		mTabArrayList = (ArrayList<BrowserTabItemObject>) initTabList();
	}

	public static BrowserTabManager getInstance(Context context) {
		// Double-checked locking singleton
		if (mInstance == null) {
			synchronized (BrowserTabManager.class) {
				if (mInstance == null) {
					mInstance = new BrowserTabManager(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Also empties this instance's list, so a caller still holding the old instance sees isEmpty
	 * return true.
	 */
	public void clearReferences(){
		if (mInstance != null) {
			mInstance = null;
		}

		if (mTabArrayList != null) {
			mTabArrayList.clear();
			mTabArrayList = null;
		}

		if (mContext != null) {
			mContext = null;
		}
	}

	private synchronized List<BrowserTabItemObject> initTabList() {
		List<BrowserTabItemObject> tabList = new ArrayList<>();
		try {
			// Read saved tab list from internal storage
			BrowserTabItemListObject obj = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mContext, ADQConstants.BROWSER_TAB_FILE), BrowserTabItemListObject.class);
			// A missing file, parse error or null result throws here and is caught, returning an
			// empty list with mPosition left at 0.
			mPosition = obj.getTabPosition();
			return obj.getTabList();
		} catch (Exception e) {
		}

		return tabList;
	}

	public synchronized List<BrowserTabItemObject> getTabArrayList() {
		return mTabArrayList;
	}

	public synchronized boolean isEmpty() {
		return mTabArrayList == null || mTabArrayList.size() <= 0;
	}

	public synchronized void overwriteTabList(List<BrowserTabItemObject> list, int position) {
		// A null or empty list is ignored, so an empty tab set never replaces the saved file.
		if (list == null || list.size() <= 0) {
			return;
		}
		setTabList(list, position);
	}

	/**
	 * Set tab list
	 */
	private synchronized void setTabList(List<BrowserTabItemObject> tabList, int position) {
		try {
			BrowserTabItemListObject listObj = new BrowserTabItemListObject(tabList);
			listObj.setTabPosition(position);

			// Write tab list file
			XAdsFileUtils.writeCommonData(mContext, ADQConstants.BROWSER_TAB_FILE, JsonUtils.JsonToString(listObj));
		} catch (Exception e) {
		}
	}

	public synchronized int getPosition() {
		return mPosition;
	}
}
