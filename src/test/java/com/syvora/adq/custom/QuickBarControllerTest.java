/*
 * Checks that QuickBarController, started with a slot code in "extra_start_number", launches the
 * matching target for each of five codes and then finishes. Each tap builds a new activity with
 * create() only, and launched() asserts that it finished and returns the intent it started. The
 * calculator slot relies on an activity registered in the package manager; with none registered,
 * the controller shows a not-found dialog instead and stays open.
 */
package com.syvora.adq.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.setting.BrowserSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickBarControllerTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    private QuickBarController tap(String slot) {
        // Only create() runs, so the launch or the dialog is decided while the activity is being
        // created.
        return Robolectric.buildActivity(QuickBarController.class, new Intent(mApp, QuickBarController.class)
                .putExtra("extra_start_number", slot)).create().get();
    }

    // What the slot's tap started; the controller closes after a launch.
    private Intent launched(String slot) {
        QuickBarController activity = tap(slot);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void slotsOpenSettingsCalendarCalculatorAlarmCamera() throws Exception {
        // The package manager has no calculator until one is added; this component, with a MAIN
        // and LAUNCHER filter, is the one quick_003 is expected to start.
        ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(calculator, launcher);

        assertEquals(BrowserSettingActivity.class.getName(), launched("quick_001").getComponent().getClassName());
        Intent calendar = launched("quick_002");
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // Only the prefix of the calendar URI is checked; the rest is not fixed by the test.
        assertTrue(calendar.getData().toString().startsWith("content://com.android.calendar/time/"));
        assertEquals(calculator, launched("quick_003").getComponent());
        assertEquals(AlarmClock.ACTION_SET_ALARM, launched("quick_004").getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, launched("quick_005").getAction());
    }

    @Test
    public void noCalculatorShowsNotFoundWithNameOnce() {
        // With no calculator registered nothing starts, and the activity waits on the dialog; its
        // button is what finishes it.
        QuickBarController activity = tap("quick_003");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Calculator could not be found on this device.",
                ((TextView) activity.findViewById(R.id.common_dialog_content_txt)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.common_dialog_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
