/*
 * Returns the received JSON object unchanged, for callers that read the raw response themselves.
 */
package com.torritro.f.base.handler;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalJsonHandler extends JsonHandler<JSONObject> {
    @Override
    protected JSONObject extractFromJson(JSONObject json) throws JSONException {
        return json;
    }
}
