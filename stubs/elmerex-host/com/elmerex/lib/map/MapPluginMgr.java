/*
 * Stand-in for the map plug-in manager of the Lua host program (which this app does not hold): it
 * holds the map and hands the map's answers to the Lua engine, which does not run here, so they
 * are only logged.
 */
package com.elmerex.lib.map;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.elmerex.lib.map.gdmap.GDMapManager;

public class MapPluginMgr {
    private static MapPluginMgr instance;
    private final IMapPlugin plugin;

    private MapPluginMgr(Context context) {
        plugin = GDMapManager.getInstance(context);
    }

    public static MapPluginMgr getInstance(Context context) {
        if (instance == null) {
            instance = new MapPluginMgr(context);
        }
        return instance;
    }

    public static MapPluginMgr getInstance() {
        return instance;
    }

    public View getMapView() {
        return plugin.getMapView();
    }

    public void start() {
        plugin.start();
    }

    public void stop() {
        plugin.stop();
    }

    public void destroyMap() {
        plugin.destroyMap();
    }

    private static void toLua(String what, String data) {
        Log.d("MapPluginMgr", what + ": " + data);
    }

    public void nativeCurrentPositionCallback(String data) {
        toLua("currentPosition", data);
    }

    public void nativeSearchCallback(String data) {
        toLua("search", data);
    }

    public void nativeReverseCallback(String data) {
        toLua("reverse", data);
    }

    public void nativeSendMapPoint(String data) {
        toLua("mapPoint", data);
    }

    public void nativePoiItemDetailCallback(String data) {
        toLua("poiItemDetail", data);
    }

    public void nativePoiPopViewPressedCallback(String data) {
        toLua("poiPopViewPressed", data);
    }
}
