/*
 * Shows the result of an electricity bill lookup passed in through Intent extras and lets the user
 * start a payment. onCreate reads the account, name, city, orgNo and balance extras and fills the
 * labels. A balance string with a leading minus sign is treated as an amount owed, and that amount
 * is prefilled in the payment field. Two text watchers guard the amount field: one enables or
 * greys out the pay button, the other keeps at most two decimals and strips leading zeros. The pay
 * button checks the amount against the debt and a range, then sends a summary list and the payment
 * extras to ComfirmActivity, while loadHotMarks fills a discount label asynchronously.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * 
 * 电费查询界面
 *
 */
public class ElectricFee_SearchActivityNew extends BaseActivity {
	private TextView amountLabel;
	private TextView nameLabel;
	private EditText amountEdit;
	private RelativeLayout nameLayout;
	private Button payButton;
	/**
	 * Raw balance string from the "AMOUT" extra; a leading '-' means money is owed. The pay click
	 * handler reads it as ElectricFee_SearchActivityNew.this.amount because its local variable
	 * shadows this name.
	 */
	private String amount = "0";
	private String businessNum;
	private String userName;
	private String familyCity;
	/**
	 * Cleared and rebuilt on each accepted pay click, then passed to the confirm screen as display
	 * lines.
	 */
	private ArrayList<String> orderList;
	private TextView electricFeeTel;
	private TextView hotLabel;
	private LinearLayout hotLayout;
	/**
	 * orgNo, csrq, csdf, address and arrears come straight from extras; csrq also decides whether
	 * the popup icon is shown.
	 */
	private String orgNo;
	private String csrq;
	private String csdf;
	private String address;
	private String arrears;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_fee_searchnew);
		TextView title = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		title.setText("查询结果");
		
		orderList = new ArrayList<String>();
		Intent intent = getIntent();
		amount = intent.getStringExtra("AMOUT");
		businessNum = intent.getStringExtra("BUSINESS_NUM");
		userName = intent.getStringExtra("NAME");
		familyCity = intent.getStringExtra("FAMILY_CITY");
		amountLabel = (TextView)findViewById(R.id.amount_label);
		nameLabel = (TextView)findViewById(R.id.name_label);
		amountEdit = (EditText)findViewById(R.id.amount_edit);
		nameLayout = (RelativeLayout)findViewById(R.id.fee_search_name_layout);
		payButton = (Button)findViewById(R.id.payment_button);
		electricFeeTel = (TextView) findViewById(R.id.electric_fee_tel);
		hotLabel = (TextView)findViewById(R.id.hot_label);
		hotLayout = (LinearLayout)findViewById(R.id.linear_hot);
		
		electricFeeTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentTel = new Intent();
				intentTel.setAction(Intent.ACTION_DIAL); 
				intentTel.setData(Uri.parse("tel:" + electricFeeTel.getText().toString())); 
				startActivity(intentTel); 
				
			}
		});

		
		// Example: "12.5" or "-0.0" counts as no debt; "-35.5" goes to the else branch, where
		// substring(1) gives "35.5", which is prefilled with the cursor placed after it.
		if((!amount.contains("-"))|| amount.equals("-0.0")) {		//没欠费
			amountLabel.setText("未欠费");
			
		}else{					//有欠费
			amountLabel.setText("欠费" +amount.substring(1,amount.length())   + "元");
			amountEdit.setText(amount.substring(1,amount.length()));
			amountEdit.setSelection(amount.substring(1,amount.length()).length());
			payButton.setClickable(true);
			payButton.setBackgroundResource(R.drawable.button_blue_bg);
		}

		nameLabel.setText(userName);

		TextView edit=(TextView)findViewById(R.id.tv_edit);
		edit.setVisibility(View.VISIBLE);
		edit.setText("缴费记录");
		edit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				Intent recordIntent=new Intent(ElectricFee_SearchActivityNew.this,MyBillSelectDetailActivity.class);
				recordIntent.putExtra("type","6");
				recordIntent.putExtra("currDate","");
				startActivity(recordIntent);
				
			}
		});
		
		TextView tv_electric_fee_unit = (TextView) findViewById(R.id.tv_electric_fee_unit);
		TextView tv_pay_number = (TextView) findViewById(R.id.tv_pay_number);
		TextView tv_pay_address = (TextView) findViewById(R.id.tv_pay_address);
		TextView tv_old_pay = (TextView) findViewById(R.id.tv_old_pay);
		TextView tv_csdf = (TextView) findViewById(R.id.tv_csdf);
		ImageView img_csdf = (ImageView) findViewById(R.id.img_csdf);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		
		orgNo = intent.getStringExtra("orgNo");
		csrq = intent.getStringExtra("csrq");
		csdf = intent.getStringExtra("csdf");
		address = intent.getStringExtra("address");
		arrears = intent.getStringExtra("qfje");
		
		// The text set on amountLabel above is hidden here, so the balance is shown only through
		// tv_old_pay below.
		amountLabel.setVisibility(View.INVISIBLE);
		
		tv_electric_fee_unit.setText(orgNo);
		tv_pay_number.setText(businessNum);
		tv_pay_address.setText(address);
		
		// This test matches any '-', so "-0.0" is shown as "0.0" in red even though the branch
		// above treated it as no debt.
		if(amount.contains("-")){
			tv_old_pay.setText(amount.substring(1));
			TextView tv_old_paytxt = (TextView) findViewById(R.id.tv_old_paytxt);
			tv_old_paytxt.setTextColor(Color.parseColor("#ff5e5e"));
			tv_old_pay.setTextColor(Color.parseColor("#ff5e5e"));
		}else{
			tv_old_pay.setText(amount);
		}
		tv_csdf.setText(csdf);
		tv_amount.setText(arrears);
		
		// The icon is made visible only when csrq is non-empty and not "0"; otherwise it keeps the
		// visibility from the layout.
		if(!TextUtils.isEmpty(csrq) && !"0".equals(csrq)){
			img_csdf.setVisibility(View.VISIBLE);
			img_csdf.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					showCsdfPopup(img_csdf,csrq);
				}
			});
		}
		
		
		// Only toggles the button's clickable state and background; the click handler checks for
		// empty input again on its own.
		amountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				if(amountEdit.getText().toString().equals("")){
					payButton.setClickable(false);
					payButton.setBackgroundResource(R.drawable.button_gray_bg);
				}else{
					payButton.setClickable(true);
					payButton.setBackgroundResource(R.drawable.button_blue_bg);
				}
			}
		});
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local shadows the amount field, so the field is always reached through the
				// outer-class reference.
				String amount = amountEdit.getText().toString();
				Intent intent;
				if(TextUtils.isEmpty(amount)) {
					Toast.makeText(ElectricFee_SearchActivityNew.this, "缴费金额不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if(ElectricFee_SearchActivityNew.this.amount.contains("-") && Float.valueOf(amount) < Float.valueOf(ElectricFee_SearchActivityNew.this.amount.substring(1,ElectricFee_SearchActivityNew.this.amount.length()))){
					Toast.makeText(ElectricFee_SearchActivityNew.this, "缴费金额不能少于欠费金额", Toast.LENGTH_SHORT).show();
					return;
				}else if(Float.valueOf(amount) == 0f){
					Toast.makeText(ElectricFee_SearchActivityNew.this, "缴费金额不能为0", Toast.LENGTH_SHORT).show();
					return;
				}else if(Float.valueOf(amount) > 10000000){
					Toast.makeText(ElectricFee_SearchActivityNew.this, "缴费金额不能大于10000000", Toast.LENGTH_SHORT).show();
				}else{
					// The decimal watcher allows a trailing point, e.g. "40.", which Float parses
					// as 40; it is sent as "40".
					if (amount.endsWith(".")) {
						amount = amount.substring(0,amount.length()-1);
					}
					orderList.clear();
					orderList.add("姓名：" + userName);
					orderList.add("户号：" + businessNum);
					orderList.add("金额：￥" + amount);
					intent = new Intent(ElectricFee_SearchActivityNew.this, ComfirmActivity.class);
					intent.putExtra("appId", "lifePay");
					intent.putExtra("type", "power");
					intent.putExtra("orgNo", orgNo);
					intent.putExtra("city", familyCity);
					intent.putExtra("account", businessNum);
					intent.putExtra("amount",amount);
					intent.putExtra("name",userName);
					intent.putStringArrayListExtra("orderList",orderList);
					startActivity(intent);
				}
			}
		});

		// TextUtils.equals treats null as different from "", so the name row is hidden only when
		// the extra is exactly empty.
		if(TextUtils.equals(userName, "")){
			nameLayout.setVisibility(View.GONE) ;
		}else{
			nameLayout.setVisibility(View.VISIBLE);
		}

		// Registered after the button watcher, so both watchers run on each edit.
		addDecimalLimitWatcher(amountEdit);
		loadHotMarks();
	}
	
	/**
	 * 限制输入框最多两位小数，以小数点开头时自动补0，不允许以多余的0开头
	 * 
	 * @param editText 金额输入框
	 */
	public void addDecimalLimitWatcher(EditText editText) {
		// Each setText below fires this watcher again; on the second pass the text already fits,
		// so nothing more changes.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().contains(".")) {
					// Example: "12.345" has length 6 and the point at index 2, so 6-1-2=3 is more
					// than 2 and the text is cut to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", and the cursor moves to index 2, after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// Example: "05" is reduced to "0", while "0.5" is kept because its second
				// character is the point.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
					}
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
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down, the keyboard is hidden when the focused view is judged to have been
		// touched outside; the event is then dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, ev)) {
				InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other events go to the window first and reach onTouchEvent only if no view consumed
		// them.
		return onTouchEvent(ev);
	}
	
	public void loadHotMarks(){
		// Success is result 0 with a non-empty content array, and only the first entry's
		// markedInfo is shown; failures and errors are ignored, so the hot layout keeps its
		// layout-defined visibility.
		FamilyPayApi.getInstance(this).getAppDiscount("lifePay", "", "0","", new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				int retCode=response.optInt("result");
				if(retCode == 0){
					JSONArray array=response.optJSONArray("content");
					if(array != null && array.length()>0){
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
			public void onFail(int statusCode, String ret) {
			}
			
			@Override
			public void onError(String errorMsg) {
				
			}
		});
	}
	
	/**
	 * Shows time in a small popup placed just above v.
	 */
	public void showCsdfPopup(View v,String time){  
        LayoutInflater inflater = (LayoutInflater) this  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
          
        View view = inflater.inflate(R.layout.electric_popupwindow, null);
        TextView tv_csdf_hint = (TextView) view.findViewById(R.id.tv_csdf_hint);
  
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
          
        popupWindow.setFocusable(true);  
          
        // Passing 0 for both specs means UNSPECIFIED, so the view reports its natural size before
        // it is shown; that height is needed for the offset below.
        view.measure(0, 0); 
        int popupWidth = view.getMeasuredWidth();      //获取菜单所占的宽度  
        int popupHeight = view.getMeasuredHeight();    //获取菜单所占的高度  
        
        int[] location = new int[2];  

        // A background together with outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.setOutsideTouchable(true);  
        
        tv_csdf_hint.setText(time);
          
        	// The popup's y is location[1] - popupHeight; e.g. an icon at y=800 with a popup 120
        	// high puts the popup top at 680, so its bottom touches the icon's top.
        	v.getLocationOnScreen(location);
            //显示在给定控件的上方
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);  
        
        }  
	
}
