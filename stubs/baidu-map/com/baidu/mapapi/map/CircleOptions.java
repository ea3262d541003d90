// Stand-in for the Baidu map SDK (com.baidu.mapapi): what a circle to add should be.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    private LatLng center;
    private int radius;
    private int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (center == null) {
            throw new IllegalArgumentException("a circle needs a center");
        }
        return new Circle(center, radius, fillColor);
    }

    /** A circle on the map. */
    public static class Circle extends Overlay {
        public final LatLng center;
        public final int radius;
        public final int fillColor;

        Circle(LatLng center, int radius, int fillColor) {
            this.center = center;
            this.radius = radius;
            this.fillColor = fillColor;
        }
    }
}
