package com.arcsoft.closeli.utils;

import java.util.Locale;

/**
 * The locale sent to the cloud and the camera, such as "zh_CN".
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static String getLocale() {
        // Locale.toString gives language and country joined by an underscore, or only the language
        // when there is no country.
        return Locale.getDefault().toString();
    }
}
