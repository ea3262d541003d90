package com.iflytek.viafly.util.string;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
