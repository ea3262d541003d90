/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A marker on the map.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private static int count;
    private final String id;
    private final MarkerOptions options;
    private final List<Marker> owner;

    Marker(MarkerOptions options, List<Marker> owner) {
        this.id = "Marker" + (++count);
        this.options = options;
        this.owner = owner;
    }

    /** Adds a marker to a map's list of markers. */
    public static Marker add(MarkerOptions options, List<Marker> markers) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /**
     * Does nothing in this stub; AMap opens this marker's info window.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
