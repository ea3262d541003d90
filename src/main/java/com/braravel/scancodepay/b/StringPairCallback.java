/*
 * Callback with success and failure branches, each receiving the same two strings.
 */
package com.braravel.scancodepay.b;

public interface StringPairCallback {

    void onSucceed(String paddingUrl, String goBackUrl);

    void onFail(String paddingUrl, String goBackUrl);

}
