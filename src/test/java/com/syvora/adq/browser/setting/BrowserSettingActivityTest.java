/*
 * Tests the browser settings screen starting from cleared preferences, with the activity rebuilt
 * before each test. pick() opens a setting row's radio dialog and taps one of its rows. The test
 * then confirms and checks the stored browser setting object and the row's subtitle. The custom
 * download path row launches a folder-picker activity, and the result fed back to it is saved. The
 * quick bar row flips a flag and starts a service whose status extra is 1 for off and 0 for on.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingActivityTest {

    private Application mApp;
    private BrowserSettingActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Clearing the preferences before the activity is built makes every test start from
        // defaults. quickBarToggle relies on this when it expects the flag to be on.
        ADQSharedPreferences.getInstance(mApp).clearReference();
        mActivity = Robolectric.buildActivity(BrowserSettingActivity.class).setup().get();
    }

    /** Opens a setting row's radio dialog and taps row i of its list. */
    private Dialog pick(int rowId, int i) {
        mActivity.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) d.findViewById(R.id.radio_list_dialog_list_view)).getChildAt(i).performClick();
        return d;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchEngineAndDisplayModeSaved() {
        // Picking the third row (index 2) stores search engine 3 and shows the naver subtitle.
        // Picking display-mode index 1 below stores 2.
        pick(R.id.browser_setting_search_engine_layout, 2).findViewById(R.id.radio_list_dialog_confirm_btn).performClick();
        assertEquals(3, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());
        assertEquals(mApp.getString(R.string.browser_setting_search_engine_naver), text(R.id.setting_browser_search_engine_sub_txt));

        Dialog d = pick(R.id.browser_setting_display_mode_layout, 1);
        d.findViewById(R.id.radio_list_dialog_confirm_btn).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, XAdsFunc.getBrowserSettingObject(mApp).getDisplayMode());
        // Saving the display mode leaves the stored search engine at 3.
        assertEquals(3, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());
        assertEquals(mApp.getString(R.string.browser_setting_display_mode_desktop), text(R.id.browser_setting_display_mode_sub_txt));
    }

    @Test
    public void customDownloadPathSaved() {
        // the custom row opens the folder picker at once
        Dialog d = pick(R.id.browser_setting_down_path_layout, 1);
        Intent picker = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BrowserSettingDownloadPathActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the current path, here the default "Download".
        assertEquals("Download", picker.getStringExtra("extra_key_down_location"));

        // Feeding RESULT_OK with a new path closes the dialog and stores "Download/mine". The
        // subtitle shows it after EXTERNAL_STORAGE and "/".
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_key_down_location", "Download/mine"));
        assertFalse(d.isShowing());
        assertEquals("Download/mine", XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());
        assertEquals(ADQConstants.EXTERNAL_STORAGE + "/Download/mine", text(R.id.browser_setting_down_path_sub_txt));
    }

    @Test
    public void quickBarToggle() {
        // on by default: a tap clears it, the next starts it again
        assertTrue(ADQManager.isQuickBar(mApp));
        mActivity.findViewById(R.id.setting_quick_bar_layout).performClick();
        assertFalse(ADQManager.isQuickBar(mApp));
        // Turning the flag off starts a service with status 1. Turning it back on starts
        // QuickBarService with status 0.
        assertEquals(1, shadowOf(mApp).getNextStartedService().getIntExtra("extra_quick_bar_status", -1));
        assertEquals(mApp.getString(R.string.quick_bar_off_msg), text(R.id.settings_quick_bar_txt));

        mActivity.findViewById(R.id.setting_quick_bar_layout).performClick();
        assertTrue(ADQManager.isQuickBar(mApp));
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickBarService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("extra_quick_bar_status", -1));
        assertEquals(mApp.getString(R.string.quick_bar_on_msg), text(R.id.settings_quick_bar_txt));
    }
}
