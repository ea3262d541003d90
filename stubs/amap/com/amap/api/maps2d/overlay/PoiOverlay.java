/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The places found, drawn on the map.
 */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    public PoiOverlay(AMap map, List<PoiItem> pois) {
    }

    /**
     * Draws nothing in this stub; AMap's overlay adds a marker for each place.
     */
    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }
}
