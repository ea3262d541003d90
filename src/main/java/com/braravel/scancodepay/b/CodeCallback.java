/*
 * Callback that reports an integer error code with an accompanying message string.
 */
package com.braravel.scancodepay.b;

public interface CodeCallback {

    void onCode(int errorCode, String message);

}
