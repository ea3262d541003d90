/*
 * Holds one selectable role as four strings with getters and setters only: its id, person type,
 * display name and image URL.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A role the user may choose for the growth game.
 */
public class GrowthSelectListInfo implements Serializable {
    private String id;
    /**
     * personType is a string, and its accepted values come from whoever fills it.
     */
    private String personType;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
