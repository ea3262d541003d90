package com.calnolor.wirelesscityahyd.activity.illegalquery;

/**
 * One entry of the violation and car-friend service lists, as the portal's app list gives it:
 * what it shows and how it opens (linkMode, or weiZhangType for the violation services).
 */
public class IllegalQueryItem {
    /**
     * These fields are positional in the constructor and are kept exactly as the portal's app list
     * gives them.
     */
    public String appName;
    public String imageUrl;
    public int linkMode;
    public String links;
    public String isSsoLogin;
    public String isNeedLogin;
    public String ssoLoginUrl;
    public String ssoId;
    public String bannerUrl;
    public String webTitle;
    public String isShare;
    public String linkApp;
    public String contId;
    public String weiZhangType;
    public String description;

    /**
     * This takes fifteen positional arguments, all strings except linkMode. A swapped pair still
     * compiles, so HotelReserveItem and other callers must keep this order.
     */
    public IllegalQueryItem(String appName, String imageUrl, int linkMode, String links, String isSsoLogin,
            String isNeedLogin, String ssoLoginUrl, String ssoId, String bannerUrl, String webTitle, String isShare,
            String linkApp, String contId, String weiZhangType, String description) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.linkMode = linkMode;
        this.links = links;
        this.isSsoLogin = isSsoLogin;
        this.isNeedLogin = isNeedLogin;
        this.ssoLoginUrl = ssoLoginUrl;
        this.ssoId = ssoId;
        this.bannerUrl = bannerUrl;
        this.webTitle = webTitle;
        this.isShare = isShare;
        this.linkApp = linkApp;
        this.contId = contId;
        this.weiZhangType = weiZhangType;
        this.description = description;
    }
}
