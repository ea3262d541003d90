/*
 * Collects a gas-fee account number, family name and county, submits a bill query, and on success
 * passes the returned bill details to GasFee_SearchActivity. onCreate copies the launching
 * intent's extras (forward page, family name, city, account number, index, preselected county)
 * into fields, sets the input hint for the city and requests the county list in the background.
 * The family-name, county and history screens are started for result with request codes 0, 1212
 * and 222, and onActivityResult writes their replies back into the labels or the edit box.
 * submitQuery reads those labels and the edit box when it runs, so the last values picked or typed
 * are the ones sent.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Handles clicks itself for the next-step button, the family-name row and the history button; the
 * back header and the county row use their own anonymous listeners.
 */
public class GasFeeActivity extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private TextView familyNameLabel;
	private TextView familyTownLabel;
	private View familyNameLayout;
	private EditText businessNumEdit;
	/**
	 * Account number sent in the query; it is seeded from the intent and refreshed from the edit
	 * box each time submitQuery runs.
	 */
	private String businessNum;

	private LinearLayout headerBackLayout;
	private TextView headerRightText;

	// 区县
	private RelativeLayout familyTownLayout;
	// 缴费类型
	private String payType;

	private Intent intent;
	private Button historyButton;
	private Button nextStepButton;
	private int familyIndex;
	private String familyCity;
	/**
	 * County passed in by the caller; loadTownList shows it in the county label only when it
	 * exactly matches a listed entry.
	 */
	private String gasCity = "";
	private ImageView arrowImage;

	private SharedPreferences prefs;
	// 原户号
	private String initialBusinessNum = "";
	/**
	 * Filled once by loadTownList when the county response arrives, then handed whole to the
	 * county picker.
	 */
	private ArrayList<String> townList;// 市或县区列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_fee);
		// submitQuery reads "username" from this file and sends "" when the key is absent.
		prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		townList = new ArrayList<String>();
		familyNameLayout = findViewById(R.id.family_name_layout);
		familyNameLabel = (TextView) findViewById(R.id.family_name_label);
		businessNumEdit = (EditText) findViewById(R.id.business_num_edit);
		historyButton = (Button) findViewById(R.id.history_acct_button);
		nextStepButton = (Button) findViewById(R.id.next_step_button);
		headerRightText = (TextView) findViewById(R.id.layout_header_right_text);
		titleText = (TextView) findViewById(R.id.layout_header_title_text);
		headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		familyTownLayout = (RelativeLayout) findViewById(R.id.family_town_layout);
		familyTownLabel = (TextView) findViewById(R.id.family_town_label);
		arrowImage = (ImageView) findViewById(R.id.arrow_1);
		nextStepButton.setOnClickListener(this);
		intent = getIntent();

		String forwardPage = intent.getStringExtra("FORWARD_PAGE");

		headerRightText.setText(intent.getStringExtra("FAMILY_CITY"));

		headerBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GasFeeActivity.this.finish();
			}
		});

		// The family-name row becomes tappable only when the app's edit flag is "1"; otherwise the
		// arrow is hidden and the row gets no listener, so the name stays as passed in.
		if (app.getFamilyEditFlag().equals("1")) {
			arrowImage.setVisibility(View.VISIBLE);
			familyNameLayout.setClickable(true);
			familyNameLayout.setOnClickListener(this);
		} else {
			arrowImage.setVisibility(View.INVISIBLE);
		}
		// Only "FORWARD_ADD" selects the add flow with a wired history button; any other value,
		// including a missing extra, titles the screen for editing.
		if ("FORWARD_ADD".equals(forwardPage)) {
			titleText.setText("新增燃气费账户");
			familyNameLabel.setText(intent.getStringExtra("FAMILY_NAME"));
			historyButton.setVisibility(View.VISIBLE);
			historyButton.setOnClickListener(this);
		} else {
			titleText.setText("修改燃气费账户");
			familyNameLabel.setText(intent.getStringExtra("FAMILY_NAME"));
			historyButton.setVisibility(View.INVISIBLE);
		}

		// Kept apart from businessNum so the edit flow can send both the original and the newly
		// typed number; the add flow overwrites it with the typed value in submitQuery.
		initialBusinessNum = intent.getStringExtra("BUSINESS_NUM");
		// -1 when the caller supplies no index.
		familyIndex = intent.getIntExtra("FAMILY_INDEX", -1);
		businessNum = initialBusinessNum;
		businessNumEdit.setText(initialBusinessNum);
		// Puts the cursor after prefilled text; skipped for null or empty so setSelection is never
		// given a length from a null string.
		if (initialBusinessNum != null && !initialBusinessNum.equals("")) {
			businessNumEdit.setSelection(initialBusinessNum.length());
		}
		familyCity = intent.getStringExtra("FAMILY_CITY");
		gasCity = intent.getStringExtra("gasCity");
		// The hint depends on familyCity, so this call has to follow the assignment above.
		updateHintByCity();
		// Asynchronous: the county label and row visibility change only when the response arrives.
		loadTownList();

		familyTownLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到市县区
				Intent intent = new Intent(GasFeeActivity.this, CityTownActivity.class);
				intent.putStringArrayListExtra("townList", townList);
				intent.putExtra("FAMILY_NAME", familyTownLabel.getText().toString());
				// Request code 1212 is matched in onActivityResult to put the chosen county into
				// the label.
				startActivityForResult(intent, 1212);
			}
		});

	}
	// 处理EditText之外的点击事件，对EditText失去焦点，隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a press, hides the soft keyboard when isTouchOutsideEditText reports the touch
		// outside the focused view, then dispatches normally so the touched view still gets it;
		// other actions go to the window first and fall back to onTouchEvent if no view consumes
		// them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_button:
			// An empty account number shows an alert instead of querying; the dialog is skipped
			// while finishing so it is not attached to a closing window.
			if (businessNumEdit.getText().toString().equals("")) {
				DialogUtils dialogUtils = new DialogUtils();
				Dialog alertDialog = dialogUtils.createAlertDialog(this, "户号不能为空", "确定");
				if (!this.isFinishing()) {
					alertDialog.show();
				}
				break;
			}
			submitQuery();
			break;
		case R.id.family_name_layout:
			Intent intent = new Intent(this, FamilyNameActivity.class);
			intent.putExtra("FAMILY_NAME", familyNameLabel.getText().toString());
			// Request code 0 is answered in onActivityResult, which replaces the family name.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
			break;
		case R.id.history_acct_button:
			// 历史户号
			openPaymentHistory();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The family name is replaced only on RESULT_OK, so backing out of the picker keeps the
		// current label.
		if (requestCode == 0 && RESULT_OK == resultCode) {
			familyNameLabel.setText(data.getStringExtra("FAMILY_NAME"));
		}

		// The history reply replaces the number only on RESULT_OK, but the cursor is moved to the
		// end whenever the box is non-empty, even after cancelling.
		if (requestCode == 222) {
			if (resultCode == RESULT_OK) {
				businessNumEdit.setText(data.getStringExtra("businessNum"));
			}
			if (!businessNumEdit.getText().toString().equals("")) {
				businessNumEdit.setSelection(businessNumEdit.getText().toString().length());
			}
		}
		if (requestCode == 1212 && resultCode == RESULT_OK) {
			familyTownLabel.setText(data.getStringExtra("town"));
		}
	}
	private void submitQuery() {
		// Sent as 1 for the add flow and 2 otherwise.
		int type = 2;
		Intent intent = getIntent();
		String forwardPage = intent.getStringExtra("FORWARD_PAGE");
		String familyName = familyNameLabel.getText().toString();
		payType = "gas";
		businessNum = businessNumEdit.getText().toString();
		// In the add flow the original number is set equal to the typed one, so both account
		// fields in the request match; the edit flow instead stops with a toast on an empty
		// number.
		if ("FORWARD_ADD".equals(forwardPage)) {
			initialBusinessNum = businessNumEdit.getText().toString();
			type = 1;
		} else {
			if (TextUtils.isEmpty(businessNum)) {
				Toast.makeText(this, "请输入账户号", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// This progress dialog is dismissed in each of the three callbacks below.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在处理，请稍后...");
		if (!this.isFinishing()) {
			dialog.show();
		}
		app.setQueryFlag(true);
		FamilyPayApi.getInstance(this).queryBill(familyIndex, prefs.getString("username", ""), familyName,
				familyCity, familyTownLabel.getText().toString(), type, payType, businessNum, initialBusinessNum,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						dialog.dismiss();
						Log.i("查询response$$", response.toString());
						// A session code of "2" takes priority over retcode: the session dialog is
						// shown and the screen stays open.
						if ("2".equals(response.optString("sessioncode"))) {
							String retmsg = response.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(GasFeeActivity.this, retmsg);
						} else {
							int code = response.optInt("retcode");
							String msg = response.optString("retmsg");
							// Success marks the account flag "1", forwards the bill fields from
							// retdata and finishes this screen so Back skips it.
							if (code == 0) {
								app.setAccountFlag("1");
								JSONObject data = response.optJSONObject("retdata");
								// The chosen county is forwarded when the label is non-empty, else
								// the header city; for example, an empty county list leaves the
								// label "" and the header city is sent.
								String country = "";
								if (!familyTownLabel.getText().toString().equals("")) {
									country = familyTownLabel.getText().toString();
								} else {
									country = headerRightText.getText().toString();
								}

								Intent nextIntent = new Intent(GasFeeActivity.this, GasFee_SearchActivity.class);
								nextIntent.putExtra("FAMILY_CITY", headerRightText.getText().toString());
								nextIntent.putExtra("country", country);
								nextIntent.putExtra("ADDRESS", data.optString("address"));
								nextIntent.putExtra("NAME", data.optString("name"));
								nextIntent.putExtra("AMOUT", data.optString("amout"));
								nextIntent.putExtra("BUSINESS_NUM", data.optString("businessNum"));
								startActivity(nextIntent);
								GasFeeActivity.this.finish();
								GasFeeActivity.this.overridePendingTransition(R.anim.slide_in_from_left,
										R.anim.slide_out_from_left);
							} else {
								// The exact message text is checked before any code, so it always
								// ends in a toast; 1111 and 2222 open the error screen with the
								// server message, 3333 toasts retdata, and any other nonzero code
								// opens the error screen with a fixed message.
								if (msg.equals("尊敬的用户，该账户已经存在。")) {
									Toast.makeText(GasFeeActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else if (code == 1111) {
									Intent intent = new Intent(GasFeeActivity.this, ResultErrorActivity.class);
									intent.putExtra("retmsg", msg);
									startActivity(intent);
									GasFeeActivity.this.finish();
								} else if (code == 2222) {
									Intent intent = new Intent(GasFeeActivity.this, ResultErrorActivity.class);
									intent.putExtra("retmsg", msg);
									startActivity(intent);
									GasFeeActivity.this.finish();
								} else if (code == 3333) {
									Toast.makeText(GasFeeActivity.this, response.optString("retdata"),
											Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent(GasFeeActivity.this, ResultErrorActivity.class);
									intent.putExtra("retmsg", "当前输入账户有误或未出账");
									startActivity(intent);
									GasFeeActivity.this.finish();
								}
							}

						}
					}

					@Override
					public void onFail(int httpStatusCode, String message) {
						dialog.dismiss();
						Log.i("燃气费信息查询失败", message);
						Toast.makeText(GasFeeActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String e) {
						// Only the dialog is dismissed; nothing is shown to the user.
						dialog.dismiss();
					}
				});
	}

	// 打开缴费历史
	private void openPaymentHistory() {
		Intent intent = new Intent(this, LivingPayHistoryActivity.class);
		// The index is sent as a string; request code 222 brings back the number picked from
		// history.
		intent.putExtra("familyIndex", String.valueOf(familyIndex));
		intent.putExtra("city", headerRightText.getText().toString());
		intent.putExtra("type", "gas");
		startActivityForResult(intent, 222);
	}

	/**
	 * Sets the account-number hint for the family city; a city with no case keeps the layout's own
	 * hint.
	 */
	public void updateHintByCity() {
		switch (familyCity) {
		case "安庆": {
			businessNumEdit.setHint("查看纸质账单或拨打96977");
			break;
		}
		case "宿州": {
			businessNumEdit.setHint("查看纸质账单或拨打3929777");
			break;
		}
		case "滁州": {
			businessNumEdit.setHint("查看纸质账单或拨打3065121");
			break;
		}

		case "蚌埠": {
			businessNumEdit.setHint("查看纸质账单或拨打95158");
			break;
		}
		case "淮北": {
			businessNumEdit.setHint("查看纸质账单或拨打3030222");
			break;
		}
		case "池州": {
			businessNumEdit.setHint("查看纸质账单或拨打96977");
			break;
		}
		case "黄山": {
			businessNumEdit.setHint("查看纸质账单或拨打96977");
			break;
		}
		case "铜陵": {
			businessNumEdit.setHint("查看纸质账单或拨打96977");
			break;
		}
		case "宣城": {
			businessNumEdit.setHint("查看纸质账单或拨打3029777");
			break;
		}
		case "合肥": {
			businessNumEdit.setHint("查看纸质账单或拨打65133333");
			break;
		}
		case "阜阳": {
			businessNumEdit.setHint("查看纸质账单或拨打2197777");
			break;
		}
		case "淮南": {
			businessNumEdit.setHint("查看纸质账单或拨打6644886");
			break;
		}
		case "六安": {
			businessNumEdit.setHint("查看纸质账单或拨打3333333");
			break;
		}

		case "马鞍山": {
			businessNumEdit.setHint("查看纸质账单或拨打96977");
			break;
		}

		case "芜湖": {
			businessNumEdit.setHint("查看纸质账单或拨打5857788");
			break;
		}
		default:
			break;
		}
	}

	// 加载区县列表
	public void loadTownList() {
		// Requests the counties of familyCity; only a retcode of 0 changes the county row.
		FamilyPayApi.getInstance(GasFeeActivity.this).getCountiesByCity(familyCity, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				AppUtils.Trace("城市区县response$$" + response.toString());
				int code = response.optInt("retcode");
				if (code == 0) {
					JSONObject data = response.optJSONObject("retdata");
					// Each value in retdata is taken as a county name and the keys are ignored; if
					// reading a value throws, entries added before it are kept.
					if (data != null && data.length() > 0) {
						Iterator iterator = data.keys();
						try {
							while (iterator.hasNext()) {
								String key = (String) iterator.next();
								townList.add(data.getString(key));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// With no preselected county the first entry is shown; otherwise the label
						// is set only on an exact match and keeps its previous text if none
						// matches.
						if ((gasCity == null) || (gasCity.equals(""))) {
							familyTownLabel.setText(townList.get(0));
						} else {
							for (int i = 0; i < townList.size(); i++) {
								if (townList.get(i).equals(gasCity)) {
									familyTownLabel.setText(townList.get(i));
								}
							}
						}
						// The row is shown only when counties exist; an empty retdata hides it and
						// clears the label, so submitQuery sends an empty county and the result
						// screen gets the header city.
						familyTownLayout.setVisibility(View.VISIBLE);
					} else {
						familyTownLayout.setVisibility(View.GONE);
						familyTownLabel.setText("");
					}
				}
			}

			// Failures and errors leave the county row and label as the layout defines them.
			@Override
			public void onFail(int httpStatusCode, String message) {

			}

			@Override
			public void onError(String e) {
			}
		});
	}
}
