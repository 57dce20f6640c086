package com.syvora.adq.gson;

import com.syvora.adq.gson.reflect.TypeToken;

/**
 * Return null when this factory does not handle the given type.
 */
public interface TypeAdapterFactory {
	<T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken);
}
