/*
 * Converts a JSON object into a map of string keys to string values through the jsonObjToMap
 * helper of its base class.
 */
package com.torritro.f.base.handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonHandler extends JsonHandler<Map<String, String>> {
    @Override
    protected Map<String, String> extractFromJson(JSONObject json) throws JSONException {
        return jsonObjToMap(json);
    }
}
