/*
 * Keeps the bookmark list in memory as a lazily created singleton and mirrors each change into
 * ADQConstants.BROWSER_BOOKMARK_FILE as a JSON array, using JsonUtils and XAdsFileUtils. The file
 * is read only by the constructor, so later changes to the file made elsewhere are not picked up.
 * All public methods synchronize on the instance. Every mutator rewrites the whole file and
 * returns false when the write throws.
 */
package com.syvora.adq.browser.bookmark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide holder of the bookmark list, loaded once from ".bookmark.txt" when the first
 * instance is created. Every change is written back to the file at once.
 */
public class BookmarkManager {

	@SuppressLint("StaticFieldLeak")
	private static BookmarkManager mInstance;

	@SuppressLint("StaticFieldLeak")
	private static Context mContext;

	private ArrayList<BookMarkItemObject> mBookMarkArrayList;

	private BookmarkManager(Context context) {
		mContext = context;
		mBookMarkArrayList = initBookmarkList();
	}

	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static BookmarkManager getInstance(Context context) {
		// The outer check skips the lock once the instance exists; the inner check stops two first
		// callers from both building it.
		if (mInstance == null) {
			synchronized (BookmarkManager.class) {
				if (mInstance == null) {
					mInstance = new BookmarkManager(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * A missing or unreadable file gives an empty list.
	 */
	private synchronized ArrayList<BookMarkItemObject> initBookmarkList() {
		try {
			BookMarkItemObject[] items = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mContext, ADQConstants.BROWSER_BOOKMARK_FILE), BookMarkItemObject[].class);
			// Copied into a new ArrayList because Arrays.asList is fixed-size and add and remove
			// must work; a null array throws here and falls back to the empty list.
			return new ArrayList<>(Arrays.asList(items));
		} catch (Exception e) {
		}
		return new ArrayList<>();
	}

	/**
	 * The manager's own list: a caller that edits it in place writes it back with
	 * overwriteBookmarks.
	 */
	public synchronized List<BookMarkItemObject> getBookMarkArrayList() {
		return mBookMarkArrayList;
	}

	public synchronized boolean isBookMark(String url) {
		for (BookMarkItemObject item : mBookMarkArrayList) {
			// TextUtils.equals treats two nulls as equal, so a null URL matches a bookmark saved
			// without one.
			if (TextUtils.equals(item.getBookmarkUrl(), url)) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean addBookmark(BookMarkItemObject obj) {
		// Duplicates are not checked: adding the same URL twice stores two entries, and
		// deleteBookmark removes both together.
		mBookMarkArrayList.add(obj);
		return setBookmarkList();
	}

	/**
	 * Removes every bookmark with this URL; false when none was found or the write failed.
	 */
	public synchronized boolean deleteBookmark(String url) {
		boolean removed = false;
		Iterator<BookMarkItemObject> iterator = mBookMarkArrayList.iterator();
		while (iterator.hasNext()) {
			if (TextUtils.equals(iterator.next().getBookmarkUrl(), url)) {
				iterator.remove();
				removed = true;
			}
		}
		// Because of the short-circuit, the file is not rewritten when nothing matched.
		return removed && setBookmarkList();
	}

	public synchronized boolean deleteAllBookMark() {
		mBookMarkArrayList.clear();
		return setBookmarkList();
	}

	public synchronized boolean isEmpty() {
		return mBookMarkArrayList.isEmpty();
	}

	public synchronized void overwriteBookmarks(ArrayList<BookMarkItemObject> list) {
		// The given list becomes the manager's own list; the write result is not returned to the
		// caller.
		mBookMarkArrayList = list;
		setBookmarkList();
	}

	private synchronized boolean setBookmarkList() {
		try {
			XAdsFileUtils.writeCommonData(mContext, ADQConstants.BROWSER_BOOKMARK_FILE, JsonUtils.JsonToString(mBookMarkArrayList));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
