/*
 * Gson model for a list of package names stored under the "XAdsInstallPkgList" key. It starts as
 * an empty list, but the constructor or setter may replace it with null.
 */
package com.syvora.adq.main;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class XAdsInstallPkgListObject {

    @SerializedName("XAdsInstallPkgList")
    private List<String> XAdsInstallPkgList= new ArrayList<>();

    public XAdsInstallPkgListObject() {

    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * object.
     */
    public XAdsInstallPkgListObject(List<String> XAdsInstallPkgList) {
        this.XAdsInstallPkgList = XAdsInstallPkgList;
    }

    public List<String> getXAdsInstallPkgList() {
        return XAdsInstallPkgList;
    }

    public void setXAdsInstallPkgList(List<String> XAdsInstallPkgList) {
        this.XAdsInstallPkgList = XAdsInstallPkgList;
    }

}
