/*
 * Holds the settings returned by the base request endpoint. Gson fills it from the response JSON
 * by the @SerializedName keys. Because the class has a no-argument constructor, the field
 * initializers run first, so any key absent from the response keeps the default shown here.
 * XAdsFunc.updateBaseProperty then receives the parsed result.
 */
package com.syvora.adq.base;

import com.google.gson.annotations.SerializedName;

public class ADQBasePropertyObject {
    // Json record url
    @SerializedName("base_json_url")
    private String baseJsonUrl = "https://update.adservice.example/base/updatecheck.php";

    // Json update interval
    @SerializedName("update_interval")
    private int updateInterval = 79200;

    // Ping Status
    @SerializedName("ping_flag")
    private boolean pingFlag = true;

    // Ping update interval
    @SerializedName("ping_interval")
    private int pingInterval = 43200;


    /**
     * ADQBaseRequestService reads this as the POST target; an empty or null value makes the
     * service stop without sending a request.
     */
    public String getBaseJsonUrl() {
        return baseJsonUrl;
    }

    public void setBaseJsonUrl(String baseJsonUrl) {
        this.baseJsonUrl = baseJsonUrl;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public boolean isPingFlag() {
        return pingFlag;
    }

    public void setPingFlag(boolean pingFlag) {
        this.pingFlag = pingFlag;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }
}
