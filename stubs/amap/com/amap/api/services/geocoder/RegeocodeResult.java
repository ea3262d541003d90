/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The name found for a position.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    /**
     * Always null in this stub; AMap's result carries the address found.
     */
    public RegeocodeAddress getRegeocodeAddress() {
        return null;
    }
}
