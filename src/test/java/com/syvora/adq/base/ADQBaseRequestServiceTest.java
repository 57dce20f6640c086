/*
 * Runs ADQBaseRequestService under Robolectric against a real HTTP server started as a child
 * process, after clearing stored preferences. runService rewrites the property file so the
 * service's request goes to the local port, then starts the service and waits for stopSelf.
 * assertNextCheck then checks the stored request time and the single alarm that
 * registerBaseRequest leaves. The three tests cover a normal answer, sync type 501 and a port
 * where nothing listens.
 */
package com.syvora.adq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syvora.adq.browser.setting.BrowserSettingAdvancedActivity;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** The update check run against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ADQBaseRequestServiceTest {
    private Application mApp;
    private Process mServer;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Clears stored preference values so that values from earlier tests do not carry over.
        ADQSharedPreferences.getInstance(mApp).clearReference();
    }

    @After
    public void tearDown() {
        // Kills the child server; the dead-port test starts none, hence the null check.
        if (mServer != null) mServer.destroy();
    }

    private int startServer() throws Exception {
        // Starts a second JVM in single-file source mode, passing port 0 and the JSON file to
        // serve. The relative paths need the project root as the working directory.
        mServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/UpdateServer.java", "0", "stubs/update-property.json")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its first line, which is parsed as the port it bound.
        return Integer.parseInt(new BufferedReader(new InputStreamReader(mServer.getInputStream())).readLine().trim());
    }

    private static int deadPort() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Points the library at the port, runs the service and waits (max ~10 s) until it stops itself. */
    private void runService(int port, int type) throws Exception {
        // Only the request URL changes; the other property fields keep their stored or default
        // values.
        ADQBasePropertyObject prop = XAdsFunc.getBasePropertyFile(mApp);
        prop.setBaseJsonUrl("http://127.0.0.1:" + port + "/base/updatecheck.php");
        XAdsFunc.updateBaseProperty(prop, mApp);

        Intent intent = new Intent(mApp, ADQBaseRequestService.class).putExtra("extra_sync_type", type);
        ADQBaseRequestService service = Robolectric.buildService(ADQBaseRequestService.class, intent)
                .create().startCommand(0, 1).get();
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each round so posted work
        // runs.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The one alarm scheduled: the next check (type 500) at the base request time + interval seconds. */
    private void assertNextCheck(int intervalSeconds) {
        long time = ADQSharedPreferences.getInstance(mApp).getBaseRequestUpdateTime();
        // The service must have stored a base request time within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // This is the arithmetic of registerBaseRequest: with 3600 s, the alarm sits 3,600,000 ms
        // after the stored time.
        assertEquals(time + intervalSeconds * 1000L, alarm.getTriggerAtMs());
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ADQBaseRequestService.class.getName(), next.getComponent().getClassName());
        assertEquals(500, next.getIntExtra("extra_sync_type", -1));
    }

    @Test
    public void type500StoresAnswerAndSchedulesNextCheck() throws Exception {
        runService(startServer(), 500);

        ADQBasePropertyObject stored = XAdsFunc.getBasePropertyFile(mApp);
        // These values come from the JSON file that the server returns.
        assertEquals(3600, stored.getUpdateInterval());
        assertFalse(stored.isPingFlag());
        assertEquals(1800, stored.getPingInterval());
        assertNextCheck(3600);
        // Sync type 500 starts no activity.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void type501AlsoReopensAdvancedSettings() throws Exception {
        runService(startServer(), 501);

        assertEquals(3600, XAdsFunc.getBasePropertyFile(mApp).getUpdateInterval());
        assertNextCheck(3600);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BrowserSettingAdvancedActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serverDownKeepsPropertyAndStillSchedules() throws Exception {
        int port = deadPort();
        runService(port, 500);

        ADQBasePropertyObject stored = XAdsFunc.getBasePropertyFile(mApp);
        ADQBasePropertyObject expected = new ADQBasePropertyObject();
        expected.setBaseJsonUrl("http://127.0.0.1:" + port + "/base/updatecheck.php");
        // Compared as JSON, so every field must still equal the defaults apart from the URL set by
        // runService.
        assertEquals(JsonUtils.JsonToString(expected), JsonUtils.JsonToString(stored));
        // With no answer from the server, the default interval drives the next check.
        assertNextCheck(expected.getUpdateInterval());
    }
}
