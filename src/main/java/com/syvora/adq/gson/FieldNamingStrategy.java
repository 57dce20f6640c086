package com.syvora.adq.gson;

import java.lang.reflect.Field;

/**
 * Maps each reflected field to the JSON member name it uses.
 */
public interface FieldNamingStrategy {
	String translateName(Field f);
}
