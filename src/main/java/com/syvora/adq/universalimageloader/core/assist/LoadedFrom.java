package com.syvora.adq.universalimageloader.core.assist;

/**
 * Represents a source of loaded image:
 * <ul>
 * <li>{@link #NETWORK}</li>
 * <li>{@link #DISC_CACHE}</li>
 * <li>{@link #MEMORY_CACHE}</li>
 * </ul>
 *
 */
public enum LoadedFrom {
    /**
     * Lets a displayer tell fresh network loads apart from cache hits.
     */
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
