/*
 * Holds one growth-page message as three strings (an id, its text and a URL), each with a getter
 * and setter and no logic.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A message on a user's growth page.
 */
public class GrowthMessageInfo implements Serializable {
    private String id;
    private String content;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
