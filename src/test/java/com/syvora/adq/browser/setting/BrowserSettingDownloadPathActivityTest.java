/*
 * Exercises the download-folder picker against the real folder it lists. Through dialogs it
 * creates, validates, renames and deletes subfolders, then enters one and checks the location
 * returned to the caller. Every list read first idles the main looper, so rows reflect the latest
 * change. The test is a single ordered sequence, and later steps find rows by name because the
 * order of two folders is not fixed.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingDownloadPathActivityTest {

    /**
     * Set once the activity is built; every helper reads it.
     */
    private BrowserSettingDownloadPathActivity mActivity;

    private ListView list() {
        // Idling applies any list updates posted to the main looper before getCount or getChildAt
        // reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity.findViewById(R.id.download_path_dir_list_view);
    }

    private String rowName(int i) {
        return ((TextView) list().getChildAt(i).findViewById(R.id.dir_name)).getText().toString();
    }

    /** Types name into the open edit dialog and confirms it. */
    private Dialog enter(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_dialog_edit_1)).setText(name);
        d.findViewById(R.id.edit_dialog_positive_btn).performClick();
        // The dialog is returned so the caller can check that it stays open after a refused name.
        return d;
    }

    private String toast() {
        // The text is read from the custom toast's own ead_toast_txt view, not from the Toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ead_toast_txt)).getText().toString();
    }

    @Test
    public void createRenameDeleteAndChoose() throws Exception {
        // the screen works under the storage root it read when ADQConstants was loaded
        File download = new File(ADQConstants.ROOT_ABSOLUTE_PATH + ADQConstants.DEFAULT_CURRENT_PATH);
        File old = new File(download, "old");
        // mkdirs returns false when the folder is left over from an earlier run, so isDirectory
        // accepts that case too.
        assertTrue(old.mkdirs() || old.isDirectory());
        // The extra gives the starting location relative to the storage root; "Download" matches
        // the folder built above.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrowserSettingDownloadPathActivity.class)
                .putExtra("extra_key_down_location", "Download");
        mActivity = Robolectric.buildActivity(BrowserSettingDownloadPathActivity.class, start).setup().get();
        assertEquals(1, list().getCount());
        assertEquals("old", rowName(0));

        mActivity.findViewById(R.id.download_path_title_mkdir_btn_layout).performClick();
        // A leading dot is refused with its own message, and "a.b" with the general one. Neither
        // creates a folder, and the dialog stays open.
        Dialog d = enter(".hidden");
        assertEquals(mActivity.getString(R.string.browser_setting_down_dir_start_name_validate_msg), toast());
        enter("a.b");
        assertEquals(mActivity.getString(R.string.browser_setting_down_dir_name_validate_msg), toast());
        assertTrue(d.isShowing());
        assertFalse(new File(download, ".hidden").exists());
        assertFalse(new File(download, "a.b").exists());
        // A name with a space and a hyphen is accepted: the dialog closes, the folder exists and
        // the list grows to two rows.
        enter("new dir-1");
        assertFalse(d.isShowing());
        assertTrue(new File(download, "new dir-1").isDirectory());
        assertEquals(2, list().getCount());

        int oldRow = rowName(0).equals("old") ? 0 : 1;
        list().getChildAt(oldRow).performLongClick();
        // A long press opens the list dialog, and its modify entry opens the edit dialog prefilled
        // with the current name.
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_modify_tab).performClick();
        assertEquals("old", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_edit_1)).getText().toString());
        enter("renamed");
        assertFalse(old.exists());
        File renamed = new File(download, "renamed");
        assertTrue(renamed.isDirectory());

        // a folder holding an entry that cannot be listed, here a link to nothing
        Files.createSymbolicLink(new File(renamed, "gone").toPath(), new File(renamed, "missing").toPath());
        // Delete must still remove the folder while it holds the dangling link, and the list drops
        // back to one row.
        int renamedRow = rowName(0).equals("renamed") ? 0 : 1;
        list().getChildAt(renamedRow).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(renamed.exists());
        assertEquals(1, list().getCount());

        View row = list().getChildAt(0);
        // Tapping the only row, "new dir-1", enters that folder; it is empty, so the empty layout
        // shows.
        list().performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.download_path_dir_empty_layout).getVisibility());
        // Save finishes with RESULT_OK and the path relative to the root: "Download" plus "/" plus
        // "new dir-1".
        mActivity.findViewById(R.id.download_path_title_save_btn_layout).performClick();
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("Download/new dir-1", shadowOf(mActivity).getResultIntent().getStringExtra("extra_key_down_location"));
    }
}
