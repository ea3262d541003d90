/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The places an address names.
 */
package com.amap.api.services.geocoder;

import java.util.Collections;
import java.util.List;

public class GeocodeResult {
    /**
     * Always empty in this stub; AMap lists the places found for the address.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return Collections.emptyList();
    }
}
