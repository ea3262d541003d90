package com.calnolor.wirelesscityahyd.activity.friends.pinyin;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese text, by Android's "Han-Latin" transliterator: lower case, without tone marks
 * or spaces, so "张三" gives "zhangsan"; other characters stay as they are.
 */
public class PinyinUtils {

    private static Transliterator toLatin;

    /**
     * This is synchronized because the shared transliterator is created lazily. A null input gives
     * "".
     */
    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Locale.US keeps lowercasing independent of the device locale.
        return toLatin.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }
}
