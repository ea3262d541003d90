/*
 * Turns push payloads into user actions. parsePushExtra reads a JSON "extra" object and posts a
 * system notification, while parsePushButtons and parseHuaweiPush read the same button fields and
 * open MainActivity at once. The parse methods write the title, content and button values into
 * instance fields, and showNotification, buildPendingIntent and goToMyPage read them back, so each
 * display uses whatever the latest parse stored. operateType picks which fields become Intent
 * extras, by the same table in the notification and in the direct launch, and notification ids
 * cycle through 0 to 4.
 */
package com.calnolor.wirelesscityahyd.yxpush.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {
    private static String packagePrefix = "com.calnolor.wirelesscityahyd.";

    private static PushNotifier instance = null;

    /**
     * Creates the shared instance on first use.
     */
    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * Static and cycling from 0 to 4, this value also serves as the PendingIntent request code.
     */
    private static int notificationId = 0;
    private NotificationManager notificationManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private String title;
    private String content;

    /**
     * Button fields start empty and keep the last parsed values until the next parse overwrites
     * them.
     */
    private String operateType = "";
    private String linkApp = "";
    private String url = "";
    private String ssoId = "";
    private String webTitle = "";
    private String isShare = "";
    private String bussinessId = "";
    private String mode = "";
    private String activityName = "";

    public void parsePushExtra(String msg) {
        AppUtils.Trace("pushupdateContent" + msg);
        // An empty or null message does nothing, and a JSON error returns before any notification
        // is shown.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject updateInfo = new JSONObject(msg);
                // A missing "extra" or "buttons", or an empty buttons array, makes the get calls
                // throw a JSONException, which the catch below handles.
                JSONObject updateObj = updateInfo.getJSONObject("extra");
                // optString yields "" for a missing key, so an absent title or content gives blank
                // notification text rather than an error.
                title = updateObj.optString("title");
                content = updateObj.optString("content");
                // Only the first button is read; any later entries are ignored.
                JSONObject updateBtn = updateObj.getJSONArray("buttons").getJSONObject(0);
                operateType = updateBtn.optString("operateType");
                linkApp = updateBtn.optString("linkApp");
                url = updateBtn.optString("url");
                ssoId = updateBtn.optString("ssoId");
                webTitle = updateBtn.optString("webTitle");
                isShare = updateBtn.optString("isShare");
                bussinessId = updateBtn.optString("bussinessID");
                mode = updateBtn.optString("mode");
                activityName = updateBtn.optString("activityname");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
            // Reached only after a successful parse, so the notification reads the fields just
            // written.
            showNotification(MyApplication.getInstance());
        }
    }

    /**
     * Parses buttons the same way as parsePushExtra, without title and content, then opens the
     * page directly instead of posting a notification.
     */
    public void parsePushButtons(String msg) {
        AppUtils.Trace("pushupdateContent" + msg);
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject updateInfo = new JSONObject(msg);
                JSONObject updateObj = updateInfo.getJSONObject("extra");
                JSONObject updateBtn = updateObj.getJSONArray("buttons").getJSONObject(0);
                operateType = updateBtn.optString("operateType");
                linkApp = updateBtn.optString("linkApp");
                url = updateBtn.optString("url");
                ssoId = updateBtn.optString("ssoId");
                webTitle = updateBtn.optString("webTitle");
                isShare = updateBtn.optString("isShare");
                bussinessId = updateBtn.optString("bussinessID");
                mode = updateBtn.optString("mode");
                activityName = updateBtn.optString("activityname");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
            goToMyPage(MyApplication.getInstance());
        }
    }

    public void parseHuaweiPush(String msg) {
        AppUtils.Trace("push huaweiupdateContent" + msg);
        if (!TextUtils.isEmpty(msg)) {
            try {
                // Here the button keys sit at the top level of the message, and optString never
                // throws, so only malformed JSON reaches the catch.
                JSONObject updateInfo = new JSONObject(msg);
                operateType = updateInfo.optString("operateType");
                linkApp = updateInfo.optString("linkApp");
                url = updateInfo.optString("url");
                ssoId = updateInfo.optString("ssoId");
                webTitle = updateInfo.optString("webTitle");
                isShare = updateInfo.optString("isShare");
                bussinessId = updateInfo.optString("bussinessID");
                mode = updateInfo.optString("mode");
                activityName = updateInfo.optString("activityname");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
            goToMyPage(MyApplication.getInstance());
        }
    }

    /**
     * 显示通知信息
     */
    private void showNotification(Context context) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Bitmap bmIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mhahlg);
        // The ticker and the body text both use content, and DEFAULT_ALL turns on the default
        // sound, vibration and lights.
        builder.setSmallIcon(R.drawable.simple_notification_icon).setLargeIcon(bmIcon).setTicker(content).setContentTitle(title).setContentText(content)
                .setContentIntent(buildPendingIntent(context)).setAutoCancel(true).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification note = builder.build();

        // Assigning with = replaces every flag the builder set with auto-cancel alone.
        note.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, note);
        // The id advances after notify, giving 0, 1, 2, 3, 4, 0 and so on; the sixth notification
        // reuses id 0 and replaces the first if it is still shown.
        notificationId++;
        if (notificationId >= 5) {
            notificationId = 0;
        }

        // 屏幕唤醒
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "Tag");
        // Acquired only to wake the screen, then released at once.
        wakeLock.acquire();
        wakeLock.release();
    }


    /**
     * 生成PendingIntent
     */
    private PendingIntent buildPendingIntent(Context context) {
        // This runs inside the builder chain, before notify advances the id. FLAG_UPDATE_CURRENT
        // puts the new extras into an existing PendingIntent with the same request code, so a
        // reused id slot carries the latest payload.
        AppUtils.Trace("push operateType=" + operateType);
        Intent resultIntent = new Intent();
        // With no operateType, the notification gets an empty Intent with no target component.
        if (operateType == null || operateType.length() == 0) {
            resultIntent = new Intent();
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainActivity in its task, so
            // that instance receives the intent.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("operateType", operateType);
            // Example: "3" adds bannerUrl from url. Values outside 2 to 7 and 9, such as "1" or
            // "8", carry only operateType; this table must stay in step with goToMyPage.
            if ("2".equals(operateType)) {
                resultIntent.putExtra("linkApp", linkApp);
            } else if ("3".equals(operateType)) {
                resultIntent.putExtra("bannerUrl", url);
            } else if ("4".equals(operateType) || "5".equals(operateType)) {
                resultIntent.putExtra("title", webTitle);
                resultIntent.putExtra("isShare", isShare);
                resultIntent.putExtra("adUrl", url);
            } else if ("6".equals(operateType)) {
                resultIntent.putExtra("activityname", activityName);
            } else if ("7".equals(operateType)) {
                resultIntent.putExtra("title", webTitle);
                resultIntent.putExtra("isShare", isShare);
                resultIntent.putExtra("ssoId", ssoId);
            } else if ("9".equals(operateType)) {
                resultIntent.putExtra("title", webTitle);
                resultIntent.putExtra("isShare", isShare);
                resultIntent.putExtra("ssoId", ssoId);
                resultIntent.putExtra("bussinessID", bussinessId);
                resultIntent.putExtra("mode", mode);
            }
        }

        // The request code follows the notification id, so each visible notification keeps its
        // own PendingIntent and opens its own extras.
        return PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 跳转到主页面
     */
    private void goToMyPage(Context context) {
        AppUtils.Trace("push goToMyPage operateType=" + operateType);
        // Without an operateType, nothing is launched.
        if (operateType == null || operateType.length() == 0) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // The context is the application, not an Activity, and starting an activity from a
        // non-Activity context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("operateType", operateType);
        // Same extras table as buildPendingIntent; a change to one branch must be made in both.
        if ("2".equals(operateType)) {
            intent.putExtra("linkApp", linkApp);
        } else if ("3".equals(operateType)) {
            intent.putExtra("bannerUrl", url);
        } else if ("4".equals(operateType) || "5".equals(operateType)) {
            intent.putExtra("title", webTitle);
            intent.putExtra("isShare", isShare);
            intent.putExtra("adUrl", url);
        } else if ("6".equals(operateType)) {
            intent.putExtra("activityname", activityName);
        } else if ("7".equals(operateType)) {
            intent.putExtra("title", webTitle);
            intent.putExtra("isShare", isShare);
            intent.putExtra("ssoId", ssoId);
        } else if ("9".equals(operateType)) {
            intent.putExtra("title", webTitle);
            intent.putExtra("isShare", isShare);
            intent.putExtra("ssoId", ssoId);
            intent.putExtra("bussinessID", bussinessId);
            intent.putExtra("mode", mode);
        }
        context.startActivity(intent);
    }
}
