/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A move of the map.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
