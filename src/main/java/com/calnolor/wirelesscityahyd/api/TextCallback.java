/*
 * Receives either an error message or a raw text response body.
 */
package com.calnolor.wirelesscityahyd.api;

public abstract class TextCallback {

    public abstract void onError(String errorInfo);

    public abstract void onSuccess(String result);

}
