/*
 * Holds one live show's fields as public, mutable values; the constructor assigns its nineteen
 * arguments to the fields of the same names without checking them, nulls included.
 */
package com.calnolor.wirelesscityahyd.activity.cellPhoneLive;

/**
 * One live show of the list, as the portal sends it: how it opens (linkMode, links, sign-on),
 * what it shows and whether the user collected it (status "1").
 */
public class LiveItem {

    /**
     * linkMode is the only int field; every other value, flags such as isShare and isNeedLogin
     * included, is kept as text.
     */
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
    public String contentName;
    public String imageUrl;
    public String zhiboType;
    public String tags;
    public String whachNum;
    public String real_video;
    public String liveName;
    public String contId;
    public String status;

    /**
     * Eighteen of the parameters are Strings, so passing two in the wrong order still compiles;
     * follow the order of the field list.
     */
    public LiveItem(int linkMode, String links, String isSsoLogin, String isNeedLogin,
            String ssoLoginUrl, String ssoId, String bannerUrl, String webTitle, String isShare,
            String linkApp, String contentName, String imageUrl, String zhiboType, String tags,
            String whachNum, String real_video, String liveName, String contId, String status) {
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
        this.contentName = contentName;
        this.imageUrl = imageUrl;
        this.zhiboType = zhiboType;
        this.tags = tags;
        this.whachNum = whachNum;
        this.real_video = real_video;
        this.liveName = liveName;
        this.contId = contId;
        this.status = status;
    }

    /**
     * Only status has a setter, and it assigns as given, so marking a show collected means passing
     * "1".
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
