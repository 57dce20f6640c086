/*
 * Launches the action configured for one of five quick bar slots, chosen by a start-number extra
 * on the intent. A fresh launch and a later intent to the running instance both go through
 * startPackage. It looks the slot up in the shared CustomQuickBarConfig, resolves the slot's label
 * from a string resource, and passes this activity and the label to the slot's action. Any other
 * input ends the activity.
 */
package com.syvora.adq.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.utils.ADQConstants;

public class QuickBarController extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar; no content view is set here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        startPackage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an intent delivered to an instance that already exists, so a repeated launch
        // reruns the same dispatch with the new extras.
        startPackage(intent);
    }

    /**
     * A matching slot calls its action and does not call finish(). A null intent, a missing or
     * empty extra, or an unknown value finishes the activity. So does any exception thrown while
     * resolving the label or running the action.
     */
    private void startPackage(Intent intent) {
        try {
            if (intent != null) {
                CustomQuickBarConfig mQuickBarConfig = CustomQuickBarConfig.getInstance();

                String startNumber = intent.getStringExtra(ADQConstants.EXTRA_START_NUMBER);
                String label = "";
                if (startNumber != null && !startNumber.isEmpty()) {
                    switch (startNumber) {
                        case ADQConstants.QUICK_BAR_001:
                            // The label passed on is the string resource named by
                            // the slot's text id.
                            label = getResources().getString(mQuickBarConfig.getQuickBarObject1().getQuickBarText());
                            mQuickBarConfig.getQuickBarObject1().getQuickBarAction().setQuickBarActionListener(QuickBarController.this, label);
                            break;

                        case ADQConstants.QUICK_BAR_002:
                            label = getResources().getString(mQuickBarConfig.getQuickBarObject2().getQuickBarText());
                            mQuickBarConfig.getQuickBarObject2().getQuickBarAction().setQuickBarActionListener(QuickBarController.this, label);
                            break;

                        case ADQConstants.QUICK_BAR_003:
                            label = getResources().getString(mQuickBarConfig.getQuickBarObject3().getQuickBarText());
                            mQuickBarConfig.getQuickBarObject3().getQuickBarAction().setQuickBarActionListener(QuickBarController.this, label);
                            break;

                        case ADQConstants.QUICK_BAR_004:
                            label = getResources().getString(mQuickBarConfig.getQuickBarObject4().getQuickBarText());
                            mQuickBarConfig.getQuickBarObject4().getQuickBarAction().setQuickBarActionListener(QuickBarController.this, label);
                            break;

                        case ADQConstants.QUICK_BAR_005:
                            label = getResources().getString(mQuickBarConfig.getQuickBarObject5().getQuickBarText());
                            mQuickBarConfig.getQuickBarObject5().getQuickBarAction().setQuickBarActionListener(QuickBarController.this, label);
                            break;

                        default:
                            finish();
                            break;
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }
}
