// Stand-in for the Baidu map SDK (com.baidu.mapapi): makes changes of where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, 0, null, 0, 0);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(new MapStatus.Builder().build(), 1, null, 0, 0);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(new MapStatus.Builder().build(), -1, null, 0, 0);
    }

    /** Centres on the box, at the largest zoom at which it fits width by height pixels. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate(null, 0, bounds, width, height);
    }
}
