package com.syvora.adq.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.syvora.adq.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 * <p/>
 * Necessary for monitoring of loading process (e.g. show loading progress in UI).
 * <b>Note:</b> {@link SimpleImageLoadingListener Simple implementation} of ImageLoadingListener.
 * <p/>
 * <p/>
 * 이미지 로딩 프로세스를 나타내는 이벤트 처리한다.
 * <p/>
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    /**
     * The cause arrives in failReason; cancellation has its own callback, onLoadingCancelled.
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * loadedImage is the bitmap delivered for imageUri and view.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
