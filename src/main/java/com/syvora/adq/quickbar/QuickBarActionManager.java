/*
 * Runs quick bar actions from an activity. Each start method looks for a package among launcher
 * activities, first by exact name and then by a keyword in the name. It launches that package or a
 * generic system intent and then finishes the activity. If anything throws, the activity's own
 * content is replaced by a common dialog layout that shows a not-found message. Its button
 * finishes the activity. If the launcher query fails, the lookup falls back to scanning installed
 * packages.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.List;

/**
 * Quick Bar Action Class
 */
public class QuickBarActionManager {

	/**
	 * Turns a QUICK_BAR code into that slot's label. Any other non-empty value is used as it is,
	 * and null or empty leaves the label empty, as with clearMiddle's "". The result is inserted
	 * into the not-found format string.
	 */
	private String getNotfoundMsg(Activity activity, String notiNum) {
		String msgType = "";
		if(notiNum != null && !notiNum.isEmpty())	{
			switch(notiNum){
				case ADQConstants.QUICK_BAR_001:
					msgType = activity.getResources().getString(R.string.quick_bar_icon_1);
					break;
				case ADQConstants.QUICK_BAR_002:
					msgType = activity.getResources().getString(R.string.quick_bar_icon_2);
					break;
				case ADQConstants.QUICK_BAR_003:
					msgType = activity.getResources().getString(R.string.quick_bar_icon_3);
					break;
				case ADQConstants.QUICK_BAR_004:
					msgType = activity.getResources().getString(R.string.quick_bar_icon_4);
					break;
				case ADQConstants.QUICK_BAR_005:
					msgType = activity.getResources().getString(R.string.quick_bar_icon_5);
					break;
				default:
					msgType = notiNum;
					break;
			}
		}
		return String.format(activity.getResources().getString(R.string.not_found_install_app_msg),msgType);
	}

	public void startCalculator(Activity activity, String nt) {
		try {
			PackageManager pm = activity.getPackageManager();
			// The calculator has no generic fallback intent, so if no package matches, the popup
			// is shown at once.
			String app_calculator = findLauncherPackage(activity, "com.sec.android.app.popupcalculator", "calculator");
			if(app_calculator != null) {
				Intent calculatorIntent = pm.getLaunchIntentForPackage(app_calculator);
				// An exception from startActivity, such as ActivityNotFoundException, goes to the
				// catch and shows the popup. The activity is finished only after a successful
				// start.
				activity.startActivity(calculatorIntent);
				activity.finish();
			}else {
				showNotfoundPackagePopup(activity, nt);
			}
		} catch (Exception exception) {
			showNotfoundPackagePopup(activity, nt);
		}
	}

	public void startCalendar(Activity activity, String nt) {
		try {
			PackageManager pm = activity.getPackageManager();
			Intent calendarIntent = null;
			String app_calendar = findLauncherPackage(activity, "com.android.calendar", "calendar");
			if(app_calendar != null) {
				calendarIntent = pm.getLaunchIntentForPackage(app_calendar);
			}else {
				// The fallback opens the calendar provider's time view at the current moment,
				// built as the content URI plus "/time/<now in milliseconds>".
				long startMillis = System.currentTimeMillis();
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				calendarIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
			}
			activity.startActivity(calendarIntent);
			activity.finish();

		} catch (Exception exception) {
			showNotfoundPackagePopup(activity, nt);
		}
	}

	public void startAlarm(Activity activity, String nt) {
		try {
			PackageManager pm = activity.getPackageManager();
			Intent alarmIntent = null;
			String app_alarm = findLauncherPackage(activity, "com.sec.android.app.clockpackage", "clock");
			if(app_alarm != null) {
				alarmIntent = pm.getLaunchIntentForPackage(app_alarm);
			}else {
				// With no extras, this intent only asks an alarm app to open its set-alarm screen.
				alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
			}
			activity.startActivity(alarmIntent);
			activity.finish();

		} catch (Exception exception) {
			showNotfoundPackagePopup(activity, nt);
		}
	}

