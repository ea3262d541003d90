package com.calnolor.wirelesscityahyd.activity.hebao;

/**
 * Told the text of each SMS that fadxBroadcastReceiver receives; the screens take the verification
 * code out of it.
 */
public interface SmsListener {

    /**
     * message is the bodies of all parts joined in order. It is empty when no part had a body.
     */
    void onSmsReceived(String message);
}
