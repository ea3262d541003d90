/*
 * Common base for the app's screens. onCreate caches the application object and, on KitKat and
 * later, makes the status bar translucent with a theme-colored tint. setHeader fills a shared
 * header with a title, a back button and menu items built from alternating item and listener
 * arguments. getResources also resets the configuration to defaults on every call.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.appwidget.StatusBarTint;

public class BaseActivity extends FragmentActivity {

	protected ImageView backButton;
	protected TextView titleView;
	protected LinearLayout menuLayout;
	protected MyApplication app;
	/**
	 * Shared listener that closes the screen, ready for subclasses to attach to any view.
	 */
	protected View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Does nothing before KitKat. On KitKat and later, the status bar turns translucent and
	 * StatusBarTint paints themeColor behind it.
	 */
	public void setTransparentStatusBar(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarTranslucent(activity, true);
			StatusBarTint start = new StatusBarTint(activity);
			start.setTintEnabled(true);
			start.setTintResource(R.color.themeColor);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarTranslucent(Activity activity, boolean on) {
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
		app = (MyApplication) getApplication();
		setTransparentStatusBar(this);
	}

	/**
	 * contents must alternate between an item and its listener. Each even index holds a String
	 * label or a drawable id, and the next odd index holds an OnClickListener or null. For
	 * example, ("Save", l1, id, null) adds a white text item that calls l1, then an icon with no
	 * listener.
	 */
	protected void setHeader(String title, Object... contents) {
		
		backButton = (ImageView) findViewById(R.id.back_imgview);
		titleView = (TextView) findViewById(R.id.title_label);
		menuLayout = (LinearLayout) findViewById(R.id.menu_action_layout);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(title);
		if (contents.length > 0) {

			// Both arrays hold length/2 slots, so 4 arguments give two items and two listeners. An
			// odd count overflows the item array and throws ArrayIndexOutOfBoundsException.
			Object[] newObjectArray = new Object[contents.length / 2];
			View.OnClickListener[] listener = new View.OnClickListener[contents.length / 2];
			int j = 0;
			int k = 0;
			for (int i = 0; i < contents.length; i++) {
				if (i == 0 || i % 2 == 0) {
					newObjectArray[j] = contents[i];
					j++;
				} else {
					listener[k] = (View.OnClickListener) contents[i];
					k++;
				}
			}
			for (int i = 0; i < newObjectArray.length; i++) {
				// A String becomes a 16sp white TextView. Anything else is parsed from its
				// toString as a drawable resource id.
				if (newObjectArray[i] instanceof String) {
					TextView tv = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					params.leftMargin = 20;
					tv.setText(newObjectArray[i].toString());
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(16);
					if (listener[i] != null) {
						tv.setOnClickListener(listener[i]);
					}
					menuLayout.addView(tv);
				} else {
					ImageView iv = new ImageView(this);
					// A non-numeric item throws NumberFormatException here.
					iv.setImageResource(Integer.parseInt(newObjectArray[i]
							.toString()));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					params.leftMargin = 20;
					iv.setLayoutParams(params);
					if (listener[i] != null) {
						iv.setOnClickListener(listener[i]);
					}
					menuLayout.addView(iv);
				}
			}

		}

	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(@IdRes int resId) {
		return (T) findViewById(resId);
	}

	/**
	 * Returns true only when v is an EditText and the touch is on or outside its rectangle; any
	 * other view gives false. The rectangle is in window coordinates, so the event is expected to
	 * use window coordinates as well.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {// 判断点击范围外edittext
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Edges count as outside, so a touch exactly at x == left returns true.
			return event.getX() <= left || event.getX() >= right
					|| event.getY() <= top || event.getY() >= bottom;
		}
		return false;
	}

	@Override
	public Resources getResources() {//解决文字大小随系统更改而变化的问题
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// Updating with a default Configuration sets fontScale back to 1 on every call, so text
		// size does not follow the system font setting.
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
