/*
 * Keeps the application context given to init and the time of the last alert. Each call checks
 * both, then vibrates and plays the default notification sound. Until init runs, every call
 * returns at once; a null message is not checked for silence, so it still alerts.
 */
package com.melvera.cmallmedialib.beans;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.melvera.cmallmedialib.utils.CMCommonUtil;

/** Tells the user of a new message: a short vibration and the notification tone, at most once a second, never for a silent message. */
public class CMNotifier {
    private static final long MIN_INTERVAL = 1000;
    private Context appContext;
    private long lastNotifyTime;

    public void init(Context context) {
        // The application context outlives any screen, so holding it keeps no activity alive.
        appContext = context.getApplicationContext();
    }

    public synchronized void vibrateAndPlayTone(EMMessage message) {
        if (appContext == null || (message != null && CMCommonUtil.isSilentMessage(message))) {
            return;
        }
        long now = System.currentTimeMillis();
        // Skipped calls leave lastNotifyTime unchanged: after an alert at 1000ms, a call at 1500ms
        // is dropped and one at 2000ms plays.
        if (now - lastNotifyTime < MIN_INTERVAL) {
            return;
        }
        lastNotifyTime = now;
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern: no delay, buzz 180ms, pause 80ms, buzz 120ms; -1 means play it once.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
