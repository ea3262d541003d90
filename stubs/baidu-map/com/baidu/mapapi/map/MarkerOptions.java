// Stand-in for the Baidu map SDK (com.baidu.mapapi): what a marker to add should be.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    Overlay newOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(position, icon, title);
        marker.setExtraInfo(extraInfo);
        return marker;
    }
}
