package com.cmcc.nqweather.model;

/**
 * An answer of the weather server: its header (code "2000" when it went right) and its body.
 */
public class BasicResponse<T> {
    /**
     * The header starts non-null; mBody starts null.
     */
    public Header mHeader = new Header();
    public T mBody;

    public static class Header {
        public String respCode;
        public String respDesc;
        public LastVerInfo lastVerInfo;
    }
}
