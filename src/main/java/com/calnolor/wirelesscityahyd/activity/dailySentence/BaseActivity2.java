/*
 * Gives subclasses a shared onCreate that caches the application object and restyles the status
 * bar. On 4.4 and later it makes the bar translucent, tints it white and tries the MIUI and Flyme
 * dark-icon hooks by reflection; on 6.0 and later it also sets the light status bar flag.
 * getResources is overridden so every lookup runs against a default Configuration.
 */
package com.calnolor.wirelesscityahyd.activity.dailySentence;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.appwidget.StatusBarTint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity2 extends FragmentActivity {

	protected MyApplication app;

	/**
	 * Closes this activity; subclasses can attach it to their own back buttons.
	 */
	protected View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

    public void applyImmersiveStatusBar(Activity activity) {

        // The window is made translucent before the tint is applied, then each vendor dark-icon
        // call is tried; their false results on other devices are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(activity, true);
            StatusBarTint tintManager = new StatusBarTint(activity);
            // enable status bar tint
            tintManager.setTintEnabled(true);
            tintManager.setTintResource(R.color.white);
            setMiuiStatusBarDarkMode(activity, true);
            setMeizuStatusBarDarkMode(activity, true);
        }

        // 6.0 以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On 6.0 both blocks run, and this call replaces the decor view's whole visibility
            // value with dark status icons plus layout behind the status bar.
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }
 
    /**
     * @param darkmode
     *            是否把状态栏字体及图标颜色设置为**深色**
     * @return boolean 成功执行返回true
     *
     */
    public boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // On devices without this class, field or method, the exception lands in the catch and
            // the method returns false.
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            // The flag is always the second argument; the first is the flag for dark mode or 0
            // otherwise.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag
                    : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
 
    /**
     * 设置魅族状态栏图标为深色，可以用来判断是否为Flyme用户
     *
     * @param darkmode
     *            状态栏字体及图标是否为深色
     * @return boolean 成功执行返回true
     *
     */
    public boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = true;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                // Both fields are looked up as declared fields and made accessible so non-public
                // ones can be read; where they do not exist the lookup throws and the result is
                // false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The constant is static, so it is read with a null target. If value holds 0b101
                // and bit is 0b100, dark mode keeps 0b101 and light mode gives 0b001.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

	@TargetApi(19)
	private void setTranslucentStatusFlag(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (MyApplication) getApplication();
		applyImmersiveStatusBar(BaseActivity2.this);
	}

	/**
	 * Each call applies a fresh default Configuration to the Resources before returning them, so
	 * user settings such as font scale (reset to 1) do not change this activity's text sizes.
	 */
	@Override
	public Resources getResources() {
		//获取资源对象
		Resources res = super.getResources();
		//重置为默认配置
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
