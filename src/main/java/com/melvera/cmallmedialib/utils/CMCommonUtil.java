/*
 * Collects stateless helpers used across the media library. Some build or inspect Hyphenate chat
 * messages and conversation types; others make random values such as names, phone-like numbers and
 * integers in a range, or derive device identifiers. The rest query Android state: permissions,
 * foreground or background status, network, and external storage. It also includes small string
 * and time-format helpers. No method depends on another having run first; getTel is the only one
 * that calls another helper, getNum.
 */
package com.melvera.cmallmedialib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.UUID;

public class CMCommonUtil {
    /**
     * Three-digit prefixes, one of which getTel picks at random to start each generated number.
     */
    private static String[] telFirst = "134,135,136,137,138,139,150,151,152,157,158,159,130,131,132,155,156,133,153".split(",");
    private static final String TAG = "CMCommonUtil";

    /**
     * Builds a text message whose body is the content wrapped in square brackets, for example
     * "[smile]", and flags it as a big expression.
     */
    public static EMMessage createExpressionMessage(String toChatUsername, String content, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + content + "]", toChatUsername);
        // The expression id attribute is set only when an id is given; the big-expression flag is
        // set in every case.
        if (identityCode != null) {
            message.setAttribute("em_expression_id", identityCode);
        }
        message.setAttribute("em_is_big_expression", true);
        return message;
    }

    /**
     * Draws characters uniformly from the chosen alphabet and redraws the whole string until it
     * contains at least two digits. The letter alphabet leaves out 'l' and 'o'. The length must be
     * at least 2, because a shorter string can never hold two digits and the loop would keep
     * repeating.
     */
    public static String createRandomName(boolean numberOnly, int length) {
        String keyRang = numberOnly?"1234567890":"1234567890abcdefghijkmnpqrstuvwxyz";
        int rangeLength = keyRang.length();
        boolean flag;
        String nickName;
        do{
            nickName = "";
            int num = 0;
            for(int i = 0; i < length; i++) {
                int number = (int)Math.floor(Math.random() * (double)rangeLength);
                char charTemp = keyRang.charAt(number);
                if(charTemp >= '0' && charTemp <= '9') {
                    ++num;
                }
                nickName = nickName + keyRang.charAt(number);
            }

            // With numberOnly every character is a digit, so any length of 2 or more is accepted
            // on the first pass.
            if(num < 2) {
                flag = true;
            } else {
                flag = false;
            }
        } while(flag);

        return nickName;
    }

    /**
     * Maps 1 to Chat and 2 to GroupChat; every other value, including 0 and negative numbers,
     * gives ChatRoom.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        return chatType == 1 ? EMConversation.EMConversationType.Chat : (chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom);
    }

    /**
     * Returns the text after the last separator; for example, "a/b/c" with "/" gives "c". The sign
     * is passed to TextUtils.split as its split expression.
     */
    public static String getLastWords(String string, String sign) {
        String[] result = null;

        try {

            result = TextUtils.split(string, sign);
            // The index is clamped at 0 for an empty result. Any exception, for example from
            // indexing an array with no elements, is printed, and the method returns null.
            return result[result.length-1<0?0:result.length-1];
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Combines the device id, SIM serial and ANDROID_ID into a UUID. The telephony calls need the
     * phone-state permission to be granted.
     */
    public static String getMyUUID(Context context){
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null into the text "null", so the hashing below never
        // meets a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device-id hash
        // in the upper half, OR'd with the SIM-serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }
    /**
     * Returns "35" followed by 13 digits, each the last digit of a Build field's length, 15
     * characters in all; for example, a BOARD value 12 characters long contributes '2'.
     */
    public static String getMyUUID2(){
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ;

        return m_szDevIDShort;
    }

    /**
     * Returns a value in the closed range from start to end; for example, with start 1 and end
     * 888, random() in [0,1) scales to [1, 889), which truncates to 1 through 888.
     */
    public static int getNum(int start, int end) {
        return (int) (Math.random() * (end - start + 1) + start);
    }

    /**
     * Builds an 11-digit string: a random prefix from telFirst followed by two zero-padded 4-digit
     * groups.
     */
    public static String getTel() {
        int index = getNum(0, telFirst.length - 1);
        String first = telFirst[index];
        // Adding 10000 and then dropping the leading '1' pads the number to four digits: 5 becomes
        // "10005", then "0005".
        String second = String.valueOf(getNum(1, 888) + 10000).substring(1);
        // The range 1 to 9100 gives "0001" through "9100".
        String third = String.valueOf(getNum(1, 9100) + 10000).substring(1);
        return first + second + third;
    }

    /**
     * Returns true only if every permission that maps to an app-op passes both the app-op check
     * and the runtime check. Permissions with no app-op mapping are skipped entirely, and an empty
     * array returns true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if(!TextUtils.isEmpty(op)) {
                // op ignored (mode 1) or permission not granted
                if(AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) == 1 || ContextCompat.checkSelfPermission(context, permission) != 0) {
                    hasPermission = false;
                    break;
                }
            }
        }

        return hasPermission;
    }
    /**
     * Looks for this app's own process entry. Only importance exactly equal to
     * IMPORTANCE_BACKGROUND counts as background; any other level logs as foreground and returns
     * false. If no entry matches, it also returns false.
     */
    public static boolean isBackground(Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Compares the package of the top activity of the most recent task with this app's package; if
     * no tasks are returned, the result is false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if(tasks.isEmpty()) {
            return false;
        } else {
            ComponentName topActivity = tasks.get(0).topActivity;
            return topActivity.getPackageName().equals(context.getPackageName());
        }
    }

    /**
     * A null context or no active network gives false; otherwise the network must be both
     * available and connected.
     */
    public static boolean isNetWorkConnected(Context context){
        boolean result = false;
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(info != null) {
                result = info.isAvailable() && info.isConnected();
            }
        }

        return result;
    }

    /**
     * True for null or for a string of length zero; whitespace-only strings count as non-empty.
     */
    public static boolean isNullOrNil(String string) {
        return string == null || string.length() <= 0;
    }



    /**
     * True only when the state is MEDIA_MOUNTED, so read-only or removed storage gives false.
     */
    public static boolean isSdcardExist()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the ignore-notification flag, treating a message without that attribute as not silent.
     */
    public static boolean isSilentMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * Turns null into "" and returns any other string unchanged.
     */
    public static String nullAsNil(final String src) {
        return isNullOrNil(src) ? "" : src;
    }

    /**
     * 秒转换时间格式
     */
    public static String timeFormatTransForm(int time) {
        String timeStr = "";
        // Zero or negative seconds give "". Otherwise the result is minutes:seconds, each padded
        // to two digits: 125 gives "02:05". Minutes do not roll over into hours, so 3725 gives
        // "62:05".
        if (time > 0) {
            int minute = time / 60;
            int second = time % 60;
            timeStr = String.format("%02d:", minute) + String.format("%02d", second);
        }
        return timeStr;
    }
}
