package com.arcsoft.closeli.qrcode;

/**
 * What a new camera reads from the QR code that the phone shows: the key that binds it to the
 * account and the Wi-Fi network to join. The text can be scrambled with TextEncryptor.
 */
public class QRCodeInfo {

    /** The Wi-Fi network's security. */
    public enum SecurityType {
        None, WEP, WPA, WPA2
    }

    private final String key;
    private final String ssid;
    private final String password;
    private final SecurityType securityType;
    /**
     * This is false until set, so the text stays plain by default.
     */
    private boolean encrypt;

    public QRCodeInfo(String key, String ssid, String password, SecurityType securityType) {
        this.key = key;
        this.ssid = ssid;
        this.password = password;
        this.securityType = securityType;
    }

    public void setEncryptType(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /** The texts to show as QR codes, one code each. */
    public String[] toStringArray() {
        // t is the SecurityType ordinal (None 0, WEP 1, WPA 2, WPA2 3), so reordering the enum
        // changes what cameras read.
        String text = String.format("k=%s\ns=%s\np=%s\nt=%s", key, ssid, password, securityType.ordinal());
        // The array always has exactly one entry.
        return new String[] {encrypt ? TextEncryptor.encryptText(text) : text};
    }
}
