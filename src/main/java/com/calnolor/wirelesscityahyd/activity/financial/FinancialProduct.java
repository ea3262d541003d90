/*
 * Plain holder with public, mutable fields; the constructor assigns its thirteen arguments without
 * checks, nulls included.
 */
package com.calnolor.wirelesscityahyd.activity.financial;

/**
 * A financial product of the server's content list: what the grid and list show and how it opens.
 */
public class FinancialProduct {

    public String name;
    public String description;
    public String imageUrl;
    public int linkMode;
    public String links;
    public String isSSOLogin;
    public String isNeedLogin;
    public String ssoLoginUrl;
    public String ssoId;
    public String webTitle;
    public String isShare;
    public String linkApp;
    public String contId;

    /**
     * Unlike LiveItem, name, description and imageUrl come first and linkMode fourth; twelve of
     * the thirteen are Strings, so a swapped pair still compiles, and the sign-on flag is spelled
     * isSSOLogin here.
     */
    public FinancialProduct(String name, String description, String imageUrl, int linkMode, String links,
            String isSSOLogin, String isNeedLogin, String ssoLoginUrl, String ssoId, String webTitle,
            String isShare, String linkApp, String contId) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkMode = linkMode;
        this.links = links;
        this.isSSOLogin = isSSOLogin;
        this.isNeedLogin = isNeedLogin;
        this.ssoLoginUrl = ssoLoginUrl;
        this.ssoId = ssoId;
        this.webTitle = webTitle;
        this.isShare = isShare;
        this.linkApp = linkApp;
        this.contId = contId;
    }
}
