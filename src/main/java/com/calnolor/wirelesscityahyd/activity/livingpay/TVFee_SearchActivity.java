/*
 * Shows the result of a cable-TV bill query and starts payment. onCreate reads the account details
 * from the Intent. When the amount string is negative, it prefills the amount box with the owed
 * sum and wires the pay button. The pay button checks the entered sum and passes a three-line
 * summary and the payment fields to the confirm screen. Two watchers on the amount box switch the
 * pay button on or off and limit input to two decimals with no leading zeros. loadHotInfo fills an
 * optional info row from getAppDiscount.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillSelectDetailActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVFee_SearchActivity extends BaseActivity {
	
	private String businessNum;
	private String customerName;
	/**
	 * Amount string from the AMOUT extra. A leading "-" marks money owed, so "-35.5" means 35.5 is
	 * due.
	 */
	private String oweAmount = "0";
	private String city;
	private String phoneNo;
	private String tvType;
	/**
	 * Summary lines for the confirm screen. They are cleared and refilled on each pay tap.
	 */
	private ArrayList<String> orderList;


	private LinearLayout hotLayout;
	private TextView amountLabel, businessNumLabel, nameLabel, hotLabel;
	private EditText amountEdit;
	private RelativeLayout nameLayout;
	private Button paymentButton;

	private void initUI() {
		setContentView(R.layout.activity_tvfee_search);
		TextView headerTextView = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		headerBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TVFee_SearchActivity.this.finish();
			}
		});
		headerTextView.setText("查询结果");
		TextView rightTV = (TextView) findViewById(R.id.tv_edit);
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("缴费记录");
		rightTV.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(TVFee_SearchActivity.this, MyBillSelectDetailActivity.class);
				intent.putExtra("type", "6");
				intent.putExtra("currDate", "");
				startActivity(intent);
			}
		});
		orderList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();

		Intent intent = getIntent();
		tvType = intent.getStringExtra("type");
		phoneNo = intent.getStringExtra("phoneNo");
		oweAmount = intent.getStringExtra("AMOUT");
		businessNum = intent.getStringExtra("BUSINESS_NUM");
		customerName = intent.getStringExtra("NAME");
		city = intent.getStringExtra("FAMILY_CITY");
		
		amountLabel = (TextView) findViewById(R.id.amount_label);
		businessNumLabel = (TextView) findViewById(R.id.business_num_label);
		nameLabel = (TextView) findViewById(R.id.name_label);
		amountEdit = (EditText) findViewById(R.id.amount_edit);
		nameLayout = (RelativeLayout) findViewById(R.id.fee_search_name_layout);
		paymentButton = (Button) findViewById(R.id.payment_button);
		hotLabel = (TextView)findViewById(R.id.hot_label);
		hotLayout = (LinearLayout)findViewById(R.id.linear_hot);
		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = amountEdit.getText().toString();
				if (TextUtils.isEmpty(price)) {
					Toast.makeText(TVFee_SearchActivity.this, "缴费金额不能为空", Toast.LENGTH_SHORT).show();
				} else if (oweAmount.contains("-") && Float.valueOf(price) < Float.valueOf(oweAmount.substring(1, oweAmount.length()))) {
					Toast.makeText(TVFee_SearchActivity.this, "缴费金额不能少于欠费金额", Toast.LENGTH_SHORT).show();
				} else if (Float.valueOf(price) == 0) {
					Toast.makeText(TVFee_SearchActivity.this, "缴费金额不能为0", Toast.LENGTH_SHORT).show();
				} else if (Float.valueOf(price) > 10000000){
					Toast.makeText(TVFee_SearchActivity.this, "缴费金额不能大于10000000", Toast.LENGTH_SHORT).show();
				} else {
					// A trailing point is dropped, so "20." is sent as "20".
					if (price.endsWith(".")) {
						price = price.substring(0, price.length() - 1);
					}
					// Fixed order: name, then number, then amount with a yuan sign.
					orderList.clear();
					orderList.add(0, "姓名：" + customerName);
					orderList.add(1, "户号：" + businessNum);
					orderList.add(2, "金额：￥" + price);
					Intent intent = new Intent(TVFee_SearchActivity.this, ComfirmActivity.class);
					intent.putExtra("appId", "lifePay");
					intent.putStringArrayListExtra("orderList", orderList);
					intent.putExtra("type", tvType);
					intent.putExtra("city", city);
					intent.putExtra("account", businessNum);
					intent.putExtra("amount", price);
					intent.putExtra("phoneNo", phoneNo);
					intent.putExtra("name", customerName);
					startActivity(intent);
				}

			}
		});
		// Only a negative amount other than "-0.0" counts as owed. The minus is stripped for both
		// the label and the prefilled box, so "-35.5" shows 35.5. In every other case the label
		// reads as not owed and the box starts empty.
		if (oweAmount.contains("-") && !oweAmount.equals("-0.0")) {
			amountLabel.setText("欠费" + oweAmount.substring(1, oweAmount.length()) + "元");
			amountEdit.setText(oweAmount.substring(1, oweAmount.length()));
			amountEdit.setSelection(oweAmount.substring(1, oweAmount.length()).length());
			paymentButton.setClickable(true);
			paymentButton.setBackgroundResource(R.drawable.button_blue_bg);
		} else {
			amountLabel.setText("未欠费");
		}
		businessNumLabel.setText(businessNum);
		nameLabel.setText(customerName);
		// The name row is hidden only for an empty name. A null name keeps it visible, because
		// TextUtils.equals treats null and "" as different.
		if (TextUtils.equals(customerName, "")) {
			nameLayout.setVisibility(View.GONE);
		}  else {
			nameLayout.setVisibility(View.VISIBLE);
		}
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String input = amountEdit.getText().toString();
				if (input.equals("")) {
					paymentButton.setClickable(false);
					paymentButton.setBackgroundResource(R.drawable.button_gray_bg);
				} else {
					paymentButton.setClickable(true);
					paymentButton.setBackgroundResource(R.drawable.button_blue_bg);
				}
			}
		});
		limitDecimalInput(amountEdit);
		loadHotInfo();
	}
	/**
	 * 限制输入小数点后两位
	 * @param editText
	 */
	public void limitDecimalInput(final EditText editText) {

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Anything past two digits after the point is cut, so "12.345" becomes "12.34"
				// with the cursor at the end. The setText call re-enters this watcher, which then
				// finds nothing more to trim.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// A leading zero followed by anything but a point collapses to "0", so "05"
				// becomes "0" while "0.5" stays.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Same keyboard-hiding dispatch as the input screen: a press outside the focused view
		// hides the keyboard first.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null)
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event))
			return true;
		return onTouchEvent(event);
	}
	/**
	 *填充热点信息 
	 */
	public void loadHotInfo(){
		// Asks with appId "lifePay". When result is 0 and content is non-empty, the first entry's
		// markedInfo is shown and the row becomes visible. Failures and errors leave the row as
		// laid out.
		FamilyPayApi.getInstance(this).getAppDiscount("lifePay", "", "0", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if(response.optInt("result") == 0){
					JSONArray array = response.optJSONArray("content");
					if(array != null && array.length()>0) {
						try {
							hotLayout.setVisibility(View.VISIBLE);
							hotLabel.setText(array.getJSONObject(0).optString("markedInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}

			@Override
			public void onFail(int status, String msg) {

			}

			@Override
			public void onError(String msg) {

			}
		});
	}

}
