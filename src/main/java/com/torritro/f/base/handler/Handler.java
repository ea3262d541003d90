/*
 * Contract for turning a parsed JSON object or JSON array into a typed result.
 */
package com.torritro.f.base.handler;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Handler<T> {

    public T handle(JSONObject object);

    public T handle(JSONArray jsonArray) ;
}
