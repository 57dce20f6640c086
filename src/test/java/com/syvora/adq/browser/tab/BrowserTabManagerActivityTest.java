/*
 * Tests the tab manager screen, which takes its tabs and shown position from the ADQWebViewManager
 * singleton rather than from intent extras. open() fills that singleton with titled tabs before
 * building the activity, so each test, and each reopening within a test, starts from a fresh list.
 * The tests cover removing one tab and where the shown position moves, removing all tabs after a
 * confirm, the ten-tab limit on new tabs, and switching by tapping a card.
 */
package com.syvora.adq.browser.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.browser.ADQWebView;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.utils.ADQConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabManagerActivityTest {

    /** Opens the screen over count tabs titled "t0".."tN", as the browser hands them over. */
    private BrowserTabManagerActivity open(int count, int showPosition) {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ADQWebView> tabs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ADQWebView tab = new ADQWebView(new WebView(app));
            tab.setTitle("t" + i);
            tabs.add(tab);
        }
        // The screen reads these when it is created, so they must be set before buildActivity.
        ADQWebViewManager.getInstance().setWebViews(tabs);
        ADQWebViewManager.getInstance().setShowPosition(showPosition);
        BrowserTabManagerActivity a = Robolectric.buildActivity(BrowserTabManagerActivity.class).setup().get();
        // Idling lets the RecyclerView bind its cards before card() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private View card(Activity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.tab_manager_list_view);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers ask only for bound positions.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void removeOneThenAllAfterConfirm() {
        BrowserTabManagerActivity a = open(3, 1);
        assertEquals("3", text(a, R.id.common_title_tab_count_txt));
        assertEquals("t1", ((TextView) card(a, 1, R.id.tab_manager_item_title)).getText().toString());

        // Removing the shown tab, index 1 of three, leaves t0 and t2; the shown position becomes
        // 1, the last index, which now holds t2.
        card(a, 1, R.id.tab_manager_item_remove_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the singleton's list, and the activity changes it in place, so later asserts on
        // tabs see each removal without reading it again.
        java.util.List<ADQWebView> tabs = ADQWebViewManager.getInstance().getWebViews();
        assertEquals(2, tabs.size());
        assertEquals("t2", tabs.get(1).getTitle());
        // the shown tab went: the last one is shown instead
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        assertEquals("2", text(a, R.id.common_title_tab_count_txt));

        // Delete-all only opens a confirm dialog; the list is untouched until its positive button
        // is pressed.
        a.findViewById(R.id.common_title_delete_btn).performClick();
        assertEquals(2, tabs.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertTrue(tabs.isEmpty());
        // With no tabs left, the position resets to 0, the count reads 0 and the empty layout
        // replaces the content, while the screen stays open.
        assertEquals(0, ADQWebViewManager.getInstance().getShowPosition());
        assertEquals("0", text(a, R.id.common_title_tab_count_txt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_manager_empty_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tab_manager_content_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void removingAnotherTabKeepsTheShownOne() {
        BrowserTabManagerActivity a = open(3, 1);
        java.util.List<ADQWebView> tabs = ADQWebViewManager.getInstance().getWebViews();
        // as a card's remove button does: an earlier tab, then a later one
        a.removeItem(0);
        assertEquals("t1", tabs.get(ADQWebViewManager.getInstance().getShowPosition()).getTitle());
        a.removeItem(1);
        assertEquals("t1", tabs.get(ADQWebViewManager.getInstance().getShowPosition()).getTitle());
    }

    @Test
    public void newTabUpToTenThenSwitch() {
        // With nine tabs the new-tab button finishes the screen with RESULT_OK.
        BrowserTabManagerActivity a = open(9, 0);
        a.findViewById(R.id.tab_manager_remove_new_tab_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the browser reads the extra under this constant
        assertTrue(shadowOf(a).getResultIntent().hasExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB));

        // At ten tabs the same button is refused: the screen stays open and the toast mentions the
        // limit of 10.
        a = open(10, 0);
        a.findViewById(R.id.tab_manager_remove_new_tab_btn).performClick();
        assertFalse(a.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ead_toast_txt);
        assertTrue(toast.getText().toString().contains("10"));

        // Tapping card 8's content makes it the shown tab and closes the screen; ten tabs are
        // open, so the card is laid out.
        card(a, 8, R.id.tab_manager_item_content_layout).performClick();
        assertEquals(8, ADQWebViewManager.getInstance().getShowPosition());
        assertTrue(a.isFinishing());
    }
}
