package com.calnolor.wirelesscityahyd.util;

import com.calnolor.wirelesscityahyd.api.Md5Util;

/**
 * The hex MD5 digest of a string, for cache keys.
 */
public class MD5Util {

    public static String encrypt(String text) {
        // Unlike MD5.getMD5ofStr, the case is kept and null passes through.
        return Md5Util.md5(text);
    }
}
