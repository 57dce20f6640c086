/*
 * Runs the in-library browser. Each tab is an ADQWebView whose WebView is attached to mPageLayout
 * only while it is shown, and that attachment is how getCurrentTab finds it. mWebViews is handed
 * to ADQWebViewManager, so the tab manager screen edits the same list and reports the position to
 * show back through it. Settings are read through XAdsFunc on create and on every resume, then
 * pushed into every WebView. Tabs are restored from BrowserTabManager at start and saved back on
 * destroy when the restore setting is on. The bookmark, history and tab screens return through
 * onActivityResult, which either loads a URL in the shown tab or opens a new one.
 */
package com.syvora.adq.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookMarkItemObject;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.browser.bookmark.BrowserBookmarkActivity;
import com.syvora.adq.browser.download.BrowserDownloadActivity;
import com.syvora.adq.browser.history.BrowserHistoryActivity;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.tab.BrowserTabItemObject;
import com.syvora.adq.browser.tab.BrowserTabManager;
import com.syvora.adq.browser.tab.BrowserTabManagerActivity;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.dialog.BrowserCaptureDialog;
import com.syvora.adq.dialog.BrowserLongTabDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Browser screen: address bar, the shown tab's page and one row of buttons. The tab list is
 * shared with BrowserTabManagerActivity through ADQWebViewManager.
 */
@SuppressLint({"StaticFieldLeak", "SetJavaScriptEnabled"})
public class BrowserMainActivity extends Activity {

