package com.calnolor.wirelesscityahyd.bean.invitefriends;

/**
 * Base for beans shown under a section header: the header's text, e.g. "本月" or a date.
 */
public abstract class BaseIndexTagBean {
    /**
     * Abstract, so only subclasses carry a tag; it stays null until set.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
