/*
 * Stand-in for the Lua engine's manager (the host program that loads these plug-ins, which this
 * app does not hold). No Lua script runs here: an asynchronous result for a Lua callback is
 * logged and goes no further.
 */
package com.elmerex.video.luatojava;

import android.util.Log;

public class LuaManager {
    private static final LuaManager INSTANCE = new LuaManager();

    public static LuaManager getInstance() {
        return INSTANCE;
    }

    public void nativeAsyncRet(String callbackId, String result) {
        Log.d("LuaManager", callbackId + " <- " + result);
    }
}
