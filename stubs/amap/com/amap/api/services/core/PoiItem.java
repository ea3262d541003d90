/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. A place found.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String tel;

    public PoiItem(LatLonPoint point, String title, String snippet, String tel) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.tel = tel;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }
}
