/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. An address to find.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    /**
     * Address and city are dropped in this stub; AMap keeps them for the search.
     */
    public GeocodeQuery(String address, String city) {
    }
}
