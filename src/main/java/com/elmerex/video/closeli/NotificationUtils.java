/*
 * Builds and posts a system notification for a received push message; tapping it opens
 * CameralistActivity. setContext must run before generateNotification, which relies on the stored
 * context, while sendNotificationNew takes any context directly. The NotificationManager is looked
 * up once and cached in a static field.
 */
package com.elmerex.video.closeli;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calnolor.wirelesscityahyd.activity.closeli.CameralistActivity;
import com.elmerex.activity.R;

/**
 *  生成通知栏消息
 */
public class NotificationUtils
{
	private static final String TAG = NotificationUtils.class.getSimpleName();
	private static NotificationManager notificationManager;
	private static Context context;
	
	public static void setContext(Context c)
	{
		// Only the application context is kept, so the static field does not hold on to an
		// Activity.
		context = c.getApplicationContext();
	}

	public static void generateNotification(String title, String msg, String srcId){
		NotificationUtils.sendNotificationNew(context, title, msg, srcId);
	}
	
	/**
	 *  根据收到的推送消息，生成通知栏消息
	 */
	public static void sendNotificationNew(Context context, String title, String msg, String srcId)
	{
		Log.i(TAG, String.format("NotificationGenerator, srcId=[%s], title=[%s], msg=[%s]",
				srcId, title, msg));
		
		if (notificationManager == null)
		{
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// A null or empty title is replaced, so the notification always has a heading.
		if (TextUtils.isEmpty(title))
			title = "CloseliSDK";
		
		// Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL turns on the
		// default sound, vibration and lights.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(msg).setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(getPendingIntent(context, srcId));
		
		// 通知ID，可用于稍后更新该通知
		notificationManager.notify(
				0,
				mBuilder.build());
	}
	
	private static PendingIntent getPendingIntent(Context c, String srcId)
	{
		Intent i = new Intent(c, CameralistActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
		// together with SINGLE_TOP reuses an existing CameralistActivity rather than stacking a
		// new one on top.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_ONE_SHOT makes the PendingIntent usable only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, i, PendingIntent.FLAG_ONE_SHOT);
		
		return pendingIntent;
	}
}
