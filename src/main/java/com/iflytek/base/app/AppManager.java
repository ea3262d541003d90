package com.iflytek.base.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppManager {

    /** Opens the system page of an installed app, where its permissions are switched on. */
    public static void openInstalledAppDetails(Context context, String packageName) {
        // NEW_TASK lets a context that is not an activity start the screen. Any failure to start
        // it is only printed, so callers get no sign that it did not open.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
