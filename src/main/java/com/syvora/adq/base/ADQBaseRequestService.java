/*
 * A started, unbound service that refreshes the base settings. A start command whose
 * extra_sync_type is 500 or 501 launches RequestTask, which POSTs app and device parameters with
 * identifying headers to the configured URL. The JSON reply is parsed into ADQBasePropertyObject
 * and passed to XAdsFunc.updateBaseProperty. setFinishBaseLogic then records the completion time,
 * calls XAdsFunc.registerBaseRequest and, for type 501 only, opens BrowserSettingAdvancedActivity
 * before the service stops. mOverlapStatus allows only one request at a time.
 */
package com.syvora.adq.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.syvora.adq.browser.setting.BrowserSettingAdvancedActivity;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFunc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"StaticFieldLeak", "NewApi"})
public class ADQBaseRequestService extends Service {

    private static final int BROWSER_UPDATE_SETTING_TYPE = 500;
    private static final int BROWSER_UPDATE_SETTING_ADVANCED_TYPE = 501;

    // Overwritten by every start command, even one that arrives while a request is running, so the
    // latest command's type decides whether setFinishBaseLogic opens the advanced settings screen.
    private int CURRENT_TYPE = -1;
    private RequestTask mReqTask = null;

    // True from the moment a request starts until setFinishBaseLogic runs; it is reset in onCreate
    // because a fresh service instance starts idle.
    private boolean mOverlapStatus = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mOverlapStatus = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if(intent != null){
                CURRENT_TYPE = intent.getIntExtra("extra_sync_type", -1);
                if(CURRENT_TYPE == BROWSER_UPDATE_SETTING_TYPE  || CURRENT_TYPE == BROWSER_UPDATE_SETTING_ADVANCED_TYPE){
                    // While a request is in flight, further valid start commands are ignored apart
                    // from their effect on CURRENT_TYPE.
                    if (!mOverlapStatus) {
                        mOverlapStatus = true;
                        String reqUrl = XAdsFunc.getBasePropertyFile(getApplicationContext()).getBaseJsonUrl();
                        if(reqUrl != null && !reqUrl.isEmpty()) {
                            if(mReqTask != null) {
                                mReqTask.cancel(true);
                                mReqTask = null;
                            }
                            mReqTask = new RequestTask();
                            mReqTask.execute(reqUrl);
                        } else {
                            // An empty URL stops the service without running setFinishBaseLogic,
                            // so no update time is recorded.
                            stopSelf();
                        }
                    }
                } else {
                    // Any other type calls stopSelf, which also stops a request that is still
                    // running, because onDestroy cancels the task.
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } catch (Exception ignored) {
            stopSelf();
        }
        // START_NOT_STICKY: a service killed by the system is not restarted, and the request is
        // simply lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not call onPostExecute, so a request cut short here never
        // records an update time or opens the settings screen.
        if(mReqTask != null) {
            mReqTask.cancel(true);
            mReqTask = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private class RequestTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Post Parameters
            ADQBaseParamsObject paramsObject = new ADQBaseParamsObject();

            // Extract string
            StringBuilder response = new StringBuilder();

            paramsObject.setVersionInfo(XAdsFunc.getVersionname());
            paramsObject.setPkgName(getApplicationContext().getPackageName());
            paramsObject.setDeviceLevel(Build.VERSION.SDK_INT);

            HashMap<String, String> param = new HashMap<>();
            // The whole parameter object becomes one JSON string sent as a single form field named
            // "params".
            param.put("params", JsonUtils.JsonToString(paramsObject));

            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                // The "" + prefix turns a null value into the text "null" rather than failing.
                conn.setRequestProperty("X-REQUESTED-WITH", "" + getApplicationContext().getPackageName());
                conn.setRequestProperty("XADS-DEVICE1", "" + XAdsFunc.getdeviceid(getApplicationContext()));
                conn.setRequestProperty("XADS-DEVICE2", "" + XAdsFunc.getGoogleAdId(getApplicationContext()));
                conn.setRequestProperty("XADS-VERSION", "" + XAdsFunc.getVersionname());
                conn.setRequestProperty("XADS-AGENTKEY", "" + ADQSharedPreferences.getInstance(getApplicationContext()).getAppAgentKey());

                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostString(param));
                writer.flush();
                writer.close();
                os.close();

                // A non-200 response leaves the builder empty, so an empty string is returned and
                // onPostExecute skips parsing but still finishes.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                }

                conn.disconnect();
            } catch(Exception ignored) {
                // Any network or I/O failure returns null, which onPostExecute treats the same way
                // as an empty reply.
                return null;
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String reqResult) {
            super.onPostExecute(reqResult);
            try {
                if(reqResult != null && !reqResult.isEmpty()) {
                    ADQBasePropertyObject basePropertyObject = JsonUtils.JsonToObj(reqResult, ADQBasePropertyObject.class);
                    XAdsFunc.updateBaseProperty(basePropertyObject, getApplicationContext());
                }
            } catch (Exception ignored) {}

            // Runs whether or not the reply parsed, so the update time is recorded after every
            // completed attempt.
            setFinishBaseLogic();
        }
    }

    /**
     * @param params - post parameters
     * @return conv param to string data
     */
    private String getPostString(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                if(entry.getKey() != null && entry.getValue() != null) {
                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    // Complete task
    private void setFinishBaseLogic() {
        // Cleared before the calls below, so a later start command can run a new request even if
        // they throw.
        mOverlapStatus = false;

        try {
            ADQSharedPreferences.getInstance(getApplicationContext()).setBaseRequestUpdateTime(System.currentTimeMillis());
            XAdsFunc.registerBaseRequest(getApplicationContext());

            if(CURRENT_TYPE == BROWSER_UPDATE_SETTING_ADVANCED_TYPE) {
                Intent st_advanced = new Intent(getApplicationContext(), BrowserSettingAdvancedActivity.class);
                // NEW_TASK is needed because the activity is started from a service context rather
                // than from an activity.
                st_advanced.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(st_advanced);
            }
        } catch (Exception ignored) {}
        // Always reached, so the service stops after each request, whether it succeeded or failed.
        stopSelf();
    }
}
