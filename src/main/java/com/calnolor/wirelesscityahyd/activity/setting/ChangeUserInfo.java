/*
 * Edits either the user's nickname or city, chosen by the flag extra: "1" edits the nickname and
 * "2" edits the city. onCreate reads title, city, nickname, username and flag from the starting
 * intent and prepares the edit box. Preservation, bound to a save control in the layout, sends the
 * change through UserApi.changeUser and passes the other field back unchanged. A loading dialog
 * covers the request, and a retcode of "0" finishes the activity.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户昵称或城市
 */
public class ChangeUserInfo extends BaseActivity{
	private RelativeLayout backButton9;
	private TextView titleView6;//标题
	private EditText infoEdit;
	private SharedPreferences preferences;
	private String title;
	private String nickname;
	private String city;
	private String username;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_nickname);
		// Same preference file as FeedBack reads; a successful nickname change is written here
		// under "nickname".
		preferences = getSharedPreferences("HshConfigData",Context.MODE_PRIVATE);
		titleView6 = (TextView) findViewById(R.id.login_title);
		infoEdit = (EditText) findViewById(R.id.edit_info);
		backButton9 = (RelativeLayout) findViewById(R.id.back_login);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		city = intent.getStringExtra("city");
		// A missing or empty city falls back to 合肥, so the nickname branch never sends a null or
		// empty city to changeUser.
		if(city==null||city.equals("")){
			city = "合肥";
		}
		nickname = intent.getStringExtra("nickname");
		username = intent.getStringExtra("username");
		flag = intent.getStringExtra("flag");
		titleView6.setText(title);
		// The flag extra must be set, since equals is called on it. In nickname mode the old name
		// is only a grey hint, so the box starts empty; in city mode the city is prefilled for
		// editing.
		if(flag.equals("1")){
			infoEdit.setHint(nickname);
			infoEdit.setHintTextColor(0xFFA4A4A4);
			infoEdit.clearFocus();
		}else{
			infoEdit.setText(city);
		}
		infoEdit.requestFocus();
		backButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeUserInfo.this.finish();
			}
		});
	}
	//保存修改
	public void Preservation(View v){
		////如果是修改用户昵称
		if(flag.equals("1")&&!infoEdit.getText().toString().equals("")){
			final Dialog dialog = DialogUtils.creatRequestDialog(ChangeUserInfo.this,"正在加载...");
			if(!isFinishing()){
				dialog.show();
			}
			// Both branches pass "12" as the third argument; this branch sends the typed name with
			// the current city, and the city branch sends the intent's nickname with the typed
			// city.
			UserApi.getInstance(this).changeUser(username, infoEdit.getText().toString(),"12",city, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject data) {
					AppUtils.Trace("log-- 修改用户信息"+data);
					dialog.dismiss();
					try {
						if(data.getString("retcode").equals("0")){
							Toast.makeText(ChangeUserInfo.this, "修改成功", Toast.LENGTH_SHORT).show();
							// Only the nickname branch updates the stored preference; the city
							// branch stores nothing locally.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("nickname", infoEdit.getText().toString());
							editor.commit();
							ChangeUserInfo.this.finish();
						}else{
							// A nonzero retcode shows the server's retmsg; a missing retcode or
							// retmsg throws into the catch, which shows 修改失败 instead.
							Toast.makeText(ChangeUserInfo.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangeUserInfo.this, "修改失败", Toast.LENGTH_SHORT).show();
					}	
				}

				@Override
				public void onFail(int statusCode, String message) {
					dialog.dismiss();
					Toast.makeText(ChangeUserInfo.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				}				
				@Override
				public void onError(String error) {
					// onError only closes the dialog and shows no message, unlike onFail.
					dialog.dismiss();
				}
			});
		}else if(flag.equals("2")&&!infoEdit.getText().toString().equals("")){
			final Dialog dialog = DialogUtils.creatRequestDialog(ChangeUserInfo.this,"正在登录...");
			if(!isFinishing()){
				dialog.show();
			}
			UserApi.getInstance(this).changeUser(username, nickname,"12",infoEdit.getText().toString(), new ApiCallback() {

				@Override
				public void onSuccess(JSONObject data) {
					AppUtils.Trace("log--  修改用户信息"+data);
					dialog.dismiss();
					try {
						if(data.getString("retcode").equals("0")){
							Toast.makeText(ChangeUserInfo.this, "修改成功", Toast.LENGTH_SHORT).show();
							ChangeUserInfo.this.finish();
						}else{
							Toast.makeText(ChangeUserInfo.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangeUserInfo.this, "修改失败", Toast.LENGTH_SHORT).show();
					}	
				}		
				@Override
				public void onFail(int statusCode, String message) {
					dialog.dismiss();
					Toast.makeText(ChangeUserInfo.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				}		
				@Override
				public void onError(String error) {
					dialog.dismiss();
				}
			});
		}
	}
}
