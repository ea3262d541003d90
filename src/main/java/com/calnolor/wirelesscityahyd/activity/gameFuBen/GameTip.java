/*
 * Plain holder for one tip's icon, text and scenic-spot details, which GameDialogFragment reads
 * from its "tipBeens" list.
 */
package com.calnolor.wirelesscityahyd.activity.gameFuBen;

public class GameTip {
    public String icon;
    public String text;
    public String name;
    public String intro;
    public String imageUrl;
    /**
     * The dialog divides width by 3 before converting it, but uses height as given.
     */
    public int width;
    public int height;

    public GameTip(String icon,String text, String name, String intro, String imageUrl, int width, int height) {
        this.icon=icon;
        this.text = text;
        this.name=name;
        this.intro = intro;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }
}
