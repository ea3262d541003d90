/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A route, drawn on the map.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay {
    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
    }

    /**
     * Draws nothing in this stub; AMap's overlay adds the route's markers and lines to the map.
     */
    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }
}
