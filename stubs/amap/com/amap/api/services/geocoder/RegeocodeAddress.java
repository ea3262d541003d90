/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The name of a position.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    /**
     * Every getter gives an empty string in this stub; AMap gives the parts of the name found.
     */
    public String getFormatAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }

    public String getBuilding() {
        return "";
    }
}
