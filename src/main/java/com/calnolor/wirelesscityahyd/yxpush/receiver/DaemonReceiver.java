/*
 * Reacts to every broadcast it receives by starting the push service if it is not already running.
 * For a shutdown broadcast it also re-enables the application and this receiver in the package
 * manager. The action is logged before anything else.
 */
package com.calnolor.wirelesscityahyd.yxpush.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.yxpush.util.PushStarter;

public class DaemonReceiver extends BroadcastReceiver {

    public DaemonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppUtils.Trace("IMReceiver =" + action);
        // Runs for every action, not only shutdown, so any delivered broadcast can restart the
        // service.
        PushStarter.startIfNotRunning();
        if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
            enableComponent(context.getApplicationContext(), "com.calnolor.wirelesscityahyd.yxpush.receiver.DaemonReceiver");
        }
    }

    /**
     * Enables the whole application first and then the named component, both with DONT_KILL_APP so
     * the running process is left alive; any exception is printed and swallowed.
     */
    private static void enableComponent(Context context, String receiverName) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName compName = new ComponentName(context, receiverName);
            pm.setApplicationEnabledSetting(context.getPackageName(),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(compName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
