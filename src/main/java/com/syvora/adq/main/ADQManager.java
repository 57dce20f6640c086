/*
 * Sets up the quick bar SDK and controls it from the host app, with all state kept in
 * ADQSharedPreferences plus one static approval dialog. initADQ stores the quick bar flag and
 * agent key. On first run it either shows the approval dialog or approves automatically, then
 * registers the restart alarm and base request. Once the user has answered, or approval was
 * automatic, startADQPlatform sends a broadcast to QuickBarReceiver, but only while notifications
 * are enabled. startQuickBar and clearQuickBar send on or off intents to QuickBarService and save
 * the matching status.
 */
package com.syvora.adq.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import com.syvora.adq.custom.ApprovalWindowDialog;
import com.syvora.adq.quickbar.receiver.QuickBarReceiver;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

/**
 * manager Class
 */
@SuppressLint({"NewApi", "StaticFieldLeak"})
public class ADQManager {
    private static final String TAG = ADQManager.class.getSimpleName();

    // Holds the single approval dialog that may be open. showDialog replaces it, and
    // approvalAction dismisses and clears it after the user answers.
    private static ApprovalWindowDialog mDialog;

    /**
     * ADQ Init for Default QuickBar
     *
     * @param context
     * @param agentkey
     */
    public static void initADQ(Context context, String agentkey) {
        // Defaults to the default quick bar with the approval dialog enabled.
        initADQ(context, agentkey, ADQConstants.FLAG_QUICK_BAR_DEFAULT, true);
    }

    /**
     * ADQ Init for selected QuickBar
     *
     * @param context
     * @param agentkey
     * @param quickBarFlag
     */
    public static void initADQ(Context context, String agentkey, int quickBarFlag) {
        // Keeps the approval dialog enabled, so a first run with a chosen bar still asks the user.
        initADQ(context, agentkey, quickBarFlag, true);
    }

    /**
     * ADQ Init for Default QuickBar
     *
     * @param context
     * @param agentkey
     * @param approvedDialog
     */
    public static void initADQ(Context context, String agentkey, boolean approvedDialog) {
        // Uses the default bar and only lets the caller choose whether the first run asks for
        // approval.
        initADQ(context, agentkey, ADQConstants.FLAG_QUICK_BAR_DEFAULT, approvedDialog);
    }

    /**
     * ADQ Init for selected QuickBar
     *
     * @param context
     * @param agentkey
     * @param quickBarFlag
     * @param approvedDialog
     */
    public static void initADQ(Context context, String agentkey, int quickBarFlag, boolean approvedDialog) {
        Log.i(TAG, "[ADQManager] : initADQ -- ");
        try {
            if(context != null) {
                // The flag and key are saved before any branch, so they are stored even if the
                // dialog is still pending or notifications are off.
                ADQSharedPreferences.getInstance(context).setQuickBarFlag(quickBarFlag);
                ADQSharedPreferences.getInstance(context).setAppAgentKey(agentkey);
                if(approvedDialog) {
                    // The first-run status is still true until approvalAction or the auto-approval
                    // branch below clears it, so the dialog shows again on each init until the
                    // user answers.
                    if(ADQSharedPreferences.getInstance(context).isFirstApprovalWindowStatus()) {
                        showDialog(context);
                    } else {
                        startADQPlatform(context);
                    }
                } else {
                    // With the dialog disabled, the first run counts as approval: the status is
                    // turned on and the first-run status cleared. A later init with the dialog
                    // enabled will then skip asking.
                    if(ADQSharedPreferences.getInstance(context).isFirstApprovalWindowStatus()) {
                        ADQSharedPreferences.getInstance(context).setQuickBarStatus(true);
                        ADQSharedPreferences.getInstance(context).setFistApprovalWindowStatus(false);
                    }
                    startADQPlatform(context);
                }
                /** Register Alarm for Restart QuickBar **/
                XAdsFunc.registerRestartAlarm(context);

                /** Register Base Request **/
                XAdsFunc.registerBaseRequest(context);

            } else {
                Log.e(TAG, "[ADQManager] : Error Context is null -- ");
            }
        } catch (Exception exception) {
            // Any failure from the preferences, the dialog or the registrations is logged and
            // swallowed, so initADQ never throws to the host app.
            Log.e(TAG, "[ADQManager] : initADQ Exception : " + Log.getStackTraceString(exception));
        }

    }

