/*
 * Drives QuickBarUserController under Robolectric as if a bar slot had been tapped, against a
 * quick-bar list written to the common data file, and checks its three outcomes. Those outcomes
 * are starting the installed app, opening a slot's fallback action, or staying open with a
 * not-found dialog until its button is pressed. Before each test, cleearReferences is called on
 * the QuickBarItemManager singleton, because that shared instance outlives any single test.
 */
package com.syvora.adq.quickbar;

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
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuickBarUserControllerTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        QuickBarItemManager.getInstance(mApp).cleearReferences();
    }

    /**
     * Only create() is run, not start or resume. The slot number travels in the extra the
     * controller reads, and the returned activity is then inspected for what it started and
     * whether it is finishing.
     */
    private QuickBarUserController tap(int slot) {
        return Robolectric.buildActivity(QuickBarUserController.class, new Intent(mApp, QuickBarUserController.class)
                .putExtra("extra_user_quick_bar_number", slot)).create().get();
    }

    @Test
    public void slotLaunchesItsAppOrFallbackOrShowsNotFound() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // The shadow package manager knows only the activities registered here. Giving Main a
        // MAIN/LAUNCHER filter is what makes com.example.notes launchable for slot 1, while slot
        // 4's package is never registered.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // The four saved slots are numbered 1 to 4. Only slot 1 names a package the shadow package
        // manager has, and slot 4 names one it lacks.
        XAdsFileUtils.writeCommonData(mApp, ".quickBarSettings.txt", JsonUtils.JsonToString(new QuickBarListObject(Arrays.asList(
                new QuickBarItemObject(1, "com.example.notes", "Notes"), new QuickBarItemObject(2, "", ""),
                new QuickBarItemObject(3, "", ""), new QuickBarItemObject(4, "com.example.gone", "Gone")))));

        // an installed app in the slot is launched
        QuickBarUserController activity = tap(1);
        // getNextStartedActivity pops the recorded intent, so each later tap's check sees only
        // what that tap started.
        assertEquals(notes, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        // an empty slot 3 opens its fallback, the alarm
        activity = tap(3);
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        // an app that is gone: the not-found text with its name; the button closes
        activity = tap(4);
        // Null here means nothing at all was started for slot 4, not even a fallback.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Gone could not be found on this device.",
                ((TextView) activity.findViewById(R.id.common_dialog_content_txt)).getText().toString());
        // The dialog keeps the activity alive, and only the button click below finishes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.common_dialog_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
