package com.calnolor.wirelesscityahyd.activity.ticketBill;

/**
 * A ticket app of the server's list (train, bus, plane in that order): its icon and name, how it
 * opens and the notice shown before it opens.
 */
public class TicketItem {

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
    public String name;
    public String operateText;

    /**
     * Values are taken as the server sends them, in field order. Only linkMode is a number and the
     * yes/no flags stay strings, so a swapped string argument still compiles.
     */
    public TicketItem(String imageUrl, int linkMode, String links, String isSSOLogin, String isNeedLogin,
            String ssoLoginUrl, String ssoId, String webTitle, String isShare, String linkApp, String contId,
            String name, String operateText) {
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
        this.name = name;
        this.operateText = operateText;
    }
}
