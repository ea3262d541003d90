/*
 * Stand-in for the Lua engine's result of a Java call (the host program that loads these
 * plug-ins, which this app does not hold): a status and a message, passed to Lua as JSON.
 */
package com.elmerex.lib.luatojava.base;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaResult {

    public enum Status {
        OK, INVALID_ACTION, JSON_EXCEPTION
    }

    private final Status status;
    private final String message;

    public LuaResult(Status status) {
        this(status, "");
    }

    public LuaResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getJSONString() {
        try {
            return new JSONObject().put("status", status.ordinal()).put("message", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
