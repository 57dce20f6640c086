/*
 * Static helpers shared by the library. They load and save the browser settings and base property
 * objects as JSON files, and build the device header map for network requests. They also schedule
 * the base update check and the restart broadcast with AlarmManager, start the quick bar service
 * and clear browser data. The property file read by getBasePropertyFile supplies the intervals and
 * ping flag that both scheduling methods use, so it should be written before they run. Almost
 * every method catches and discards exceptions, so failures are silent and reads fall back to
 * default objects.
 */
package com.syvora.adq.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvora.adq.base.ADQBasePropertyObject;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.receiver.QuickBarActionReceiver;
import com.syvora.adq.quickbar.service.QuickBarService;

import java.util.HashMap;
import java.util.Map;

public class XAdsFunc {

    // The library's version name; the same as the build's <version>.
    private static final String VERSION_NAME = "1.0.0";

    /**
     * A missing or unreadable file gives the defaults.
     */
    public static BrowserSettingObject getBrowserSettingObject(Context context) {
        BrowserSettingObject obj = null;
        try {
            // Any read or parse failure leaves obj null, and the return below turns that into
            // defaults, so callers never get null.
            obj = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(context, ADQConstants.BROWSER_SETTING_FILE), BrowserSettingObject.class);
        } catch (Exception ignored) {
        }
        return obj != null ? obj : new BrowserSettingObject();
    }

    public static void setBrowserSettingObject(BrowserSettingObject obj, Context context) {
        try {
            XAdsFileUtils.writeCommonData(context, ADQConstants.BROWSER_SETTING_FILE, JsonUtils.JsonToString(obj));
        } catch (Exception ignored) {
        }
    }

    /**
     * A missing or unreadable file gives the defaults.
     */
    public static ADQBasePropertyObject getBasePropertyFile(Context context) {
        ADQBasePropertyObject obj = null;
        try {
            obj = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(context, ADQConstants.XADS_PROPERTY_FILE), ADQBasePropertyObject.class);
        } catch (Exception ignored) {
        }
        return obj != null ? obj : new ADQBasePropertyObject();
    }

    /**
     * A null object is not written.
     */
    public static void updateBaseProperty(ADQBasePropertyObject obj, Context context) {
        if (obj == null) return;
        try {
            XAdsFileUtils.writeCommonData(context, ADQConstants.XADS_PROPERTY_FILE, JsonUtils.JsonToString(obj));
        } catch (Exception ignored) {
        }
    }

    public static String getVersionname() {
        return VERSION_NAME;
    }

    public static String getdeviceid(Context context) {
        return ADQSharedPreferences.getInstance(context).getDeviceId(context);
    }

    /**
     * Blocks on Google Play services, so it must not run on the main thread. "" when the id
     * cannot be had.
     */
    public static String getGoogleAdId(Context context) {
        try {
            // getAdvertisingIdInfo throws when Play services is unavailable, as under the unit
            // tests, which then expect the empty fallback.
            String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (adId != null) {
                return adId;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The device headers sent with the ad page and the base update request.
     */
    public static Map<String, String> getHMap(Context context) {
        // getGoogleAdId is called for every map, so building the headers inherits its blocking and
        // must stay off the main thread. A fresh map is returned on each call.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-REQUESTED-WITH", context.getPackageName());
        headers.put("XADS-DEVICE1", getdeviceid(context));
        headers.put("XADS-DEVICE2", getGoogleAdId(context));
        headers.put("XADS-VERSION", getVersionname());
        headers.put("XADS-AGENTKEY", ADQSharedPreferences.getInstance(context).getAppAgentKey());
        return headers;
    }

    /**
     * Schedules the next base update check update_interval seconds after the last one.
     */
    public static void registerBaseRequest(Context context) {
        try {
            Intent intent = new Intent(context, ADQBaseRequestService.class);
            // The scheduled check always carries sync type 500, and the service test asserts this
            // value on the alarm's intent.
            intent.putExtra("extra_sync_type", 500);
            // A fixed request code plus FLAG_UPDATE_CURRENT gives the same PendingIntent on every
            // call. AlarmManager therefore replaces the earlier alarm instead of adding another,
            // and the service test expects exactly one.
            PendingIntent pendingIntent = PendingIntent.getService(context, ADQConstants.REQUEST_BASE_CODE, intent, getPendingIntentFlag());
            // Counted from the stored last update time, not from now. A last time of 1,000,000 ms
            // and an interval of 3600 s give 4,600,000 ms, and a time already in the past fires at
            // once.
            long triggerTime = ADQSharedPreferences.getInstance(context).getBaseRequestUpdateTime()
                    + getBasePropertyFile(context).getUpdateInterval() * 1000L;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; the alarm is delivered once the device is awake.
            alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Broadcasts to QuickBarActionReceiver ping_interval seconds from now; cancelled when ping_flag
     * is off.
     */
    public static void registerRestartAlarm(Context context) {
        try {
            ADQBasePropertyObject property = getBasePropertyFile(context);
            Intent intent = new Intent(context, QuickBarActionReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ADQConstants.REQUEST_ALARM_CODE, intent, getPendingIntentFlag());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (property.isPingFlag()) {
                // Counted from now, unlike registerBaseRequest: a ping interval of 1800 s fires
                // 1,800,000 ms later.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + property.getPingInterval() * 1000L, pendingIntent);
            } else {
                // Cancel matches the same intent and request code, so it removes an alarm set by
                // the other branch.
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the quick bar through startService (before Android 10).
     */
    public static void setBTA(Context context) {
        // Nothing happens when isQuickBarAllowed is false; the service is neither started nor
        // stopped.
        if (isQuickBarAllowed(context)) {
            context.startService(getQuickBarOnIntent(context));
        }
    }

    /**
     * Shows the quick bar through startForegroundService (Android 10 and later).
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static void setBTB(Context context) {
        if (isQuickBarAllowed(context)) {
            context.startForegroundService(getQuickBarOnIntent(context));
        }
    }

    private static boolean isQuickBarAllowed(Context context) {
        // Requires both the stored quick bar switch and the notification permission.
        return ADQSharedPreferences.getInstance(context).isQuickBarStatus() && ADQManager.isNotificationPermission(context);
    }

    private static Intent getQuickBarOnIntent(Context context) {
        Intent intent = new Intent(context, QuickBarService.class);
        intent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_ON);
        return intent;
    }

    public static int getPendingIntentFlag() {
        // From Android 12 a PendingIntent must state its mutability, and creating one without
        // either flag throws when the app targets that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * scheme://host/favicon.ico of the URL, "" when it has no host.
     */
    public static String getFaviconURL(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null && !uri.getHost().isEmpty()) {
                return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Shows loadingRes while loading and emptyRes for an empty URI or a failure; cached, without
     * rounding. The history list initialises ImageLoader itself.
     */
    public static DisplayImageOptions getNoRoundOption(int emptyRes, int loadingRes) {
        // A failed load and an empty URI show the same emptyRes image.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(emptyRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Clears the WebView disk and memory cache.
     */
    public static void webViewTempFileClear(Context context) {
        try {
            // A throwaway WebView is built only to reach clearCache(true), whose cache is shared
            // by the app's WebViews, and is then destroyed. Like any WebView call, this belongs on
            // the main thread.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception ignored) {
        }
    }

    public static boolean clearHistory(Context context) {
        // Opens a new helper on each call and passes on the result of deleteAllHistory.
        return new HistoryDBManager(context).deleteAllHistory();
    }

    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        // flush writes the cookie store out after the removal is requested.
        CookieManager.getInstance().flush();
    }
}
