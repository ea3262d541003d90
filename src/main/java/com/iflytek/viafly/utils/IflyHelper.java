/*
 * Static helpers for an Android app: each method takes the Context it needs, gets a system service
 * or builds an Intent, and then returns a value or starts an activity at once. Most methods stand
 * alone. The URL parser relies on a private helper to cut out the query string. The input-method
 * checks share one lookup of enabled input methods. The reflective invoke reuses one static
 * Throwable to find its caller, which is the only mutable static state here.
 */
package com.iflytek.viafly.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.yd.log.Logging;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exposes static helper methods.
 */
public class IflyHelper {

    private static final String TAG = "IflyHelper";

    /**
     * Reused by invoke on every call: refilling its stack trace shows which method led to invoke,
     * so no new exception object is built each time.
     */
    private static Throwable throwable = new Throwable();
    /**
     * 启动Activity
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls) {
        // Explicit intent naming the target class. No NEW_TASK flag is added, so the context must
        // be one that can start activities directly, such as an Activity.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 分享信息
     *
     * @param context
     * @param subject 主题
     * @param content 分享内容
     * @param title   界面文字
     */
    public static void shareTo(Context context, String subject, String content, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, content);
        // Wrapping the intent in a chooser makes the system list every app that accepts plain
        // text, with title as the heading, instead of going straight to a default handler.
        context.startActivity(Intent.createChooser(share, title));
    }

    /**
     * 获取手机所靠位置基站
     *
     * @param context
     * @return 包含lac,cid
     */
    public static CellLocation getPhoneLocation(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The concrete result type depends on the radio; a GSM location carries lac and cid.
        return telephonyManager.getCellLocation();
    }

    /**
     * 判断当前是否是漫游
     *
     * @param context
     * @return true : is roaming  ,false : not roaming
     */
    public static boolean isNetworkRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    /**
     * 激活浏览器浏览url地址
     *
     * @param context
     * @param url
     */
    public static void surferInternet(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 调用手机的地图显示
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     * @param name    需要在地图上标注地址
     * @return 打开地图应用程序
     */
    public static boolean openMap(Context context, String lat, String lon, String name) {
        // Builds a geo URI. Missing coordinates fall back to "0", and a non-empty name is appended
        // after another comma. Example: lat "31.8", lon "117.2", name "Park" gives
        // geo:31.8,117.2,Park. Both coordinates null with no name gives geo:0,0.
        String strUri = "geo:";
        if (null == lat)
            lat = "0";
        if (null == lon)
            lon = "0";
        strUri += lat + "," + lon;
        if (null != name && name.length() > 0) {
            strUri += "," + name;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
        List<ResolveInfo>  resolveInfos =
            context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // The map is started only when at least one activity resolves the intent, so a device
        // without a map app returns false instead of throwing. A failure while starting also ends
        // in false.
        if (resolveInfos != null && resolveInfos.size() > 0) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } 
        return false;
    }

    /**
     * 启动网络设置界面
     *
     * @param context
     */
    public static void startNetSetting(Context context) {
        // Build.VERSION.SDK is the API level as a string. Below 14 the wireless page opens; from
        // 14 on the top-level settings page opens. NEW_TASK lets a non-activity context start it,
        // and CLEAR_TOP finishes activities above an existing instance in that task.
        Intent intent;
        // 进入网络连接页面
        if (Integer.valueOf(android.os.Build.VERSION.SDK) < 14) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 启动位置设置界面
     *
     * @param context
     */
    public static void startLocationSetting(Context context) {
        // Opens the security settings page, using the same flags as startNetSetting.
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 检测当前网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is both available and connected. With no
        // active network, getActiveNetworkInfo gives null and the result is false.
        if (info != null && info.isAvailable() && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安装应用
     *
     * @param context
     * @param filepath
     */
    public static void installApplication(Context context, String filepath) {
        Intent newInstall = new Intent(Intent.ACTION_VIEW);
        newInstall.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
        context.startActivity(newInstall);
    }

    /**
     * 卸载应用
     *
     * @param context
     * @param packageStr
     */
    public static void unInstallApplication(Context context, String packageStr) {
        // packageStr is a package name such as com.example.app, which becomes
        // package:com.example.app for the uninstall dialog.
        Intent removeInstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageStr));
        context.startActivity(removeInstall);
    }

    /**
     * 检测外部存储器是否可用
     *
     * @return
     */
    public static boolean isExternalStorageAvailabl() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED, which means mounted with read and write access, counts. Read-only,
        // shared or removed media all give false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels for the current orientation, so the value changes
        // when the device rotates.
        int widthPixels = wm.getDefaultDisplay().getWidth();
        return widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int heightPixels = wm.getDefaultDisplay().getHeight();
        return heightPixels;
    }

    /**
     * 根据当前屏幕宽度缩放尺寸
     *
     * @param size
     * @param context
     * @return 缩放后尺寸
     */
    public static int getScaleSize(int size, Context context) {
        // 考虑到横屏情况不能依赖 height
        int p_width = 720;
        // Scales a size designed for a 720-pixel-wide screen to this screen's width; integer
        // division truncates. Example: width 1080 and size 100 give 108000/720 = 150. Width 480
        // and size 50 give 24000/720 = 33.
        int stdsize = getScreenWidth(context);
        int ret = (stdsize * size) / p_width;
        return ret;
    }

    /**
     * 获取操作系统版本号
     *
     * @return 系统版本号
     */
    public static int getOSVersionCode() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        return sdkVersion;
    }

    /**
     * 获取操作系统版本名称
     *
     * @return 系统版本名称
     */
    public static String getOSVersionName() {
        String deviceSystemVersion = android.os.Build.VERSION.RELEASE;
        return deviceSystemVersion;
    }

    /**
     * 获取手机型号
     *
     * @return 获取手机型号
     */
    public static String getPhoneModel() {
        String model = android.os.Build.MODEL;
        return model;
    }

    /**
     * SDK使用的取文字摘要
     *
     * @param summarys 文字内容列表
     * @return 列表中的第一条，列表为null时返回null
     */
    public static String randomGetSummary(ArrayList<String> summarys) {
        if (summarys != null) {
            // Always returns element 0. An empty non-null list makes get throw
            // IndexOutOfBoundsException.
            return summarys.get(0);
        } else {
            return null;
        }
    }

    /**
     * 对bitmap进行缩放
     *
     * @param bitmap  bitmap原始的位图
     * @param scaleX  x坐标的缩放比
     * @param scaleY  y坐标的缩放比
     * @return Drawable 位图被缩放过后的使用该位图的一个drawable对象
     */
    public static Drawable scale(Bitmap bitmap, float scaleX, float scaleY) {
        Bitmap bitmap_scale = null;
        BitmapDrawable drawable_scale = null;
        // When both factors are exactly 1, the original bitmap is wrapped without a copy; any
        // other pair creates a scaled bitmap.
        if (1.0f == scaleX && 1.0f == scaleY) {
            drawable_scale = new BitmapDrawable(bitmap);
        } else {
            Matrix matrix = new Matrix(); // 矩阵对象
            matrix.postScale(scaleX, scaleY); // matrix(n,m)对象的缩放比
            // Filtering is on, so scaled pixels are smoothed. Example: a 100x50 bitmap with scaleX
            // 2 and scaleY 0.5 becomes 200x25.
            bitmap_scale = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 根据matrix对象对位图进行缩放
            drawable_scale = new BitmapDrawable(bitmap_scale);
        }
        return drawable_scale;
    }

    /**
     * 关闭硬件加速库
     *
     * @param view
     */
    public static void closeLayerHardware(View view) {
        // Only release strings starting with "4." are handled. setLayerType and
        // LAYER_TYPE_SOFTWARE are looked up by reflection, and the view is switched to a software
        // layer with no Paint. Any reflection failure is printed and leaves the view unchanged.
        if (Build.VERSION.RELEASE.startsWith("4.")) {
            try {
                Method method = View.class.getDeclaredMethod("setLayerType", int.class, Paint.class);
                method.setAccessible(true);
                Field field = View.class.getDeclaredField("LAYER_TYPE_SOFTWARE");
                field.setAccessible(true);
                method.invoke(view, field.getInt(null), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest integer. Example:
        // density 1.5 and 11 dp give 16.5 + 0.5 = 17.0, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. Example: density 1.5 and 25 px give 16.67 + 0.5 =
        // 17.17, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns the text between the first and second '?' of the trimmed, lower-cased URL. It
     * returns null when there is no '?' or nothing follows it. The lower-casing is why URLRequest
     * yields lower-case keys and values. A null URL throws NullPointerException at trim.
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim().toLowerCase();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * <p/>
     * Title: URLRequest
     * <p/>
     * Description: 解析出Url参数中的键值对 如 "index.jsp?Action=del&id=123"，解析出action:del,id:123存入map中
     *
     * @param pURL url地址
     * @return url请求参数部分
     */
    public static Map<String, String> URLRequest(String pURL) {
        // ConcurrentHashMap rejects null keys and values, but split never yields null, so the puts
        // below always succeed. A URL without a query part gives an empty map.
        Map<String, String> mapRequest = new ConcurrentHashMap<String, String>();
        String strUrlParam = TruncateUrlPage(pURL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        // 每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        // Example: "p?Id=7&flag&=v&&a=b=c" gives id→7, flag→"", ""→v and a→b. The empty segment
        // from && is skipped, and text after a second '=' is dropped.
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    // 只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * 对json串中的特殊字符进行转义处理
     *
     * @param jsonStr 原始json串
     * @return 转义处理后的json串
     */
    public static String jsonCharFilter(String jsonStr) {
        // Null input is logged and returns an empty string rather than null.
        String retStr = "";
        if (null == jsonStr) {
            Logging.i(TAG, "the input parameter of jsonCharFilter is null");
            return retStr;
        }
        // Both the source and the result string are logged in full at info level.
        Logging.i(TAG, "jsonCharFilter begin, sourceStr is " + jsonStr);
        StringBuffer stringBuffer = new StringBuffer();
        char c;
        for (int i = 0; i < jsonStr.length(); i++) {
            c = jsonStr.charAt(i);
            // Adds a backslash before single and double quotes, backslash and slash, and turns
            // form feed, newline, carriage return, tab and backspace into their two-character
            // escapes. Every other character is copied as is. Example: a"b/c becomes a\"b\/c.
            switch (c) {
                case '\'':
                    stringBuffer.append("\\'");
                    break;
                case '"':
                    stringBuffer.append("\\\"");
                    break;
                case '\\':
                    stringBuffer.append("\\\\");
                    break;
                case '\f':
                    stringBuffer.append("\\f");
                    break;
                case '\n':
                    stringBuffer.append("\\n");
                    break;
                case '\r':
                    stringBuffer.append("\\r");
                    break;
                case '/':
                    stringBuffer.append("\\/");
                    break;
                case '\t':
                    stringBuffer.append("\\t");
                    break;
                case '\b':
                    stringBuffer.append("\\b");
                    break;
                default:
                    stringBuffer.append(c);
                    break;
            }
        }
        retStr = stringBuffer.toString();
        Logging.i(TAG, "jsonCharFilter end, resultStr is " + retStr);
        return retStr;
    }

    public static void dumpCursor(Cursor cursor) {
        // Walks the cursor from the first row to the last, so its position is changed afterwards;
        // an empty cursor logs nothing. Each row logs one line per column and then a blank
        // separator.
        if (cursor.moveToFirst()) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Logging.d(TAG, " culumn=" + cursor.getColumnName(i) + " value="
                            + cursor.getString(i));
                }
                Logging.d(TAG, "\n");
            } while (cursor.moveToNext());
        }
    }

    // 获取版本号
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns 0 when the package info cannot be read.
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 弹出输入法窗口
     *发起请求后，系统将会显示输入法窗口
     *通常和InputMethodManager.hideSoftInputFromWindow()成对使用.*
     *@param @param context 
     *@param @param editText 输入框
     *@param @param delayed 显示请求发出的时间
     */

    public static void showSoftInput(Context context, final EditText editText, int delayed) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new Timer starts its own background thread. After delayed milliseconds the task
        // requests the keyboard with SHOW_FORCED, which lets the EditText be attached and focused
        // before the request.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, delayed);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Uses a default delay of 300 ms.
        showSoftInput(context, editText, 300);
    }

    /**
     * * 显式地请求隐藏输入法 *当用户在期望得到输入这一信息时，通过InputMethodManager与输入法进行通信将是一个很好的实践．
     * 特别是当用 户在寻找一种替代输入的检验操作时， 显式要求隐藏输入法应该被认为是一种覆盖手段．
     * InputMethodManager中还包含了其他一些方法，以便对 隐藏软输入方法的行为进行更精细的跟踪．
     * @param @param context
     * @param @param editText 输入框
     */

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the view must be attached to a window for the hide
        // to take effect.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 获取当前进程名称
     * @param @param context
     * @param @return 进程名称
     */

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid among the running app processes; null if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        return processName;
    }

    /**
     * 判断指定的输入法是否开启了 *@param @param context *@param @param pkgName
     */

    public static boolean isInputMethodEnabled(Context context, String pkgName) {
        // Enabled means listed among the system's enabled input methods, not necessarily selected;
        // isInputMethodInUse checks selection.
        return getEnableInputMethodInfor(context, pkgName) != null;
    }

    /**
     * 获取指定输入法信息对象 Gets information about Input method. *@param @param
     * context *@param @param pkgName the input method's package name *@param @return
     * input method info the entity of InputMethodInfo. If not found, it will
     * return null.
     */

    public static InputMethodInfo getEnableInputMethodInfor(Context context, String pkgName) {
        // Returns the first enabled input method whose package equals pkgName. A null pkgName or
        // no match gives null.
        if (pkgName == null) {
            return null;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodList = imm.getEnabledInputMethodList();
        if (inputMethodList != null) {
            for (InputMethodInfo inputMethod : inputMethodList) {
                if (pkgName.equals(inputMethod.getPackageName())) {
                    return inputMethod;
                }
            }
        }
        return null;
    }

    /**
     * 判断该输入法是否正在使用
     *
     * @param context 上下文
     * @param pkgName 输入法的包名
     * @return 该输入法是否正在被使用
     */
    public static boolean isInputMethodInUse(Context context, String pkgName) {
        InputMethodInfo EngineInputMethodInfo = getEnableInputMethodInfor(
                context, pkgName);
        if (EngineInputMethodInfo != null) {
            String engineId = EngineInputMethodInfo.getId();
            // DEFAULT_INPUT_METHOD holds the id of the selected input method. It is compared with
            // the id of the enabled method found for pkgName, so a package that is enabled but not
            // selected gives false.
            String currentDefaultIme = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (engineId != null && engineId.equals(currentDefaultIme)) {
                return true;
            }
        }
        return false;
    }

    /** 判断触点是否在视图上 */
    public static boolean isInMyView(MotionEvent event, View view, int[] location) {
        // 判断视图是否不可见
        if (view.getVisibility() != View.GONE) {
            // 判断点击准则条件
            view.getLocationOnScreen(location);
            // Raw coordinates are screen-relative, matching getLocationOnScreen, which writes the
            // view's left and top into location[0] and location[1]; the array needs at least two
            // slots. Edges count as inside, and INVISIBLE views are still tested because only GONE
            // is excluded. Example: a 50x40 view at (100,200) contains the raw point (150,240).
            float x = event.getRawX();
            float y = event.getRawY();
            if (x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1]
                    && y <= location[1] + view.getHeight()) {
                // 在该视图上
                return true;
            }
        }
        return false;
    }

    /**
     * Calls a public method on responseClass by reflection, choosing it by name. The stack is
     * refilled and frame 2 is read: frame 0 is invoke and frame 1 its direct caller, so the key is
     * the name of the method that called that caller. methods maps that name to the target method
     * name; an unmapped or empty entry returns null.
     */
    @SuppressWarnings("unchecked")
    public static <R> R invoke(R responseClass, Map<String, String> methods, Object... argsAndTypes) {
        R result = null;
        try {
            String currentMethodName = throwable.fillInStackTrace().getStackTrace()[2]
                    .getMethodName();
            String m = methods.get(currentMethodName);
            Logging.d(TAG, "" + currentMethodName);
            Logging.d(TAG, "" + m);
            if (TextUtils.isEmpty(m)) {
                return result;
            }
            Object[] arguments = null;
            Class<?>[] parameterTypes = null;
            if (argsAndTypes != null) {
                // argsAndTypes alternates type and value. Example: (String.class, "a", int.class,
                // 3) gives types [String, int] and arguments ["a", 3]. An odd trailing element is
                // ignored, and no pairs select a no-argument method.
                int size = argsAndTypes.length / 2;
                parameterTypes = new Class<?>[size];
                arguments = new Object[size];
                for (int i = 0; i < size; i++) {
                    // parameter types
                    parameterTypes[i] = (Class<?>) argsAndTypes[i * 2];
                    // arguments
                    arguments[i] = argsAndTypes[i * 2 + 1];
                }
            }
            // getMethod finds only public methods, including inherited ones. The four caught
            // reflection exceptions are printed and give null; others, such as a
            // ClassCastException from a non-Class type slot, propagate.
            Method method = responseClass.getClass().getMethod(m, parameterTypes);
            result = (R) method.invoke(responseClass, arguments);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断手机是否在wifi网络
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; its connected state is
        // not part of this test.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same 720-pixel width scaling as the other getScaleSize, with the parameters in the opposite
     * order.
     */
    public static int getScaleSize(Context context, int size) {
        // 考虑到横屏情况不能依赖 height
        int p_width = 720;
        int stdsize = getScreenWidth(context);
        int ret = (stdsize * size) / p_width;
        return ret;
    }

    public static void openHardwareAccelarate(Window win) {
        Logging.d(TAG, "openHardwareAccelarate()");
        // From HONEYCOMB on, reads FLAG_HARDWARE_ACCELERATED by reflection and passes it to
        // setFlags as both value and mask. This turns that one flag on and leaves all other window
        // flags unchanged; failures are logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<?> classz = Class.forName("android.view.WindowManager$LayoutParams");
                Field flag = classz.getDeclaredField("FLAG_HARDWARE_ACCELERATED");
                Field flag2 = classz.getDeclaredField("FLAG_HARDWARE_ACCELERATED");
                int accel = flag.getInt(null);
                int accel2 = flag2.getInt(null);
                Method method = Window.class.getDeclaredMethod("setFlags", int.class, int.class);
                method.invoke(win, accel, accel2);
            } catch (Exception e) {
                Logging.e(TAG, "openHardwareAccelarate()", e);
            }

        }
    }

    /**
     * 查询是否存在注册的服务
     * 
     * @param context
     * @param action
     * @return true-已存在此种服务,false-不存在此种服务
     */
    public static boolean queryRegisterService(Context context, String action) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(action);
            
            // True if any installed service declares an intent filter for this action. An
            // exception from the package manager is logged and gives false.
            List<ResolveInfo> list = pm.queryIntentServices(
                    intent,
                    PackageManager.GET_INTENT_FILTERS);
            if(list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
        return false;
    }
}
