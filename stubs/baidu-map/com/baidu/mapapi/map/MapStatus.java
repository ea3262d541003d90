// Stand-in for the Baidu map SDK (com.baidu.mapapi): where the map looks: its centre, zoom level,
// rotation and overlook (the last two are kept, not drawn). A built status leaves what it was not
// given as the map has it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    final LatLng target;
    final Float zoom;
    final Float rotate;
    final Float overlook;

    MapStatus(LatLng target, Float zoom, Float rotate, Float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
    }

    /** This status over {@code current}: each part that this one lacks is taken from it. */
    MapStatus over(MapStatus current) {
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom,
                rotate != null ? rotate : current.rotate, overlook != null ? overlook : current.overlook);
    }

    public static class Builder {
        private LatLng target;
        private Float zoom;
        private Float rotate;
        private Float overlook;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, rotate, overlook);
        }
    }
}
