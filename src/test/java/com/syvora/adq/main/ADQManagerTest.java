/*
 * Tests ADQManager's static entry points: initialising with and without the approval dialog,
 * asking for notification permission, and turning the quick bar on and off. setUp clears
 * ADQSharedPreferences before each test, so the agent key, quick bar flag and first-approval
 * status start empty. The bar's state shows up as QuickBarService start intents, read in order
 * from the shadow application's started-service queue. Their "extra_quick_bar_status" is 0 when
 * the bar starts and 1 when it is cleared.
 */
package com.syvora.adq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.syvora.adq.R;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADQManagerTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The preferences instance outlives a single test, so without this one test's flags would
        // carry into the next.
        ADQSharedPreferences.getInstance(mApp).clearReference();
    }

    private ADQSharedPreferences prefs() {
        return ADQSharedPreferences.getInstance(mApp);
    }

    @Test
    public void initWithoutDialogApprovesStartsBarAndSetsAlarms() {
        // The four-argument form with false skips the approval dialog, and flag 1 turns the bar
        // on; idling runs any work the call posted before the checks.
        ADQManager.initADQ(mApp, "agent-1", 1, false);
        ShadowLooper.idleMainLooper();

        assertEquals("agent-1", prefs().getAppAgentKey());
        assertEquals(1, prefs().getQuickBarFlag());
        assertTrue(ADQManager.isQuickBar(mApp));
        assertFalse(prefs().isFirstApprovalWindowStatus());
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickBarService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("extra_quick_bar_status", -1));
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Initialisation schedules exactly two alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void approvalWindowDisagreeStoresOffAndClearsFirstRun() {
        // The two-argument form shows the approval dialog and waits for an answer.
        ADQManager.initADQ(mApp, "agent-2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.approved_negative_btn).performClick();
        ShadowLooper.idleMainLooper();

        // Declining dismisses the dialog, leaves the bar off and clears the first-run status.
        assertFalse(dialog.isShowing());
        assertFalse(ADQManager.isQuickBar(mApp));
        assertFalse(prefs().isFirstApprovalWindowStatus());
        // the bar is off, so the receiver starts no service
        assertEquals(null, shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void permissionRequestCreatesChannelAndAsksForNotifications() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        ComponentActivity activity = controller.get();
        // The launcher must be registered before the activity is started, which is why create and
        // start/resume are split around it.
        ActivityResultLauncher<String> launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), granted -> { });
        controller.start().resume();

        ADQManager.requestADQPermission(activity, launcher);

        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request creates the "ADQ_QUICKBAR" channel and then asks for POST_NOTIFICATIONS.
        assertNotNull(nm.getNotificationChannel("ADQ_QUICKBAR"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result follows NotificationManager's enabled state: true by default in the shadow,
        // false once notifications are disabled.
        assertTrue(ADQManager.isNotificationPermission(mApp));
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(ADQManager.isNotificationPermission(mApp));
    }

    @Test
    public void quickBarOnAndOff() {
        ADQManager.startQuickBar(mApp);
        assertTrue(ADQManager.isQuickBar(mApp));
        // getNextStartedService removes each intent it returns, so the clear below reads its own
        // start intent and not the earlier one.
        assertEquals(0, shadowOf(mApp).getNextStartedService().getIntExtra("extra_quick_bar_status", -1));

        ADQManager.clearQuickBar(mApp);
        assertFalse(ADQManager.isQuickBar(mApp));
        assertEquals(1, shadowOf(mApp).getNextStartedService().getIntExtra("extra_quick_bar_status", -1));
    }
}
