/*
 * A collection of static Android helpers. It covers lenient number parsing with fallbacks and
 * finding the running Application and the foreground Activity through reflection on
 * android.app.ActivityThread. It also covers view and drawable helpers, charset probing,
 * query-string and URL encoding, file copying, main-thread dispatch, little-endian sample
 * conversion, and network, telephony and storage queries. The only shared state is a weak
 * reference that caches the Application; getApplication fills it and refills it whenever it has
 * been cleared. Many of the helpers swallow exceptions and return a default value instead of
 * throwing.
 */
package com.iflytek.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.view.ViewHelper2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * App层的工具类
 */
public final class AppUtils2 {
    /**
     * Held weakly so the cache does not keep the Application reachable by itself; getApplication
     * looks the Application up again whenever get() returns null.
     */
    private static WeakReference<Application> applicationRef;

    /**
     * Any input whose String.valueOf form is not a number returns the fallback val. This includes
     * null, which becomes the text "null".
     */
    public static double toDouble(Object obj, double val) {
        try {
            val = Double.parseDouble(String.valueOf(obj));
        } catch (Exception e) {
        }
        return val;
    }

    public static float toFloat(Object obj, float val) {
        try {
            val = Float.parseFloat(String.valueOf(obj));
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * Parses through float and then truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
     * Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE in the cast, and float
     * precision turns "16777217" into 16777216.
     */
    public static int toInt(Object obj, int val) {
        try {
            val = (int) Float.parseFloat(String.valueOf(obj));
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 通过反射获取当前的Application，并以弱引用缓存
     */
    public static Application getApplication() {
        Application app = null;
        try {
            if (applicationRef != null) {
                app = applicationRef.get();
            }

            if (app == null) {
                // ActivityThread.currentApplication is not public API, hence the reflective call.
                // On any failure the exception is printed and null is returned.
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                app = (Application) ReflectUtils.invokeStatic(clazz, "currentApplication");
                // A null result is cached too, but since get() then returns null, the next call
                // simply retries the lookup.
                applicationRef = new WeakReference<Application>(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return app;
    }

    public static Drawable getDrawable2(Context context, int resId) {
        Drawable drawable = null;
        // A resource id of zero or less yields null without any lookup. The bounds are set to the
        // minimum size so the drawable already has a size when it is returned.
        if (resId > 0) {
            drawable = context.getResources().getDrawable(resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
        return drawable;
    }

    /**
     * 查找Window中的内容View<br/>
     * <p>
     * 从Window.getDecorView的第一个子View向下查找，
     * 取其中第一个ViewGroup子View的第一个子View作为Content View
     *
     * @param window 目标Window
     * @return 一级子view，未找到时为null
     */
    public static View findContentView(Window window) {
        View view = null;
        // Assumes the decor view's first child is a ViewGroup. Returns null when none of that
        // group's children is a ViewGroup, or when the first ViewGroup child it finds has no
        // children.
        ViewGroup root = (ViewGroup) ((ViewGroup) window.getDecorView()).getChildAt(0);
        for (int i = 0, size = root.getChildCount(); i < size; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                view = ((ViewGroup) child).getChildAt(0);
                break;
            }
        }
        return view;
    }

    public static ViewHelper2 getViewTagHolder(View v) {
        ViewHelper2 viewHolder = null;
        Object object = v.getTag();
        // An untagged view gets a new ViewHelper2 stored as its tag, so later calls return the
        // same holder. A tag of any other type is left in place and null is returned.
        if (object == null) {
            viewHolder = new ViewHelper2(v);
            v.setTag(viewHolder);
        } else if (object instanceof ViewHelper2) {
            viewHolder = (ViewHelper2) object;
        }
        return viewHolder;
    }

    /**
     * 判断字符串的编码
     */
    @Nullable
    public static String detectCharset(String str) {
        String charset = null;
        if (!TextUtils.isEmpty(str)) {
            // Order matters: the first charset whose encode-then-decode round trip reproduces the
            // string wins. Plain ASCII therefore always reports UTF-8. Empty or null input returns
            // null without trying any charset.
            String[] charsets = new String[]{"UTF-8", "GBK", "GB2312", "ISO-8859-1"};
            for (int i = 0, size = charsets.length; i < size; i++) {
                String tmpCharset = charsets[i];
                try {
                    String str2 = new String(str.getBytes(tmpCharset), tmpCharset);
                    if (str.equals(str2)) {
                        charset = tmpCharset;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        return charset;
    }

    public static String buildQueryString(Map<String, String> params, String charset) {
        String res = null;
        if (params != null && (!params.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                // With an empty charset, values are appended as they are. Keys are never encoded,
                // and if encoding fails the unencoded value is kept.
                if (!TextUtils.isEmpty(charset)) {
                    try {
                        value = URLEncoder.encode(value, charset);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                sb.append("&").append(key).append("=").append(value);
            }
            // Every pair is written with a leading "&", so dropping the first character gives, for
            // example, "a=1&b=x+y" for a=1 and b="x y" with UTF-8. Pair order follows the map's
            // iteration order.
            res = sb.toString().substring(1);
        } else {
            res = "";
        }
        return res;
    }

    public static void copyFile(File src, File dest) throws IOException {
        if (src.exists()) {
            InputStream in = null;
            OutputStream out = null;
            // The buffer is the file size clamped to the range 1024..524288 bytes: a 100-byte file
            // gets 1024 and a 2 MB file gets 524288. A missing source does nothing, and an
            // existing dest is overwritten.
            byte[] buffer = new byte[Math.min(Math.max(1024, (int) src.length()), 524288)];
            int n = -1;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);
                // read returns -1 only at end of stream, so the loop copies until then.
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 在主线程中执行任务
     *
     * @param r Runnable
     */
    public static void runOnUiThread(Runnable r) {
        if (r != null) {
            // Off the main thread, the task is queued on the main looper and runs later; on the
            // main thread it runs synchronously, before this method returns. A null task is
            // ignored.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(r);
            } else {
                r.run();
            }
        }
    }

    /**
     * 将小端序的字节数组转换为short数组
     */
    public static void bytesToShorts(byte[] bytes, short[] shorts, int shortCount) {
        int i = 0;
        int j = 0;
        while (i < shortCount) {
            // Each short takes bytes[j] as its low byte and bytes[j+1] as its high byte. For
            // example, 0x34, 0x12 gives 0x1234, and 0xFF, 0xFF gives -1. bytes needs at least
            // 2*shortCount entries and shorts at least shortCount.
            shorts[i] = (short) ((int) ((short) ((short) (bytes[j] & 255) | (short) ((int) ((short) (bytes[(j + 1)] << 8)) & 65280))));
            i += 1;
            j += 2;
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            // A null context or no active network both give false.
            if (info != null) {
                return info.isAvailable();
            }
            return false;
        }
        return false;
    }

    /**
     * 对象是否为空
     *
     * @param obj 待判断的对象
     * @return 是否为空
     */
    public static boolean isEmpty(Object obj) {
        boolean empty = true;
        if (obj != null) {
            if (obj instanceof Collection) {
                empty = ((Collection<?>) obj).isEmpty();
            } else if (obj instanceof String) {
                // Strings that are blank after trimming, or that equal "null" in any case, count
                // as empty. Objects of any type other than the checked ones are never empty.
                String str = ((String) obj).trim();
                if (!TextUtils.isEmpty(str)) {
                    empty = "null".equalsIgnoreCase(str);
                } else {
                    empty = true;
                }
            } else if (obj instanceof Map) {
                empty = ((Map<?, ?>) obj).isEmpty();
            } else if (obj instanceof Bundle) {
                empty = ((Bundle) obj).isEmpty();
            } else {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * 通过反射查找当前处于前台的Activity
     */
    @UiThread
    public static Activity getTopActivity() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object activityThread = ReflectUtils.invokeStatic(clazz, "currentActivityThread");
            @SuppressWarnings("unchecked")
            Map<Object, Object> activities = (Map<Object, Object>) ReflectUtils.getFieldValue(activityThread, "mActivities");
            for (Object value : activities.values()) {
                Activity activity = (Activity) ReflectUtils.getFieldValue(value, "activity");
                // From API 21 each activity is asked isTopOfTask; older versions instead return
                // the first record that is not paused. Iteration order of the map decides which
                // match comes first, and any reflective failure is printed and yields null.
                if (Build.VERSION.SDK_INT >= 21) {
                    Boolean res = (Boolean) ReflectUtils.invokeMethod(activity, "isTopOfTask");
                    if (res != null && res) {
                        return activity;
                    }
                } else {
                    Boolean paused = (Boolean) ReflectUtils.getFieldValue(value, "paused");
                    if (paused != null && (!paused)) {
                        return activity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取并返回设备唯一识别码
     *
     * @return deviceid
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The empty string remains only when this lookup throws, for example when the
            // phone-state permission is missing; getDeviceId itself may still return null.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * UTF-8 URLEncoding
     *
     * @param str data
     * @return data encoding
     */
    public static String urlEncode(String str) {
        String val = str;
        // isEmpty treats blank strings and "null" as empty, so those are returned unchanged rather
        // than encoded. An encoding failure also returns the input unchanged.
        if (!isEmpty(str)) {
            try {
                val = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
            }
        }
        return val;
    }

    /**
     * Generate a new random uuid
     *
     * @return uuid
     */
    public static String randomUuid() {
        // Removing the hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获得当前绑定的手机号的imsi
     *
     * @return imsi
     */
    public static String getSubscriberId2(Context context) {
        String subId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subId = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return subId;
    }

    /**
     * UTF-8 URLDecoding
     *
     * @param str data
     * @return data decoding
     */
    public static String urlDecode(String str) {
        String val = str;
        // Blank or "null" strings, and input that fails to decode, such as a stray "%", are
        // returned unchanged.
        if (!isEmpty(str)) {
            try {
                val = URLDecoder.decode(str, "UTF-8");
            } catch (Exception e) {
            }
        }
        return val;
    }

    /**
     * 判断外部存储设备是否存在
     *
     * @return mounted
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableExternalStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both counts are widened to long before the multiplication, so sizes above 2 GB do not
        // overflow.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }
}
