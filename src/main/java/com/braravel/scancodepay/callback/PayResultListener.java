package com.braravel.scancodepay.callback;

import com.braravel.scancodepay.b.TextCallback;

/**
 * The result of a payment, under the name the host app uses for TextCallback.
 */
public interface PayResultListener extends TextCallback {
}
