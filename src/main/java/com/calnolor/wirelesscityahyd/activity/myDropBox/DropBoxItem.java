/*
 * Holds one banner's fields exactly as given to the constructor. All seven are public strings,
 * including the flags isSSOLogin and isShare, and nothing here checks or converts them.
 */
package com.calnolor.wirelesscityahyd.activity.myDropBox;

/**
 * One cloud-drive banner: its title, picture, link and how the link signs on.
 */
public class DropBoxItem {

    public String title;
    public String imageUrl;
    public String link;
    public String isSSOLogin;
    public String ssoLoginUrl;
    public String ssoId;
    public String isShare;

    public DropBoxItem(String title, String imageUrl, String link, String isSSOLogin,
            String ssoLoginUrl, String ssoId, String isShare) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.isSSOLogin = isSSOLogin;
        this.ssoLoginUrl = ssoLoginUrl;
        this.ssoId = ssoId;
        this.isShare = isShare;
    }
}
