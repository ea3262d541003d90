package com.calnolor.wirelesscityahyd.activity.zxing;

/**
 * A tab of the main screen as the start gets it from the server: its name, its pictures when
 * chosen and not, and its text colours.
 */
public class TabImageItem {
    /**
     * Fields are public and kept as the server's strings. Names, addresses and colours are neither
     * checked nor parsed here.
     */
    public String name;
    public String chooseUrl;
    public String unchooseUrl;
    public String chooseColor;
    public String unchooseColor;

    public TabImageItem(String name, String chooseUrl, String unchooseUrl, String chooseColor, String unchooseColor) {
        this.name = name;
        this.chooseUrl = chooseUrl;
        this.unchooseUrl = unchooseUrl;
        this.chooseColor = chooseColor;
        this.unchooseColor = unchooseColor;
    }
}
