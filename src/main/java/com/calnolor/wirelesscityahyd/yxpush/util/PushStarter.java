/*
 * Starts the push service from the application context unless its static instance shows it is
 * already running.
 */
package com.calnolor.wirelesscityahyd.yxpush.util;

import android.content.Intent;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.yxpush.service.PushService;

public class PushStarter {

    public static void startIfNotRunning() {
        if (!PushService.isRunning()) {
            MyApplication.getInstance().startService(new Intent(MyApplication.getInstance(), PushService.class));
        }
    }
}
