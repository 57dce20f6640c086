/*
 * A plain holder for one folder: a name and a path string, both set once by the constructor and
 * afterwards only read, since the class has no setters.
 */
package com.syvora.adq.browser.download;

/**
 * A folder of the download path picker; the path is relative to the external storage root.
 */
public class DirObject {

    private String dirName;
    private String absolutePath;

    public DirObject(String dirName, String absolutePath) {
        this.dirName = dirName;
        this.absolutePath = absolutePath;
    }

    public String getDirName() {
        return dirName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
