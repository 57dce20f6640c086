/*
 * Plain data for one bookmark, which Gson reads and writes under the bookmarkUrl, bookmarkTitle,
 * bookmarkFavicon and bookmarkDate keys. BookmarkManager stores arrays of these objects in its
 * file.
 */
package com.syvora.adq.browser.bookmark;

import com.google.gson.annotations.SerializedName;

/**
 * One bookmark; dateMillis is when it was added.
 */
public class BookMarkItemObject {

    /**
     * The SerializedName keys fix the JSON names, so renaming a field does not change the file
     * format.
     */
    @SerializedName("bookmarkUrl")
    private String bookmarkUrl;

    @SerializedName("bookmarkTitle")
    private String bookmarkTitle;

    @SerializedName("bookmarkFavicon")
    private String bookmarkFavicon;

    @SerializedName("bookmarkDate")
    private long bookmarkDate;

    public BookMarkItemObject(String bookmarkUrl, String bookmarkTitle, String bookmarkFavicon, long bookmarkDate) {
        this.bookmarkUrl = bookmarkUrl;
        this.bookmarkTitle = bookmarkTitle;
        this.bookmarkFavicon = bookmarkFavicon;
        this.bookmarkDate = bookmarkDate;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }
}
