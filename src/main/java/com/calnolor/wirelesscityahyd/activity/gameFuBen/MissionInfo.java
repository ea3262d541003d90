package com.calnolor.wirelesscityahyd.activity.gameFuBen;

/**
 * One mission of a visited city, placed on the city map: where the figure stands, its spot (seen
 * and not yet seen), its name, its tip, its landmark and its real-world picture, in map pixels,
 * and the road image drawn when it is reached.
 */
public class MissionInfo {
    /**
     * Positions are floats in map pixels. Image sizes are ints.
     */
    public int levelSort;
    public String id;
    public float personX;
    public float personY;
    public float spotX;
    public float spotY;
    public String spotImage;
    public String spotIllusoryImage;
    public int spotWidth;
    public int spotHeight;
    public float nameX;
    public float nameY;
    public String name;
    public float tipX;
    public float tipY;
    public String tipImage;
    public int tipWidth;
    public int tipHeight;
    public float landmarkX;
    public float landmarkY;
    public float realX;
    public float realY;
    public String realImage;
    public int realWidth;
    public int realHeight;
    public String info;
    public String roadImage;

    /**
     * This takes twenty-seven positional arguments, many of the same type. Swapping two floats or
     * two strings still compiles, so callers must keep this order.
     */
    public MissionInfo(int levelSort, String id, float personX, float personY, float spotX, float spotY,
            String spotImage, String spotIllusoryImage, int spotWidth, int spotHeight, float nameX, float nameY,
            String name, float tipX, float tipY, String tipImage, int tipWidth, int tipHeight, float landmarkX,
            float landmarkY, float realX, float realY, String realImage, int realWidth, int realHeight, String info,
            String roadImage) {
        this.levelSort = levelSort;
        this.id = id;
        this.personX = personX;
        this.personY = personY;
        this.spotX = spotX;
        this.spotY = spotY;
        this.spotImage = spotImage;
        this.spotIllusoryImage = spotIllusoryImage;
        this.spotWidth = spotWidth;
        this.spotHeight = spotHeight;
        this.nameX = nameX;
        this.nameY = nameY;
        this.name = name;
        this.tipX = tipX;
        this.tipY = tipY;
        this.tipImage = tipImage;
        this.tipWidth = tipWidth;
        this.tipHeight = tipHeight;
        this.landmarkX = landmarkX;
        this.landmarkY = landmarkY;
        this.realX = realX;
        this.realY = realY;
        this.realImage = realImage;
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        this.info = info;
        this.roadImage = roadImage;
    }
}
