/*
 * Runs QuickBarService under Robolectric and reads the bar back by inflating the RemoteViews of
 * its last foreground notification, then checks labels and what a button click starts. The default
 * layout test covers the initial labels, a refresh from the saved list with status 2, and status
 * 1, which removes the notification, stops the service and arms the restart alarm. The custom
 * layout, chosen by quick-bar flag 1, shows five labels, and a string id put in the static
 * QuickBarConfig.sLabel replaces slot 5. setUp resets both singletons and turns the status on, and
 * tearDown resets sLabel.
 */
package com.syvora.adq.quickbar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvora.adq.QuickBarConfig;
import com.syvora.adq.R;
import com.syvora.adq.custom.QuickBarController;
import com.syvora.adq.quickbar.QuickBarItemManager;
import com.syvora.adq.quickbar.QuickBarItemObject;
import com.syvora.adq.quickbar.QuickBarListObject;
import com.syvora.adq.quickbar.QuickBarUserController;
import com.syvora.adq.quickbar.receiver.QuickBarReceiver;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuickBarServiceTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ADQSharedPreferences.getInstance(mApp).clearReference();
        QuickBarItemManager.getInstance(mApp).cleearReferences();
        // The receiver starts the service only when the status is on (QuickBarReceiverTest checks
        // this), so every test here begins with it on.
        ADQSharedPreferences.getInstance(mApp).setQuickBarStatus(true);
    }

    @After
    public void tearDown() {
        // sLabel is static and outlives the test, so it is put back to 0 to keep one test's label
        // from leaking into the next.
        QuickBarConfig.sLabel = 0;
    }

    // The service the receiver asked for, created from the recorded intent and started.
    private QuickBarService startFromReceiver() {
        // The broadcast only records a service start. The service itself is then built from that
        // recorded intent, created and started by hand.
        mApp.sendBroadcast(new Intent(mApp, QuickBarReceiver.class));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickBarService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(QuickBarService.class, started).create().startCommand(0, 1).get();
    }

    private static View bar(QuickBarService service) {
        // The notification must use the id mQuickBarIds, because the clearing step later looks
        // that id up in NotificationManager.
        assertEquals(QuickBarService.mQuickBarIds, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // apply inflates the RemoteViews into real views carrying the click intents the service
        // set, so performClick on them records an activity start.
        return n.contentView.apply(service, new FrameLayout(service));
    }

    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultBarShowsRefreshesAndClears() throws Exception {
        QuickBarService service = startFromReceiver();
        View bar = bar(service);
        assertEquals(Arrays.asList("Calendar", "Calculator", "Alarm", "Camera"), Arrays.asList(
                text(bar, R.id.quick_bar_default_item_txt_2), text(bar, R.id.quick_bar_default_item_txt_3),
                text(bar, R.id.quick_bar_default_item_txt_4), text(bar, R.id.quick_bar_default_item_txt_5)));
        // the second user button opens the controller for slot 2
        bar.findViewById(R.id.quick_bar_default_item_3).performClick();
        Intent tap = shadowOf(mApp).getNextStartedActivity();
        assertEquals(QuickBarUserController.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("extra_user_quick_bar_number", -1));

        // status 2 refreshes from the saved list
        XAdsFileUtils.writeCommonData(mApp, ".quickBarSettings.txt", JsonUtils.JsonToString(new QuickBarListObject(Arrays.asList(
                new QuickBarItemObject(1, "com.example.notes", "Notes"), new QuickBarItemObject(2, "", ""),
                new QuickBarItemObject(3, "", ""), new QuickBarItemObject(4, "com.example.maps", "Maps")))));
        // The same service instance receives a second start (startId 2), as a later startService
        // call would deliver it.
        service.onStartCommand(new Intent().putExtra("extra_quick_bar_status", 2), 0, 2);
        bar = bar(service);
        assertEquals("Notes", text(bar, R.id.quick_bar_default_item_txt_2));
        // Slot 2's saved entry names no app, and its label stays the default Calculator.
        assertEquals("Calculator", text(bar, R.id.quick_bar_default_item_txt_3));
        assertEquals("Maps", text(bar, R.id.quick_bar_default_item_txt_5));

        // status 1 clears the bar, stops the service and arms the restart alarm
        service.onStartCommand(new Intent().putExtra("extra_quick_bar_status", 1), 0, 3);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null lookup by mQuickBarIds shows the bar's notification is gone, not just replaced.
        assertNull(shadowOf(nm).getNotification(QuickBarService.mQuickBarIds));
        // Clearing also stops the service itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Clearing also arms exactly one alarm, the restart alarm.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void customBarShowsConfigLabelsAndHostOverride() {
        // Flag 1 switches to the custom layout, whose text ids quick_bar_text_1 to
        // quick_bar_text_5 cover five items, starting with Settings.
        ADQSharedPreferences.getInstance(mApp).setQuickBarFlag(1);
        View bar = bar(startFromReceiver());
        assertEquals(Arrays.asList("Settings", "Calendar", "Calculator", "Alarm", "Camera"), Arrays.asList(
                text(bar, R.id.quick_bar_text_1), text(bar, R.id.quick_bar_text_2), text(bar, R.id.quick_bar_text_3),
                text(bar, R.id.quick_bar_text_4), text(bar, R.id.quick_bar_text_5)));
        bar.findViewById(R.id.quick_bar_item_3).performClick();
        Intent tap = shadowOf(mApp).getNextStartedActivity();
        // In this layout a click opens QuickBarController instead of QuickBarUserController and
        // carries a string id such as quick_003 for item 3 rather than a slot number.
        assertEquals(QuickBarController.class.getName(), tap.getComponent().getClassName());
        assertEquals("quick_003", tap.getStringExtra("extra_start_number"));

        // a host class com.syvora.adq.QuickBarConfig replaces the slots it overrides
        QuickBarConfig.sLabel = R.string.quick_bar_setting_save_success_msg;
        // A new service is built directly with status 0, skipping the receiver, so its bar is
        // built after sLabel is set. The flag is still 1, so the custom layout applies again.
        QuickBarService service = Robolectric.buildService(QuickBarService.class,
                new Intent().putExtra("extra_quick_bar_status", 0)).create().startCommand(0, 1).get();
        assertEquals("Quick bar saved.", text(bar(service), R.id.quick_bar_text_5));
    }
}
