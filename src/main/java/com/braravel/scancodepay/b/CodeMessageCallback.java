/*
 * Extends CodeCallback and re-declares onCode with the identical signature and parameters.
 */
package com.braravel.scancodepay.b;

public interface CodeMessageCallback extends CodeCallback {

    @Override
    void onCode(int errorCode, String message);

}
