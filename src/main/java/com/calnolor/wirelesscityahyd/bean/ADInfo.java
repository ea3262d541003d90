/*
 * Holds one page entry as plain strings, each with a getter and setter and no other logic. The
 * strings cover the entry's display text, its image and target URLs, and settings that steer how
 * it opens, such as login, single sign-on, sharing and linking. It is Serializable, so it can be
 * passed whole between screens. Because every field is a String, flag-like values are strings too,
 * and their accepted values are set by the code that fills them.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A banner or entry of a page: its picture, title and where it leads.
 */
public class ADInfo implements Serializable {
    /**
     * All fields start null until a setter or a deserializer fills them, and none is checked or
     * given a default.
     */
    private String name;
    private String content;
    private String title;
    private String url;
    private String imgUrl;
    private String webTitle;
    private String type;
    private String ssoId;
    /**
     * isNeedLogin, isSSOLogin and isShare are strings, not booleans, so compare their values as
     * text.
     */
    private String isNeedLogin;
    private String isSSOLogin;
    private String isShare;
    private String linkMode;
    private String linkApp;
    private String links;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getIsSSOLogin() {
        return isSSOLogin;
    }

    public void setIsSSOLogin(String isSSOLogin) {
        this.isSSOLogin = isSSOLogin;
    }

    public String getIsshare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getlinkMode() {
        return linkMode;
    }

    public void setlinkMode(String linkMode) {
        this.linkMode = linkMode;
    }

    public String getlinkApp() {
        return linkApp;
    }

    public void setlinkApp(String linkApp) {
        this.linkApp = linkApp;
    }

    public String getlinks() {
        return links;
    }

    public void setlinks(String links) {
        this.links = links;
    }
}
