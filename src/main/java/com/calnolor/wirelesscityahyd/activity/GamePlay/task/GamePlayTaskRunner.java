package com.calnolor.wirelesscityahyd.activity.GamePlay.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the game bridge's work on the main thread, after the given delay in milliseconds, so that
 * a call from the page's script returns before the work starts.
 */
public class GamePlayTaskRunner {

    /**
     * The handler is bound to the main looper, so tasks run on the main thread whichever thread
     * posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runDelayed(long delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }
}
