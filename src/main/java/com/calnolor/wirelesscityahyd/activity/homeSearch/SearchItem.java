/*
 * Holds one search result's display and link fields as public fields, each set once by the
 * constructor from its matching argument. HotSearchItem builds on it by adding a key word.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

/**
 * One search result as the portal gives it: what it shows (name, image) and how it opens
 * (linkMode with its link, login and sharing fields).
 */
public class SearchItem {
    /**
     * linkMode and mode are ints, while flag-like fields such as isSSOLogin, isNeedLogin and
     * isShare are Strings, stored exactly as passed.
     */
    public int linkMode;
    public String links;
    public String isSSOLogin;
    public String isNeedLogin;
    public String ssoLoginUrl;
    public String ssoId;
    public String bannerUrl;
    public String webTitle;
    public String isShare;
    public String linkApp;
    public String contentId;
    public String contentName;
    public String dataObjectType;
    public String dataType;
    public String imgUrl;
    /**
     * imgWidth and imgHeight are stored as given with no check, so zero or negative values pass
     * through unchanged.
     */
    public int imgWidth;
    public int imgHeight;
    public int mode;
    public String elecCouponId;

    /**
     * HotSearchItem passes its arguments straight through in this order, so reordering or adding a
     * parameter here needs the same change in that constructor.
     */
    public SearchItem(int linkMode, String links, String isSSOLogin, String isNeedLogin, String ssoLoginUrl,
            String ssoId, String bannerUrl, String webTitle, String isShare, String linkApp, String contentId,
            String contentName, String dataObjectType, String dataType, String imgUrl, int imgWidth, int imgHeight,
            int mode, String elecCouponId) {
        this.linkMode = linkMode;
        this.links = links;
        this.isSSOLogin = isSSOLogin;
        this.isNeedLogin = isNeedLogin;
        this.ssoLoginUrl = ssoLoginUrl;
        this.ssoId = ssoId;
        this.bannerUrl = bannerUrl;
        this.webTitle = webTitle;
        this.isShare = isShare;
        this.linkApp = linkApp;
        this.contentId = contentId;
        this.contentName = contentName;
        this.dataObjectType = dataObjectType;
        this.dataType = dataType;
        this.imgUrl = imgUrl;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.mode = mode;
        this.elecCouponId = elecCouponId;
    }
}
