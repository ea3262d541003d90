/*
 * Holds a reply as a code and a message already in serialized form. The code is a quoted string,
 * string messages are quoted, and numbers, booleans, arrays and objects are kept as their text.
 * getJSONString joins them with unquoted keys; the no-argument constructor gives
 * {code:"OK",message:"OK"} and ("OK", 3) gives {code:"OK",message:3}.
 */
package com.iflytek.mmp.core.componentsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentsResult
{
    private String code;
    private String message;

    public ComponentsResult(String code, float value)
    {
        this.code = JSONObject.quote(code);
        this.message = ("" + value);
    }

    public ComponentsResult(String code, int value)
    {
        this.code = JSONObject.quote(code);
        this.message = ("" + value);
    }

    public ComponentsResult(String code, String message)
    {
        this.code = JSONObject.quote(code);
        // quote escapes the text, so a message containing a double quote still forms one string
        // literal.
        this.message = JSONObject.quote(message);
    }

    public ComponentsResult(String code, JSONArray array)
    {
        this.code = JSONObject.quote(code);
        this.message = array.toString();
    }

    public ComponentsResult(String code, JSONObject object)
    {
        this.code = JSONObject.quote(code);
        this.message = object.toString();
    }

    public ComponentsResult(String code, boolean value)
    {
        this.code = JSONObject.quote(code);
        this.message = ("" + value);
    }

    public ComponentsResult()
    {
        this.code = JSONObject.quote("OK");
        this.message = JSONObject.quote("OK");
    }

    public String getJSONString()
    {
        return "{code:" + this.code + ",message:" + this.message + "}";
    }
}
