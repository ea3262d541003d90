/*
 * Serializable holder of a game maker's merchant id, name and image path, with a getter and setter
 * for each field, so it can be put into an Intent or Bundle as one Serializable extra.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge.bean;

import java.io.Serializable;

/**
 * A game maker of the recharge page.
 */
public class HotFactoryInfo implements Serializable {
    private String merchantID;
    private String name;
    private String imagePath;

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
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
