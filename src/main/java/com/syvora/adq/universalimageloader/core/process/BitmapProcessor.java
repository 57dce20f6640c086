package com.syvora.adq.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Allows to process Bitmap after it was loaded. Possible using:
 * <ul>
 * <li>Bitmap pre-processing - {@link Builder#preProcessor(BitmapProcessor)}</li>
 * <li>Bitmap post-processing - {@link Builder#postProcessor(BitmapProcessor)}</li>
 * <li>Additional processing before saving Bitmap into memory cache -
 * {@link Builder#preProcessorForCache(BitmapProcessor)}</li>
 * <ul>
 * <p/>
 * 로딩된 Bitmap 처리
 */
public interface BitmapProcessor {

    /**
     * Process incoming bitmap.
     * <p/>
     * <b>NOTE:<b> ImageLoader doesn't recycle incoming bitmap
     *
     * @param bitmap Incoming bitmap
     * @return Result bitmap
     */
    Bitmap process(Bitmap bitmap);
}
