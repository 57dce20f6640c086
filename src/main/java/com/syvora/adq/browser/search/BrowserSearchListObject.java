/*
 * Holds search items that Gson maps to the JSON key "searchList"; the no-argument constructor
 * starts with an empty list, while the other constructor and the setter keep the caller's list.
 */
package com.syvora.adq.browser.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BrowserSearchListObject {

    @SerializedName("searchList")
    private List<BrowserSearchItemObject> searchList;

    public BrowserSearchListObject() {
        searchList = new ArrayList<>();
    }

    public BrowserSearchListObject(List<BrowserSearchItemObject> searchList) {
        this.searchList = searchList;
    }

    public List<BrowserSearchItemObject> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<BrowserSearchItemObject> searchList) {
        this.searchList = searchList;
    }

}
