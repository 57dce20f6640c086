/*
 * Handles any broadcast by running XAdsFunc.setBTB on Android Q and later or setBTA on earlier
 * versions, then registering the restart alarm.
 */
package com.syvora.adq.quickbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvora.adq.utils.XAdsFunc;

public class QuickBarActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startMyService(context);
	}
	
	private void startMyService(Context context) {
		if(context != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					XAdsFunc.setBTB(context);
				} else {
					XAdsFunc.setBTA(context);
				}
			} catch (Exception e) {}
			// Runs even when the version-specific call above throws, because that exception is
			// swallowed.
			XAdsFunc.registerRestartAlarm(context);
		}
	}
}
