/*
 * Stand-in for the Lua engine's plug-in table entry (the host program that loads the plug-ins,
 * which this app does not hold): a feature name, the class that serves it, and whether it loads
 * at start.
 */
package com.elmerex.lib.luatojava.base;

public class LuaConfig {
    public final String name;
    public final String className;
    public final boolean onLoad;

    public LuaConfig(String name, String className, boolean onLoad) {
        this.name = name;
        this.className = className;
        this.onLoad = onLoad;
    }
}
