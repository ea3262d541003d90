package com.cmcc.hysso.sdk.auth;

/**
 * Extras of the QR code sign-on screen, and the path that marks a sign-on QR code's uuid.
 */
public class AuthnConstants {
    public static final String KEY_QRCODE_CPATH = "/qrcodeauthn/";
    /**
     * These name Intent extras, so the sender and the screen must use the same constants.
     */
    public static final String KEY_QRCODE_TOKEN = "qrcode_token";
    public static final String KEY_QRCODE_UUID = "qrcode_uuid";
    public static final String KEY_QRCODE_TARGETURL = "qrcode_targeturl";
    public static final String KEY_QRCODE_SOURCEID = "qrcode_sourceid";
}
