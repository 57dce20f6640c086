package com.syvora.adq.universalimageloader.core.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 * <p/>
 * Listens notifications about <b>network</b> progress loading (if image was downloaded or not from cache).
 * Use it, for example, to show loading progress bars for images, which are displaying currently.
 * 이미지 로딩 진행을 위한 수신기
 */
public interface ImageLoadingProgressListener {

    /**
     * Progress fraction is current / total; e.g. 512 of 2048 means 25%.
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
