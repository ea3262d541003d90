/*
 * Stand-in for JsBridge's BridgeHandler (not served): native code that a page calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
