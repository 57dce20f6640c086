/*
 * A Gson-mapped slot description whose JSON keys are fixed by SerializedName. It also implements
 * Serializable, so it can go through Java serialization.
 */
package com.syvora.adq.quickbar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One slot of the default quick bar. A slot without a package name opens the built-in shortcut
 * its keyword names.
 */
public class QuickBarItemObject implements Serializable {

    @SerializedName("item_number")
    private int itemNumber;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("app_name")
    private String appName;

    /**
     * Neither the constructor nor a setter assigns it, so objects built with the constructor
     * return null from getKeyword. It gets a value only when Gson reads a keyword key.
     */
    @SerializedName("keyword")
    private String keyword;

    public QuickBarItemObject(int itemNumber, String packageName, String appName) {
        this.itemNumber = itemNumber;
        this.packageName = packageName;
        this.appName = appName;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getKeyword() {
        return keyword;
    }
}
