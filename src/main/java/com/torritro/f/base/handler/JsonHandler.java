package com.torritro.f.base.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the handlers that turn a JSON object answer into the caller's type; an answer that
 * cannot be read gives null.
 */
public abstract class JsonHandler<T> implements Handler<T> {

    protected abstract T extractFromJson(JSONObject json) throws JSONException;

    @Override
    public T handle(JSONObject object) {
        try {
            return extractFromJson(object);
        } catch (JSONException e) {
            return null;
        }
    }

    /** An array answer is read through its first object. */
    @Override
    public T handle(JSONArray jsonArray) {
        JSONObject first = jsonArray.optJSONObject(0);
        return first == null ? null : handle(first);
    }

    /** Each top-level value as a string. */
    protected Map<String, String> jsonObjToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
