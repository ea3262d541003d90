/*
 * Stand-in for the Lua engine's return channel (the host program that loads these plug-ins,
 * which this app does not hold).
 */
package com.elmerex.lib.luatojava.base;

public interface OnLuaReturn {
    void onLuaReturn(String callbackId, String result);
}
