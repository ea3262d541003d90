/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A line to draw.
 */
package com.amap.api.maps2d.model;

public class PolylineOptions {
    /**
     * Points are dropped in this stub, unlike AMap, which draws the line through them.
     */
    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
