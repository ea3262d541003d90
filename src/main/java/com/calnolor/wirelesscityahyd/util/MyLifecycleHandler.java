/*
 * Tracks foreground state as two static counters that activity lifecycle callbacks increase. The
 * handler only counts once it is registered with the Application, and only the resume and pause
 * callbacks do anything.
 */
package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's resumed and paused activities, so callers can ask whether the app is in the foreground.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int resumed;
    private static int paused;

    public static boolean isApplicationInForeground() {
        // The counters only grow, and each pause follows a resume, so for example 5 resumes and 4
        // pauses means one activity is showing, while 5 and 5 means none is.
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This is not decremented anywhere, and the foreground test uses only the difference
        // between the two counters.
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
