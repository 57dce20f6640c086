package com.syvora.adq.gson;

import java.lang.reflect.Type;

/**
 * Lets custom deserializers hand nested elements back to the same converter.
 */
public interface JsonDeserializationContext {
	<T> T deserialize(JsonElement json, Type type) throws JsonParseException;
}
