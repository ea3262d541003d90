/*
 * Holds a joined friend's name, avatar and level as Strings, each set through its setter after the
 * default constructor.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A friend who joined.
 */
public class NewFriendListInfo implements Serializable {
    private String userName;
    private String avatar;
    /**
     * The level is kept as text, so any numeric comparison must parse it first.
     */
    private String growUpLevel;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGrowUpLevel() {
        return growUpLevel;
    }

    public void setGrowUpLevel(String growUpLevel) {
        this.growUpLevel = growUpLevel;
    }
}
