/*
 * Wraps a tab's WebView together with the title, favicon and screenshot that other code stores on
 * it. capture renders the view into a new ARGB_8888 bitmap. updateScreenShot keeps that result
 * only when it is non-null, so a failed capture never wipes an earlier card image.
 */
package com.syvora.adq.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * One browser tab: its WebView with the title, favicon and last screenshot the tab cards show.
 */
public class ADQWebView {

    private WebView mWebView;
    private String mTitle;
    private Bitmap mFavicon;
    private Bitmap mScreenShot;

    public ADQWebView(WebView webView) {
        this.mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap favicon) {
        this.mFavicon = favicon;
    }

    public Bitmap getScreenShot() {
        return mScreenShot;
    }

    public void setScreenShot(Bitmap screenShot) {
        this.mScreenShot = screenShot;
    }

    /**
     * Keeps a new screenshot of the visible part; the old one stays when none can be drawn.
     */
    public void updateScreenShot() {
        Bitmap bitmap = capture(false);
        if (bitmap != null) {
            mScreenShot = bitmap;
        }
    }

    /**
     * Draws the visible part or the whole page into a bitmap; null when the view has no size yet
     * or drawing fails.
     */
    public Bitmap capture(boolean wholePage) {
        try {
            // Measured sizes: they equal the laid-out ones once the tab is on screen.
            // A page shorter than the view (or not loaded yet) still fills the visible part.
            int height = mWebView.getMeasuredHeight();
            if (wholePage) {
                // getContentHeight is in CSS pixels, so it is scaled by the display density; for
                // example, 2000 at density 2.0 gives 4000 bitmap rows.
                height = Math.max(height, (int) (mWebView.getContentHeight() * mWebView.getResources().getDisplayMetrics().density));
            }
            if (mWebView.getMeasuredWidth() <= 0 || height <= 0) {
                return null;
            }

            Bitmap bitmap = Bitmap.createBitmap(mWebView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            mWebView.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
