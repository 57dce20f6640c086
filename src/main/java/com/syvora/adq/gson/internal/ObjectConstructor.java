package com.syvora.adq.gson.internal;

/**
 * Produces an object of type T for deserialization to fill.
 */
public interface ObjectConstructor<T> {
	T construct();
}
