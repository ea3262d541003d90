/*
 * Collects an electricity account number for a household, checks it, queries the bill through
 * FamilyPayApi and then opens a result screen. onCreate reads the city, family name, index,
 * account number and FORWARD_PAGE from the launching intent. FORWARD_ADD selects add mode, which
 * shows the history button and uses query type 1; any other value selects modify mode with type 2.
 * The family picker (request 0) and history list (request 222) return through onActivityResult to
 * refill the label or the edit box. The next-step button leads to queryElectricFee, whose callback
 * routes on sessioncode, retcode and rcaFlag.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Activity;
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
import android.widget.ImageView;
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
 * Implements View.OnClickListener itself, so the family row, history button and next-step button
 * share one onClick switch; the back header uses its own listener.
 */
public class ElectricFeeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout headerBackLayout;

	private EditText businessNumEdit;// 户号编辑
	private View familyNameLayout;
	private TextView familyNameLabel;
	private ImageView arrowImage;

	private TextView headerTitleText;// 头部抬头
	private Button nextStepButton, historyAcctButton;
	/**
	 * The launching intent, kept for onCreate's extras; queryElectricFee calls getIntent() again
	 * instead of using this field.
	 */
	private Intent intent;
	private TextView headerRightText;

	/**
	 * 存储文件xml中的数据
	 */
	private SharedPreferences preferences;

	/**
	 * The number actually queried: set from the intent in onCreate, then overwritten with the edit
	 * box text each time queryElectricFee runs.
	 */
	private String currentBusinessNum;
	/**
	 * Household position from the FAMILY_INDEX extra, -1 when the extra is absent; sent to
	 * queryBill and, as a string, to the history screen.
	 */
	private int familyIndex;

	private String familyCity;
	private String payType;
	/**
	 * Number the screen was opened with. In add mode queryElectricFee replaces it with the typed
	 * text, so queryBill gets the same value in both number arguments; in modify mode it keeps the
	 * original number next to the edited one.
	 */
	private String businessNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_fee);
		// The same preferences file supplies the stored username that queryElectricFee sends with
		// the query.
		preferences=getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		familyNameLayout = findViewById(R.id.family_name_layout);
		familyNameLabel = (TextView) findViewById(R.id.family_name_label);
		businessNumEdit = (EditText) findViewById(R.id.business_num_edit);
		historyAcctButton = (Button) findViewById(R.id.history_acct_button);
		nextStepButton = (Button) findViewById(R.id.next_step_button);
		headerRightText = (TextView) findViewById(R.id.layout_header_right_text);// 家庭地区
		headerTitleText = (TextView) findViewById(R.id.layout_header_title_text);
		headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		arrowImage = (ImageView) findViewById(R.id.arrow_1);

		// Only the next-step button is wired unconditionally; the family row and history button
		// get this listener only under the conditions below.
		nextStepButton.setOnClickListener(this);

		intent = getIntent();
		String forwardPage = intent.getStringExtra("FORWARD_PAGE");


		headerRightText.setText(intent.getStringExtra("FAMILY_CITY"));

		
		headerBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		// With the family edit flag "1" the row shows an arrow and opens the family picker;
		// otherwise the arrow is hidden and no listener is attached.
		if (app.getFamilyEditFlag().equals("1")) {
			arrowImage.setVisibility(View.VISIBLE);
			familyNameLayout.setClickable(true);
			familyNameLayout.setOnClickListener(this);
		} else {
				arrowImage.setVisibility(View.INVISIBLE);
			}
		

		// 判断新增或者不修改，隐藏历史账户功能
		if ("FORWARD_ADD".equals(forwardPage)) {
			// Add mode makes the history button visible and clickable so a previously used number
			// can be picked; the modify branch hides it and attaches nothing.
			headerTitleText.setText("新增电费账户");
			familyNameLabel.setText(intent
					.getStringExtra("FAMILY_NAME"));
			historyAcctButton.setVisibility(View.VISIBLE);
			historyAcctButton.setOnClickListener(this);
		} else {
			headerTitleText.setText("修改电费账户");
			familyNameLabel.setText(intent
					.getStringExtra("FAMILY_NAME"));
			historyAcctButton.setVisibility(View.INVISIBLE);
		}

		businessNum = intent.getStringExtra("BUSINESS_NUM");
		familyIndex = intent.getIntExtra("FAMILY_INDEX", -1);
		// Starts equal to the original number; both values are later passed to queryBill.
		currentBusinessNum = businessNum;

		businessNumEdit.setText(businessNum);
		// The cursor is moved to the end only when a number arrived, so setSelection is never
		// given the length of an absent string.
		if (businessNum != null && !businessNum.equals("")) {
			businessNumEdit.setSelection(businessNum.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.family_name_layout:
			// 选择户主
			Intent fambilyIntent = new Intent(this,
					FamilyNameActivity.class);
			fambilyIntent.putExtra("FAMILY_NAME", familyNameLabel
					.getText().toString());
			// Request code 0 brings the chosen name back through the first branch of
			// onActivityResult.
			startActivityForResult(fambilyIntent, 0);
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_from_left);
	
			break;
		case R.id.history_acct_button:
			// 历史账户
			openHistory();
			break;
		case R.id.next_step_button:
			// 下一步
			if (businessNumEdit.getText().toString().equals("")) {
				DialogUtils dialog = new DialogUtils();
				Dialog alertDialog = dialog.createAlertDialog(
						this, "户号不能为空", "确定");
				if (!isFinishing()) {
					alertDialog.show();
				}
			} else {
				if (businessNumEdit.getText().toString().length() != 10) {
					DialogUtils dialog = new DialogUtils();
					Dialog alertDialog = dialog.createAlertDialog(
							this, "请输入正确的用户号", "确定");
					if (!isFinishing()) {
						alertDialog.show();
					}
				} else {
					queryElectricFee();
				}
			}
			break;
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 户主信息设置
		if (requestCode == 0 && Activity.RESULT_OK == resultCode) {
			familyNameLabel.setText(data
					.getStringExtra("FAMILY_NAME"));
		}
		// Request code 222 comes from openHistory; the cursor is moved to the end on any result
		// code, including a cancel, whenever the box holds text.
		if (requestCode == 222) {
			if (resultCode == Activity.RESULT_OK) {
				businessNumEdit.setText(data.getStringExtra("businessNum"));
			}
			if(!businessNumEdit.getText().toString().equals("")){
				businessNumEdit.setSelection(businessNumEdit.getText().toString().length());
			}
			
		}
	}

	
	/**
	 * 查询电费信息
	 */
	private void queryElectricFee() {
		// The mode is read from the intent again and decides the query type: 1 for add, 2 for
		// modify.
		Intent fintent = getIntent();
		String forwardPage = fintent.getStringExtra("FORWARD_PAGE");
		String name = familyNameLabel.getText().toString();
		payType = "power";
		int type;
		currentBusinessNum = businessNumEdit.getText().toString();
		familyCity = fintent.getStringExtra("FAMILY_CITY");

		// 判断类型
		if ("FORWARD_ADD".equals(forwardPage)) {
			type = 1;
			businessNum = businessNumEdit.getText().toString();
		} else {
			type = 2;

			// This empty check applies only to modify mode; onClick has already rejected empty
			// input before calling here.
			if (TextUtils.isEmpty(currentBusinessNum)) {
				Toast.makeText(this, "请输入账户号", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final Dialog requestDialog = DialogUtils.creatRequestDialog(this,
				"正在处理，请稍后...");
		if (!isFinishing()) {
			requestDialog.show();
		}

		// The refresh flag is set before the request is sent, so it stays set even when the query
		// fails.
		app.setRefreshFlag(true);

		// Arguments in order: family index, stored username (empty if none), displayed family
		// name, city, an empty string, type, "power", the number being queried and the original
		// number.
		FamilyPayApi.getInstance(ElectricFeeActivity.this).queryBill(
				familyIndex,
				preferences.getString("username", ""),
				name,
				familyCity,
				"",
				type,
				payType,
				currentBusinessNum,
				businessNum,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						requestDialog.dismiss();
						Log.i("查询response$$", response.toString());
						// A sessioncode of "2" is checked before retcode and shows the session
						// dialog instead of any result screen.
						if ("2".equals(response.optString("sessioncode"))) {
							String message = response.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(ElectricFeeActivity.this, message);
						} else {
							int retcode = response.optInt("retcode");
							String retmsg = response.optString("retmsg");
							if (retcode == 0) {
								app.setAccountFlag("1");

								JSONObject retdata = response
										.optJSONObject("retdata");
								String rcaFlag = retdata.optString("rcaFlag");
								String qfje = retdata.optString("qfje");
								Intent lintent;
								// When rcaFlag is "1" the screen goes to
								// ElectricFee_SearchActivityNew with the extra csrq and csdf
								// fields. Any other value goes to ElectricFee_SearchActivity,
								// which reads AMOUT, BUSINESS_NUM, NAME, FAMILY_CITY, qfje,
								// address and orgNo.
								if ("1".equals(rcaFlag)) {
									lintent = new Intent(
											ElectricFeeActivity.this,
											ElectricFee_SearchActivityNew.class);
									lintent.putExtra("FAMILY_CITY",
											headerRightText.getText().toString());

									lintent.putExtra("ADDRESS",
											retdata.optString("address"));
									lintent.putExtra("NAME",
											retdata.optString("name"));
									lintent.putExtra("AMOUT",
											retdata.optString("amout"));
									lintent.putExtra("BUSINESS_NUM",
											retdata.optString("businessNum"));
									String orgNo = retdata.optString("orgNo");
									String csrq = retdata.optString("csrq");
									String csdf = retdata.optString("csdf");
									String address = retdata.optString("address");
									lintent.putExtra("orgNo", orgNo);
									lintent.putExtra("csrq", csrq);
									lintent.putExtra("csdf", csdf);
									lintent.putExtra("address", address);

									lintent.putExtra("qfje", qfje);
								} else {
									lintent = new Intent(
											ElectricFeeActivity.this,
											ElectricFee_SearchActivity.class);
									lintent.putExtra("FAMILY_CITY",
											headerRightText.getText().toString());

									lintent.putExtra("ADDRESS",
											retdata.optString("address"));
									lintent.putExtra("NAME",
											retdata.optString("name"));
									lintent.putExtra("AMOUT",
											retdata.optString("amout"));
									lintent.putExtra("BUSINESS_NUM",
											retdata.optString("businessNum"));
									lintent.putExtra("orgNo",
											retdata.optString("orgNo"));
									lintent.putExtra("qfje", qfje);
									lintent.putExtra("address",
											retdata.optString("address"));
								}

								startActivity(lintent);
								// finish() removes this form from the back stack, so going back
								// from the result screen skips it.
								finish();
								overridePendingTransition(
										R.anim.slide_in_from_left,
										R.anim.slide_out_from_left);
							} else if (retmsg.equals("尊敬的用户，该账户已经存在。")) {
								// The duplicate-account message is matched by its exact text
								// before the remaining retcode checks; it only shows a toast and
								// leaves the form open.
								Toast.makeText(ElectricFeeActivity.this,
										retmsg, Toast.LENGTH_SHORT).show();
							} else if (retcode == 1111) {
								// Codes 1111 and 2222 both open the error screen with the server's
								// retmsg and close this form.
								Intent intent = new Intent(
										ElectricFeeActivity.this,
										ResultErrorActivity.class);
								intent.putExtra("retmsg", retmsg);
								startActivity(intent);
								finish();
							} else if (retcode == 2222) {
								Intent intent = new Intent(
										ElectricFeeActivity.this,
										ResultErrorActivity.class);
								intent.putExtra("retmsg", retmsg);
								startActivity(intent);
								finish();
							} else if (retcode == 3333) {
								// Here the toast shows retdata as text rather than retmsg.
								Toast.makeText(ElectricFeeActivity.this,
										response.optString("retdata"),
										Toast.LENGTH_SHORT).show();
							} else { // 账户有误或未出账
								// Any other retcode opens the error screen with a fixed message
								// instead of the server's text.
								Intent intent = new Intent(
										ElectricFeeActivity.this,
										ResultErrorActivity.class);
								intent.putExtra("retmsg", "当前输入账户有误或未出账");
								startActivity(intent);
								finish();
							}
						}

					}

					@Override
					public void onFail(int errorcode, String errorMessage) {
						// onFail and onError both dismiss the progress dialog, but only onFail
						// tells the user.
						requestDialog.dismiss();

						Log.i("电费信息查询失败", errorMessage);
						Toast.makeText(ElectricFeeActivity.this,
								errorMessage, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String exceptionMessage) {
						requestDialog.dismiss();
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a press, the soft keyboard is hidden when isTouchOutsideEditText reports a touch
		// outside the focused view, and the event is then dispatched normally. Other actions go to
		// the window first and fall back to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				InputMethodManager im = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(event);
		} else if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	private void openHistory() {
		// familyIndex is sent as a string, so -1 becomes "-1"; request code 222 routes the chosen
		// number back through onActivityResult.
		Intent intent = new Intent(ElectricFeeActivity.this,
				LivingPayHistoryActivity.class);
		// 家庭号的下标传给账户管理界面
		intent.putExtra("familyIndex", String.valueOf(familyIndex));
		intent.putExtra("city", headerRightText.getText().toString());
		intent.putExtra("type", "power");
		startActivityForResult(intent, 222);
	}
}
