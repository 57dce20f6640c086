/*
 * Carries the three values that ADQBaseRequestService JSON-encodes into the single "params" form
 * field of its POST. Gson uses the @SerializedName keys.
 */
package com.syvora.adq.base;

import com.google.gson.annotations.SerializedName;

public class ADQBaseParamsObject {
    @SerializedName("versionInfo")
    private String versionInfo = null;

    @SerializedName("pkgName")
    private String pkgName = null;

    /**
     * Filled with Build.VERSION.SDK_INT by the service; it stays 0 if never set.
     */
    @SerializedName("deviceLevel")
    private int deviceLevel = 0;


    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getDeviceLevel() {
        return deviceLevel;
    }

    public void setDeviceLevel(int deviceLevel) {
        this.deviceLevel = deviceLevel;
    }
}
