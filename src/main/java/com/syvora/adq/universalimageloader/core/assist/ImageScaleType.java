package com.syvora.adq.universalimageloader.core.assist;

/**
 * Use for change scale type when decoding image to save using memory. Use it with {@link ImageSize},
 * {@link com.syvora.adq.universalimageloader.core.ImageLoader#loadImageSync(String, ImageSize, DisplayImageOptions)
 * ImageLoader.loadImageSync(...)}, {@link DisplayImageOptions.Builder#preProcessor(BitmapProcessor)
 * DisplayImageOptions.Builder.preProcessor(...)} and
 * {@link DisplayImageOptions.Builder#postProcessor(BitmapProcessor) DisplayImageOptions.Builder.postProcessor(...)}
 * 디코딩시 사용 메모리 크기를 변경하려면 ImageSize를 사용하십시오.
 * <p/>
 * 스케일링은 이미지 디코딩중에 발생합니다. 이미지 크기를 줄이면 메모리를 절약 할 수 있습니다.
 */
public enum ImageScaleType {
	/** Decode image in-memory as is without any scaling 레이아웃 크기를 비율 변경없이 그대로 작성*/
	NONE,

	/**
	 * Decode image in-memory with the smallest scaling to power of 2 to keep the image size not less any one side of 
	 * requested size. Reduces memory consumption and prevents OOM comparing to {@linkplain #NONE}.
	 * 1x1, 2x2, 4x4, 8x8, 16x16, 32x32,... 2x2배율로 만든다.
	 */
	NONE_SAFE,

	/**
	 * Decode image in-memory with the smallest scaling to power of 2 to fully fit into requested dimensions. Reduces
	 * memory consumption comparing to {@linkplain #IN_SAMPLE_INT} (but more than in
	 * {@linkplain #EXACTLY}). But picture is <b>not exactly</b> in requested dimensions
	 * <i>(insignificantly with standard {@link ImageView.ScaleType image view scale type})</i>. Try to use it
	 * if your app has many big images drawn across dimensions.
	 * 2^n배의 배율로 이미지를 생성합니다. (최소한 하나의 축적은 2^n 배여야 합니다)
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * Decode image in-memory with scale multiple of integer to fully fit into requested dimensions. Decodes faster and
	 * consumes less memory than {@linkplain #IN_SAMPLE_POWER_OF_2} but picture is <b>not exactly</b> in requested
	 * dimensions <i>(insignificantly with standard {@link ImageView.ScaleType image view scale type})</i>.
	 * 요청 된 크기에 맞도록 정수 배율로 이미지를 생성합니다.
	 */
	IN_SAMPLE_INT,

	/**
	 * Decode image in-memory with the scaling to exactly requested dimensions. May consume more memory comparing to
	 * {@linkplain #IN_SAMPLE_INT} but produce more exact bitmap.
	 * 요청 된 크기에 정확히 맞도록 이미지를 생성합니다.
	 */
	EXACTLY,

	/**
	 * The same as {@linkplain #EXACTLY} but stretches down image if needed. Might be more CPU-expensive process
	 * but produce more exact bitmap.
	 * 확장중인 이미지.
	 */
	EXACTLY_STRETCHED
}
