/*
 * Restores the quick bar notification after broadcasts. Boot and own-package replacement also
 * re-register the restart alarm. Any received broadcast then starts QuickBarService with
 * EXTRA_QUICK_BAR_ON, provided the preference enables the bar, notification permission is granted
 * and no notification with QuickBarService.mQuickBarIds is active. The two steps sit in separate
 * try blocks, so a failure in alarm registration does not stop the restart check.
 */
package com.syvora.adq.quickbar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

public class QuickBarReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)  {
		if(context != null) {
			try {
				// The action is checked for null before equals, so broadcasts without an action go
				// straight to the restart check.
				if(intent != null && intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
						|| intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED))) {
					XAdsFunc.registerRestartAlarm(context);
				}
			} catch (Exception e) {}
			
			try {
				if(ADQSharedPreferences.getInstance(context).isQuickBarStatus() &&
						ADQManager.isNotificationPermission(context) && !isAlreadyQuickBar(context)) {
					reStartQuickBar(context);
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * EXTRA_QUICK_BAR_ON asks the service to show the bar. On O and later, startForegroundService obliges
	 * the service to call startForeground promptly.
	 */
	private void reStartQuickBar(Context context) {
		Intent quickBarIntent = new Intent(context, QuickBarService.class);
		quickBarIntent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_ON);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(quickBarIntent);
		} else {
			context.startService(quickBarIntent);
		}
	}
	
	private void stopQuickBar(Context context) {
		// Sends OFF only while the bar notification is showing; QuickBarService handles OFF by
		// cancelling the notification and stopping itself.
		if(isAlreadyQuickBar(context)) {
			Intent quickBarIntent = new Intent(context, QuickBarService.class);
			quickBarIntent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(quickBarIntent);
			} else {
				context.startService(quickBarIntent);
			}
		}
	}
	
	private boolean isAlreadyQuickBar(Context context) {
		boolean isOverLap = false;
		// Below M, active notifications cannot be queried, so this returns false and the caller
		// always treats the bar as absent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotification[] notifications = mNotificationMgr.getActiveNotifications();
			for (StatusBarNotification notiObj : notifications) {
				if (notiObj.getId() == QuickBarService.mQuickBarIds) {
					isOverLap = true;
					break;
				}
			}
		}		
		return isOverLap;
	}
}
