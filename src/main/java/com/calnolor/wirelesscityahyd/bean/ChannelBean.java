/*
 * Holds a user's news channel. It can be built empty and filled field by field through the
 * setters, or set all at once by the five-argument constructor.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A news channel of a user: its name, code, whether it is shown and its place.
 */
public class ChannelBean implements Serializable {
    /**
     * The five-argument constructor does not set id, so it stays 0 until setId is called.
     */
    private int id;
    private String chName;
    private String enName;
    /**
     * isShow is a string, not a boolean, so compare it as text.
     */
    private String isShow;
    private String loginName;
    /**
     * rank stays 0 when the no-argument constructor is used and no setter runs.
     */
    private int rank;

    public ChannelBean() {
    }

    public ChannelBean(String chName, String enName, String isShow, String loginName, int rank) {
        this.chName = chName;
        this.enName = enName;
        this.isShow = isShow;
        this.loginName = loginName;
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
