package com.melvera.cmallmedialib.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The module's JSON mapping, handed on to Gson. */
public class CMGson {
    /**
     * A Gson instance holds no per-call state, so one per CMGson is enough.
     */
    private final Gson gson = new Gson();

    /**
     * The type may be a CMTypeToken's type for generic results such as lists.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
