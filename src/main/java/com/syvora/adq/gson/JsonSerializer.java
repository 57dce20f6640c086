package com.syvora.adq.gson;

import java.lang.reflect.Type;

/**
 * Custom conversion of an object into a JSON tree element.
 */
public interface JsonSerializer<T> {
	JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
