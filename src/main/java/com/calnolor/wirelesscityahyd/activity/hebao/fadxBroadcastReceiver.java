package com.calnolor.wirelesscityahyd.activity.hebao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS (registered by the screens that wait for a verification code) and hands the
 * message text, its parts joined, to the listener that the screen set.
 */
public class fadxBroadcastReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private SmsListener listener;

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the SMS is ignored, so a screen must call setListener before
        // registering the receiver.
        if (!SMS_RECEIVED.equals(intent.getAction()) || listener == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        // "format" tells createFromPdu whether the pdus are 3gpp or 3gpp2.
        String format = bundle.getString("format");
        StringBuilder content = new StringBuilder();
        // A long SMS arrives as several pdus. Appending them in order rebuilds the whole text.
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) {
                content.append(message.getMessageBody());
            }
        }
        // Called even when content is empty.
        listener.onSmsReceived(content.toString());
    }
}
