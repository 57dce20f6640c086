package com.syvora.adq.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.syvora.adq.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {
	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		// Weakly held bitmaps can be collected at any time, so cached entries may vanish.
		return new WeakReference<Bitmap>(value);
	}
}
