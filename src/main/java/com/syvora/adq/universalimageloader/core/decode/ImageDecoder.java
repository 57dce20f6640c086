package com.syvora.adq.universalimageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes image byte stream into Bitmap.
 * <p/>
 * Implementation have to produce appropriate Bitmap by received {@link ImageDecodingInfo}.
 * <p/>
 * bitmap디코딩; 디코딩 이미지 정보 데이터를 제공한다
 */
public interface ImageDecoder {

    /**
     * Decodes image byte stream into Bitmap.
     *
     * @param decodingInfo Needed data for decoding image correctly
     * @return Decoded bitmap
     * @throws IOException
     */
    Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException;
}
