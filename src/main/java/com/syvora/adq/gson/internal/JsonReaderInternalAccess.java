package com.syvora.adq.gson.internal;

import com.syvora.adq.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
	/**
	 * A static hook for internal reader operations, which stays null until assigned.
	 */
	public static JsonReaderInternalAccess INSTANCE;
	public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
