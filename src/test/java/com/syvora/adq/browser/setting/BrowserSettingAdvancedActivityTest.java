/*
 * Drives the advanced browser settings screen through one ordered sequence: two checkbox rows are
 * toggled, history and cookies are cleared through a confirm dialog, and a hidden sync row is
 * unlocked and used. Each step depends on state left by the one before it. The history entry is
 * stored before the activity is built, and the sync row appears only after the tenth version tap.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import com.syvora.adq.R;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingAdvancedActivityTest {

    @Test
    public void toggleClearHistoryAndSyncRow() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryDBManager history = new HistoryDBManager(app);
        // A stored entry makes isDeleteHistory true before the clear, so the later false shows
        // that the confirm button deleted it.
        history.addHistory("https://a.example/", "A");
        BrowserSettingAdvancedActivity a = Robolectric.buildActivity(BrowserSettingAdvancedActivity.class).setup().get();

        assertFalse(XAdsFunc.getBrowserSettingObject(app).isBlockImages());
        a.findViewById(R.id.advanced_block_images_layout).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.advanced_block_images_checkbox)).isChecked());
        assertTrue(XAdsFunc.getBrowserSettingObject(app).isBlockImages());
        a.findViewById(R.id.advanced_exit_delete_history_layout).performClick();
        assertTrue(XAdsFunc.getBrowserSettingObject(app).isExitClearHistory());
        // The second toggle must leave the first setting as it was.
        assertTrue(XAdsFunc.getBrowserSettingObject(app).isBlockImages());

        a.findViewById(R.id.advanced_clear_history_layout).performClick();
        // The tap only opens the confirm dialog; nothing is deleted until its positive button is
        // pressed.
        assertTrue(history.isDeleteHistory());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(history.isDeleteHistory());

        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        a.findViewById(R.id.advanced_clear_cookies_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(CookieManager.getInstance().hasCookies());
        // After the positive button the cookie store is empty and the confirm dialog is dismissed.
        assertFalse(confirm.isShowing());

        View version = a.findViewById(R.id.advanced_app_version_layout);
        View sync = a.findViewById(R.id.advanced_app_sync_layout);
        // Nine taps keep the sync row hidden and the tenth shows it, so the unlock count is
        // exactly ten.
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        assertEquals(View.GONE, sync.getVisibility());
        version.performClick();
        assertEquals(View.VISIBLE, sync.getVisibility());

        sync.performClick();
        // Confirming sync starts ADQBaseRequestService with extra_sync_type 501 and hides the row
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ADQBaseRequestService.class.getName(), started.getComponent().getClassName());
        assertEquals(501, started.getIntExtra("extra_sync_type", 0));
        assertEquals(View.GONE, sync.getVisibility());
    }
}
