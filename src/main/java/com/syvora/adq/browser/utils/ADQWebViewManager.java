/*
 * Holds one process-wide list of browser web views and the index of the one being shown, so
 * separate screens read and update the same values through getInstance().
 */
package com.syvora.adq.browser.utils;

import com.syvora.adq.browser.ADQWebView;

import java.util.List;

/**
 * ADQ WebView Manager
 *
 */

public class ADQWebViewManager {

    private List<ADQWebView> mWebViews;

    private int mShowPosition = 0;

    private static ADQWebViewManager mInstance;

    private ADQWebViewManager() {
    }

    /**
     * Created on the first call and returned unchanged afterwards; the web view list stays null
     * until setWebViews is called.
     */
    public static ADQWebViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ADQWebViewManager();
        }

        return mInstance;
    }

    public List<ADQWebView> getWebViews() {
        return mWebViews;
    }

    public void setWebViews(List<ADQWebView> webViews) {
        this.mWebViews = webViews;
    }

    public int getShowPosition() {
        return mShowPosition;
    }

    public void setShowPosition(int showPosition) {
        this.mShowPosition = showPosition;
    }
}
