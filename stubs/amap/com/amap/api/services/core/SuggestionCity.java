/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A city that holds what was searched.
 */
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
