package com.syvora.adq.gson;

import java.lang.reflect.Type;

/**
 * Custom conversion from a JSON tree, signalling bad input with JsonParseException.
 */
public interface JsonDeserializer<T> {
	T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
