/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A location fix.
 */
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