    private EditText mAddressEdit;
    private FrameLayout mPageLayout;
    // Every open tab in order; this list object is only assigned in onCreate and is shared with
    // ADQWebViewManager, so it is cleared in place rather than replaced.
    private ArrayList<ADQWebView> mWebViews;
    // Snapshot of the browser settings; it is reloaded in onResume so that changes made on the
    // settings screen reach later reads.
    private BrowserSettingObject mBrowserSettingObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before the first WebView exists, so a whole-page capture can draw the page.
            WebView.enableSlowWholeDocumentDraw();
        } catch (Exception ignored) {
        }
        setContentView(R.layout.lay_browser_main);
        mBrowserSettingObject = XAdsFunc.getBrowserSettingObject(getApplicationContext());

        mPageLayout = findViewById(R.id.browser_page_layout);
        mAddressEdit = findViewById(R.id.browser_address_edit);
        // event is null when the action comes from the soft keyboard's action button rather than a
        // hardware key, and that case also loads; actionId is not checked, so any editor action
        // submits.
        mAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The enter key reports both down and up; only the down loads.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadAddressText(textView.getText().toString());
                    mAddressEdit.clearFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAddressEdit.getWindowToken(), 0);
                }
                // Returning true in both branches consumes the action, so the enter key's up event
                // is swallowed as well.
                return true;
            }
        });
        findViewById(R.id.browser_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button shares onBackPressed: it goes back in page history first and
                // then leaves the browser.
                onBackPressed();
            }
        });
        findViewById(R.id.browser_forward_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView webView = getCurrentTab().getWebView();
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        findViewById(R.id.browser_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home reloads the shown tab with the homepage setting instead of opening a new
                // tab.
                getCurrentTab().getWebView().loadUrl(mBrowserSettingObject.getHomepage());
            }
        });
        findViewById(R.id.browser_tab_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the shown tab's card image just before the tab manager lists the
                // cards.
                getCurrentTab().updateScreenShot();
                startActivityForResult(new Intent(BrowserMainActivity.this, BrowserTabManagerActivity.class), ADQConstants.REQUEST_CODE_TAB_MANAGEMENT);
            }
        });
        findViewById(R.id.browser_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });

        mWebViews = new ArrayList<>();
        // The list must be registered before any tab is added, so the tab manager and showTab see
        // the same object.
        ADQWebViewManager.getInstance().setWebViews(mWebViews);

        BrowserTabManager tabManager = BrowserTabManager.getInstance(getApplicationContext());
        // Tabs are restored only when the setting is on and saved tabs exist; otherwise a single
        // homepage tab is opened. Restored tabs reload their last URL, while title, favicon and
        // screenshot come from the saved item until the page reports new ones.
        if (mBrowserSettingObject.isRestoredTab() && !tabManager.isEmpty()) {
            for (BrowserTabItemObject item : tabManager.getTabArrayList()) {
                ADQWebView tab = addTab(item.getTabLastUrl());
                tab.setTitle(item.getTabTitle());
                tab.setFavicon(item.getFaviconBitmap());
                tab.setScreenShot(item.getScreenBitmap());
            }
            // The saved position is not checked here; showTab keeps it inside the list.
            showTab(tabManager.getPosition());
        } else {
            openNewTab(mBrowserSettingObject.getHomepage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings screen may have changed them.
        mBrowserSettingObject = XAdsFunc.getBrowserSettingObject(getApplicationContext());
        // applySettings also sets the process-wide cookie flag, once per tab; an empty list leaves
        // that flag untouched.
        for (ADQWebView tab : mWebViews) {
            applySettings(tab.getWebView());
        }
    }

    @Override
    protected void onDestroy() {
        // Tabs are saved before the WebViews are destroyed, because saveTabs reads each WebView's
        // URL and draws the shown one.
        if (mBrowserSettingObject.isRestoredTab()) {
            saveTabs();
        }
        if (mBrowserSettingObject.isExitClearCache()) {
            XAdsFunc.webViewTempFileClear(getApplicationContext());
        }
        if (mBrowserSettingObject.isExitClearHistory()) {
            XAdsFunc.clearHistory(getApplicationContext());
        }
        if (mBrowserSettingObject.isExitClearCookies()) {
            XAdsFunc.clearCookies(getApplicationContext());
        }

        // The shown WebView is detached first, so no destroyed WebView is left in the view
        // hierarchy.
        mPageLayout.removeAllViews();
        for (ADQWebView tab : mWebViews) {
            tab.getWebView().destroy();
        }
        // Clearing the list also empties what ADQWebViewManager holds, since it is the same
        // object.
        mWebViews.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Needs an attached tab; when the shown page has no back history, the whole screen closes
        // even if other tabs are open.
        WebView webView = getCurrentTab().getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADQConstants.REQUEST_CODE_TAB_MANAGEMENT) {
            // The tab manager edits the shared list in place and leaves the tab to show in
            // ADQWebViewManager.
            if ((resultCode == RESULT_OK && data != null && data.hasExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB)) || mWebViews.isEmpty()) {
                // An empty list (every tab closed in the manager) also gets a fresh homepage tab,
                // so there is always a page to show.
                openNewTab(mBrowserSettingObject.getHomepage());
            } else {
                showTab(ADQWebViewManager.getInstance().getShowPosition());
            }
        } else if ((requestCode == ADQConstants.REQUEST_CODE_BOOKMARK || requestCode == ADQConstants.REQUEST_CODE_HISTORY)
                && resultCode == RESULT_OK && data != null) {
            // The bookmark and history screens return the URL under "url" and "Y" under "newTab"
            // to ask for a new tab; any other value, including a missing extra, loads the URL in
            // the shown tab.
            String url = data.getStringExtra("url");
            if ("Y".equals(data.getStringExtra("newTab"))) {
                openNewTab(url);
            } else {
                getCurrentTab().getWebView().loadUrl(url);
            }
        }
    }

    /**
     * Loads the address bar's text: a URL as it is (http:// added when it has no scheme), any
     * other text as a search with the chosen engine. Empty text does nothing.
     */
    public void loadAddressText(String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return;
        }

        String url;
        if (URLUtil.isValidUrl(text)) {
            url = text;
        } else if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            // Reached for text with no spaces that matches WEB_URL, such as a bare host name with
            // a dot; ADQConstants.HTTP is put in front.
            url = ADQConstants.HTTP + text;
        } else {
            String engine;
            // Unknown or unset engine values fall back to Google.
            switch (mBrowserSettingObject.getSearchEngine()) {
                case ADQConstants.SEARCH_YAHOO:
                    engine = ADQConstants.SEARCH_ENGINE_YAHOO;
                    break;
                case ADQConstants.SEARCH_NAVER:
                    engine = ADQConstants.SEARCH_ENGINE_NAVER;
                    break;
                case ADQConstants.SEARCH_BAIDU:
                    engine = ADQConstants.SEARCH_ENGINE_BAIDU;
                    break;
                default:
                    engine = ADQConstants.SEARCH_ENGINE_GOOGLE;
                    break;
            }
            try {
                // Encoding turns spaces into '+' and escapes reserved characters, so "a b&c"
                // becomes "a+b%26c" after the engine prefix.
                url = engine + URLEncoder.encode(text, "UTF-8");
            } catch (Exception e) {
                return;
            }
        }
        getCurrentTab().getWebView().loadUrl(url);
    }

    /**
     * The tab whose page is on screen.
     */
    private ADQWebView getCurrentTab() {
        // The shown tab is found by its WebView being a child of mPageLayout, not by the stored
        // position; the result is null when nothing is attached, e.g. before the first showTab.
        for (ADQWebView tab : mWebViews) {
            if (tab.getWebView().getParent() == mPageLayout) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Shows the tab at position, kept inside the list (the tab manager can leave it past the end).
     */
    private void showTab(int position) {
        // The outgoing tab's screenshot is refreshed before it is detached, while it still has its
        // laid-out size.
        ADQWebView shown = getCurrentTab();
        if (shown != null) {
            shown.updateScreenShot();
        }

        // For example, with 3 tabs a position of 5 becomes 2 and -1 becomes 0. With an empty list,
        // min gives -1, max turns it into 0, and get(0) throws, so callers must have at least one
        // tab.
        position = Math.max(0, Math.min(position, mWebViews.size() - 1));
        // Stored so that saveTabs and the tab manager know which tab is shown.
        ADQWebViewManager.getInstance().setShowPosition(position);
        WebView webView = mWebViews.get(position).getWebView();
        mPageLayout.removeAllViews();
        mPageLayout.addView(webView);
        // A tab that has no URL yet leaves the address bar empty.
        mAddressEdit.setText(webView.getUrl());
    }

    /**
     * Adds a tab loading url and shows it, unless BROWSER_TAB_MAX_CNT tabs are open.
     */
    private void openNewTab(String url) {
        // The limit is checked before any WebView is created, so a refused tab costs nothing; the
        // toast fills the limit into tab_max_count_msg.
        if (mWebViews.size() >= ADQConstants.BROWSER_TAB_MAX_CNT) {
            XAdsCustomToast.showToast(getApplicationContext(),
                    String.format(getString(R.string.tab_max_count_msg), ADQConstants.BROWSER_TAB_MAX_CNT));
            return;
        }
        addTab(url);
        // The new tab is last, so size() - 1 shows it.
        showTab(mWebViews.size() - 1);
    }

    /**
     * Adds a tab loading url at the end of the list, without showing it.
     */
    private ADQWebView addTab(String url) {
        final WebView webView = new WebView(this);
        final ADQWebView tab = new ADQWebView(webView);
        // Settings are applied before the first loadUrl, so the first request already uses the
        // chosen user agent and image blocking.
        applySettings(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Background tabs keep loading, so only the attached tab may update the address
                // bar.
                if (view.getParent() == mPageLayout) {
                    mAddressEdit.setText(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page is added to history, including reloads and pages in
                // background tabs; the title is also kept on the tab for its card.
                tab.setTitle(view.getTitle());
                new HistoryDBManager(getApplicationContext()).addHistory(url, view.getTitle());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                tab.setFavicon(icon);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // guessFileName combines the URL, the Content-Disposition header and the MIME type
                // to name the file in the download folder.
                startDownload(url, URLUtil.guessFileName(url, contentDisposition, mimetype));
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // getHitTestResult describes what was under the finger; returning false lets the
                // WebView handle the long press itself.
                return showLongTabDialog(webView.getHitTestResult());
            }
        });

        // The tab goes at the end of the list, which openNewTab relies on when it shows size() -
        // 1.
        mWebViews.add(tab);
        webView.loadUrl(url);
        return tab;
    }

    /**
     * Display mode, image blocking and cookies from the browser settings.
     */
    private void applySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // null restores the WebView's own user agent.
        settings.setUserAgentString(mBrowserSettingObject.getDisplayMode() == ADQConstants.USER_AGENT_DESKTOP
                ? ADQConstants.DESKTOP_USER_AGENT : null);
        settings.setBlockNetworkImage(mBrowserSettingObject.isBlockImages());
        // CookieManager is process-wide, so this applies to every tab, not only to this WebView.
        CookieManager.getInstance().setAcceptCookie(mBrowserSettingObject.isAllowedCookies());
    }

    /**
     * Writes the tabs and the shown position for the next start.
     */
    private void saveTabs() {
        // Only the shown tab gets a fresh screenshot; background tabs keep the one taken when they
        // were last hidden.
        ADQWebView shown = getCurrentTab();
        if (shown != null) {
            shown.updateScreenShot();
        }

        ArrayList<BrowserTabItemObject> list = new ArrayList<>();
        for (ADQWebView tab : mWebViews) {
            // A tab that never got a URL is saved as the homepage, so its restored tab has
            // something to load.
            String url = tab.getWebView().getUrl();
            list.add(new BrowserTabItemObject(url != null ? url : mBrowserSettingObject.getHomepage(),
                    tab.getTitle(), tab.getFavicon(), tab.getScreenShot()));
        }
        BrowserTabManager tabManager = BrowserTabManager.getInstance(getApplicationContext());
        // The position is the last one showTab stored in ADQWebViewManager.
        tabManager.overwriteTabList(list, ADQWebViewManager.getInstance().getShowPosition());
        // The manager reads its file only when created: drop it so the next start reads these tabs.
        tabManager.clearReferences();
    }

    /**
     * Menu: bookmark toggle for this page, bookmarks, history, downloads, capture, settings.
     */
    private void showMenu() {
        // The URL is read once when the menu opens, and the menu items act on this value even if
        // the page changes while the menu is up.
        final String url = getCurrentTab().getWebView().getUrl();
        final BookmarkManager bookmarkManager = BookmarkManager.getInstance(getApplicationContext());
        // The click handler switches on these indices, so the order must match; the first label
        // flips between add and remove.
        String[] items = {
                getString(bookmarkManager.isBookMark(url) ? R.string.browser_menu_bookmark_remove : R.string.browser_menu_bookmark_add),
                getString(R.string.browser_menu_bookmark),
                getString(R.string.browser_menu_history),
                getString(R.string.browser_menu_download),
                getString(R.string.browser_menu_capture),
                getString(R.string.browser_menu_settings)};

        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        // Asked again at click time because the list may have changed since the
                        // labels were built.
                        if (bookmarkManager.isBookMark(url)) {
                            bookmarkManager.deleteBookmark(url);
                            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_unregister_success);
                        } else if (url != null) {
                            // Reached only for a non-null URL that is not yet bookmarked; a blank
                            // tab's null URL adds nothing and shows no toast.
                            ADQWebView tab = getCurrentTab();
                            // The favicon is stored as an address from XAdsFunc.getFaviconURL, not
                            // as the bitmap the tab holds.
                            bookmarkManager.addBookmark(new BookMarkItemObject(url, tab.getTitle(), XAdsFunc.getFaviconURL(url), System.currentTimeMillis()));
                            XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_bookmark_added_msg);
                        }
                        break;
                    case 1:
                        startActivityForResult(new Intent(BrowserMainActivity.this, BrowserBookmarkActivity.class), ADQConstants.REQUEST_CODE_BOOKMARK);
                        break;
                    case 2:
                        startActivityForResult(new Intent(BrowserMainActivity.this, BrowserHistoryActivity.class), ADQConstants.REQUEST_CODE_HISTORY);
                        break;
                    case 3:
                        startActivity(new Intent(BrowserMainActivity.this, BrowserDownloadActivity.class));
                        break;
                    case 4:
                        showCaptureDialog();
                        break;
                    // Index 5 and anything past it open the settings screen.
                    default:
                        startActivity(new Intent(BrowserMainActivity.this, BrowserSettingActivity.class));
                        break;
                }
            }
        }).show();
    }

    // One listener serves both capture buttons, and the pressed view's id chooses between the
    // visible part and the whole page.
    private void showCaptureDialog() {
        final BrowserCaptureDialog dialog = new BrowserCaptureDialog(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String path = null;
                try {
                    Bitmap bitmap = getCurrentTab().capture(view.getId() == R.id.capture_dialog_all_txt);
                    if (bitmap != null) {
                        // The file name is "capture_" plus the current epoch milliseconds plus
                        // ".png".
                        File file = new File(getDownloadDir(), "capture_" + System.currentTimeMillis() + ".png");
                        OutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        path = file.getAbsolutePath();
                    }
                } catch (Exception ignored) {
                }
                // Every failure path, including a null bitmap, leaves path null and shows the
                // failure toast.
                showSavedToast(path);
            }
        };
        dialog.setCurrentCaptureClickListener(listener);
        dialog.setAllCaptureClickListener(listener);
        dialog.show();
    }

    /**
     * Long press on a link or an image; false (not handled) for anything else.
     */
    private boolean showLongTabDialog(WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }

        int type;
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // For a plain link, getExtra gives the link's address.
            type = ADQConstants.BROWSER_LONG_TAB_TYPE_LINK;
        } else if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // For images and image links, getExtra gives the image's source address.
            type = ADQConstants.BROWSER_LONG_TAB_TYPE_IMAGE;
        } else {
            return false;
        }

        final String url = result.getExtra();
        final BrowserLongTabDialog dialog = new BrowserLongTabDialog(this, type, url);
        // One listener serves all four buttons; any id other than open, new tab or copy downloads
        // the URL.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int id = view.getId();
                if (id == R.id.long_tab_dialog_open_tab) {
                    getCurrentTab().getWebView().loadUrl(url);
                } else if (id == R.id.long_tab_dialog_new_tab) {
                    openNewTab(url);
                } else if (id == R.id.long_tab_dialog_copy_link) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.common_copy_clip_board_msg);
                    }
                } else {
                    // With no header or MIME type, the file name is guessed from the URL alone.
                    startDownload(url, URLUtil.guessFileName(url, null, null));
                }
            }
        };
        dialog.setOpenTabClickListener(listener);
        dialog.setNewTabClickListener(listener);
        dialog.setCopyClickListener(listener);
        dialog.setDownloadClickListener(listener);
        dialog.show();
        // true tells the WebView that the long press was consumed.
        return true;
    }

    /**
     * The download folder from the settings (the folder BrowserDownloadActivity lists), created
     * when missing.
     */
    private File getDownloadDir() {
        // The settings path is taken relative to the external storage root and created together
        // with any missing parents.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mBrowserSettingObject.getDownloadPath());
        dir.mkdirs();
        return dir;
    }

    private void startDownload(String url, String fileName) {
        // The folder is created here on the calling thread; only the URL and the full target path
        // go to the background task.
        new DownloadTask().execute(url, new File(getDownloadDir(), fileName).getAbsolutePath());
    }

    /**
     * Toast with the saved file's path, or the failure message when path is null.
     */
    private void showSavedToast(String path) {
        if (path != null) {
            XAdsCustomToast.showToast(getApplicationContext(), String.format(getString(R.string.browser_saved_msg), path));
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_save_fail_msg);
        }
    }

    /**
     * Saves the body of URL strings[0] into file strings[1]; gives the file's path, null on failure.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second limits for connecting and for each read; a timeout throws and ends in
                // null.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200 gives null and creates no file.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(strings[1]);
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                conn.disconnect();
            } catch (Exception ignored) {
                return null;
            }
            // Reached only after a complete copy; onPostExecute turns this path into the success
            // toast.
            return strings[1];
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the main thread, so the toast can be shown from here.
            super.onPostExecute(path);
            showSavedToast(path);
        }
    }
}
