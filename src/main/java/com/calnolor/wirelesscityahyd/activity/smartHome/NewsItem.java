package com.calnolor.wirelesscityahyd.activity.smartHome;

/**
 * One device message: the device name, what happened, the day and time it happened, and the
 * position of the first message of that day (where the day header is shown).
 */
public class NewsItem {

    public String name;
    public String describe;
    public String date;
    public String time;
    /**
     * All items of one day share this value. An item whose own list position equals it is the
     * first of its day.
     */
    public int groupPosition;

    public NewsItem(String name, String describe, String date, String time, int groupPosition) {
        this.name = name;
        this.describe = describe;
        this.date = date;
        this.time = time;
        this.groupPosition = groupPosition;
    }
}
