/*
 * Shows the bill found by GasFeeActivity and starts payment for it. onCreate reads the amount,
 * account number, name, city and county from intent extras, renders them, and enables the pay
 * button only when the amount string marks an outstanding balance with a minus sign. Tapping pay
 * builds a short order summary and opens ComfirmActivity with the raw amount. The hotline number
 * shown and dialled depends on the city, and a promotion line is loaded in the background.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

//燃气费的查询
public class GasFee_SearchActivity extends BaseActivity {

	private TextView amountLabel;
	private TextView businessNumLabel;
	private TextView nameLabel;
	private Button payButton;
	private RelativeLayout nameLayout;
	private String name;
	private String city;//城市名 用于传参数
	private String businessNum;
	/**
	 * Replaced by the "AMOUT" extra in onCreate.
	 */
	private String amount = "0";
	/**
	 * Cleared and rebuilt on each pay tap, so repeated taps never stack entries.
	 */
	private ArrayList<String> orderList;
	private TextView telephoneView;
	private String familyCity;//地市名


	private TextView hotLabel;
	private LinearLayout hotLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_fee_search);
		TextView title = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GasFee_SearchActivity.this.finish();
			}
		});
		title.setText("查询结果");
		// 燃气费历史记录
		TextView historyBtn = (TextView) findViewById(R.id.tv_edit);
		historyBtn.setVisibility(View.VISIBLE);
		historyBtn.setText("缴费记录");
		// Opens the bill-detail screen with type "6" and an empty date.
		historyBtn.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(GasFee_SearchActivity.this, MyBillSelectDetailActivity.class);
				intent.putExtra("type", "6");
				intent.putExtra("currDate", "");
				GasFee_SearchActivity.this.startActivity(intent);
			}
		});


		orderList = new ArrayList<>();
		Intent intent = getIntent();
		// The key spelling matches the one the query screen writes.
		amount = intent.getStringExtra("AMOUT");
		businessNum = intent.getStringExtra("BUSINESS_NUM");
		name = intent.getStringExtra("NAME");
		familyCity = intent.getStringExtra("FAMILY_CITY");
		// The county chosen on the previous screen, or the city when none was; it is sent to the
		// confirm screen as "city".
		city = intent.getStringExtra("country");
		amountLabel = (TextView) findViewById(R.id.amount_label);
		businessNumLabel = (TextView) findViewById(R.id.business_num_label);
		nameLabel = (TextView) findViewById(R.id.name_label);
		nameLayout = (RelativeLayout) findViewById(R.id.fee_search_name_layout);
		payButton = (Button) findViewById(R.id.payment_button);
		telephoneView = (TextView) findViewById(R.id.gas_fee_tel);
		hotLabel = (TextView) findViewById(R.id.hot_label);
		hotLayout = (LinearLayout) findViewById(R.id.linear_hot);
		// Needs familyCity and telephoneView assigned first, so it comes after both.
		updateTelephoneByCity();


		telephoneView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer prefilled with the shown number and does not place
				// the call, so no call permission is needed.
				intent.setData(Uri.parse("tel:" + telephoneView.getText().toString()));
				startActivity(intent);
			}
		});

		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newAmount = amount;
				// Drops the leading minus for display only: "-35.5" shows as "35.5", while the
				// signed amount is still passed as "amount".
				if (newAmount.contains("-")) {
					newAmount = amount.substring(1, amount.length());
				}

				orderList.clear();
				orderList.add("姓名：" + name);
				orderList.add("户号：" + businessNum);
				orderList.add("金额：￥" + newAmount);
				Intent intent = new Intent(GasFee_SearchActivity.this, ComfirmActivity.class);
				intent.putExtra("appId", "lifePay");
				intent.putExtra("type", "gas");
				intent.putExtra("city", city);
				intent.putExtra("account", businessNum);
				intent.putExtra("amount", amount);
				intent.putExtra("name", name);
				intent.putStringArrayListExtra("orderList", orderList);
				startActivity(intent);
			}
		});

		// A signed amount other than "-0.0" is owed: "-35.5" shows 35.5 owed with an active blue
		// button; "0", "12.0" and "-0.0" show no arrears and disable the button.
		// setClickable(false) comes after setOnClickListener, which would otherwise make the
		// button clickable again.
		if (amount.contains("-") && !amount.equals("-0.0")) {
			amountLabel.setText("欠费" + amount.substring(1, amount.length()) + "元");
			payButton.setBackgroundResource(R.drawable.button_blue_bg);
			payButton.setClickable(true);
		} else {
			amountLabel.setText("未欠费");
			payButton.setBackgroundResource(R.drawable.button_gray_bg);
			payButton.setClickable(false);
		}
		businessNumLabel.setText(businessNum);
		nameLabel.setText((name));
		// Only an empty name hides the name row; a null name leaves it visible.
		if (TextUtils.equals(name, "")) {
			nameLayout.setVisibility(View.GONE);
		} else {
			nameLayout.setVisibility(View.VISIBLE);
		}
		loadHotInfo();
	}

	// 根据地市显示电话
	public void updateTelephoneByCity() {
		// Sets the hotline for the family city; a city with no case keeps the layout's text.
		switch (familyCity) {
		case "安庆": {
			telephoneView.setText("96977");
			break;
		}
		case "宿州": {
			telephoneView.setText("3929777");
			break;
		}
		case "滁州": {
			telephoneView.setText("3065121");
			break;
		}

		case "蚌埠": {
			telephoneView.setText("95158");
			break;
		}
		case "淮北": {
			telephoneView.setText("3030222");
			break;
		}
		case "池州": {
			telephoneView.setText("96977");
			break;
		}
		case "黄山": {
			telephoneView.setText("96977");
			break;
		}
		case "铜陵": {
			telephoneView.setText("96977");
			break;
		}
		case "宣城": {
			telephoneView.setText("3029777");
			break;
		}
		case "合肥": {
			telephoneView.setText("65133333");
			break;
		}
		case "阜阳": {
			telephoneView.setText("2197777");
			break;
		}
		case "淮南": {
			telephoneView.setText("6644886");
			break;
		}
		case "六安": {
			telephoneView.setText("3333333");
			break;
		}

		case "马鞍山": {
			telephoneView.setText("96977");
			break;
		}

		case "芜湖": {
			telephoneView.setText("5857788");
			break;
		}
		default:
			break;
		}

	}

	public void loadHotInfo() {
		// Only the first item's markedInfo is shown; with no items or a nonzero result the
		// promotion row stays as the layout sets it.
		FamilyPayApi.getInstance(this).getAppDiscount("lifePay", "", "0", "", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("result");
				if (code == 0) {
					JSONArray array = response.optJSONArray("content");
					if (array != null && array.length() > 0) {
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
			public void onFail(int httpStatusCode, String message) {

			}

			@Override
			public void onError(String e) {
			}
		});
	}
}
