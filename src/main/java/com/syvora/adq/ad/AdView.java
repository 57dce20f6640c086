/*
 * A frame layout that shows a single web-based ad. The constructors inflate the ad layout, and
 * requestAdView finds the inner WebView, sizes and configures it, then starts HeaderTask.
 * HeaderTask builds request headers off the main thread and loads AD_URL with them. The
 * WebViewClient keeps navigation on mHost inside the view and hands every other URL to the system
 * as an intent. It hides the whole AdView when a page fails and shows it again after a clean load.
 * Callers are expected to call requestAdView after construction and then drive pause, resume and
 * destroy from their own lifecycle.
 */
package com.syvora.adq.ad;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvora.adq.R;
import com.syvora.adq.utils.XAdsFunc;

import java.net.URISyntaxException;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class AdView extends FrameLayout {
    private final String AD_URL = "https://ad.adservice.example/adService/index.php";

    /**
     * Matched as a plain substring against every navigated URL, so a URL that carries this host
     * anywhere, even in its path or query, stays inside the WebView.
     */
    private String mHost = "ad.adservice.example";
    private Context mContext = null;

    private WebView mWebView = null;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished only makes the view
     * visible again when the current load had no error.
     */
    private boolean mErrorStatus = false;

    /**
     * Written on the background thread by HeaderTask.doInBackground and read on the main thread in
     * onPostExecute; null means no load happens.
     */
    private Map<String, String> mHeaderMap = null;
    /**
     * Starts true and is only changed by resume, pause and clearAdView; it is reported by
     * isRunningAdView and does not itself stop or start loading.
     */
    private boolean isAdViewRunningStatus = true;

    @SuppressLint("SetJavaScriptEnabled")
    public AdView(@NonNull Context context) {
        super(context);
        // Failures are swallowed so construction never throws; if inflation fails, the view stays
        // empty and requestAdView later fails quietly on the missing WebView.
        try {
            mContext = context;
            initAdView(context);
        } catch (Exception ignored) {}
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            mContext = context;
            initAdView(context);
        } catch (Exception ignored) {}
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mContext = context;
            initAdView(context);
        } catch (Exception ignored) {}
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            mContext = context;
            initAdView(context);
        } catch (Exception ignored) {}
    }

    private void initAdView(Context context){
        try {
            mContext = context;

            // add ad view layout
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added explicitly, so the layout's root
            // becomes a direct child of this FrameLayout.
            View view = li.inflate(R.layout.lay_ad_view, this, false);
            addView(view);

        } catch (Exception ignored) {}
    }

    /**
     * Must run after construction, because the WebView only exists inside the inflated layout; if
     * the id is not found, the resulting exception is caught and no ad is requested. Each call
     * starts a new HeaderTask and reloads the ad.
     */
    public void requestAdView(){
        try {
            mWebView = (WebView) findViewById(R.id.xad_ad_view);
            // Width fills the parent and height is a fixed 50dp, converted to pixels for the
            // current screen.
            mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getDpToPixel()));
            initWebViewSetting();
            // header settings
            HeaderTask hdt = new HeaderTask();
            hdt.execute();

        } catch (Exception ignored) {}
    }

    @SuppressLint("StaticFieldLeak")
    public class HeaderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mHeaderMap = XAdsFunc.getHMap(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // If destroy ran before the task finished, mWebView is null and the late result is
                // dropped.
                if(mHeaderMap != null && mWebView != null){
                    mWebView.loadUrl(AD_URL, mHeaderMap);
                }
            } catch (Exception ignored) {}
        }
    }

    /*== get dp to pixel =======================*/
    private int getDpToPixel(){
        // Converts 50dp using densityDpi / 160; for example, 480 dpi gives 50 * 3 = 150 px and 420
        // dpi gives 50 * 2.625 = 131 px after truncation. Without a context, or on error, it
        // returns 50.
        int dp 		= 50;
        int pixel 	= 50;

        try {
            if(mContext != null){
                Resources r = mContext.getResources();
                DisplayMetrics m = r.getDisplayMetrics();
                pixel = (int)(dp * (m.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
            }
        } catch (Exception ignored) {}

        return pixel;
    }

    public void resume(){
        if(mWebView != null){
            mWebView.onResume();
        }
        isAdViewRunningStatus = true;
    }

    public void pause(){
        if(mWebView != null){
            mWebView.onPause();
        }
        isAdViewRunningStatus = false;
    }

    public boolean isRunningAdView() {
        return isAdViewRunningStatus;
    }

    /**
     * Releases the WebView for good; pause and resume become no-ops afterwards because mWebView is
     * null.
     */
    public void destroy(){
        clearAdView();
    }

    // init web view setting
    private void initWebViewSetting() {
        if(mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setSupportMultipleWindows(false);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setSoundEffectsEnabled(false);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDatabaseEnabled(true);

            // On API levels above JELLY_BEAN, pages loaded from file URLs are kept from reading
            // other files or other origins, even though general file access is enabled above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if(url.contains(mHost)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Both schemes are parsed as intent URIs; if parsing fails, the intent
                        // stays null and the click is simply consumed.
                        if(url.startsWith("intent://") || url.startsWith("market://")) {
                            Intent intent = null;
                            try {
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            } catch (URISyntaxException ignored) {}
                            if(intent != null) {
                                // Adding BROWSABLE and clearing the component and selector means
                                // the page cannot name a specific app component, so the system
                                // resolves the intent only from its action, data and categories.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {}
                            }
                        } else {
                            // Any other off-host URL, of any scheme, is offered to the system as a
                            // VIEW intent. If no app can handle it, nothing happens.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {}
                        }
                        // Returning true stops the WebView from loading the off-host URL itself.
                        return true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mErrorStatus = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(!mErrorStatus){
                        // Only GONE is changed back to VISIBLE; a view the caller set to INVISIBLE
                        // is left as it is.
                        if(getVisibility() == View.GONE){
                            setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    mErrorStatus = true;
                    // A load error hides the whole AdView, so a failed ad takes no space in the
                    // host layout.
                    setVisibility(View.GONE);
                }

                @Override
                public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                    // A page whose certificate fails the check is not loaded.
                    handler.cancel();
                }
            });
        }
    }

    /*== clear adview =======================*/
    private void clearAdView(){
        // Cleared first, so isRunningAdView reports stopped even if the teardown below throws.
        isAdViewRunningStatus = false;

        try {
            if(mWebView != null){
                mWebView.onPause();
                // The drawing-cache call is made only below API 28.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    mWebView.destroyDrawingCache(); // deprecated in API 28
                }
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.destroy();
                // Nulling the field makes pause, resume and any pending HeaderTask skip the
                // released WebView.
                mWebView = null;
            }
        } catch (Exception ignored) {}
    }
}
