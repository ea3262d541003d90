/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. How the own position is drawn.
 */
package com.amap.api.maps2d.model;

/**
 * Every setting is dropped in this stub; AMap applies it to the own-position marker.
 */
public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
