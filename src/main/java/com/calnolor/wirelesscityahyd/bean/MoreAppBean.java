/*
 * Holds one entry of the app list as plain values, built either empty and filled through the
 * setters or all at once through the full constructor. Implementing Serializable lets an entry be
 * written with Java serialization.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * An app of the "more apps" page, in its group and place.
 */
public class MoreAppBean implements Serializable {
    private String chName;
    private String enName;
    private String isShow;
    private String contStatus;
    private String imageUrl;
    private int rank;
    private String appCorner;
    /**
     * This field is public and has no getter or setter, so callers read and write it directly, or
     * set it through the full constructor.
     */
    public int type;

    public MoreAppBean() {
    }

    /**
     * The argument order differs from the field order: rank is the fifth argument, between
     * contStatus and imageUrl, and type is the last.
     */
    public MoreAppBean(String chName, String enName, String isShow, String contStatus, int rank,
            String imageUrl, String appCorner, int type) {
        this.chName = chName;
        this.enName = enName;
        this.isShow = isShow;
        this.contStatus = contStatus;
        this.rank = rank;
        this.imageUrl = imageUrl;
        this.appCorner = appCorner;
        this.type = type;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getContStatus() {
        return contStatus;
    }

    public void setContStatus(String contStatus) {
        this.contStatus = contStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The accessors are spelled getappCorner and setappCorner, with a lower-case 'a', so callers
     * must use exactly these names.
     */
    public String getappCorner() {
        return appCorner;
    }

    public void setappCorner(String appCorner) {
        this.appCorner = appCorner;
    }
}
