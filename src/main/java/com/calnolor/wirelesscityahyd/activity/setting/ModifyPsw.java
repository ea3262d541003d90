/*
 * Lets a signed-in user change a six-character password using two server requests. The three input
 * fields enable the submit button only when each one holds exactly six characters. On submit, the
 * old password is encoded with encrypt and checked by validatePassword. Only a "0" retcode leads
 * on to modifyPassword, which encodes the new and repeated entries and sends them. After a
 * successful change the stored login data is reset and the user is sent to the login screen. Both
 * requests use the username read from preferences in onCreate.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ModifyPsw
 * @Description: 修改密码页面
 */
public class ModifyPsw extends BaseActivity {
	private EditText oldPswEdit, newPswEdit, repeatPswEdit;
	private Button submitButton;
	private RelativeLayout backLayout;
	private SharedPreferences preferences;
	private String username;

	/**
	 * Mixed into the first bytes of every encoded value, so the client and the server must use the
	 * same key text.
	 */
	private static String secretKey = "wirelesscity";
	private static String hexDigits = "0123456789ABCDEF";

	/**
	 * Encodes UTF-8 bytes in two steps. First each byte gets its own index added. Then, for
	 * positions that fall inside the key's length, the key byte minus that same index is
	 * subtracted. The result is returned as uppercase hex, so the output is always twice the
	 * input's byte count. An empty string gives "".
	 */
	public static String encrypt(String data) {
		try {
			byte[] bytes = data.getBytes("UTF-8");
			byte[] keyBytes = secretKey.getBytes("UTF-8");
			// Byte arithmetic wraps modulo 256. For example, a byte 0xFF (-1) at index 1 becomes
			// 0x00.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] += i;
			// The loop walks the key, not the data, so input shorter than the key simply skips the
			// missing positions. Bytes past the key's length keep only the index shift.
			for (int i = 0; i < keyBytes.length; i++) {
				keyBytes[i] -= i;
				if (i < bytes.length) {
					bytes[i] -= keyBytes[i];
				}
			}
			return toHex(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 is unsupported, which the Java platform does not allow, so callers
		// get null only in that case.
		return null;
	}

	/**
	 * Writes each byte as two hex digits, high nibble first. The masks drop the sign extension of
	 * negative bytes, so -1 gives "FF" and 10 gives "0A".
	 */
	private static String toHex(byte[] bytes) {
		String strhex = "";
		for (int i = 0; i < bytes.length; i++) {
			String shex = String.valueOf(hexDigits.charAt((bytes[i] & 0xF0) >> 4)) + String.valueOf(hexDigits.charAt(bytes[i] & 0x0F));
			strhex += shex;
		}
		return strhex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_modifypsw);
		oldPswEdit = (EditText) findViewById(R.id.setup_psw);
		newPswEdit = (EditText) findViewById(R.id.newPSW);
		repeatPswEdit = (EditText) findViewById(R.id.repeatPSW);
		submitButton = (Button) findViewById(R.id.button_press);
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		// The same preferences file is read by the feedback and avatar screens. A missing username
		// becomes "" and is sent as is.
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		username = preferences.getString("username", "");
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		oldPswEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The same six-character rule is repeated in all three watchers, so the button
				// reflects whichever field changed last. Five or seven characters in any field
				// disable it.
				if (oldPswEdit.getText().length() == 6 && newPswEdit.getText().length() == 6 && repeatPswEdit.getText().length() == 6) {
					submitButton.setBackgroundResource(R.drawable.button_blue_bg);
					submitButton.setEnabled(true);
				} else {
					submitButton.setBackgroundResource(R.drawable.button_gray_bg);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		newPswEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (oldPswEdit.getText().length() == 6 && newPswEdit.getText().length() == 6 && repeatPswEdit.getText().length() == 6) {
					submitButton.setBackgroundResource(R.drawable.button_blue_bg);
					submitButton.setEnabled(true);
				} else {
					submitButton.setBackgroundResource(R.drawable.button_gray_bg);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		repeatPswEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (oldPswEdit.getText().length() == 6 && newPswEdit.getText().length() == 6 && repeatPswEdit.getText().length() == 6) {
					submitButton.setBackgroundResource(R.drawable.button_blue_bg);
					submitButton.setEnabled(true);
				} else {
					submitButton.setBackgroundResource(R.drawable.button_gray_bg);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	public void press(View view) {
		/**
		 * 验证原密码
		 */
		String original = oldPswEdit.getText().toString();
		// The server compares encoded values, so this must match the encoding used when the
		// password was set.
		original = encrypt(original);
		UserApi.getInstance(this).validatePassword(username, original, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				AppUtils.Trace("log--- 验证旧密码返回-------" + data);
				try {
					// getString throws if retcode is absent. That case is only logged, so the user
					// sees no message.
					if (data.getString("retcode").equals("0")) {
						modifyPassword();
					} else {
						Toast.makeText(ModifyPsw.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int errorCode, String message) {
				Toast.makeText(ModifyPsw.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			}

			// Errors other than network failures give no feedback on this screen.
			@Override
			public void onError(String message) {
			}
		});
	}

	private void modifyPassword() {
		// The dialog is shown only while the activity is alive. Every callback below dismisses it,
		// so none of the three paths leaves it open.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在登录...");
		if (!isFinishing()) {
			dialog.show();
		}
		// The new and repeated entries are encoded separately and passed as two arguments.
		String newPsw = encrypt(newPswEdit.getText().toString());
		String confirmPsw = encrypt(repeatPswEdit.getText().toString());
		UserApi.getInstance(this).changePassword(username, newPsw, confirmPsw, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				AppUtils.Trace("log--- ---修改旧密码返回----" + data);
				dialog.dismiss();
				try {
					if (data.getString("retcode").equals("0")) {
						Toast.makeText(ModifyPsw.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
						//清空用户信息，回到登录界面
						SharedPreferences.Editor editor = preferences.edit();
						// Resets the shared login fields to logged-out defaults, including a
						// default city and city id, so the next screen starts from a fresh
						// session.
						editor.putString("havelogin", "false");
						editor.putString("username", "");
						editor.putString("city", "合肥");
						editor.putString("nickname", "");
						editor.putString("channelId", "");
						editor.putString("uuid", "");
						editor.putString("jobcard", "0");
						editor.putString("cityId", "2002151");
						// commit writes synchronously, so LoginActivity already sees the cleared
						// values when it starts.
						editor.commit();
						Intent intent = new Intent(ModifyPsw.this, LoginActivity.class);
						startActivity(intent);
						// Removes this screen so that Back from the login screen cannot return to
						// a logged-out settings page.
						finish();
					} else {
						Toast.makeText(ModifyPsw.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String message) {
				Toast.makeText(ModifyPsw.this, "网络链接失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onError(String message) {
				dialog.dismiss();
			}
		});
	}

}
