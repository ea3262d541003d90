/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The locating service; no position is found here, so no fix
 * is ever delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Criteria;

public class LocationManagerProxy {
    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return "lbs";
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destory() {
    }
}
