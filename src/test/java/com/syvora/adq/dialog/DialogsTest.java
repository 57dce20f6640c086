/*
 * Tests the app's own dialog classes and custom toast on their own, each shown over a plain
 * Activity built before every test. The helpers read text and visibility by view id, and click()
 * performs a click and then idles the main looper so posted work runs before the asserts. The
 * tests check which listener runs on each button and whether the dialog stays open, which entries
 * each ListDialog type shows, and how RadioListDialog reports a tap to a host implementing
 * RadioDialogEvent. They also check that XAdsCustomToast builds a fresh toast on each call.
 */
package com.syvora.adq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvora.adq.R;
import com.syvora.adq.utils.XAdsCustomToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A screen that takes the radio dialog's reports, as the settings screen does. */
    public static class RadioHost extends Activity implements RadioListDialog.RadioDialogEvent {
        /**
         * -1 means no report has arrived yet; the positions and types used here are never
         * negative.
         */
        int mPosition = -1;
        int mType = -1;

        @Override
        public void setItemChangedListener(int selectPosition, int type) {
            mPosition = selectPosition;
            mType = type;
        }
    }

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int vis(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    private static void click(Dialog d, int id) {
        // performClick returns true only when a click listener is set, so the assert also proves
        // the view has one.
        assertTrue(d.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmDialogShowsContentAndRunsBothListeners() {
        // One-element slots count taps, because a lambda can capture only effectively final
        // locals.
        final int[] taps = new int[2];
        ConfirmDialog d = new ConfirmDialog(mActivity, "Delete?",
                v -> taps[0]++, v -> taps[1]++);
        d.show();
        assertEquals("Delete?", text(d, R.id.dialog_confirm_content_txt));
        click(d, R.id.dialog_confirm_positive_btn);
        click(d, R.id.dialog_confirm_negative_btn);
        assertEquals(1, taps[0]);
        // Each button ran its own listener exactly once.
        assertEquals(1, taps[1]);
        // a given listener replaces the dismiss-only default
        assertTrue(d.isShowing());

        // the resource form; null listeners keep dismiss-only buttons
        ConfirmDialog r = new ConfirmDialog(mActivity, R.string.history_delete_msg, null, null);
        r.show();
        assertEquals(mActivity.getString(R.string.history_delete_msg),
                text(r, R.id.dialog_confirm_content_txt));
        click(r, R.id.dialog_confirm_negative_btn);
        assertFalse(r.isShowing());
        // The single-argument form has dismiss-only buttons, so positive closes it.
        ConfirmDialog p = new ConfirmDialog(mActivity, "x");
        p.show();
        click(p, R.id.dialog_confirm_positive_btn);
        assertFalse(p.isShowing());
    }

    @Test
    public void editDialogTypeOneHidesSecondFieldAndClearEmptiesAField() {
        // Type 1 shows only the first field, prefilled with the given text.
        EditDialog one = new EditDialog(mActivity, "Folder", "abc", 1);
        one.show();
        assertEquals("Folder", text(one, R.id.edit_dialog_title));
        assertEquals(View.VISIBLE, vis(one, R.id.edit_dialog_editor_layout_1));
        assertEquals(View.GONE, vis(one, R.id.edit_dialog_editor_layout_2));
        assertEquals("abc", one.getEditTxtMsg1());
        // prefilled text shows the clear button; a tap empties the field and hides it
        assertEquals(View.VISIBLE, vis(one, R.id.edit_dialog_del_layout_1));
        click(one, R.id.edit_dialog_del_layout_1);
        assertEquals("", one.getEditTxtMsg1());
        assertEquals(View.GONE, vis(one, R.id.edit_dialog_del_layout_1));

        final int[] ok = new int[1];
        // The form with two texts and type 2 shows both fields; clearing the second must leave the
        // first untouched.
        EditDialog two = new EditDialog(mActivity, "Bookmark", "Title", "http://a.example/", 2);
        two.setPositiveOnClickListener(v -> ok[0]++);
        two.show();
        assertEquals(View.VISIBLE, vis(two, R.id.edit_dialog_editor_layout_2));
        assertEquals("Title", two.getEditTxtMsg1());
        assertEquals("http://a.example/", two.getEditTxtMsg2());
        click(two, R.id.edit_dialog_del_layout_2);
        assertEquals("", two.getEditTxtMsg2());
        assertEquals("Title", two.getEditTxtMsg1());
        // A set positive listener runs without dismissing the dialog, and the negative button
        // still closes it.
        click(two, R.id.edit_dialog_positive_btn);
        assertEquals(1, ok[0]);
        assertTrue(two.isShowing());
        click(two, R.id.edit_dialog_negative_btn);
        assertFalse(two.isShowing());
    }

    @Test
    public void listDialogTypeDecidesVisibleEntries() {
        int[] ids = {R.id.list_dialog_new_tab, R.id.list_dialog_modify_tab,
                R.id.list_dialog_copy_link_tab, R.id.list_dialog_delete_tab};
        int v = View.VISIBLE, g = View.GONE;
        // Rows are indexed by type minus one and columns follow ids: type 1 hides modify, type 2
        // hides copy link, and type 3 shows only modify and delete.
        int[][] expected = {{v, g, v, v}, {v, v, g, v}, {g, v, g, v}};
        for (int type = 1; type <= 3; type++) {
            ListDialog d = new ListDialog(mActivity, type);
            d.show();
            for (int i = 0; i < ids.length; i++) {
                assertEquals("type " + type + " entry " + i, expected[type - 1][i], vis(d, ids[i]));
            }
            d.dismiss();
        }

        final int[] deleted = new int[1];
        ListDialog d = new ListDialog(mActivity, 1);
        // The delete listener runs and the dialog stays open; copy link, which has no listener set
        // here, closes it.
        d.setDeleteClickListener(x -> deleted[0]++);
        d.show();
        click(d, R.id.list_dialog_delete_tab);
        assertEquals(1, deleted[0]);
        assertTrue(d.isShowing());
        click(d, R.id.list_dialog_copy_link_tab);
        assertFalse(d.isShowing());
    }

    private static RadioListDialog showRadio(Activity act, int type) {
        RadioListDialog d = new RadioListDialog(act, "Engine",
                new ArrayList<>(Arrays.asList("A", "B", "C")), 0, type);
        // setActivity names the screen that receives row reports; idling then lays out the rows
        // that row() reads.
        d.setActivity(act);
        d.show();
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static View row(Dialog d, int position) {
        ListView list = d.findViewById(R.id.radio_list_dialog_list_view);
        View row = list.getChildAt(position);
        // getChildAt gives null for a row that is not laid out, so the message names the missing
        // row.
        assertNotNull("row " + position + " not laid out", row);
        return row;
    }

    @Test
    public void radioListDialogReportsTappedRowWithItsType() {
        RadioHost host = Robolectric.buildActivity(RadioHost.class).setup().get();
        RadioListDialog d = showRadio(host, 4);
        assertEquals("Engine", text(d, R.id.radio_list_dialog_title_txt));
        assertEquals(View.VISIBLE,
                row(d, 0).findViewById(R.id.radio_list_dialog_select_layout).getVisibility());

        // Tapping row 2 of a type 4 dialog reports position 2 and type 4 to the host.
        assertTrue(row(d, 2).performClick());
        ShadowLooper.idleMainLooper();
        assertEquals(2, host.mPosition);
        assertEquals(4, host.mType);
        assertEquals(2, d.getSelectPosition());
        // the mark moves to the tapped row
        assertEquals(View.GONE,
                row(d, 0).findViewById(R.id.radio_list_dialog_select_layout).getVisibility());
        assertEquals(View.VISIBLE,
                row(d, 2).findViewById(R.id.radio_list_dialog_select_layout).getVisibility());
        click(d, R.id.radio_list_dialog_confirm_btn);
        assertFalse(d.isShowing());

        // a screen without the interface: the tap still selects, nothing breaks
        RadioListDialog plain = showRadio(mActivity, 1);
        assertTrue(row(plain, 1).performClick());
        assertEquals(1, plain.getSelectPosition());
    }

    @Test
    public void commonDialogShowsContentAndButtonDismisses() {
        CommonDialog d = new CommonDialog(mActivity);
        d.setContent("Saved");
        // Null does not replace the earlier text, and content set before show is still shown; the
        // resource form then replaces it while the dialog is showing.
        d.setContent(null);
        d.show();
        assertEquals("Saved", text(d, R.id.common_dialog_content_txt));
        d.setContent(R.string.history_delete_msg);
        assertEquals(mActivity.getString(R.string.history_delete_msg),
                text(d, R.id.common_dialog_content_txt));
        click(d, R.id.common_dialog_btn);
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogShows() {
        ProgressDialog d = new ProgressDialog(mActivity);
        d.show();
        // Showing it registers it as the latest dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(d.isShowing());
        ViewGroup content = d.findViewById(android.R.id.content);
        // The ProgressBar is checked two levels below the content view, so the test depends on
        // that layout depth.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
    }

    private static String toastText(Toast t) {
        return ((TextView) t.getView().findViewById(R.id.ead_toast_txt)).getText().toString();
    }

    @Test
    public void customToastShowsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        XAdsCustomToast.showToast(app, "Hello");
        Toast first = ShadowToast.getLatestToast();
        assertNotNull(first);
        assertEquals("Hello", toastText(first));

        // each call builds a fresh toast
        XAdsCustomToast.showToast(app, R.string.history_delete_msg);
        Toast second = ShadowToast.getLatestToast();
        // References are compared, so a reused toast would fail here.
        assertTrue(first != second);
        assertEquals(app.getString(R.string.history_delete_msg), toastText(second));

        // an unknown resource shows nothing and leaves the next call working
        XAdsCustomToast.showToast(app, 0);
        // Resource id 0 adds no toast, so the count stays at two, and the next call still shows
        // its text.
        assertEquals(2, ShadowToast.shownToastCount());
        XAdsCustomToast.showToast(app, "Again");
        assertEquals("Again", toastText(ShadowToast.getLatestToast()));
    }
}
