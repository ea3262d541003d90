/*
 * Holds one scenic-spot banner in public, mutable fields that the constructor fills in its
 * parameter order.
 */
package com.calnolor.wirelesscityahyd.activity.Sights;

/**
 * One scenic-spot banner: its picture, how it opens (linkMode, links, sign-on) and its text.
 */
public class SightsItem {

    public String imageUrl;
    /**
     * linkMode is the only numeric field; the sign-on, login and share flags are kept as strings.
     */
    public int linkMode;
    public String links;
    public String isSsoLogin;
    public String isNeedLogin;
    public String ssoLoginUrl;
    public String ssoId;
    public String webTitle;
    public String isShare;
    public String linkApp;
    public String contId;
    public String name;
    public String description;

    /**
     * The thirteen parameters are copied one to one into the same-named fields, so callers must
     * pass them in exactly this order.
     */
    public SightsItem(String imageUrl, int linkMode, String links, String isSsoLogin,
            String isNeedLogin, String ssoLoginUrl, String ssoId, String webTitle, String isShare,
            String linkApp, String contId, String name, String description) {
        this.imageUrl = imageUrl;
        this.linkMode = linkMode;
        this.links = links;
        this.isSsoLogin = isSsoLogin;
        this.isNeedLogin = isNeedLogin;
        this.ssoLoginUrl = ssoLoginUrl;
        this.ssoId = ssoId;
        this.webTitle = webTitle;
        this.isShare = isShare;
        this.linkApp = linkApp;
        this.contId = contId;
        this.name = name;
        this.description = description;
    }
}
