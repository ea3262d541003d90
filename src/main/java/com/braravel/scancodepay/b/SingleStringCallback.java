/*
 * Callback that hands its implementer exactly one text message per call.
 */
package com.braravel.scancodepay.b;

public interface SingleStringCallback {

    void onText(String message);

}
