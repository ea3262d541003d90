/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A position to name.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    public RegeocodeQuery(LatLonPoint point, float radius, String coordType) {
    }
}
