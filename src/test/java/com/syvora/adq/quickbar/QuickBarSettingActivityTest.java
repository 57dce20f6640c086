/*
 * Tests the quick bar settings screen, which lists launchable apps in a grid and lets the user
 * fill four slots. Saving writes the slots to .quickBarSettings.txt and starts QuickBarService
 * with a refresh status. setUp clears QuickBarItemManager's references so each test starts from
 * the default slots. The first test walks one ordered flow of refusals, a pick, a save, a deselect
 * and a reset, reading slots back from the file through JsonUtils. The second calls the grid
 * adapter directly to check that an icon arriving late does not land on a row already rebound to
 * another app.
 */
package com.syvora.adq.quickbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.ad.AdView;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickBarSettingActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        QuickBarItemManager.getInstance(mApp).cleearReferences();
    }

    // The package saved in a slot of .quickBarSettings.txt.
    private String savedPackage(int slot) throws Exception {
        // The whole saved list is parsed on each call; an empty slot holds "", and null means the
        // slot number is not in the list.
        QuickBarListObject saved = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mApp, ".quickBarSettings.txt"), QuickBarListObject.class);
        for (QuickBarItemObject item : saved.getQuickBarList()) {
            if (item.getItemNumber() == slot) return item.getPackageName();
        }
        return null;
    }

    private static String toast() {
        // This toast's view is itself the TextView, unlike XAdsCustomToast's layout.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void emptySlotPickAppSaveRefreshesBarAndResetRestoresDefaults() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registering notes as a launcher activity gives the grid an app, and the later save shows
        // it sits at index 0.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        ActivityController<QuickBarSettingActivity> controller = Robolectric.buildActivity(QuickBarSettingActivity.class).setup();
        QuickBarSettingActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.quick_bar_install_app_list_view);
        // The grid fills only after background loading, so this polls up to 250 times at 20 ms
        // each, about five seconds, idling the main looper each time until a row appears.
        for (int i = 0; i < 250 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View removeIcon2 = activity.findViewById(R.id.quick_bar_settings_remove_icon_2);

        // all four slots are full: picking an app is refused
        grid.getChildAt(0).performClick();
        assertEquals("All slots are full. Empty a slot first.", toast());

        // empty slot 2; saving is refused while a slot is empty
        activity.findViewById(R.id.quick_bar_setting_item_layout_2).performClick();
        // Tapping a filled slot empties it and hides its remove icon.
        assertEquals(View.GONE, removeIcon2.getVisibility());
        activity.findViewById(R.id.quick_bar_setting_save_btn_layout).performClick();
        assertEquals("Fill all four slots before saving.", toast());
        // A refused save starts no service, and the file still has slot 2 empty.
        assertNull(shadowOf(mApp).getNextStartedService());
        assertEquals("", savedPackage(2));

        // pick the app from the grid and save: the list is written and the bar refreshed
        grid.getChildAt(0).performClick();
        // The grid tap fills the empty slot 2, so its remove icon shows again.
        assertEquals(View.VISIBLE, removeIcon2.getVisibility());
        activity.findViewById(R.id.quick_bar_setting_save_btn_layout).performClick();
        assertEquals("Quick bar saved.", toast());
        assertEquals("com.example.notes", savedPackage(2));
        Intent refresh = shadowOf(mApp).getNextStartedService();
        assertEquals(QuickBarService.class.getName(), refresh.getComponent().getClassName());
        // The refresh intent carries status 2, unlike the 0 and 1 used to start and clear the bar.
        assertEquals(2, refresh.getIntExtra("extra_quick_bar_status", -1));

        // tapping the chosen app again empties its slot
        grid.getChildAt(0).performClick();
        assertEquals(View.GONE, removeIcon2.getVisibility());

        // reset writes the defaults back
        activity.findViewById(R.id.quick_bar_setting_reset_btn_layout).performClick();
        // In the defaults, slot 2 holds an empty package name.
        assertEquals("", savedPackage(2));

        // pausing the screen pauses the banner
        AdView ad = activity.findViewById(R.id.XAds_AD_Banner);
        // Pausing the screen stops the banner, and resuming starts it again.
        controller.pause();
        assertFalse(ad.isRunningAdView());
        controller.resume();
        assertTrue(ad.isRunningAdView());
    }

    private static ResolveInfo app(String packageName) {
        // Only the package and label are set, which is enough for the adapter to bind a row.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void aRecycledRowKeepsTheIconOfItsNewApp() {
        // AsyncTask background work runs at once on the calling thread rather than on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Drawable mapsIcon = new ColorDrawable(Color.BLUE);
        shadowOf(mApp.getPackageManager()).setApplicationIcon("com.example.notes", new ColorDrawable(Color.RED));
        shadowOf(mApp.getPackageManager()).setApplicationIcon("com.example.maps", mapsIcon);
        QuickBarSettingActivity activity = Robolectric.buildActivity(QuickBarSettingActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.quick_bar_install_app_list_view);
        QuickBarSettingAdapter adapter = new QuickBarSettingAdapter(activity,
                new ArrayList<>(Arrays.asList(app("com.example.notes"), app("com.example.maps"))));

        // A first maps binding is allowed to finish before the row under test is built.
        adapter.getView(1, null, grid);
        ShadowLooper.idleMainLooper();
        // the notes icon is still on its way when the row is bound to maps
        View row = adapter.getView(0, null, grid);
        adapter.getView(1, row, grid);
        ShadowLooper.idleMainLooper();
        // After both loads are delivered, the row must show the maps icon, so the late notes
        // result must not overwrite it.
        assertSame(mapsIcon, ((ImageView) row.findViewById(R.id.quick_bar_setting_item_icon)).getDrawable());
    }
}
