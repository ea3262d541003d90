/*
 * Stand-in for Xiaomi push's PushMessageReceiver (not served): hands the broadcasts that the push
 * service sends to the app's callbacks. A message travels in the extra "message", a command
 * result in "command"; a successful "register" result keeps the registration id for f.n.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
        String action = intent.getAction();
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action) && message != null) {
            if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        } else if (command != null) {
            if ("register".equals(command.getCommand())) {
                // The id is kept for f.n only when this receiver's onReceive handles a successful
                // register result that carries an argument. The real SDK stores the registration
                // id itself, whatever the receiver does.
                if (command.getResultCode() == 0 && !command.getCommandArguments().isEmpty()) {
                    f.save(context, command.getCommandArguments().get(0));
                }
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
