/*
 * Holds one rechargeable game as four strings with getters and setters only: a catalog id, two
 * name fields and an image path.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A game that can be recharged.
 */
public class GameListInfo implements Serializable {
    private String catalogid;
    private String gameName;
    /**
     * gameName and name are separate fields with no link between them, so setting one leaves the
     * other unchanged.
     */
    private String name;
    private String imagePath;

    public String getCatalogid() {
        return catalogid;
    }

    public void setCatalogid(String catalogid) {
        this.catalogid = catalogid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
