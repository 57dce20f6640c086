/*
 * Wraps one private SharedPreferences file, "ADQPropertySetting", behind a lazily created
 * singleton. getInstance must run first with a Context; the constructor reads that static Context
 * to open the file and keeps a single Editor that every setter reuses and commits synchronously.
 * Getters fall back to defaults, and three of them (agent key, request update time, device id)
 * write the value back on first read, so later reads see a stable value. Setters swallow any
 * exception, leaving the stored value unchanged.
 */
package com.syvora.adq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.UUID;

@SuppressLint({"StaticFieldLeak", "CommitPrefEdits"})
public class ADQSharedPreferences {
    private static Context mContext = null;
    private final SharedPreferences mSp;
    private final SharedPreferences.Editor mEditor;
    private static volatile ADQSharedPreferences mInstance = null;

    private final String KEY_ADQ_AGENT = "KEY_ADQ_AGENT";

    //Quick bar  XML Setting
    //Approval Window
    private final String QUICK_BAR_KEY_APPROVAL_WINDOW_STATE = "QuickBarKeyApprovalWindowSate";
    private final String QUICK_BAR_KEY_AGREE_DISPLAY_STATE = "QuickBarKeyAgreeDisplayState";
    private final String QUICK_BAR_FLAG = "QuickBarFlag";

    private final String KEY_DEVICE_ID = "KeyDeviceIds";

    //통신 Key
    private final String KEY_REQUEST_UPDATE_TIME = "KEY_REQUEST_UPDATE_TIME";
    private final String KEY_BASE_REQUEST_UPDATE_TIME = "KEY_BASE_REQUEST_UPDATE_TIME";


    // Double-checked locking: the volatile field makes the fully built instance visible to other
    // threads, and the lock keeps two threads from each creating one. Only the first call's
    // Context is used; contexts passed later are ignored.
    public static ADQSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Configuration.class) {
                if (mInstance == null) {
                    mContext = context;
                    mInstance = new ADQSharedPreferences();
                }
            }
        }

        return mInstance;
    }

    private ADQSharedPreferences() {
        mSp = mContext.getSharedPreferences("ADQPropertySetting", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    // Drops the singleton and its Context; the next getInstance builds a fresh instance from the
    // Context it is given, while callers still holding the old instance keep using it.
    public void clearReference() {
        mInstance = null;
        mContext = null;
    }

    // A missing or whitespace-only value is replaced by "ADQ_DEFAULT_AGENT" and persisted, so the
    // default is written only once. If reading throws, the empty string is returned.
    public String getAppAgentKey() {
        String agentKey = "";
        try {
            agentKey = mSp.getString(KEY_ADQ_AGENT, "");
            if (agentKey == null || agentKey.trim().isEmpty()) {
                agentKey = "ADQ_DEFAULT_AGENT";
                setAppAgentKey(agentKey);
            }
        } catch (Exception ignored) {
        }
        return agentKey;
    }

    public void setAppAgentKey(String agent) {
        try {
            // Null or empty values are ignored, so this setter never clears a stored key.
            if (agent != null && !agent.isEmpty()) {
                mEditor.putString(KEY_ADQ_AGENT, agent);
                mEditor.commit();
            }
        } catch (Exception ignored) {
        }
    }

    //Approval 창 성공실패
    public boolean isFirstApprovalWindowStatus() {
        // Reads true until setFistApprovalWindowStatus stores a value.
        return mSp.getBoolean(QUICK_BAR_KEY_APPROVAL_WINDOW_STATE, true);
    }

    //첫 Approval 처리 시, 퀵바 표시 안함
    public void setFistApprovalWindowStatus(boolean state) {
        try {
            mEditor.putBoolean(QUICK_BAR_KEY_APPROVAL_WINDOW_STATE, state);
            mEditor.commit();
        } catch (Exception ignored) {
        }
    }

    //QuickBar state
    public boolean isQuickBarStatus() {
        return mSp.getBoolean(QUICK_BAR_KEY_AGREE_DISPLAY_STATE, true);
    }

    //퀵바 상태 변경( true면 시작 )
    public void setQuickBarStatus(boolean state) {
        try {
            mEditor.putBoolean(QUICK_BAR_KEY_AGREE_DISPLAY_STATE, state);
            mEditor.commit();
        } catch (Exception ignored) {
        }
    }

    //QuickBar Flag
    public int getQuickBarFlag() {
        return mSp.getInt(QUICK_BAR_FLAG, ADQConstants.FLAG_QUICK_BAR_DEFAULT);
    }

    //퀵바 Flag 변경
    public void setQuickBarFlag(int flag) {
        try {
            mEditor.putInt(QUICK_BAR_FLAG, flag);
            mEditor.commit();

        } catch (Exception ignored) {
        }
    }

    public void setRequestUpdateTime(long time) {
        try {
            mEditor.putLong(KEY_REQUEST_UPDATE_TIME, time);
            mEditor.commit();
        } catch (Exception ignored) {
        }
    }

    public long getRequestUpdateTime() {
        long lastUpdateTime = mSp.getLong(KEY_REQUEST_UPDATE_TIME, 0);
        // A missing or non-positive timestamp is replaced by the current time and saved, so the
        // first check starts the interval rather than triggering an update.
        if (lastUpdateTime <= 0) {
            lastUpdateTime = System.currentTimeMillis();
            setRequestUpdateTime(lastUpdateTime);
        }
        return lastUpdateTime;
    }

    public boolean isRequestUpdateTime() {
        long lastCallTime = getRequestUpdateTime();
        // 1000 * 60 * 60 * 22 = 79,200,000 ms (22 hours), which fits in an int. Example: a time
        // stored 23 hours ago is at or before now minus 22 hours, so the result is true; one
        // stored 21 hours ago gives false. With nothing stored, getRequestUpdateTime saves now, so
        // the first call gives false.
        long checkHour = System.currentTimeMillis() - ((1000 * 60 * 60) * 22);

        if (lastCallTime <= checkHour) {
            // 마지막 요청 후 22시간이 지났으면 업데이트 요청(갱신 필요)
            return true;
        }
        return false;
    }

    public void setBaseRequestUpdateTime(long time) {
        try {
            mEditor.putLong(KEY_BASE_REQUEST_UPDATE_TIME, time);
            mEditor.commit();
        } catch (Exception ignored) {
        }
    }

    public long getBaseRequestUpdateTime() {
        // Unlike getRequestUpdateTime, this returns 0 when nothing is stored and writes nothing
        // back.
        return mSp.getLong(KEY_BASE_REQUEST_UPDATE_TIME, 0);
    }

    void setDeviceId(String deviceId) {
        try {
            mEditor.putString(KEY_DEVICE_ID, deviceId);
            mEditor.commit();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        // Once stored, the id is returned as-is, so the derivation below runs only until it
        // succeeds.
        String deviceId = mSp.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            try {
                UUID deviceUUID = null;
                String androidUniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidUniqueID == null || androidUniqueID.isEmpty()) {
                    deviceUUID = UUID.randomUUID();
                } else {
                    // nameUUIDFromBytes gives a name-based (version 3) UUID, so the same
                    // ANDROID_ID always yields the same id; the random UUID used without one stays
                    // stable only because it is saved.
                    deviceUUID = UUID.nameUUIDFromBytes(androidUniqueID.getBytes("utf8"));
                }
                deviceId = deviceUUID.toString();
                setDeviceId(deviceId);
            } catch (Exception ignored) {
                // On failure the empty string is returned but not saved, so the next call tries
                // again.
                deviceId = "";
            }
        }
        return deviceId;
    }
}
