/*
 * Pairs an area name with an int position, both public and set by the constructor.
 */
package com.calnolor.wirelesscityahyd.bean;

public class GrowthShopNameBean {
    public String areName;
    public int position;

    public GrowthShopNameBean(String areName,int position) {
        this.areName = areName;
        this.position = position;
    }
}
