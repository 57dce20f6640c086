package com.syvora.adq.universalimageloader.core.assist;

/**
 * Defines the order objects are used in
 * <p/>
 * 객체가 사용되는 순서를 정의합니다.
 */
public enum QueueProcessingType {
	/**
	 * FIFO runs queued tasks in arrival order; LIFO runs the newest first.
	 */
	FIFO, LIFO
}
