package com.calnolor.wirelesscityahyd.activity.gameFuBen;

import java.io.Serializable;

/**
 * A city of the visit game: its id, name, map image and where the figure starts on the map.
 */
public class CityListBean implements Serializable {
    /**
     * This is Serializable so it can travel as the "cityData" intent extra.
     */
    public String id;
    public String cityName;
    public String cityMap;
    /**
     * Read from the "x,y" startXY string of the city list.
     */
    public float startX;
    public float startY;

    public CityListBean(String id, String cityName, String cityMap, float startX, float startY) {
        this.id = id;
        this.cityName = cityName;
        this.cityMap = cityMap;
        this.startX = startX;
        this.startY = startY;
    }
}
