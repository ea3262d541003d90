/*
 * Removes the last dot and everything after it from a name, returning null or empty input
 * unchanged.
 */
package com.calnolor.wirelesscityahyd.activity.share;

public class FileNameUtils
{
    public static String stripExtension(String str)
    {
        if (str == null) return null;
        if (str.length() <= 0) return str;
        int pos = str.lastIndexOf('.');
        if ((pos > -1)&&(pos < str.length()))
        {
            str = str.substring(0, pos);
        }
        return str;

    }
}
