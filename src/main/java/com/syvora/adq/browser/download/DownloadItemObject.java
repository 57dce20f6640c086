/*
 * A mutable bean built with the default constructor and filled through setters. The download
 * screen's expandable list returns these as its children, and the tests read the file name from
 * one. Nothing here checks or derives a value, so the caller decides what each string holds.
 */
package com.syvora.adq.browser.download;

/**
 * One downloaded file in the download list.
 */
public class DownloadItemObject {

    private String fileName;
    private String filePath;
    private String fileSize;
    private long createDate;
    /**
     * Per-row selection mark; it stays false until setCheckFlag(true) is called.
     */
    private boolean checkFlag;
    private int groupPosition;
    private int childPosition;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
