/*
 * Settings screen with a single on/off icon for push messages. The shown state is the saved
 * "isPushEnable" flag (default true) combined with the system notification permission. onResume
 * recomputes that state and writes it back, so a blocked permission turns the saved flag off.
 * togglePush flips the state, persists it, and reports the change both to PushClient and to the
 * server; the server callbacks ignore the outcome. Turning push on while system notifications are
 * blocked changes nothing and instead offers a dialog that leads to the app's system settings
 * page.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.yxpush.client.PushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class pushSetActivity extends BaseActivity {
	
	private ImageView switchIcon;
	private Dialog dialog;
	/**
	 * pushEnabled tracks what the icon shows; pushEnableSaved holds the flag last read from
	 * preferences.
	 */
	private boolean pushEnabled = true;
	private boolean pushEnableSaved = true;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushset_main);
		
		initHeader();
		// Must follow initHeader, which assigns switchIcon.
		setupListeners();
		
		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		initState();

	}
	
	public void initHeader() {
		TextView textView = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout headerLayout = (LinearLayout) this.findViewById(R.id.layout_header_back);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView.setText("消息通知");
		switchIcon = (ImageView) findViewById(R.id.msg_icon);
	}
	
	private void setupListeners() {
		switchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togglePush();
			}
		});
	}
	
	private void initState() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: saved flag true but system notifications off → the icon shows off and false is
		// saved. After the user enables notifications and returns, the icon stays off until it is
		// tapped again.
		boolean b = isNotificationEnabled(this);//系统通知开关是否打开
		pushEnableSaved = prefs.getBoolean("isPushEnable", true);//系统消息推送保存开关状态
		if (pushEnableSaved && b) {
			switchIcon.setImageResource(R.drawable.dkxx);
			prefs.edit().putBoolean("isPushEnable", true).commit();
			pushEnabled = true;
		} else {
			switchIcon.setImageResource(R.drawable.gbxx);
			prefs.edit().putBoolean("isPushEnable", false).commit();
			pushEnabled = false;
		}

	}
	
	public void togglePush() {
		if (pushEnabled) {
			switchIcon.setImageResource(R.drawable.gbxx);
			prefs.edit().putBoolean("isPushEnable", false).commit();// 关闭推送
			pushEnabled = false;
			// Turning off never needs the permission check; the server report's callbacks are
			// empty, so the UI does not wait on or react to it.
			PushClient.getInstance().reportTerminalInfo(this, false);
			UserApi.getInstance(this).reportClient("消息推送关闭","",new ApiCallback() {

				@Override
				public void onSuccess(JSONObject ret) {

				}

				@Override
				public void onFail(int statuscode, String msg) {

				}

				@Override
				public void onError(String msg) {

				}
			});
		} else {
			//判断推送权限
			if (!isNotificationEnabled(this)){
				showPermissionDialog();
			}else {
				prefs.edit().putBoolean("isPushEnable", true).commit();// 打开推送
				switchIcon.setImageResource(R.drawable.dkxx);
				pushEnabled = true;
				PushClient.getInstance().reportTerminalInfo(this, true);
				UserApi.getInstance(this).reportClient("消息推送打开","",new ApiCallback() {

					@Override
					public void onSuccess(JSONObject ret) {

					}

					@Override
					public void onFail(int statuscode, String msg) {

					}

					@Override
					public void onError(String msg) {

					}
				});
			}


		}
	}

	/**
	 * 检测推送权限兼容(7.0、4.4更低版本不做限制)
	 */
	private boolean isNotificationEnabled(Context context) {

		// From API 24 on, NotificationManagerCompat answers directly.
		if (Build.VERSION.SDK_INT >= 24){
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
			return notificationManagerCompat.areNotificationsEnabled();
		}

		// On API 19–23, reflection reads AppOpsManager's OP_POST_NOTIFICATION constant and calls
		// checkOpNoThrow(op, uid, package); only MODE_ALLOWED counts as enabled.
		if (Build.VERSION.SDK_INT >= 19) {
			String CHECK_OP_NO_THROW = "checkOpNoThrow";
			String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			Class appOpsClass = null;
			try {
				appOpsClass = Class.forName(AppOpsManager.class.getName());

				Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
						String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

				// The field is static, so the object passed to get is ignored.
				int value = (Integer) opPostNotificationValue.get(Integer.class);
				return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Below API 19, or when any reflection step throws, notifications are treated as enabled,
		// so the toggle is not blocked there.
		return true;
	}

	/**
	 * 设置开启权限弹窗
	 */
	private void showPermissionDialog() {
		dialog = new Dialog(this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Dialog width is 82% of the screen width, e.g. 1080 px → 885 px after the int cast drops
		// 885.6's fraction.
		params.width = (int) (0.82 * AppUtils.getScreenWidth(this));
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// Consuming the back key and disabling outside touches means the dialog closes only
		// through its two buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		TextView tv = (TextView)dialog.findViewById(R.id.dialog_message_label);
		tv.setText("请前往手机设置-通知打开和生活通知权限");
		Button button = (Button) dialog.findViewById(R.id.confirm_button);
		// The confirm_button carries the dismiss action; the cancel_button below carries the
		// open-settings action.
		button.setText("忽略");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button cancle_button = (Button) dialog.findViewById(R.id.cancel_button);
		cancle_button.setText("去设置");

		cancle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Opens this app's own details page in system settings.
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);

				dialog.dismiss();

			}
		});
		// Showing a dialog on a finishing activity can fail to add its window, so it is skipped
		// then.
		if (!isFinishing())
			dialog.show();
	}
	
	
}
