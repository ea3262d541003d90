package com.ralreno.oncon.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps a service alive: the system starts it again every interval seconds, so that it comes back
 * after it has been killed.
 */
public class Daemon {

	public static void run(Context context, Class<? extends Service> serviceClass, int intervalSeconds) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent start = PendingIntent.getService(context, 0, new Intent(context, serviceClass),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long interval = intervalSeconds * 1000L;
		alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
				interval, start);
	}
}
