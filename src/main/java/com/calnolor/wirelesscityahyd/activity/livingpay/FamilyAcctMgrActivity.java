/*
 * Edits or deletes one family account record identified by the index passed in. onCreate fills the
 * name, city and remark from Intent extras and reads the username from the "HshConfigData"
 * preferences; the header text saves, and the delete button asks for confirmation first. The name
 * is changed through FamilyNameActivity under request code 2, and its result replaces the label.
 * Save and delete each show a progress dialog and call FamilyPayApi; on success they set change
 * flags on app and finish, while a sessioncode of "2" opens the session dialog instead.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 
 *家庭账户管理：修改或删除家庭账户
 */
public class FamilyAcctMgrActivity extends BaseActivity implements View.OnClickListener {
	private View familyNameLayout;
	private EditText remarkEdit;
	private TextView cityLabel;
	private TextView familyNameLabel;
	private Button deleteButton;
	/**
	 * Stays -1 if the extra is missing and is passed unchanged to both the update and delete
	 * calls.
	 */
	private int familyIndex = -1;
	/**
	 * The original name from the Intent; deleteFamily sends this value, not the possibly renamed
	 * label.
	 */
	private String familyName;
	/**
	 * Never reassigned in this class, so saveFamily sends ""; the edited remark is sent separately
	 * as remarkStr.
	 */
	private String remark = "";
	private String familyCity;
	private String remarkText;
	private SharedPreferences preferences;
	/**
	 * Held in a field so the confirm listener, created before the dialog exists, can dismiss it.
	 */
	private Dialog confirmDialog;
	private LinearLayout headerBackLayout;
	private TextView headerImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_acct_mgr);
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);

		headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		headerBackLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		headerImage = (TextView) findViewById(R.id.layout_header_img);
		headerImage.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveFamily();
			}
		});
		
		familyNameLayout = findViewById(R.id.family_name_layout);
		familyNameLayout.setOnClickListener(this);
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		cityLabel = (TextView) findViewById(R.id.city_label);
		familyNameLabel = (TextView) findViewById(R.id.family_name_label);
		deleteButton = (Button) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		familyIndex = intent.getIntExtra("FAMILY_INDEX", -1);
		familyName = intent.getStringExtra("FAMILY_NAME");
		familyCity = intent.getStringExtra("FAMILY_CITY");
		remarkText = intent.getStringExtra("FAMILY_REMARK");
		remarkEdit.setText(remarkText);
		if(!TextUtils.isEmpty(remarkText)){
			remarkEdit.setSelection(remarkText.length());
		}
		cityLabel.setText(familyCity);
		familyNameLabel.setText(familyName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_name_layout:
			Intent intent = new Intent(this, FamilyNameActivity.class);
			intent.putExtra("FAMILY_NAME", familyNameLabel.getText().toString());
			// Request code 2 must match the check in onActivityResult.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
			break;
		case R.id.delete_button:
			confirmDialog = DialogUtils.createYesOrNoDialog(this, "确定删除吗？", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
					deleteFamily();
				}
			});
			// Skips showing the dialog while the activity is finishing, so no dialog is attached
			// to a window that is being torn down.
			if (!isFinishing()) {
				confirmDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, ev)) {
				InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imeManager != null) {
					imeManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, such as the user backing out, leaves the label
		// unchanged.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			familyNameLabel.setText(data.getStringExtra("FAMILY_NAME"));
		}
	}

	private void saveFamily() {
		final Dialog saveDialog = DialogUtils.creatRequestDialog(FamilyAcctMgrActivity.this, "正在保存...");
		if (!isFinishing()) {
			saveDialog.show();
		}
		
		// Values are read at save time, so a renamed label and an edited remark are sent. The city
		// goes out twice: familyCity from the Intent and the label text.
		String familyStr = familyNameLabel.getText().toString();
		String cityStr = cityLabel.getText().toString();
		String remarkStr = remarkEdit.getText().toString();
		FamilyPayApi.getInstance(FamilyAcctMgrActivity.this).updateFamilyRecord(preferences.getString("username", ""), familyIndex, familyStr, familyCity, remark, remarkStr,cityStr,  new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				saveDialog.dismiss();
				Log.i("修改家庭response$$$", response.toString());
				// The session check comes before retcode, so a "2" session response never reaches
				// the success or error toast.
				if ("2".equals(response.optString("sessioncode"))) {
					String retMsg = response.optString("retmsg");
					AppUtils.getInstance().showSessionDialog(FamilyAcctMgrActivity.this, retMsg);
				} else {
					int retCode = response.optInt("retcode");
					String retMsg = response.optString("retmsg");
					if(retCode == 0) {
						// Marks the family list and data as changed on app before closing.
						app.setFamilyListChanged(true);
						app.setFamilyDataChanged(true);
						Toast.makeText(FamilyAcctMgrActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(FamilyAcctMgrActivity.this, retMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFail(int statusCode, String ret) {
				// Shows the raw failure string from the API callback as the toast.
				saveDialog.dismiss();
				Log.i("修改家庭分类失败", ret);
				Toast.makeText(FamilyAcctMgrActivity.this, ret, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String errorMsg) {
				// Only dismisses the dialog; the user sees no message.
				saveDialog.dismiss();
			}
		});
	}

	private void deleteFamily() {
		final Dialog deleteDialog = DialogUtils.creatRequestDialog(FamilyAcctMgrActivity.this, "正在保存...");
		if (!isFinishing()) {
			deleteDialog.show();
		}
		// The name and city come from the Intent rather than from the labels.
		FamilyPayApi.getInstance(FamilyAcctMgrActivity.this).deleteFamilyRecord(familyIndex, preferences.getString("username", ""), familyName, familyCity,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						deleteDialog.dismiss();
						Log.i("删除家庭response$$$", response.toString());
						if ("2".equals(response.optString("sessioncode"))) {
							String retMsg = response.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(FamilyAcctMgrActivity.this, retMsg);
						} else {
							int retCode = response.optInt("retcode");
							String retMsg = response.optString("retmsg");
							if (retCode == 0) {
								// Delete sets two flags beyond the ones save sets: the delete flag
								// "1" and familyDeleted.
								app.setDeleteFlag("1");
								app.setFamilyListChanged(true);
								app.setFamilyDataChanged(true);
								app.setFamilyDeleted(true);
								Toast.makeText(FamilyAcctMgrActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(FamilyAcctMgrActivity.this, retMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFail(int statusCode, String ret) {
						deleteDialog.dismiss();
						Log.i("删除家庭分类失败", ret);
						Toast.makeText(FamilyAcctMgrActivity.this, ret, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String errorMsg) {
						deleteDialog.dismiss();
					}
				});
	}

}
