/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Where the map gets the own position from.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
