package com.syvora.adq.gson;

import java.lang.reflect.Type;

/**
 * Supplies an instance when deserialization cannot construct the type itself.
 */
public interface InstanceCreator<T> {
	T createInstance(Type type);
}
