/*
 * Foreground service that owns the ongoing quick bar notification. onStartCommand reads
 * EXTRA_QUICK_BAR_STATUS: OFF cancels the notification, registers the restart alarm and stops the
 * service; UPDATE rebuilds and reposts it; ON builds it only on the first command after onCreate.
 * A stored flag picks one of two RemoteViews layouts. The default layout shows the user's four
 * chosen apps between a settings button and a browser button, and the custom layout shows five
 * fixed entries from CustomQuickBarConfig. Each button holds a PendingIntent to an activity, told
 * apart by a request code counted up from mQuickBarIds.
 */
package com.syvora.adq.quickbar.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvora.adq.R;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.custom.QuickBarController;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.quickbar.QuickBarItemManager;
import com.syvora.adq.quickbar.QuickBarItemObject;
import com.syvora.adq.quickbar.QuickBarSettingActivity;
import com.syvora.adq.quickbar.QuickBarUserController;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class QuickBarService extends Service {
	private Context mContext;
	private NotificationManager mNotificationMgr;
	/**
	 * True from onCreate until the first ON command builds the notification, so later ON starts to
	 * a running service do nothing; UPDATE ignores this flag.
	 */
	private boolean mIsFirst = false;
	/**
	 * Notification id that QuickBarReceiver looks for among active notifications to decide whether
	 * to restart the bar; the same value is the base of the button request codes.
	 */
	public static int mQuickBarIds = 40562805;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mIsFirst = true;
		mNotificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing status extra counts as OFF, so a start without it clears the bar and stops the
		// service. With START_NOT_STICKY the system does not recreate the service after killing it
		// unless starts are pending, so this is not reached with a null intent.
		int status = intent.getIntExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
		if(status == ADQConstants.EXTRA_QUICK_BAR_OFF) {
			clearQuickBar();
		} else if (status == ADQConstants.EXTRA_QUICK_BAR_UPDATE) {
			setQuickBarNotification();
		} else {
			// Any status other than OFF, UPDATE or ON is ignored.
			if(mIsFirst && status == ADQConstants.EXTRA_QUICK_BAR_ON) {
				setQuickBarNotification();
				mIsFirst = false;
			}
		}
		return Service.START_NOT_STICKY;
	}
	
	private void setQuickBarNotification() {
		mNotificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_QUICK_BAR_DEFAULT selects the layout built from the user's chosen apps; any other
		// value selects the fixed custom layout.
		int quickBarFlag = ADQSharedPreferences.getInstance(getApplicationContext()).getQuickBarFlag();
		if(quickBarFlag == ADQConstants.FLAG_QUICK_BAR_DEFAULT) {
			// On O and later, the app channel is created and startForeground then posts the
			// notification under mQuickBarIds and promotes the service; earlier versions only post
			// it. Posting again with the same id replaces the shown bar, which is how UPDATE
			// refreshes it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ADQManager.createADQChanel(getApplicationContext());
				startForeground(mQuickBarIds, makeDefaultQuickBar());
			} else {
				mNotificationMgr.notify(mQuickBarIds, makeDefaultQuickBar());
			}		
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ADQManager.createADQChanel(getApplicationContext());
				startForeground(mQuickBarIds, makeCustomQuickBar());
			} else {
				mNotificationMgr.notify(mQuickBarIds, makeCustomQuickBar());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(mContext != null) {
			mContext = null;
		}
		
		if(mNotificationMgr != null) {
			mNotificationMgr = null;
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Removes the foreground notification along with the service. Before O, a bar posted
			// by notify stays until it is cancelled, as clearQuickBar does.
			stopForeground(true);
		}
		
		super.onDestroy();
		
	}
	
	private Notification makeDefaultQuickBar() {
		// Button layout: index 0 opens the settings screen, indexes 1 to 4 open
		// QuickBarUserController for user slots 1 to 4, and index 5 opens the browser.
		Intent[] iconIntent = new Intent[6]; 
		iconIntent[0] = new Intent(getApplicationContext(), QuickBarSettingActivity.class);
		iconIntent[1] = new Intent(getApplicationContext(), QuickBarUserController.class);
		iconIntent[2] = new Intent(getApplicationContext(), QuickBarUserController.class);
		iconIntent[3] = new Intent(getApplicationContext(), QuickBarUserController.class);
		iconIntent[4] = new Intent(getApplicationContext(), QuickBarUserController.class);
		iconIntent[5] = new Intent(getApplicationContext(), BrowserMainActivity.class);
		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.lay_quickbar);
		ArrayList<QuickBarItemObject> mQuickBarArrayList = (ArrayList<QuickBarItemObject>) QuickBarItemManager.getInstance(getApplicationContext()).getQuickBarList();
		ApplicationInfo appInfo = null;
		Uri iconUri = null;
		for (QuickBarItemObject item : mQuickBarArrayList) {
			// An item with a package name shows that app's icon through an android.resource URI
			// built from the package and its icon resource id, plus the stored app name. If the
			// package cannot be found or has no icon, the generic quick_bar_default_icon is shown
			// with the same name.
			if(item.getPackageName() != null && !item.getPackageName().isEmpty()) {
				try {
					appInfo = getApplicationContext().getPackageManager().getApplicationInfo(item.getPackageName(), 0);
					if(appInfo != null && appInfo.icon != 0) {
						iconUri =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + item.getPackageName() + "/" + appInfo.icon);
					} else {
						iconUri = null;
					}
				} catch (Exception e) {
					iconUri = null;
				}
				// Item number n fills view suffix n+1 because position 1 of the layout is the
				// settings button; for example, item 3 sets quick_bar_default_icon_4 and
				// quick_bar_default_item_txt_4. Numbers outside 1 to 4 are skipped.
				if(item.getItemNumber() == 1) {
					if(iconUri != null) {
						remoteViews.setImageViewUri(R.id.quick_bar_default_icon_2, iconUri);
					} else {
						remoteViews.setImageViewResource(R.id.quick_bar_default_icon_2, R.drawable.quick_bar_default_icon);
					}
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_2, item.getAppName());
				} else if(item.getItemNumber() == 2) {
					if(iconUri != null) {
						remoteViews.setImageViewUri(R.id.quick_bar_default_icon_3, iconUri);
					} else {
						remoteViews.setImageViewResource(R.id.quick_bar_default_icon_3, R.drawable.quick_bar_default_icon);
					}
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_3, item.getAppName());
				} else if(item.getItemNumber() == 3) {
					if(iconUri != null) {
						remoteViews.setImageViewUri(R.id.quick_bar_default_icon_4, iconUri);
					} else {
						remoteViews.setImageViewResource(R.id.quick_bar_default_icon_4, R.drawable.quick_bar_default_icon);
					}
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_4, item.getAppName());
				} else if(item.getItemNumber() == 4) {
					if(iconUri != null) {
						remoteViews.setImageViewUri(R.id.quick_bar_default_icon_5, iconUri);
					} else {
						remoteViews.setImageViewResource(R.id.quick_bar_default_icon_5, R.drawable.quick_bar_default_icon);
					}
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_5, item.getAppName());
				}
			} else {
				// Without a package name, the slot shows the built-in label and icon numbered like
				// the item, and a tap leads to QuickBarUserController's fallback action for that
				// slot.
				if(item.getItemNumber() == 1) {
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_2,
							getApplicationContext().getResources().getString(R.string.quick_bar_default_1));
					remoteViews.setImageViewResource(R.id.quick_bar_default_icon_2, R.drawable.default_quick_bar_icon_1);
				} else if(item.getItemNumber() == 2) {
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_3,
							getApplicationContext().getResources().getString(R.string.quick_bar_default_2));
					remoteViews.setImageViewResource(R.id.quick_bar_default_icon_3, R.drawable.default_quick_bar_icon_2);
				} else if(item.getItemNumber() == 3) {
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_4,
							getApplicationContext().getResources().getString(R.string.quick_bar_default_3));
					remoteViews.setImageViewResource(R.id.quick_bar_default_icon_4, R.drawable.default_quick_bar_icon_3);
				} else if(item.getItemNumber() == 4) {
					remoteViews.setTextViewText(R.id.quick_bar_default_item_txt_5,
							getApplicationContext().getResources().getString(R.string.quick_bar_default_4));
					remoteViews.setImageViewResource(R.id.quick_bar_default_icon_5, R.drawable.default_quick_bar_icon_4);
				}
			}
		}
		// QuickBarUserController reads these extras to pick the slot. A slot with no item in the
		// list keeps the layout's own views, but its button still gets its intent.
		iconIntent[1].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 1);
		iconIntent[2].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 2);
		iconIntent[3].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 3);
		iconIntent[4].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 4);
		
		int[] quickBtnIDs = { R.id.quick_bar_default_item_1, R.id.quick_bar_default_item_2, R.id.quick_bar_default_item_3,
				R.id.quick_bar_default_item_4, R.id.quick_bar_default_item_5, R.id.quick_bar_default_item_6, };
		
		// Each button gets request code 40562805+i, so button 2 uses 40562807. Distinct codes
		// matter because intents 1 to 4 differ only in extras, which PendingIntent matching
		// ignores; with one shared code they would resolve to the same PendingIntent.
		for (int i = 0; i < quickBtnIDs.length; i++) {
			remoteViews.setOnClickPendingIntent(quickBtnIDs[i], makePendingIntent(getApplicationContext(), (40562805+i), iconIntent[i]));
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not change its importance, so repeated
			// builds leave the existing channel settings in place.
			NotificationChannel channel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL, ADQConstants.QUICKBAR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			channel.setShowBadge(false);
			mNotificationMgr.createNotificationChannel(channel);
		}
		
		// Ongoing and not auto-cancelled, so a button tap does not remove the bar.
		// VISIBILITY_SECRET hides it on the lock screen, and the priority only takes effect before
		// O; from O on, importance comes from the channel.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ADQConstants.QUICKBAR_CHANNEL)
											.setSmallIcon(R.drawable.notification_icon)
											.setAutoCancel(false)
											.setOngoing(true)
											.setCustomContentView(remoteViews)
											.setPriority(Notification.PRIORITY_HIGH)
											.setVibrate(new long[0])
											.setVisibility(NotificationCompat.VISIBILITY_SECRET);
		
		return builder.build();
	}
	
	private Notification makeCustomQuickBar() {
		// Icons and labels come from the CustomQuickBarConfig singleton, not from the stored user
		// list.
		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.lay_quickbar_custom);
		CustomQuickBarConfig config = CustomQuickBarConfig.getInstance();
		setQuickBarConfig(getApplicationContext(), remoteViews, config);
		Intent[] iconIntent = new Intent[6]; 
		iconIntent[0] = new Intent(getApplicationContext(), QuickBarController.class);
		iconIntent[1] = new Intent(getApplicationContext(), QuickBarController.class);
		iconIntent[2] = new Intent(getApplicationContext(), QuickBarController.class);
		iconIntent[3] = new Intent(getApplicationContext(), QuickBarController.class);
		iconIntent[4] = new Intent(getApplicationContext(), QuickBarController.class);
		iconIntent[5] = new Intent(getApplicationContext(), BrowserMainActivity.class);
		// Buttons 1 to 5 open QuickBarController, which is told the tapped entry by QUICK_BAR_001
		// to QUICK_BAR_005; the sixth button opens the browser.
		iconIntent[0].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_001);
		iconIntent[1].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_002);
		iconIntent[2].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_003);
		iconIntent[3].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_004);
		iconIntent[4].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_005);
		
		int[] quickBtnIDs = { R.id.quick_bar_item_1, R.id.quick_bar_item_2, R.id.quick_bar_item_3,
				R.id.quick_bar_item_4, R.id.quick_bar_item_5, R.id.quick_bar_item_6, };
		
		// Uses the same request-code scheme as the default layout, so the five QuickBarController
		// intents, which differ only in extras, stay apart.
		for (int i = 0; i < quickBtnIDs.length; i++) {
			remoteViews.setOnClickPendingIntent(quickBtnIDs[i], makePendingIntent(getApplicationContext(), (40562805+i), iconIntent[i]));
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL, ADQConstants.QUICKBAR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			channel.setShowBadge(false);
			mNotificationMgr.createNotificationChannel(channel);
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ADQConstants.QUICKBAR_CHANNEL)
											.setSmallIcon(R.drawable.notification_icon)
											.setAutoCancel(false)
											.setOngoing(true)
											.setCustomContentView(remoteViews)
											.setPriority(Notification.PRIORITY_MAX)
											.setVisibility(NotificationCompat.VISIBILITY_SECRET);
		
		return builder.build();
	}
	
	private boolean isAlreadyQuickBar() {
		boolean isOverLap = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Below M the check is skipped and the result is false. mNotificationMgr must still be
			// set, so this only works before onDestroy clears it.
			StatusBarNotification[] notifications = mNotificationMgr.getActiveNotifications();
			for (StatusBarNotification notiObj : notifications) {
				if (notiObj.getId() == mQuickBarIds) {
					isOverLap = true;
					break;
				}
			}
		}		
		return isOverLap;
	}
	
	private void clearQuickBar() {
		// Cancelling by id removes a bar that was posted with notify before O; the restart alarm
		// is registered before stopSelf tears the service down.
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(QuickBarService.mQuickBarIds);
        }
        XAdsFunc.registerRestartAlarm(getApplicationContext());
        stopSelf();
	}
	
	private PendingIntent makePendingIntent(Context context, int reqCode, Intent intent) {
        // A null intent is replaced with an empty one so getActivity always receives an intent;
        // the flags come from XAdsFunc.getPendingIntentFlag.
        if (intent == null) {
            intent = new Intent();
        }
        
        return PendingIntent.getActivity(context, reqCode, intent, XAdsFunc.getPendingIntentFlag());
    }
	
	private void setQuickBarConfig(Context context, RemoteViews remoteViews, CustomQuickBarConfig config) {
		// Each config object supplies a drawable id for the icon and a string resource id that
		// getString resolves for the label, so all five objects must be non-null.
		remoteViews.setImageViewResource(R.id.quick_bar_icon_1, config.getQuickBarObject1().getQuickBarIcon());
		remoteViews.setImageViewResource(R.id.quick_bar_icon_2, config.getQuickBarObject2().getQuickBarIcon());
		remoteViews.setImageViewResource(R.id.quick_bar_icon_3, config.getQuickBarObject3().getQuickBarIcon());
		remoteViews.setImageViewResource(R.id.quick_bar_icon_4, config.getQuickBarObject4().getQuickBarIcon());
		remoteViews.setImageViewResource(R.id.quick_bar_icon_5, config.getQuickBarObject5().getQuickBarIcon());
		remoteViews.setTextViewText(R.id.quick_bar_text_1, context.getString(config.getQuickBarObject1().getQuickBarText()));
		remoteViews.setTextViewText(R.id.quick_bar_text_2, context.getString(config.getQuickBarObject2().getQuickBarText()));
		remoteViews.setTextViewText(R.id.quick_bar_text_3, context.getString(config.getQuickBarObject3().getQuickBarText()));
		remoteViews.setTextViewText(R.id.quick_bar_text_4, context.getString(config.getQuickBarObject4().getQuickBarText()));
		remoteViews.setTextViewText(R.id.quick_bar_text_5, context.getString(config.getQuickBarObject5().getQuickBarText()));
	}
}
