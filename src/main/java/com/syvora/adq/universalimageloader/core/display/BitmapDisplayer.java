package com.syvora.adq.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.syvora.adq.universalimageloader.core.assist.LoadedFrom;
import com.syvora.adq.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays bitmap in {@link com.syvora.adq.universalimageloader.core.imageaware.ImageAware image aware view}.
 * <br /> <b>NOTE: This is only interface. You can create your own implementation.</b>
 * <p/>
 * 만들어진 bitmap이미지를 보여준다.
 */
public interface BitmapDisplayer {

    /**
     * The loadedFrom argument lets an implementation treat network loads differently from memory
     * or disk cache hits.
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);

}
