package com.syvora.adq.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.syvora.adq.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for disk cache.
 */
public interface DiskCache {
    /** 캐시 디렉터리*/
    File getDirectory();

    /**
     * Returns file object (not null) correspond passed URI
     * 전달 된 URI에 해당하는 (null이 아닌) 파일 객체를 리턴합니다
     */
    File get(String uri);

    /**
     * Saves image stream in disk cache.
     * Incoming image stream shouldn't be closed in this method.
     * 디스크 캐시에 이미지 스트림을 저장합니다.
     * 들어오는 이미지 스트림은이 방법으로 닫혀서는 안됩니다
     *
     * @param imageUri      Original image URI
     * @param imageStream   Stream of image bytes
     * @param listener      Listener for saving progress, will be notified about each loaded byte to estimate total
     *                      loading time
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     *
     * @param imageUri Original image URI
     * @param bitmap   Image bitmap
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Removes image file correspond incoming URI.
     *
     * @param imageUri Original image URI
     * @return <b>true</b> - if image file correspond incoming URI was deleted successfully; <b>false</b> - if image file
     * correspond incoming URI wasn't deleted or there isn't file correspond incoming URI.
     */
    boolean remove(String imageUri);

    /** Closes disk cache. */
    void close();

    /** Clears cache directory. */
    void clear();
}
