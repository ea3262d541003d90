/*
 * Parses JSON text with one shared Gson instance and tests whether text parses as structured JSON.
 */
package com.melvera.cmallmedialib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /** True when the text is a JSON object or array. */
    public static boolean isGoodJson(String json) {
        // Null or blank text returns false without parsing; malformed text returns false through
        // the caught exception.
        if (json == null || json.trim().length() == 0) {
            return false;
        }
        try {
            return !new JsonParser().parse(json).isJsonPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T fromJsonObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        // A List<cls> type built at runtime tells Gson the element class, which erasure would
        // otherwise hide.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
