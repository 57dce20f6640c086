/*
 * Gson model holding a base request update time and the package name of the last action. Because
 * the class has a no-argument constructor, a field missing from the JSON keeps its default of 0 or
 * an empty string.
 */
package com.syvora.adq.main;

import com.google.gson.annotations.SerializedName;

public class XAdsPropertyObject {


    /*default time 0*/
    @SerializedName("baseRequestUpdateTime")
    private long baseRequestUpdateTime = 0L;

    @SerializedName("lastActionPkgName")
    private String lastActionPkgName = "";

    public long getBaseRequestUpdateTime() {
        return baseRequestUpdateTime;
    }

    public void setBaseRequestUpdateTime(long baseRequestUpdateTime) {
        this.baseRequestUpdateTime = baseRequestUpdateTime;
    }

    public String getLastActionPkgName() {
        return lastActionPkgName;
    }

    public void setLastActionPkgName(String lastActionPkgName) {
        this.lastActionPkgName = lastActionPkgName;
    }


}
