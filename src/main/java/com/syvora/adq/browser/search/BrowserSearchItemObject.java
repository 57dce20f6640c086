/*
 * Gson maps both fields through their SerializedName keys, so renaming a field leaves the JSON
 * format unchanged.
 */
package com.syvora.adq.browser.search;

import com.google.gson.annotations.SerializedName;

/**
 * One recent search of BrowserSearchListObject: the text and when it was searched (ms).
 */
public class BrowserSearchItemObject {

    @SerializedName("searchText")
    private String searchText;

    @SerializedName("searchTime")
    private long searchTime;
}
