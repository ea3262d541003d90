/*
 * Stand-in for the base of the Lua engine's Java plug-ins (the host program that loads them,
 * which this app does not hold): the engine calls execute with an action, its arguments and the
 * id of the Lua callback.
 */
package com.elmerex.lib.luatojava.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;

public abstract class LuaContent {
    protected OnLuaReturn luaReturn;
    protected Context context;

    /** The plug-in's view in the host's screen, if it has one. */
    public View initView() {
        return null;
    }

    public void setConext(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public abstract LuaResult execute(String action, JSONArray data, String callbackId);

    public void setLuaReturn(OnLuaReturn luaReturn) {
        this.luaReturn = luaReturn;
    }

    /** Whether execute's result is the answer, rather than one sent later. */
    public boolean isSynch(String action) {
        return true;
    }
}