    /*
     * Broadcast the QuickBar start request when notifications are allowed
     */
    private static void startADQPlatform(Context context) {
        if(context == null) {
            Log.w(TAG, "#- [ADQManager] startADQPlatform : Context is null not working.. ");
        } else {
            // When notifications are disabled nothing is sent and no state changes. A later init
            // or approval after permission is granted sends the broadcast then.
            if(isNotificationPermission(context)) {
                // An explicit intent aimed at the receiver class inside this app.
                Intent quickbarReceiver = new Intent(context, QuickBarReceiver.class);
                context.sendBroadcast(quickbarReceiver);
                Log.i(TAG, "#- [ADQManager] startADQPlatform : Request Success --");
            } else {
                Log.w(TAG, "#- [ADQManager] startADQPlatform : Notification Permission is denied.. ");
            }
        }
    }

    private static void showDialog(final Context context) {
        // A dialog that is still showing is dismissed first. One that is no longer showing is
        // simply replaced by the new instance.
        if(mDialog != null)  {
            if(mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        mDialog = new ApprovalWindowDialog(context);
        mDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalAction(context,true);
            }
        });
        mDialog.setNegativeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalAction(context,false);
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog can only be closed through
                // its two buttons. Every other key falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mDialog.show();
    }

    public static void createADQChanel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Below that the method fetches the manager
        // and creates nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /** Channel Create **/
            NotificationChannel mChannel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL, ADQConstants.QUICKBAR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * ADQ Notification Permission
     * @param context
     * @return
     */
    public static boolean isNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * ADQ Permission launcher
     * @param context
     * @param ADQPermissionLauncher
     */
    public static void requestADQPermission(Context context , ActivityResultLauncher<String> ADQPermissionLauncher) {
        // The channel is created before the permission prompt, so it already exists when the user
        // grants notifications.
        createADQChanel(context);
        ADQPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    // Reads only the saved status and does not check whether QuickBarService is actually running.
    public static boolean isQuickBar(Context context) {
        return ADQSharedPreferences.getInstance(context).isQuickBarStatus();
    }

    public static void clearQuickBar(Context context) {
        // The off intent is sent before the status is cleared. If startService throws, the
        // exception is ignored and the status is still set to false.
        stopQuickBar(context);
        ADQSharedPreferences.getInstance(context).setQuickBarStatus(false);
    }

    public static void startQuickBar(Context context) {
        reStartQuickBar(context);
        ADQSharedPreferences.getInstance(context).setQuickBarStatus(true);
    }

    private static void reStartQuickBar(Context context) {
        try {
            Intent intent = new Intent(context, QuickBarService.class);
            // EXTRA_QUICK_BAR_ON restarts and EXTRA_QUICK_BAR_OFF stops. Exceptions from
            // startService, such as background start limits, are ignored, and the caller still
            // updates the stored status.
            intent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_ON);
            context.startService(intent);
        } catch (Exception ignore) { }
    }

    private static void stopQuickBar(Context context) {
        try {
            Intent intent = new Intent(context, QuickBarService.class);
            intent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
            context.startService(intent);
        } catch (Exception ignore) { }
    }

    // A null context does nothing and leaves the dialog open. Otherwise the broadcast is sent
    // whether the user accepted or declined, and the saved status records the choice.
    private static void approvalAction(Context context, boolean isApproved) {
        if(context != null) {
            ADQSharedPreferences.getInstance(context).setQuickBarStatus(isApproved);
            ADQSharedPreferences.getInstance(context).setFistApprovalWindowStatus(false);
            startADQPlatform(context);
            // The dialog is dismissed only after the choice is saved and the broadcast is sent.
            if(mDialog != null)  {
                if(mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        }
    }
}
