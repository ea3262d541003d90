/*
 * A null-safe emptiness test: null and "" count as empty, while " " does not.
 */
package com.melvera.cmallmedialib.utils.ronglian;

public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
