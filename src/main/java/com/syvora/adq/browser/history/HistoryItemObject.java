/*
 * An immutable value for one history row. The constructor is package-private, so only code in the
 * history package, such as the query in HistoryDBManager, can create one.
 */
package com.syvora.adq.browser.history;

/**
 * One visited page; createDate is the time of the last visit in milliseconds.
 */
public class HistoryItemObject {

    private String url;
    private String title;
    private long createDate;

    HistoryItemObject(String url, String title, long createDate) {
        this.url = url;
        this.title = title;
        this.createDate = createDate;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateDate() {
        return createDate;
    }
}
