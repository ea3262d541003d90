// Stand-in for the Baidu map SDK (com.baidu.mapapi): a change of where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final MapStatus status;
    private final float zoomBy;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(MapStatus status, float zoomBy, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status after this change. */
    MapStatus applyTo(MapStatus current) {
        MapStatus next = bounds != null
                ? new MapStatus(bounds.getCenter(), MapView.zoomToFit(bounds, width, height), null, null).over(current)
                : status.over(current);
        float zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, next.zoom + zoomBy));
        return new MapStatus(next.target, zoom, next.rotate, next.overlook);
    }
}
