/*
 * Holds one name and value pair of an item property as two strings, each with a getter and setter
 * and no further logic.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A property of a growth-shop item: its name and value.
 */
public class GrowthDaoJvPropertyBean implements Serializable {
    private String attrName;
    private String attrVal;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrVal() {
        return attrVal;
    }

    public void setAttrVal(String attrVal) {
        this.attrVal = attrVal;
    }
}
