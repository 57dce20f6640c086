/*
 * Static wrappers over Gson; each call builds a new Gson to convert JSON text to a typed object or
 * back.
 */
package com.syvora.adq.utils;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T JsonToObj(String mStr, Class<T> classT) throws Exception {
        return new Gson().fromJson(mStr, classT);
    }

    public static String JsonToString(Object obj) {
        return new Gson().toJson(obj);
    }

}
