/*
 * Form for creating a family account. The city and family name are picked in child activities
 * launched with startActivityForResult under request codes 122 and 2, and their results are
 * written into the matching labels. The save button calls createFamily, which requires a city and
 * sends the label values, the remark, the stored username and the app's phone number to
 * FamilyPayApi.addFamilyRecord. On success it sets change flags on the application object before
 * finishing.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONObject;

/*
 * Description：增加家庭账户
 */
public class AddFamilyActivity extends BaseActivity implements View.OnClickListener {

	private View cityLayout,familyNameLayout;
	private EditText remarkEdit;
	private TextView cityLabel,familyNameLabel;
	private Button saveButton;
	
	/**
	 * Holds the "HshConfigData" store; only the "username" entry is read here.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family);
		
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		
		TextView titleText = (TextView)findViewById(R.id.layout_header_text);
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_header_back);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFamilyActivity.this.finish();
			}
		});
		titleText.setText("管理家庭账户");
		
		cityLayout = findViewById(R.id.city_layout);
		cityLayout.setOnClickListener(this);
		familyNameLayout = findViewById(R.id.family_name_layout);
		familyNameLayout.setOnClickListener(this);
		
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		cityLabel = (TextView)findViewById(R.id.city_label);
		familyNameLabel = (TextView)findViewById(R.id.family_name_label);
		
		saveButton = (Button)findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		
	}
	
	/**
	 * On ACTION_DOWN it hides the soft keyboard when the touch falls outside the focused edit
	 * text, then uses the normal dispatch. Other actions go straight to the window's views and
	 * fall back to onTouchEvent, the same order Activity's own dispatch uses.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 点击非输入框时则关闭键盘
			View v  = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (imm!=null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Must manually dispatch touch events to subviews
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The current city is passed along, and the pick comes back through onActivityResult under
		// request code 122.
		case R.id.city_layout: {
			Intent intent = new Intent(this, FamilyCityActivity.class);
			intent.putExtra("city", cityLabel.getText().toString());
			startActivityForResult(intent, 122);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
			break;
		}
		case R.id.family_name_layout: {
			Intent intent = new Intent(this, FamilyNameActivity.class);
			intent.putExtra("FAMILY_NAME", familyNameLabel.getText().toString());
			// Request code 2 must match the branch in onActivityResult that fills the family-name
			// label.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
			break;
		}
		case R.id.save_button: {
			createFamily();
			break;
		}
		default:
			break;
		}
		
	}
	
	/**
	 * The extra keys read here, "CITY" and "FAMILY_NAME", must match the ones the child screens
	 * put. Results other than RESULT_OK leave the labels unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 122) {
			if (resultCode == RESULT_OK) {
				cityLabel.setText(data.getStringExtra("CITY"));
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				familyNameLabel.setText(data.getStringExtra("FAMILY_NAME"));
			}
		}
	}
	
	/**
	 * Only the city is checked; an empty family name or remark is sent as an empty string.
	 */
	private void createFamily() {
		//家庭账户名称
		String familyNameLabelStr = familyNameLabel.getText().toString();
		String phoneStr = app.getPhoneNumber();
		//备注
		String remark = remarkEdit.getText().toString();
		//区县
		String cityStr = cityLabel.getText().toString();
		if (cityStr.equals("")) {
			Toast.makeText(this, "城市不能为空", Toast.LENGTH_SHORT).show();
		} else {
			final Dialog dialog = DialogUtils.creatRequestDialog(this,"正在创建...");
			if (!isFinishing()) {
				dialog.show();
			}
			FamilyPayApi.getInstance(this).addFamilyRecord(preferences.getString(
					"username", ""), familyNameLabelStr, phoneStr, remark,
					cityStr, new ApiCallback() {
						@Override
						public void onSuccess(JSONObject response) {
							dialog.dismiss();
							// A sessioncode of "2" shows the session dialog and keeps the screen
							// open.
							if ("2".equals(response.optString("sessioncode"))) {
								String retmsg = response.optString("retmsg");
								AppUtils.getInstance().showSessionDialog(AddFamilyActivity.this, retmsg);
							} else {
								int retcode = response.optInt("retcode");
								String retmsg = response.optString("retmsg");
								if (retcode == 0) {
									// Both change flags tell other screens to reload. A pending
									// add request is consumed: familyAddedOnRequest becomes true
									// and the request flag is cleared, otherwise
									// familyAddedOnRequest is set to false.
									app.setFamilyListChanged(true);
									app.setFamilyRecordChanged(true);
									if (app.isAddFamilyRequested()) {
										app.setFamilyAddedOnRequest(true);
										app.setAddFamilyRequested(false);
									} else {
										app.setFamilyAddedOnRequest(false);
									}
									Toast.makeText(AddFamilyActivity.this,"新增成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(AddFamilyActivity.this,retmsg, Toast.LENGTH_SHORT).show();
								}
							}
							
						}
						@Override
						public void onFail(int responseCode, String errorMessage) {
							dialog.dismiss();
							// Logs the failure and also shows the message to the user; onError
							// only closes the dialog.
							Log.i("添加家庭分类失败",errorMessage);
							Toast.makeText(AddFamilyActivity.this,errorMessage, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onError(String erroMsg) {
							dialog.dismiss();
						}
					});
		}
		
	}
	
}
