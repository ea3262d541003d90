/*
 * Base activity that keeps the context, inflater, preferences and the stored username, and couples
 * background music in MainActivity to this screen's lifecycle. onResume tints the status bar and
 * starts music if the "isOpenMusic" preference allows it. onPause and onStop pause music only when
 * the app has left the foreground. The preference is re-read in each callback, so a change made
 * elsewhere takes effect the next time one of them runs. A static helper also reports whether a
 * touch falls outside an EditText.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.appwidget.StatusBarTint;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;

public class GrowthBaseActivity extends Activity {
    /**
     * Static and overwritten in every onCreate, so all subclasses see the username read by the
     * most recently created one; "" when none is stored.
     */
    protected static String currentUsername = "";

    /**
     * Defaults to true when "isOpenMusic" is unset, so music plays unless turned off.
     */
    private boolean musicEnabled;
    protected Context context;
    protected LayoutInflater inflater;
    private SharedPreferences preferences;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = LayoutInflater.from(this);
        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        musicEnabled = preferences.getBoolean("isOpenMusic", true);
        currentUsername = preferences.getString("username", "");

    }


    public static void applyStatusBarTheme(Activity act) {
        // The translucent flag needs API 19 (KitKat); on older versions only the tint below is
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat施行沉浸式状态栏
            setTranslucentFlag(act, true);
        }

        // 获取系统状态栏颜色的控件
        StatusBarTint systemBarTintManager = new StatusBarTint(act);
        // 使系统状态栏颜色控件可用
        systemBarTintManager.setTintEnabled(true);
        // Tint is set in each onResume, so every subclass shows the themeColor status bar.
        systemBarTintManager.setTintResource(R.color.themeColor);
    }


    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19 on, matching the KitKat check in the caller.
     */
    @TargetApi(19)
    private static void setTranslucentFlag(Activity act, boolean on) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // ORing sets only the translucent bit and keeps the other window flags; e.g. flags 0x1
            // with the bit 0x4000000 become 0x4000001.
            winParams.flags |= bits;
        } else {
            // Clears only that bit, leaving the other flags as they were.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Returns false for a null view or a view that is not an EditText, so only EditText targets
     * can ever count as "outside".
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutSideEditText = false;
        if (v != null) {
            if (v instanceof EditText) {
                int[] leftTop = {0, 0};
                v.getLocationInWindow(leftTop);// 获取输入框当前的location位置
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight(); // 计算位于窗口坐标系统的（左上、右下）坐标值
                int right = left + v.getWidth();
                // Strict comparisons make edges count as outside; e.g. a box at (20,100) sized
                // 300×50 accepts 20<x<320 and 100<y<150, so a touch at x=20 is outside. Event
                // coordinates are compared directly with getLocationInWindow values.
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    // 保留点击EditText的事件
                    isOutSideEditText = false;
                } else
                    isOutSideEditText = true;
            }
        }
        return isOutSideEditText;
    }


    @Override protected void onStop() {
        super.onStop();
        musicEnabled = preferences.getBoolean("isOpenMusic", true);
        // Music is paused only when the whole app is in the background and MainActivity exists;
        // moving between the app's own screens keeps it playing.
        if (!MyLifecycleHandler.isApplicationInForeground() && musicEnabled && MainActivity.instance != null) {
            MainActivity.instance.pauseMusic();
        }
        LogUtil.d("%s", "进入后台02》》");
    }


    @Override protected void onResume() {

        super.onResume();
        // Re-read here so a toggle made on another screen applies as soon as this screen resumes.
        musicEnabled = preferences.getBoolean("isOpenMusic", true);
        applyStatusBarTheme(this);
        // Runs on every resume, so startMusic is called each time a subclass returns to the front.
        if (musicEnabled && MainActivity.instance != null) {
            MainActivity.instance.startMusic();
        }

    }


    @Override protected void onPause() {
        super.onPause();
        musicEnabled = preferences.getBoolean("isOpenMusic", true);
        // Same rule as onStop: pausing happens only when no screen of the app is in the
        // foreground.
        if (!MyLifecycleHandler.isApplicationInForeground() && musicEnabled && MainActivity.instance != null) {
            MainActivity.instance.pauseMusic();
        }
        LogUtil.d("%s", "进入后台01》》");
    }
}
