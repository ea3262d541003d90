/*
 * Stand-in for the map plug-in interface of the Lua host program (which this app does not hold):
 * what the host asks of a map.
 */
package com.elmerex.lib.map;

import android.view.View;

public interface IMapPlugin {
    View getMapView();

    void start();

    void stop();

    void destroyMap();

    void setMapViewRect(int x, int y, int width, int height);

    void setMapViewVisible(boolean visible);

    void setAutoLocationButton(boolean enable);

    void getCurrentPosition();

    void signPointOnMap();

    void showPoiPopView(int latitude, int longitude, String desc, boolean removeCover);

    void showPoisPopView(String pois, boolean removeCover);

    void poiSearch(String keyword, int latitude, int longitude, int radius);

    void poiSearch(String keyword, String cityName);

    void geoCode(String address, String cityName);

    void geoCode(int latitude, int longitude);

    boolean searchRoute(int searchType, String cityName, String startAddress, int startLatitude, int startLongitude,
            String endCityName, String endAddress, int endLatitude, int endLongitude);

    void drawRoute(int routeId);

    void showWeather(int latitude, int longitude, int type, String title, String desc);
}
