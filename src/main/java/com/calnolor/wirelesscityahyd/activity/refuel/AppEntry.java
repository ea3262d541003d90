package com.calnolor.wirelesscityahyd.activity.refuel;

/**
 * An app recommended on the refuel-card screen: its name and icon, and what opens it (an app
 * action or a link, as its link mode says).
 */
public class AppEntry {

    public String title;
    public String imageUrl;
    public String action;
    public String url;
    public int type;

    /**
     * The link mode goes to type and decides whether action or url opens the entry.
     */
    public AppEntry(String appCorner, String appCornerUrl, String linkApp, String appName, String imageUrl,
            String links, int linkMode) {
        this.action = linkApp;
        this.title = appName;
        this.imageUrl = imageUrl;
        this.url = links;
        this.type = linkMode;
    }
}
