/*
 * Receives callbacks from the Xiaomi push SDK and writes each one to the trace log using the
 * message's toString. Only a tapped notification does more: its content is handed to the singleton
 * PushNotifier for parsing.
 */
package com.calnolor.wirelesscityahyd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.yxpush.client.PushNotifier;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XiaoMIMessageReceiver extends PushMessageReceiver {

    private  String mRegId;
    private  String mTopic;
    private  String mAlias;
    private  String mAccount;
    private  String mStartTime;
    private  String mEndTime;
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppUtils.Trace("onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppUtils.Trace("push xiaomi onNotificationMessageClicked is called. " + message.toString());
        // Empty or null content is not forwarded, so parsePushButtons never receives a blank
        // string.
        String msgContent = message.getContent();
        if (!TextUtils.isEmpty(msgContent)) {
            AppUtils.Trace("push xiaomi onNotificationMessageClicked content==" + msgContent);
            // The raw content string goes to parsePushButtons unchanged.
            PushNotifier.getInstance().parsePushButtons(msgContent);
        }
    }



    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppUtils.Trace("push xiaomi onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppUtils.Trace("push xiaomi onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppUtils.Trace("push xiaomi onReceiveRegisterResult is called. " + message.toString());
    }


    /**
     * The suppressed lint check warns that the SimpleDateFormat is built without a Locale. The
     * pattern gives month-day plus 12-hour clock time. Because hh has no AM/PM marker, 14:15 and
     * 02:15 both print as 02:15.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new java.util.Date());
    }
}
