package com.calnolor.wirelesscityahyd.util;

/**
 * Parses numbers from server text.
 */
public class DataUtil {

    /** The number in the text, ignoring spaces and leading zeros; 0 when the text holds none. */
    public static int parseInt(String text) {
        if (text == null) return 0;
        try {
            // Inner spaces, decimals such as "1.5" and values beyond int range all give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
