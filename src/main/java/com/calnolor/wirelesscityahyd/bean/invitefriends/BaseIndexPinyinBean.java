/*
 * An abstract base that adds a pyCity string to BaseIndexTagBean and leaves getTarget to
 * subclasses.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements IIndexTargetInterface{
    private String pyCity; //城市名全拼

    public String getPyCity() {
        return pyCity;
    }

    public void setPyCity(String pyCity) {
        this.pyCity = pyCity;
    }


}
