/*
 * Callback that splits a result into a success message or a failure description.
 */
package com.braravel.scancodepay.b;

public interface TextCallback {

    void onSuccess(String message);

    void onFailure(String description);

}
