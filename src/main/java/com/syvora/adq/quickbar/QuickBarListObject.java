/*
 * Serializable holder for the quick bar items, which Gson reads and writes under the JSON key
 * "quick_bar_list"; the field starts as an empty list, and the constructor and setter store the
 * given list reference.
 */
package com.syvora.adq.quickbar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickBarListObject implements Serializable {

    @SerializedName("quick_bar_list")
    private List<QuickBarItemObject> quickBarList = new ArrayList<>();

    public QuickBarListObject() {
    }

    public QuickBarListObject(List<QuickBarItemObject> quickBarList) {
        this.quickBarList = quickBarList;
    }

    public List<QuickBarItemObject> getQuickBarList() {
        return quickBarList;
    }

    public void setQuickBarList(List<QuickBarItemObject> quickBarList) {
        this.quickBarList = quickBarList;
    }
}
