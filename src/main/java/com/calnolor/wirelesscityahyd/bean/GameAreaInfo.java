/*
 * Holds a game area's id and display name as two strings with getters and setters and no other
 * logic.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A game's area or server.
 */
public class GameAreaInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
