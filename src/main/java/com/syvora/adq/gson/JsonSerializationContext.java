package com.syvora.adq.gson;

import java.lang.reflect.Type;

/**
 * Delegates nested values. The Type overload keeps generic parameters that would otherwise be
 * lost.
 */
public interface JsonSerializationContext {
	JsonElement serialize(Object src);
	JsonElement serialize(Object src, Type typeOfSrc);
}
