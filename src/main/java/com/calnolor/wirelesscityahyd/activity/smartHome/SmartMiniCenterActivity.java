/*
 * Shows the management screen for one mini gateway. initData reads the device number, name, status
 * and top device id from the launching intent and fills the count line. It relies on initViews
 * having already looked up the views. bindListeners sends every tappable view to the single
 * onClick switch. Most cases start a settings, list, scan or help screen. Tapping the connection
 * area opens a confirmation dialog whose confirm button calls unbindDevice. onResume re-reads the
 * current name from preferences, so a rename made on another screen shows when the user returns.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.CameraPermissionChecker;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import org.json.JSONObject;

/**
 * @describe mini网关中部展示界面
 */
public class SmartMiniCenterActivity extends SmartHomeBaseActivity implements View.OnClickListener {

	/** 返回键 */
	private RelativeLayout backLayout;
	/** 网关连接状态 */
	private ImageView statusImage;
	/** 连接成功解除绑定 */
	private LinearLayout connectionLayout;
	/** 添加新设备 */
	private ImageView addImage;
	/** 修改适配器名称 */
	private RelativeLayout nameLayout;
	/** 重新适配Mini网关 */
	private RelativeLayout configLayout;
	/** 产品详情 */
	private RelativeLayout detailsLayout;
	/** 修改适配器wifi密码 */
	private RelativeLayout pwdLayout;
	/** 绑定用户名 */
	private RelativeLayout bindUserLayout;
	/** 智能家居帮助 */
	private RelativeLayout helpLayout;
	/** 请求对话框 */
	private Dialog requestDialog;
	/** 网关图标 */
	private ImageView gatewayImage;
	/** 设备名称 */
	private TextView nameText;
	/** 设备数量 */
	private String deviceNumber;
	/** 子设备数量 */
	private TextView deviceText;
	/** 子设备/更多 */
	private RelativeLayout statusLayout;
	/** 设备状态：连接成功，连接失败 */
	private TextView statusText;
	/** 设备在线 */
	private String deviceStatus;
	/** 设备名称 */
	private String deviceName;
	/** 设备图片 */
	private ImageView deviceImage;
	/** 顶级设备id */
	private String topDeviceId;
	/** 传递数据 */
	private Intent intent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_smart_mini_center;
	}

	@Override
	public void initViews() {
		statusImage = (ImageView) findViewById(R.id.iv_smart_status);// 设备状态
		connectionLayout = (LinearLayout) findViewById(R.id.successfu_lconnection);// 连接状态解除绑定
		backLayout = (RelativeLayout) findViewById(R.id.back_login);// 返回键
		gatewayImage = (ImageView) findViewById(R.id.gateway);// 网关
		addImage = (ImageView) findViewById(R.id.add_new);// 添加新设备
		connectionLayout = (LinearLayout) findViewById(R.id.successfu_lconnection);// 状态
		nameLayout = (RelativeLayout) findViewById(R.id.adapt_mini_name);// 修改适配器wifi名称
		configLayout = (RelativeLayout) findViewById(R.id.adapter_mini_config);// 重新适配Mini网关
		detailsLayout = (RelativeLayout) findViewById(R.id.mini_details);// 产品详情
		pwdLayout = (RelativeLayout) findViewById(R.id.adapt_mini_pwd);// 适配修改wifi密码
		bindUserLayout = (RelativeLayout) findViewById(R.id.haveing_bind_username);// 绑定用户名
		helpLayout = (RelativeLayout) findViewById(R.id.mini_help);// 智能家居帮助
		deviceImage = (ImageView) findViewById(R.id.mini_img);// 设备图片
		deviceText = (TextView) findViewById(R.id.mini_device);// 子设备数量
		nameText = (TextView) findViewById(R.id.mini_name); // 设备名称
		// Shows the inherited currentName straight away. onResume sets it again from preferences
		// every time the screen comes back to the front.
		nameText.setText(currentName);// 设备名称
		statusText = (TextView) findViewById(R.id.tv_mini_status);// 连接状态
		statusLayout = (RelativeLayout) findViewById(R.id.rl_mini_status);// 子设备/更多

	}

	@Override
	protected void initData() {
		deviceNumber = getIntent().getStringExtra("deviceNumber");// 设备数量
		deviceName = getIntent().getStringExtra("deviceName");// 设备名称
		deviceStatus = getIntent().getStringExtra("deviceStatus");// 设备状态
		topDeviceId = getIntent().getStringExtra("topDeviceId");// 顶级设备id
		// Concatenates the two extras into one line. For example, deviceName "A1" and deviceNumber
		// "3" give "网关号：A1    设备：3个". A missing extra is null and appears as the text "null".
		deviceText.setText("网关号：" + deviceName + "    设备：" + deviceNumber + "个");
	}

	@Override
	protected void bindListeners() {

		// Every view registers this activity as its listener, so onClick must tell the taps apart
		// by view id. A new clickable view needs both a registration here and a case in the
		// switch.
		gatewayImage.setOnClickListener(this);// 网关
		addImage.setOnClickListener(this);// 添加新设备
		backLayout.setOnClickListener(this);// 返回键
		connectionLayout.setOnClickListener(this);// 连接状态解除绑定
		configLayout.setOnClickListener(this);// 重新适配Mini网关
		detailsLayout.setOnClickListener(this);// 产品详情
		pwdLayout.setOnClickListener(this);// 适配修改wifi密码
		nameLayout.setOnClickListener(this);// 修改适配器wifi名称
		bindUserLayout.setOnClickListener(this);// 绑定用户名
		helpLayout.setOnClickListener(this);// 智能家居帮助

	}

	/**
	 * 连接成功解除绑定
	 */
	private void unbindDevice() {
		// The progress dialog is created and shown before the request starts. The isFinishing
		// check avoids attaching a window to an activity that is closing. Each callback below
		// dismisses this same dialog.
		requestDialog = DialogUtils.creatRequestDialog(this, "正在解除绑定...");
		if (!SmartMiniCenterActivity.this.isFinishing()) {
			requestDialog.show();
		}
		// The gateway to remove is taken from the preference "smartCurrentDeviceId", with an empty
		// string when it is absent. The "1" argument is passed through unchanged.
		String deviceId = preferences.getString("smartCurrentDeviceId", "");// 设备id
		SmartGatewayApi.getInstance(this).removeGateway(userName, deviceId, "1", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject object) {
				LogUtil.d("%s", "绑定网关请求成功》》" + object.toString());
				requestDialog.dismiss();
				try {
					// Only retcode "0" counts as success. Any other code closes the dialog without
					// a message.
					if ("0".equals(object.optString("retcode"))) {
						Toast.makeText(app, object.optString("retmsg"), Toast.LENGTH_SHORT).show();
						// needRefresh is set before SmartHomeActivity starts, so that screen knows
						// its gateway data has changed.
						SmartHomeActivity.needRefresh = true;
						Intent intent = new Intent(context, SmartHomeActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestDialog.dismiss();
				}
			}

			@Override
			public void onFail(int code, String message) {
				// Both failure paths only close the progress dialog; the user gets no message.
				requestDialog.dismiss();

			}

			@Override
			public void onError(String message) {
				requestDialog.dismiss();

			}
		});

	}

	/**
	 * 解除绑定提示对话框
	 */
	private void showUnbindDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 82% of the screen width, truncated to an int. For example, a
		// 1080px-wide screen gives 885.6, stored as 885.
		int width = (int) (AppUtils.getScreenWidth(this) * 0.82);
		lp.width = width;
		lp.gravity = Gravity.CENTER;
		// The dialog ignores touches outside it, and its key listener consumes the back key by
		// returning true. The only ways to close it are the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		TextView titleText = (TextView) dialog.findViewById(R.id.dialog_message_label);
		titleText.setText("解除绑定后，您将退出当前网关，再次登录需要重新绑定");

		Button rightButton = (Button) dialog.findViewById(R.id.confirm_button);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The unbind request and its own progress dialog start before this confirmation
				// dialog is dismissed.
				unbindDevice();
				dialog.dismiss();
			}
		});
		Button leftButton = (Button) dialog.findViewById(R.id.cancel_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		if (!SmartMiniCenterActivity.this.isFinishing()) {
			dialog.show();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_login:// 返回键
			finish();
			break;
		case R.id.successfu_lconnection:// 连接状态解除绑定
			showUnbindDialog();
			break;
		case R.id.gateway:// 网关图标
			// The intent field is shared by several cases; each tap replaces the previous value
			// before starting its screen.
			intent = new Intent(context, SmartGatewayListActivity.class);
			startActivity(intent);
			break;
		case R.id.add_new:// 添加新设备
			try {
				// 调用系统相机需先获取权限
				CameraPermissionChecker.hasCameraPermission(context, new CameraPermissionChecker.ResultCallback() {

					@Override
					public void onResult(boolean permission) {
						AppUtils.Trace("权限--------->" + permission);
						if (permission) {
							Intent intent = new Intent();
							intent.setClass(context, SmartSaoSaoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1);
						} else {
							// If permission is denied, an alert tells the user to enable the
							// camera in settings.
							Dialog dialogShow = DialogUtils.createAlertDialog(context,
									"无法获取到相机权限，请前往设置里打开和生活相机权限", "知道了");
							if (context != null) {
								dialogShow.show();
							}
						}
					}

				});

			} catch (Exception e) {
				// Any exception from the permission check is only printed, so the tap has no
				// further effect.
				e.printStackTrace();
			}
			break;
		case R.id.adapt_mini_name:// 修改设备名称
			intent = new Intent(context, SmartAdapterMiniNameActivity.class);
			// The rename screen receives both the current name and topDeviceId. The password
			// screen below receives only topDeviceId.
			intent.putExtra("deviceName", deviceName);
			intent.putExtra("topDeviceId", topDeviceId);
			startActivity(intent);
			break;
		case R.id.adapt_mini_pwd:// 修改适配器wifi密码
			intent = new Intent(context, SmartAdapterMiniWifiPwdActivity.class);
			intent.putExtra("topDeviceId", topDeviceId);
			startActivity(intent);
			break;
		case R.id.adapter_mini_config:// 重新连接mini网关
			intent = new Intent(context, SmartLinkedNetworkActivity.class);
			startActivity(intent);
			break;
		case R.id.mini_details:// 产品详情
			intent = new Intent(context, SmartMiniDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.mini_help:// 智能家居帮助
			intent = new Intent(context, WebBrowserActivity.class);
			// The help page opens in the shared web browser screen, using the page URL from
			// SmartGatewayApi and a fixed title.
			intent.putExtra("url", SmartGatewayApi.page02Url);
			intent.putExtra("title", "mini网关");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name is read again on every resume, falling back to an empty string, and written to
		// both the field and the label.
		currentName = preferences.getString("smartCurrentName", "");
		nameText.setText(currentName);
	}

}
