package com.calnolor.wirelesscityahyd.util;

import com.calnolor.wirelesscityahyd.api.Md5Util;

/**
 * The MD5 digest of a string as 32 upper-case hex digits, as the sign-on check sends it.
 */
public class MD5 {

    public String getMD5ofStr(String text) {
        String md5 = Md5Util.md5(text);
        // A null digest becomes an empty string rather than an exception.
        return md5 == null ? "" : md5.toUpperCase();
    }
}