	public void startSetting(Activity activity, String nt) {
		try {
			// Always opens the in-app settings activity with no package lookup. The catch covers a
			// failed start.
			Intent intent = new Intent(activity, BrowserSettingActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception exception) {
			showNotfoundPackagePopup(activity, nt);
		}
	}

	public void startCamera(Activity activity, String nt) {
		try {
			PackageManager pm = activity.getPackageManager();
        	Intent cameraIntent = null;
        	String app_camera = findLauncherPackage(activity, "com.sec.android.app.camera", "camera");
			if(app_camera != null) {
				cameraIntent = pm.getLaunchIntentForPackage(app_camera);
			}else {
				// Fallback when no camera package matches: the standard image capture intent, with
				// the video quality extra set to 1.
				cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			}
        	activity.startActivity(cameraIntent);
        	activity.finish();
		
		} catch (Exception exception) {
			showNotfoundPackagePopup(activity, nt);
		}
	}
	
	/**
	 * Draws the popup into the calling activity itself with setContentView, so the activity stays
	 * open until its button is pressed.
	 */
	public void showNotfoundPackagePopup(final Activity activity, String notiNum) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount=ADQConstants.DIALOG_DIM_VALUE;
		activity.setContentView(R.layout.lay_dialog_common);

		TextView contextTxt = (TextView)activity.findViewById(R.id.common_dialog_content_txt);
		String notfoundMsg = getNotfoundMsg(activity, notiNum);
		contextTxt.setText(notfoundMsg);

		activity.findViewById(R.id.common_dialog_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				activity.finish();
			}
		});
	}
	
	/**
	 * Shows the not-found message as a toast with an empty label, then finishes the activity.
	 */
	public void clearMiddle(Activity activity) {
		XAdsCustomToast.showToast(activity, getNotfoundMsg(activity, ""));
		activity.finish();
	}


	/**
	 * Launches a package chosen by the caller. If the launch fails, the popup shows appName
	 * directly, without the code-to-label mapping.
	 */
	void startActionPkgName(final Activity activity, String packageName, String appName) {
		try {
			PackageManager pm = activity.getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
			activity.startActivity(launchIntent);
			activity.finish();
		} catch (Exception e) {
			setNotfoundPackagePopup(activity, appName);
		}
	}

	private void setNotfoundPackagePopup(final Activity activity, String appName) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount=ADQConstants.DIALOG_DIM_VALUE;
		activity.setContentView(R.layout.lay_dialog_common);

		TextView contextTxt = (TextView)activity.findViewById(R.id.common_dialog_content_txt);
		// appName is inserted exactly as given, with no QUICK_BAR code mapping.
		String notfoundMsg = String.format(activity.getResources().getString(R.string.not_found_install_app_msg),appName);
		contextTxt.setText(notfoundMsg);

		activity.findViewById(R.id.common_dialog_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				activity.finish();
			}
		});
	}

	/**
	 * Finds a launcher app whose package equals {@code pkg}, else one containing {@code word}
	 */
	private String findLauncherPackage(Context context, String pkg, String word) {
		// Two passes make an exact match win over a keyword match anywhere in the list. For
		// example, with pkg "com.android.calendar" and word "calendar", an earlier
		// "com.foo.calendarpro" loses to a later "com.android.calendar". Only the package name is
		// lowercased, so pkg and word must already be lowercase, as all callers pass them.
		PackageManager manager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos;
		try {
			// If the launcher query throws, the search moves to every installed package, including
			// ones with no launcher activity.
			resolveInfos = manager.queryIntentActivities(mainIntent, 0);
		}catch (Exception e) {
			return findInstalledPackage(context, pkg, word);
		}
		String pkgName;
		ResolveInfo ri;
		int iend = resolveInfos.size();
		for (int i = 0; i < iend; i++) {
			ri = resolveInfos.get(i);
			pkgName = ri.activityInfo.applicationInfo.packageName;
			if (pkgName.toLowerCase().equals(pkg)) {
				return pkgName;
			}
		}
		iend = resolveInfos.size();
		for (int i = 0; i < iend; i++) {
			ri = resolveInfos.get(i);
			pkgName = ri.activityInfo.applicationInfo.packageName;
			if (pkgName.toLowerCase().contains(word)) {
				return pkgName;
			}
		}
		return null;
	}

	/**
	 * Uses the same exact-then-keyword order over all installed packages and returns null on no
	 * match or on any error.
	 */
	private String findInstalledPackage(Context context, String pkg, String word) {

		try {
			List<PackageInfo> appinfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
			String packageName;
			for (PackageInfo pi : appinfo) {
				packageName = pi.packageName;
				if (packageName.toLowerCase().equals(pkg)) {
					return packageName;
				}
			}
			for (PackageInfo pi : appinfo) {
				packageName = pi.packageName;
				if (packageName.toLowerCase().contains(word)) {
					return packageName;
				}
			}
		}catch (Exception e) {
			return null;
		}
		return null;
	}
}
