/*
 * Robolectric test that runs the host start-up end to end and prints what each step produced
 * instead of asserting. It builds ExampleHostActivity, clicks the positive button of the latest
 * dialog, and drains the main looper before reading the stored quick-bar flag. If the library
 * started a service, that intent is used to build and start QuickBarService. The foreground
 * notification's RemoteViews are then inflated into a throwaway FrameLayout so the four slot
 * labels can be read.
 */
package com.syvora.adq.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts ADQ in its host (Robolectric plays Android): the host's screen calls initADQ, the user
 * agrees in the approval window, and the quick-bar service the library asks for posts its bar.
 * Run by `mvn -B test -Pexample`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() drives create, start and resume, so the initADQ call in onCreate happens here.
        Robolectric.buildActivity(ExampleHostActivity.class).setup();

        Dialog approval = ShadowDialog.getLatestDialog();
        System.out.println("Approval window shown: " + (approval != null && approval.isShowing()));
        approval.findViewById(R.id.approved_positive_btn).performClick();
        // Work triggered by the click may be posted to the main looper; idling runs it before the
        // preferences and started services are read.
        ShadowLooper.idleMainLooper();
        System.out.println("Agreed; stored quick-bar status: "
                + ADQSharedPreferences.getInstance(app).isQuickBarStatus());

        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("Library started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
        // When no service was started, the run ends after the report without failing the test.
        if (started == null) {
            return;
        }
        // startCommand(0, 1) passes flags 0 and start id 1, as the system does for a first start.
        QuickBarService service = Robolectric.buildService(QuickBarService.class, started).create().startCommand(0, 1).get();
        Notification bar = shadowOf(service).getLastForegroundNotification();
        System.out.println("Quick-bar notification posted, id " + shadowOf(service).getLastForegroundNotificationId());
        FrameLayout parent = new FrameLayout(app);
        // RemoteViews only describe a layout; apply inflates it against a parent so findViewById
        // can reach the label views.
        View content = bar.contentView.apply(app, parent);
        int[] labels = {R.id.quick_bar_default_item_txt_2, R.id.quick_bar_default_item_txt_3,
                R.id.quick_bar_default_item_txt_4, R.id.quick_bar_default_item_txt_5};
        for (int i = 0; i < labels.length; i++) {
            System.out.println("  slot " + (i + 1) + ": " + ((TextView) content.findViewById(labels[i])).getText());
        }
    }
}
