/*
 * Holds one grab record of the envelope, with the award's name and time and the grabber's mobile
 * and nickname, as Strings set through the setters.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A grab of a shared data-flow red envelope.
 */
public class YiqiangBean implements Serializable {
    private String awardName;
    /**
     * The time is kept as the server's text and is not parsed here.
     */
    private String awardTime;
    private String moblie;
    private String nikeName;

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardTime() {
        return awardTime;
    }

    public void setAwardTime(String awardTime) {
        this.awardTime = awardTime;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }
}
