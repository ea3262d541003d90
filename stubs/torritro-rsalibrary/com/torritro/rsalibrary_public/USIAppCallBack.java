/*
 * Stand-in for the "rsalibrary_public" app launcher library (not served by any registry): the
 * caller's side of a start.
 */
package com.torritro.rsalibrary_public;

public interface USIAppCallBack {
    void startSuccess(int result);

    void startFailure(Exception e);

    USIAppInfo sendMessage();
}
