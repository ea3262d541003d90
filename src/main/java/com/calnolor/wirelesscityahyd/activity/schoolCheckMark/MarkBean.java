package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import java.io.Serializable;

/**
 * One line of an exam result: a subject and its mark, or the candidate's name and number.
 */
public class MarkBean implements Serializable {
    /**
     * key names the line (a subject, the name or the number); value holds its content.
     */
    public String key;
    public String value;

    public MarkBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
