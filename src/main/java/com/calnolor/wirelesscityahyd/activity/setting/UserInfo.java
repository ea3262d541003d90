/*
 * Shows the signed-in user's profile screen, keyed by the username stored in the "HshConfigData"
 * preferences. onCreate wires the views, builds the QR-code link and its dialog once, and requests
 * the profile. onResume requests both the profile and the avatar again, so the screen refreshes
 * each time it comes back to the front. Tapping the avatar opens a bottom sheet: the camera choice
 * opens MyIconActivity, and the gallery choice returns under request code 1. That pick goes to a
 * square crop whose result comes back under UCrop.REQUEST_CROP. The username field is read by
 * every server request and by the nickname editor, so it must be loaded before any of them run.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.AddressListActivity;
import com.calnolor.wirelesscityahyd.activity.setting.dealImager.ImagerCropActivityActivity;
import com.calnolor.wirelesscityahyd.activity.setting.dealImager.UCrop;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.fragment.dialog.QrCodeDialog;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;
import com.calnolor.wirelesscityahyd.util.EasyEncrypt;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity {
	
	private RelativeLayout backLoginLayout;
	private SharedPreferences prefs;
	private TextView nickNameView, cityView, userNumberView;
	private ImageView iconView;
	private String username, city, nickname;
	public String url="";
	private QrCodeDialog qrCodeDialog;
	private Dialog dialog ;
	private Uri cropImageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_userdata);
		// Crop output always goes to the same file in the cache directory, so each crop overwrites
		// the previous one.
		cropImageUri = Uri.fromFile(new File(getCacheDir(),"cropImage.jpeg"));
		
		nickNameView = (TextView) findViewById(R.id.setup_nickName);
		userNumberView = (TextView) findViewById(R.id.setup_userNumber);
		cityView = (TextView) findViewById(R.id.setup_city);
		backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
		iconView = (ImageView) findViewById(R.id.img_icon);
		RelativeLayout dressLayout = (RelativeLayout)findViewById(R.id.dressManage);
		dressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, AddressListActivity.class);
				intent.putExtra("from","UserInfo");
				intent.putExtra("addressId","addressId");
				startActivity(intent);
			}
		});

		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		// Read before loadUserInfo and the QR link below use it; with nothing stored it is the
		// empty string.
		username = prefs.getString("username", "");
		//二维码url：fs.jsp页面，传递a=加密的手机号，time时间戳
		try {
			url = ConfigUtils.getInstance(getApplicationContext()).getAttrValue("URL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The link handed to the QR dialog carries the encrypted stored username and the current
		// time in milliseconds, so each onCreate produces a different link.
		url = "http://portal.example:8443/portal-clt/publish/clt/resource/fs/fs.jsp?a="+EasyEncrypt.encrypt(prefs.getString("username", ""))+"&time="+new Date().getTime();
		
		loadUserInfo();
		// Must run after the url assignment above, because the dialog's argument bundle copies url
		// at this moment.
		initQrCodeDialog();

		backLoginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so values changed in the screens opened from here
		// are shown afterwards.
		loadUserInfo();
		//更换头像跳转回来时重新请求头像url加载图片
		loadAvatar();

	}

	/**
	 * 重新请求头像url并加载图片
	 */
	public void loadAvatar(){
		// Every failure path falls back to the default drawable wdmrtx: a non-zero retcode, an
		// empty or missing retdata, an exception, onFail and onError.
		FeedbackManager.getInstance(this).getAvatar(username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject ret) {
				AppUtils.Trace("获取用户头像"+ret.toString());
				try {
					if (ret.optInt("retcode") != 0) {
						AppUtils.Trace("获取用户头像失败");
						iconView.setImageResource(R.drawable.wdmrtx);
					}else {
						JSONArray retdata = ret.optJSONArray("retdata");
						if (retdata != null && retdata.length() > 0){
							// Only the first entry of retdata is used, even if the server returns
							// several.
							JSONObject object = retdata.optJSONObject(0);
							String avatar = object.optString("avatar");

							// Glide crops the image to a circle; if the URL fails to load, it
							// shows the same default drawable.
							Glide.with(UserInfo.this)
									.load(avatar)
									.error(R.drawable.wdmrtx)
									.bitmapTransform(new CropCircleTransformation(UserInfo.this))
									.into(iconView);

						}else {
							iconView.setImageResource(R.drawable.wdmrtx);
						}
					}

				} catch (Exception e) {
					iconView.setImageResource(R.drawable.wdmrtx);
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statuscode, String msg) {
				iconView.setImageResource(R.drawable.wdmrtx);
			}

			@Override
			public void onError(String msg) {
				iconView.setImageResource(R.drawable.wdmrtx);
			}
		});
	}

	private void loadUserInfo() {
		UserApi.getInstance(this).findUser(username, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject ret) {
				AppUtils.Trace("log--"+" 获取用户信息"+ret);
				try {
					// A sessioncode of "2" is checked before retcode; it shows the server's
					// message in the session dialog and leaves the views unchanged.
					if ("2".equals(ret.optString("sessioncode"))){
						String message = ret.optString("retmsg");
						AppUtils.getInstance().showSessionDialog(UserInfo.this,message);
					}else {
						if (ret.getString("retcode").equals("0")) {
							// Masks the middle of the username, keeping characters 0–2 and 7–10,
							// e.g. "abcdefghijk" becomes "abc****hijk". It expects at least 11
							// characters, because substring throws on a shorter string.
							userNumberView.setText(username.substring(0, 3)+"****"+username.substring(7, 11));
							nickname = ret.getJSONObject("retdata").getJSONObject("user").getString("nickname");
							city = ret.getJSONObject("retdata").getJSONObject("user").getString("city");
							nickNameView.setText(nickname);
							cityView.setText(city);
							// The nickname is saved to the shared preferences under "nickname";
							// commit writes it synchronously before returning.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("nickname", nickname);
							editor.commit();

						} else {
							Toast.makeText(UserInfo.this, ret.getString("retmsg"), Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int statuscode, String msg) {
				// Only onFail tells the user; onError shows nothing.
				Toast.makeText(UserInfo.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onError(String msg) {
				
			}
		});
		
	}
	
	public void userIcon(View v) {

		showChooseDialog();
	}
	
	/**
	 * 显示拍照或者图库显示图片dialog
	 */
	private void showChooseDialog() {
		// Each call builds a new dialog; the field is kept so dialogClickListener can dismiss the
		// one showing.
		dialog = new Dialog(this, R.style.my_dialog);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choose_camera_control, null);
		//打开相机
		linearLayout.findViewById(R.id.btn_open_camera).setOnClickListener(dialogClickListener);
		//图库选择
		linearLayout.findViewById(R.id.btn_choose_img).setOnClickListener(dialogClickListener);
		//取消
		linearLayout.findViewById(R.id.btn_cancel).setOnClickListener(dialogClickListener);

		dialog.setContentView(linearLayout);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_style);
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.x = 0;
		lp.y = -20;
		// The sheet spans the full screen width.
		lp.width = getResources().getDisplayMetrics().widthPixels;
		// Measuring with spec 0 (unspecified) gives the layout's natural height, which then sizes
		// the window.
		linearLayout.measure(0, 0); 
		lp.height = linearLayout.getMeasuredHeight(); 
		lp.alpha = 9.0f;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * Shared by the three sheet buttons. Only the gallery choice expects a result, under request
	 * code 1, which onActivityResult matches; the camera screen is started without a result.
	 */
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()){
				case R.id.btn_open_camera://打开相机
					Intent intent = new Intent(UserInfo.this,MyIconActivity.class);
					startActivity(intent);
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				case R.id.btn_choose_img://选择图片
					Intent intent2 = new Intent();
					intent2.setType("image/*");
					intent2.setAction(Intent.ACTION_GET_CONTENT);
					intent2.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(Intent.createChooser(intent2, "选择图片"), 1);
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				case R.id.btn_cancel://取消
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
			}
		}
	};
	
	public void pswManage(View v) {
		Intent intent = new Intent(this, PswManager.class);
		startActivity(intent);
	}
	/**
	 * 昵称管理
	 */
	public void nicName(View v) {
		// city and nickname are still null here if loadUserInfo has not yet succeeded; flag "1" is
		// passed along with them.
		Intent intent = new Intent(this, ChangeUserInfo.class);
		intent.putExtra("title", "修改昵称");
		intent.putExtra("city", city);
		intent.putExtra("nickname", nickname);
		intent.putExtra("username", username);
		intent.putExtra("flag", "1");
		startActivity(intent);
	}
	/**
	 * 二维码弹框
	 */
	public void qrCode(View v) {

		// The dialog was built once in onCreate, so it shows the link created at that time.
		qrCodeDialog.show(getFragmentManager(), null);
	}
	
	private void initQrCodeDialog() {
		
		qrCodeDialog = new QrCodeDialog();
		Bundle bundle = new Bundle();
		
		bundle.putString("url", url);
		qrCodeDialog.setArguments(bundle);
	}

	private void startCrop(@NonNull Uri uri) {
		// Forces a 1:1 crop with output capped at 216×216 px, written to cropImageUri, using the
		// app's own crop activity; the result returns under UCrop.REQUEST_CROP.
		UCrop.of(uri, cropImageUri).withActivityClass(ImagerCropActivityActivity.class).withAspectRatio(1f,1f)
				.withMaxResultSize(216, 216).start(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				if (uri != null){
					startCrop(data.getData());

					LogUtil.d("%s", "选择图片成功》》" + uri.toString());
				}else {
					// A gallery result without a data URI cannot be cropped, so only a toast is
					// shown.
					Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
				}

			}else if (requestCode == UCrop.REQUEST_CROP){//裁剪返回
				handleCropResult(data);

				LogUtil.d("%s", "选择图片成功返回》》");
			}
		}
	}

	private void handleCropResult(@NonNull Intent result){
		// Decodes the cropped file and logs its byte size; if the file cannot be read, both
		// exceptions are caught and nothing is logged.
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null){
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

				LogUtil.d("%s", "选择图片的大小2》》" + getBitmapSize(bitmap));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

		}else {
			Toast.makeText(UserInfo.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 图片大小
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public long getBitmapSize(Bitmap bitmap) {
		// From API 12 on the size comes from getByteCount; before that it is row bytes times
		// height. For example, a 216×216 ARGB_8888 bitmap gives 864 × 216 = 186,624 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
