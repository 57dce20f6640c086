/*
 * Creates files in the browser's download folder with back-dated modification times, then checks
 * how the download screen groups and handles them. Files aged 0, 3 and 60 days fall into the
 * today, recent and month-ago groups, one file each. The test then checks that a tap offers a
 * content URI through a chooser and that a long press enters selection mode with an "n/total"
 * counter. It also checks select-all toggling, sharing and deleting only the selection, and
 * delete-all outside selection. row() counts group headers and children together in on-screen
 * order.
 */
package com.syvora.adq.browser.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.syvora.adq.R;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadActivityTest {

    /**
     * 24*60*60*1000 = 86,400,000 ms. The long literal keeps products such as 60*DAY
     * (5,184,000,000) from overflowing int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Creates an empty file and moves its modification time back by age milliseconds. The
     * assertion fails if the file already exists.
     */
    private File file(File dir, String name, long age) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    private View row(Activity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ExpandableListView) a.findViewById(R.id.browser_download_expandable_list_view)).getChildAt(i);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void groupedSelectAllAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder is the external storage root plus the download path from the browser
        // settings. mkdirs must succeed, so the folder must not exist beforehand.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + XAdsFunc.getBrowserSettingObject(app).getDownloadPath());
        assertTrue(dir.mkdirs());
        // The three ages put one file in each group. The "sub" directory is not counted among the
        // files (the totals read "/3") and must survive delete-all.
        File today = file(dir, "today.txt", 0);
        File recent = file(dir, "recent.png", 3 * DAY);
        File older = file(dir, "older.pdf", 60 * DAY);
        assertTrue(new File(dir, "sub").mkdir());

        BrowserDownloadActivity a = Robolectric.buildActivity(BrowserDownloadActivity.class).setup().get();
        // The adapter is kept and read again after deletions, so the later group counts come from
        // this same instance.
        ExpandableListAdapter groups = ((ExpandableListView) a.findViewById(R.id.browser_download_expandable_list_view)).getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals(app.getString(R.string.common_today), groups.getGroup(0));
        assertEquals(app.getString(R.string.common_recently_msg), groups.getGroup(1));
        assertEquals(app.getString(R.string.common_month_ago_msg), groups.getGroup(2));
        assertEquals("today.txt", ((DownloadItemObject) groups.getChild(0, 0)).getFileName());
        assertEquals("recent.png", ((DownloadItemObject) groups.getChild(1, 0)).getFileName());
        assertEquals("older.pdf", ((DownloadItemObject) groups.getChild(2, 0)).getFileName());

        // a tap offers the file through the library's FileProvider (roots cached statically)
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Row 0 is the today header, so row 1 is today.txt. The chooser wraps an ACTION_VIEW
        // intent with type text/plain, a read grant and a content: URI ending in the file name.
        row(a, 1).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/today.txt"));

        // a long press starts selecting with that file, and no click follows on release
        assertTrue(row(a, 1).performLongClick());
        assertEquals(View.VISIBLE, a.findViewById(R.id.browser_download_bottom_option_menu).getVisibility());
        assertEquals("1/3", text(a, R.id.browser_download_bottom_option_menu_select_cnt_txt));
        // Select-all toggles: the first press selects all three (3/3), and the second clears them
        // (0/3).
        a.findViewById(R.id.browser_download_bottom_option_menu_select_all_btn).performClick();
        assertEquals("3/3", text(a, R.id.browser_download_bottom_option_menu_select_cnt_txt));
        a.findViewById(R.id.browser_download_bottom_option_menu_select_all_btn).performClick();
        assertEquals("0/3", text(a, R.id.browser_download_bottom_option_menu_select_cnt_txt));

        // rows now: today, today.txt, recent, recent.png, older, ...
        row(a, 1).performClick();
        row(a, 3).performClick();
        assertEquals("2/3", text(a, R.id.browser_download_bottom_option_menu_select_cnt_txt));
        // Share sends a chooser whose wrapped intent carries EXTRA_STREAM, a list of content:
        // URIs, one for each selected file.
        a.findViewById(R.id.browser_download_bottom_option_menu_share_btn).performClick();
        ArrayList<Uri> shared = ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.get(0).getScheme());
        assertEquals("content", shared.get(1).getScheme());
        // Confirmed delete in selection mode removes only the selected files. Their two groups
        // disappear, leaving one group, and the bottom menu is hidden.
        a.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(today.exists());
        assertFalse(recent.exists());
        assertTrue(older.exists());
        assertEquals(1, groups.getGroupCount());
        assertEquals(View.GONE, a.findViewById(R.id.browser_download_bottom_option_menu).getVisibility());

        // outside selection the button deletes every listed file
        a.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(older.exists());
        assertTrue(new File(dir, "sub").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.browser_download_empty_layout).getVisibility());
        // 1L << 30 = 1,073,741,824 bytes is formatted as "1.0GB".
        assertEquals("1.0GB", a.getFileSize(1L << 30));
    }
}
