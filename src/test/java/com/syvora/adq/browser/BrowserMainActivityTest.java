/*
 * Robolectric tests that drive BrowserMainActivity through its own views and menus. They cover the
 * address bar, the tab manager, bookmarks, history, downloads, long-pressed links, screen capture,
 * rotation and exit. Stored preferences, tab manager state and the bookmark singleton are reset
 * before each test. Tabs are read from the ADQWebViewManager singleton rather than from the
 * activity, which lets the last test see tabs restored in a second activity. WebView clients and
 * listeners are invoked by hand, since Robolectric loads no real pages.
 */
package com.syvora.adq.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.browser.bookmark.BrowserBookmarkActivity;
import com.syvora.adq.browser.download.BrowserDownloadActivity;
import com.syvora.adq.browser.download.DownloadItemObject;
import com.syvora.adq.browser.history.BrowserHistoryActivity;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.history.HistoryItemObject;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.tab.BrowserTabManager;
import com.syvora.adq.browser.tab.BrowserTabManagerActivity;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrowserMainActivityTest {

    /**
     * No test sets a home page, so this must equal the page a new tab opens under default
     * settings.
     */
    private static final String HOME = "https://homepage.example";

    private Application mApp;
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        ADQSharedPreferences.getInstance(mApp).clearReference();
        // These singletons outlive a single test, so they are reset to keep earlier tabs and
        // settings out.
        BrowserTabManager.getInstance(mApp).clearReferences();
        // BookmarkManager has no reset member: drop its instance so it reads this test's files.
        Field instance = BookmarkManager.class.getDeclaredField("mInstance");
        // If the field is renamed, the lookup throws and every test fails at setup.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** The browser as the quick bar's browser button starts it. */
    private ActivityController<BrowserMainActivity> start() {
        // setup() runs the activity through create, start and resume, so the first page load has
        // already happened on return.
        return Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup();
    }

    private static List<ADQWebView> tabs() {
        return ADQWebViewManager.getInstance().getWebViews();
    }

    private static WebView shown() {
        return tabs().get(ADQWebViewManager.getInstance().getShowPosition()).getWebView();
    }

    private static String lastUrl() {
        return shadowOf(shown()).getLastLoadedUrl();
    }

    private static void type(Activity a, String text) {
        EditText edit = a.findViewById(R.id.browser_address_edit);
        edit.setText(text);
        // Sends the GO editor action, as the keyboard's Go key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a button without one fails
        // here. Idling then runs any work the click posted.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the menu and picks item which. */
    private static void menu(Activity a, int which) {
        click(a, R.id.browser_menu_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items are picked by position. These tests use 0 to add or remove a bookmark, 1 for
        // bookmarks, 2 for history, 3 for downloads and 4 for capture.
        shadowOf(dialog).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen the browser asked for, from the intent it recorded. */
    private static <T extends Activity> T next(Activity a, Class<T> type) {
        // Peeks without removing, so result() can still consume the same intent.
        Intent intent = shadowOf(a).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the browser the result of the screen it started last. */
    private static void result(Activity a, Activity screen) {
        // getNextStartedActivity consumes the recorded intent, and receiveResult pairs it with the
        // request code the browser used.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // The browser's toasts use a custom view, so the text is read from ead_toast_txt.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ead_toast_txt)).getText().toString();
    }

    private File downloadDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void opensHomepageLoadsAddressAndSearchesWithChosenEngine() {
        BrowserSettingObject setting = new BrowserSettingObject();
        // Written before start so that the activity reads these settings when it is created.
        setting.setSearchEngine(ADQConstants.SEARCH_YAHOO);
        setting.setDisplayMode(ADQConstants.USER_AGENT_DESKTOP);
        XAdsFunc.setBrowserSettingObject(setting, mApp);

        BrowserMainActivity a = start().get();
        assertEquals(1, tabs().size());
        assertEquals(HOME, lastUrl());
        // Desktop display mode shows up as the WebView's user agent string.
        assertEquals(ADQConstants.DESKTOP_USER_AGENT, shown().getSettings().getUserAgentString());

        type(a, "example.org");
        assertEquals("http://example.org", lastUrl());
        type(a, " two words ");
        // Input with spaces is trimmed and sent to the chosen engine, with the words joined by +.
        assertEquals("https://search.yahoo.com/search?p=two+words", lastUrl());
        click(a, R.id.browser_home_btn);
        assertEquals(HOME, lastUrl());

        // Back goes back in the page's history; with none left it closes the browser.
        shadowOf(shown()).pushEntryToHistory(HOME);
        // Two history entries let exactly one back step go back inside the page.
        shadowOf(shown()).pushEntryToHistory("http://example.org");
        click(a, R.id.browser_back_btn);
        assertEquals(1, shadowOf(shown()).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // No earlier entry is left now, so back finishes the activity.
        click(a, R.id.browser_back_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabManagerOpensNewTabsUpToTheLimitAndSwitches() {
        BrowserMainActivity a = start().get();
        click(a, R.id.browser_tab_btn);
        BrowserTabManagerActivity manager = next(a, BrowserTabManagerActivity.class);
        // The manager's new-tab button sets the result that result() hands back.
        click(manager, R.id.tab_manager_remove_new_tab_btn);
        result(a, manager);
        assertEquals(2, tabs().size());
        // The new tab is shown at once and opens the home page.
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        assertEquals(HOME, lastUrl());

        // A hand-built result with the new-tab extra, so the manager screen does not have to run
        // in the loop.
        Intent newTab = new Intent().putExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB, "newTab");
        // Starting from two tabs, this sends BROWSER_TAB_MAX_CNT - 1 requests, exactly one more
        // than fits. With a maximum of 5, four requests meet three free slots, and the refused one
        // shows the toast.
        for (int i = 2; i <= ADQConstants.BROWSER_TAB_MAX_CNT; i++) {
            click(a, R.id.browser_tab_btn);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, newTab);
        }
        assertEquals(ADQConstants.BROWSER_TAB_MAX_CNT, tabs().size());
        assertTrue(toast().contains(String.valueOf(ADQConstants.BROWSER_TAB_MAX_CNT)));

        // A tab picked in the manager is shown when it closes.
        click(a, R.id.browser_tab_btn);
        manager = next(a, BrowserTabManagerActivity.class);
        // Picks the first tab in the manager before its result goes back.
        manager.showTabs(0);
        result(a, manager);
        // The picked tab's WebView becomes the first child of the page layout.
        assertEquals(tabs().get(0).getWebView(), ((ViewGroup) a.findViewById(R.id.browser_page_layout)).getChildAt(0));
    }

    @Test
    public void bookmarkAddedInBrowserShowsInBookmarksAndOpens() {
        BrowserMainActivity a = start().get();
        type(a, "example.org");
        // On a page without a bookmark, item 0 adds one.
        menu(a, 0);
        assertEquals(mApp.getString(R.string.browser_bookmark_added_msg), toast());
        click(a, R.id.browser_menu_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For a bookmarked page, item 0 turns into the remove entry.
        assertEquals(mApp.getString(R.string.browser_menu_bookmark_remove), shadowOf(dialog).getItems()[0].toString());
        dialog.dismiss();
        // Going home first makes opening the bookmark change the URL visibly.
        click(a, R.id.browser_home_btn);

        menu(a, 1);
        BrowserBookmarkActivity bookmarks = next(a, BrowserBookmarkActivity.class);
        ListView list = bookmarks.findViewById(R.id.bookmark_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row is what sets the bookmark screen's result.
        list.getAdapter().getView(0, null, list).performClick();
        result(a, bookmarks);
        // The bookmark opens in the current tab, and no tab is added.
        assertEquals(1, tabs().size());
        assertEquals("http://example.org", lastUrl());
    }

    @Test
    public void loadedPageShowsInHistory() {
        BrowserMainActivity a = start().get();
        type(a, "example.org");
        // onPageFinished is called by hand. The stored row is for the URL passed here, with its
        // trailing slash, not for the typed text.
        shadowOf(shown()).getWebViewClient().onPageFinished(shown(), "http://example.org/");
        assertEquals("http://example.org/", new HistoryDBManager(mApp).getLastHundredItems().get(0).getUrl());

        menu(a, 2);
        BrowserHistoryActivity history = next(a, BrowserHistoryActivity.class);
        ExpandableListAdapter adapter = ((ExpandableListView) history.findViewById(R.id.history_expandable_list_view)).getExpandableListAdapter();
        // The newest entry sits in the first group as its first child.
        assertEquals("http://example.org/", ((HistoryItemObject) adapter.getChild(0, 0)).getUrl());
    }

    @Test
    public void pageDownloadLandsInDownloadFolderAndIsListed() throws Exception {
        final byte[] body = "report body".getBytes(StandardCharsets.UTF_8);
        // The JDK's built-in server, on an ephemeral port, serves a fixed body at /get.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/get", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();

        BrowserMainActivity a = start().get();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/get";
        // Calls the download listener directly; the Content-Disposition header supplies the saved
        // name report.txt.
        shadowOf(shown()).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=\"report.txt\"", "text/plain", body.length);
        File file = new File(downloadDir(), "report.txt");
        // The download completes asynchronously, so this polls for up to 100 × 50 ms = 5 s for the
        // toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The toast formats the saved file's absolute path into browser_saved_msg.
        assertEquals(String.format(mApp.getString(R.string.browser_saved_msg), file.getAbsolutePath()), toast());
        assertEquals("report body", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        menu(a, 3);
        BrowserDownloadActivity downloads = next(a, BrowserDownloadActivity.class);
        ExpandableListAdapter adapter = ((ExpandableListView) downloads.findViewById(R.id.browser_download_expandable_list_view)).getExpandableListAdapter();
        // The downloads screen then lists the file as the first child of its first group.
        assertEquals("report.txt", ((DownloadItemObject) adapter.getChild(0, 0)).getFileName());
    }

    @Test
    public void longPressedLinkOpensInNewTab() {
        BrowserMainActivity a = start().get();
        WebView web = shown();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // Over a text field the listener returns false, leaving the long press to the WebView's
        // default handling.
        assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/link"));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // The dialog opened for the link offers a new tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.long_tab_dialog_new_tab).performClick();
        assertEquals(2, tabs().size());
        assertEquals("http://example.org/link", lastUrl());
        // The original tab keeps the home page; the link went only to the new tab.
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void captureOfVisiblePartLandsInDownloadFolder() {
        BrowserMainActivity a = start().get();
        // Runs main-thread work scheduled within the first 200 ms before the capture is taken.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        menu(a, 4);
        // The current choice captures the visible part of the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_dialog_current_txt).performClick();
        File[] files = downloadDir().listFiles();
        assertNotNull(files);
        // The download folder must hold just this one capture file.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("capture_") && files[0].getName().endsWith(".png"));
        assertTrue(files[0].length() > 0);
        assertEquals(String.format(mApp.getString(R.string.browser_saved_msg), files[0].getAbsolutePath()), toast());
    }

    @Test
    public void turningThePhoneKeepsTabsAndHistory() {
        BrowserSettingObject setting = new BrowserSettingObject();
        // Tab restore is off and clear-on-exit is on, so the test can show that rotation triggers
        // neither.
        setting.setRestoredTab(false);
        setting.setExitClearHistory(true);
        XAdsFunc.setBrowserSettingObject(setting, mApp);

        ActivityController<BrowserMainActivity> controller = start();
        BrowserMainActivity a = controller.get();
        type(a, "example.org");
        shadowOf(shown()).getWebViewClient().onPageFinished(shown(), "http://example.org");
        RuntimeEnvironment.setQualifiers("+land");
        // Rotation recreates the activity, yet the page stays and history survives, so a
        // configuration change does not count as exit.
        controller.configurationChange();
        assertEquals("http://example.org", lastUrl());
        assertTrue(new HistoryDBManager(mApp).isDeleteHistory());
    }

    @Test
    public void tabsComeBackAndHistoryIsClearedOnExitAsSet() {
        BrowserSettingObject setting = new BrowserSettingObject();
        // Only clear-on-exit is set. Tab restore keeps its default, which this test needs to be
        // on.
        setting.setExitClearHistory(true);
        XAdsFunc.setBrowserSettingObject(setting, mApp);

        ActivityController<BrowserMainActivity> controller = start();
        BrowserMainActivity a = controller.get();
        click(a, R.id.browser_tab_btn);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB, "newTab"));
        type(a, "example.org");
        shadowOf(shown()).getWebViewClient().onPageFinished(shown(), "http://example.org");
        assertTrue(new HistoryDBManager(mApp).isDeleteHistory());
        // Destroying the activity counts as exit, so history is cleared.
        controller.pause().stop().destroy();
        assertFalse(new HistoryDBManager(mApp).isDeleteHistory());

        a = start().get();
        // A new activity gets both tabs back, with the second one shown.
        assertEquals(2, tabs().size());
        assertEquals(HOME, shadowOf(tabs().get(0).getWebView()).getLastLoadedUrl());
        assertEquals("http://example.org", lastUrl());
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
    }
}
