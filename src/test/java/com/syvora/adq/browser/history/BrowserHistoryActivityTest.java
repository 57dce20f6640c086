/*
 * Seeds HistoryDBManager with three visits, then rewrites one visit's create_date two days back
 * with direct SQL so that it lands in a dated group. The tests read the ExpandableListView row by
 * row: the today header, B, A, then a header for the older day formatted yyyy-MM-dd. They check
 * that a tap returns the URL, that the bookmark control toggles, that deleting the only visit of a
 * day removes its group, and that delete-all empties the database and shows the empty layout.
 * setUp also resets the BookmarkManager singleton so bookmark state comes from this test's
 * context.
 */
package com.syvora.adq.browser.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookmarkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application mApp;
    private HistoryDBManager mDb;
    /**
     * Timestamp written to the old visit. The expected date header is computed from it.
     */
    private long mOld;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // BookmarkManager has no reset member: drop the instance that holds an earlier test's context.
        Field f = BookmarkManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);

        mDb = new HistoryDBManager(mApp);
        mDb.addHistory("https://old.example/", "Old");
        mDb.addHistory("https://a.example/", "A");
        // The short pause makes the two visits differ in time. The tests expect B at row 1, ahead
        // of A at row 2.
        Thread.sleep(5);
        mDb.addHistory("https://b.example/", "B");
        // move the first visit two days back
        mOld = System.currentTimeMillis() - 2 * DAY;
        ContentValues v = new ContentValues();
        v.put("create_date", mOld);
        // The update matches on url, so only the old visit is moved. try-with-resources closes the
        // database handle afterwards.
        try (SQLiteDatabase db = mDb.getWritableDatabase()) {
            db.update("history", v, "url = ?", new String[]{"https://old.example/"});
        }
    }

    private BrowserHistoryActivity open() {
        BrowserHistoryActivity a = Robolectric.buildActivity(BrowserHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Row i of the list as shown: group 0, its children, then the next groups. */
    private View row(Activity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ExpandableListView) a.findViewById(R.id.history_expandable_list_view)).getChildAt(i);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void groupedByDayAndOpen() {
        BrowserHistoryActivity a = open();
        assertEquals(mApp.getString(R.string.common_today), text(row(a, 0), R.id.list_group_item_title));
        assertEquals("https://b.example/", text(row(a, 1), R.id.history_url));
        assertEquals("A", text(row(a, 2), R.id.history_title));
        // Row 3 is the second group's header, formatted with the default locale and time zone in
        // the same pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(mOld)), text(row(a, 3), R.id.list_group_item_title));

        // Row 2 is A. A tap finishes with RESULT_OK and newTab "N".
        row(a, 2).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("https://a.example/", shadowOf(a).getResultIntent().getStringExtra("url"));
        assertEquals("N", shadowOf(a).getResultIntent().getStringExtra("newTab"));
    }

    @Test
    public void bookmarkToggleDeleteAndDeleteAll() {
        BrowserHistoryActivity a = open();
        BookmarkManager bookmarks = BookmarkManager.getInstance(mApp);
        // The first tap on B's bookmark control adds the bookmark, and the second removes it.
        row(a, 1).findViewById(R.id.history_register_bookmark_layout).performClick();
        assertTrue(bookmarks.isBookMark("https://b.example/"));
        row(a, 1).findViewById(R.id.history_register_bookmark_layout).performClick();
        assertFalse(bookmarks.isBookMark("https://b.example/"));

        // the older day's only visit: its group goes with it
        ExpandableListView list = a.findViewById(R.id.history_expandable_list_view);
        // The second group is expanded explicitly so that its single visit is laid out at row 4:
        // row 0 is today, then B, A, the old header at row 3, and the old visit.
        list.expandGroup(1);
        row(a, 4).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Two visits remain, and the deleted URL is reported false by isDeleteHistoryItem.
        assertEquals(2, mDb.getLastHundredItems().size());
        assertFalse(mDb.isDeleteHistoryItem("https://old.example/"));

        // Confirmed delete-all makes isDeleteHistory false, leaves zero groups and shows the empty
        // layout.
        a.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(mDb.isDeleteHistory());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_empty_layout).getVisibility());
    }
}
