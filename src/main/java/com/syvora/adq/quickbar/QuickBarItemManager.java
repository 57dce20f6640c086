/*
 * Singleton that loads the quick bar item list from a JSON settings file and writes it back. If
 * the file is missing, it seeds the file from the bundled default JSON. The context from the first
 * getInstance call is kept in a static field, and the constructor reads the list once into
 * mQuickBarArrayList. cleearReferences drops the instance, the context and the cached list, so the
 * next getInstance builds everything again.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * QuickBar Item List Manager
 */
@SuppressLint("StaticFieldLeak")
public class QuickBarItemManager {
    private static QuickBarItemManager mInstance;
    private static Context mContext;

    private ArrayList<QuickBarItemObject> mQuickBarArrayList;

    private QuickBarItemManager() {
        // The list is read only here. Later writes through setQuickBarList or initDefaultQuickBar
        // do not refresh this cached copy.
        mQuickBarArrayList = (ArrayList<QuickBarItemObject>) getQuickBarList();
    }

    public static QuickBarItemManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BookmarkManager.class) {
                // Only the first caller's context is stored. Contexts passed on later calls are
                // ignored until cleearReferences clears the instance.
                if (mInstance == null) {
                    mContext = context;
                    mInstance = new QuickBarItemManager();
                }
            }
        }
        return mInstance;
    }

    /******************************************** MEMORY MAP ***************************************************/
    /**
     * Remove Data References released instance
     */
    public void cleearReferences() {
        // After this call, this instance's cached list is null and isEmpty reports true, while
        // getInstance will create a fresh instance.
        if (mInstance != null) {
            mInstance = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mQuickBarArrayList != null) {
            mQuickBarArrayList.clear();
            mQuickBarArrayList = null;
        }
    }
    /********************************************* WORK MAP ******************************************************/

    /**
     * get All QuickBar
     *
     * @return List<QuickBarItemObject>
     */
    public synchronized List<QuickBarItemObject> getQuickBarList() {
        List<QuickBarItemObject> quickBarList = new ArrayList<>();
        try {
            QuickBarListObject obj = null;
            // An existing file always wins. Otherwise the bundled default is parsed and written
            // out, so the next call reads the file. Any failure, such as an unreadable file or a
            // null parse result, returns an empty list and does not reseed.
            if (XAdsFileUtils.isFile(mContext, ADQConstants.QUICK_BAR_SETTING_FILE)) {
                obj = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mContext, ADQConstants.QUICK_BAR_SETTING_FILE), QuickBarListObject.class);
            } else {
                obj = JsonUtils.JsonToObj(XAdsFileUtils.readRawData(mContext, R.raw.default_quickbar), QuickBarListObject.class);
                setQuickBarList(obj);
            }
            quickBarList = obj.getQuickBarList();
        } catch (Exception ignore) {
        }
        return quickBarList;
    }

    /**
     * get QuickBar Array
     * @return
     */
    synchronized List<QuickBarItemObject> getQuickBarArrayList() {
        return mQuickBarArrayList;
    }

    /**
     * Check isEmpty
     *
     * @return boolean
     */
    public synchronized boolean isEmpty() {
        // The list is null after cleearReferences, and both null and zero size count as empty.
        return (mQuickBarArrayList == null || mQuickBarArrayList.size() <= 0);
    }

    /**
     * QuickBar List Set
     *
     * @param quickBarObj
     * @return boolean
     */
    synchronized boolean setQuickBarList(final QuickBarListObject quickBarObj) {
        try {
            // A null object returns false without writing. A failed conversion or write also
            // returns false instead of throwing.
            if (quickBarObj == null) return false;
            XAdsFileUtils.writeCommonData(mContext, ADQConstants.QUICK_BAR_SETTING_FILE, JsonUtils.JsonToString(quickBarObj));
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Reset to the default QuickBar List
     *
     * @return List<QuickBarItemObject>
     */
    synchronized List<QuickBarItemObject> initDefaultQuickBar() {
        // Overwrites the settings file with the bundled default and returns its items. On any
        // failure it returns a new empty list, and the cached list is left unchanged in both
        // cases.
        try {
            QuickBarListObject obj = JsonUtils.JsonToObj(XAdsFileUtils.readRawData(mContext, R.raw.default_quickbar), QuickBarListObject.class);
            setQuickBarList(obj);
            return obj.getQuickBarList();
        } catch (Exception ignore) {
        }
        return new ArrayList<>();
    }
}
