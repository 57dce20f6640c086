/*
 * Checks what a BOOT_COMPLETED broadcast does to the quick bar. It arms a single restart alarm
 * about twelve hours ahead aimed at QuickBarActionReceiver, and it starts QuickBarService with
 * status 0 only when the saved status is on, notifications are enabled and the bar is not already
 * running. The test then fires that alarm and checks that the receiver starts the bar again and
 * arms the next alarm. The preference and item-manager singletons are reset before each test.
 */
package com.syvora.adq.quickbar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvora.adq.quickbar.QuickBarItemManager;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickBarReceiverTest {
    private Application mApp;
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ADQSharedPreferences.getInstance(mApp).clearReference();
        QuickBarItemManager.getInstance(mApp).cleearReferences();
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    private void boot() {
        // sendBroadcast only queues delivery on the main looper, so idling it is what runs the
        // receiver before the assertions look.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
    }

    // The restart alarm: one, about ping_interval (12 h) ahead, broadcasting to QuickBarActionReceiver.
    private ShadowAlarmManager.ScheduledAlarm restartAlarm() {
        // Exactly one alarm is expected each time, so every boot or alarm must replace the earlier
        // alarm rather than add a second. Each call of this helper checks that too.
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.peekNextScheduledAlarm();
        assertEquals(QuickBarActionReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Twelve hours is 43,200,000 ms. The lower bound allows 100 s between arming and this
        // check, so an alarm armed 5 ms ago reads 43,199,995 and passes.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 43_100_000L && ahead <= 43_200_000L);
        return alarm;
    }

    private Intent nextQuickBarStart() {
        // The started intent is popped, so a later null means no new start happened since the last
        // check.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickBarService.class.getName(), started.getComponent().getClassName());
        // The -1 default keeps a missing extra apart from the expected status 0.
        assertEquals(0, started.getIntExtra("extra_quick_bar_status", -1));
        return started;
    }

    @Test
    public void bootRestartsBarWhenOnAndAlarmRestartsItAgain() {
        // bar off: only the alarm
        ADQSharedPreferences.getInstance(mApp).setQuickBarStatus(false);
        boot();
        assertNull(shadowOf(mApp).getNextStartedService());
        // With the bar off, no service is started, yet the alarm is still armed.
        restartAlarm();

        // bar on but notifications blocked: not started
        ADQSharedPreferences.getInstance(mApp).setQuickBarStatus(true);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        boot();
        assertNull(shadowOf(mApp).getNextStartedService());

        // bar on: restarted
        shadowOf(nm).setNotificationsEnabled(true);
        boot();
        // The recorded intent is turned into a running service so that the following boot finds
        // the bar already shown.
        Robolectric.buildService(QuickBarService.class, nextQuickBarStart()).create().startCommand(0, 1);
        restartAlarm();

        // bar already shown: not started twice
        boot();
        assertNull(shadowOf(mApp).getNextStartedService());

        // the alarm goes off: QuickBarActionReceiver starts the bar and arms the next alarm
        mAlarms.fireAlarm(restartAlarm());
        // Once fired, the alarm is gone from the schedule, and the receiver has not run yet;
        // idling the looper delivers its broadcast.
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
        ShadowLooper.idleMainLooper();
        nextQuickBarStart();
        // The receiver leaves exactly one fresh alarm, the next restart.
        restartAlarm();
    }
}
