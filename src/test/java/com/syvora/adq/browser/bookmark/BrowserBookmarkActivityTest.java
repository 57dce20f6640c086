/*
 * Robolectric tests that drive the bookmark list screen only through its views and check both the
 * screen and the stored data. setUp rebuilds the BookmarkManager singleton on this test's
 * application and seeds bookmark A, then bookmark B. open() and row() drain the main looper before
 * reading the ListView, so work posted by a click has been laid out. The tests cover the result
 * intent for a plain tap and for the long-press new-tab entry, editing with an empty title
 * rejected, a single delete, and delete-all switching to the empty layout.
 */
package com.syvora.adq.browser.bookmark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BrowserBookmarkActivityTest {

    /**
     * Application context that the manager is rebuilt with and that resource strings and the
     * bookmark file are read through.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // BookmarkManager has no reset member: drop the instance that holds an earlier test's context.
        Field f = BookmarkManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // After the reset, getInstance builds a fresh manager on this application. The tests rely
        // on A appearing at row 0 and B at row 1.
        BookmarkManager m = BookmarkManager.getInstance(mApp);
        m.addBookmark(new BookMarkItemObject("https://a.example/", "A", null, 1L));
        m.addBookmark(new BookMarkItemObject("https://b.example/", "B", null, 2L));
    }

    /**
     * setup() takes the activity through create, start and resume. The idle then runs any posted
     * main-thread work, so the list is filled before a row is read.
     */
    private BrowserBookmarkActivity open() {
        BrowserBookmarkActivity a = Robolectric.buildActivity(BrowserBookmarkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Idles first, so a refresh posted by the previous click is laid out. getChildAt indexes the
     * visible children, so i is a position on screen; this works because the seeded list is short.
     */
    private View row(Activity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) a.findViewById(R.id.bookmark_list_view)).getChildAt(i);
    }

    /**
     * Reads the text of the newest toast from its custom view's ead_toast_txt. It throws if no
     * toast has been shown yet.
     */
    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ead_toast_txt)).getText().toString();
    }

    @Test
    public void listAndOpen() {
        BrowserBookmarkActivity a = open();
        assertEquals("B", ((TextView) row(a, 1).findViewById(R.id.bookmark_item_title)).getText().toString());
        assertEquals("https://b.example/", ((TextView) row(a, 1).findViewById(R.id.bookmark_item_url)).getText().toString());

        // A plain tap finishes the screen with RESULT_OK and the extras url and newTab "N". The
        // long-press dialog's new-tab entry below returns "Y" instead.
        row(a, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("https://b.example/", shadowOf(a).getResultIntent().getStringExtra("url"));
        assertEquals("N", shadowOf(a).getResultIntent().getStringExtra("newTab"));

        // The first activity has already finished, so a new one is opened for the long-press path.
        a = open();
        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_new_tab).performClick();
        assertEquals("https://a.example/", shadowOf(a).getResultIntent().getStringExtra("url"));
        assertEquals("Y", shadowOf(a).getResultIntent().getStringExtra("newTab"));
    }

    @Test
    public void editDeleteAndDeleteAll() throws Exception {
        BrowserBookmarkActivity a = open();
        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_modify_tab).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.edit_dialog_edit_1);
        assertEquals("A", title.getText().toString());

        // An empty title is rejected: the positive button shows the empty-title toast, leaves the
        // dialog open and keeps the stored title "A".
        title.setText("");
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        assertEquals(mApp.getString(R.string.bookmark_edit_title_empty), toast());
        assertTrue(edit.isShowing());
        assertEquals("A", BookmarkManager.getInstance(mApp).getBookMarkArrayList().get(0).getBookmarkTitle());

        // With a valid title and URL the dialog closes, row 0 shows "A2", and the new URL is
        // written to the bookmark file.
        title.setText("A2");
        ((EditText) edit.findViewById(R.id.edit_dialog_edit_2)).setText("https://a2.example/");
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        assertFalse(edit.isShowing());
        assertEquals("A2", ((TextView) row(a, 0).findViewById(R.id.bookmark_item_title)).getText().toString());
        String file = XAdsFileUtils.readCommonData(mApp, ADQConstants.BROWSER_BOOKMARK_FILE);
        assertTrue(file.contains("https://a2.example/"));

        // the next edit shows that bookmark's own text
        row(a, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_modify_tab).performClick();
        edit = ShadowDialog.getLatestDialog();
        assertEquals("B", ((EditText) edit.findViewById(R.id.edit_dialog_edit_1)).getText().toString());
        // Cancelling the dialog leaves B unchanged.
        edit.findViewById(R.id.edit_dialog_negative_btn).performClick();

        // Row 0 is now the edited A2. Deleting it removes its URL from the manager and leaves one
        // row in the adapter.
        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        assertFalse(BookmarkManager.getInstance(mApp).isBookMark("https://a2.example/"));
        assertEquals(1, ((ListView) a.findViewById(R.id.bookmark_list_view)).getAdapter().getCount());

        // The title-bar delete asks for confirmation first. Confirming empties the manager and the
        // file, shows the empty layout and hides the list.
        a.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertTrue(BookmarkManager.getInstance(mApp).isEmpty());
        assertFalse(XAdsFileUtils.readCommonData(mApp, ADQConstants.BROWSER_BOOKMARK_FILE).contains("b.example"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bookmark_empty_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bookmark_list_view).getVisibility());
    }
}
