/*
 * Stand-in for JsBridge's CallBackFunction (not served): where an answer across the bridge goes.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
