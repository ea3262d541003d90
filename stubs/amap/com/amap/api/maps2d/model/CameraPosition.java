/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Where the map looks and how near.
 */
package com.amap.api.maps2d.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Tilt and bearing are dropped here; the SDK keeps both.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
