/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Receives location fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener extends android.location.LocationListener {
    void onLocationChanged(AMapLocation location);
}
