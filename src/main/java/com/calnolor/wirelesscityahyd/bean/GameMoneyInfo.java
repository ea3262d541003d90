package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A recharge amount or account type of a game.
 */
public class GameMoneyInfo implements Serializable {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
