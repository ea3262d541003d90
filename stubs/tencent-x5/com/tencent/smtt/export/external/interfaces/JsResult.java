/*
 * Stand-in for Tencent X5's JsResult (not served): the answer to a page's alert or confirm.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
