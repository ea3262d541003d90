/*
 * Runs the screen for topping up a mobile phone's call credit. onCreate reads the login flag and
 * number from the "HshConfigData" preferences. Only when logged in does it fill the number field,
 * fetch the balance, load contacts on a background task, fetch discount rules and wire every
 * listener. The chosen top-up sum is kept in the amount string, set by six fixed buttons or the
 * free-form money field; each change reruns updatePrice on the cached discountArray. Number
 * suggestions from payment history and contact prefix matches share three fixed rows, which
 * hideHistoryRows clears. Paying checks the number with the server before opening ComfirmActivity.
 */
package com.calnolor.wirelesscityahyd.activity.billPay;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.AccountApi;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.GetPhoneNumberFromMobile;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费支付主类
 */
public class BillPayMain extends BaseActivity
{

	private RelativeLayout backLoginLayout;//返回按钮
	public	RelativeLayout	iconLayout;//头像框
	private EditText numberEdit;//手机号输入框
	private TextView balanceText;//手机号余额提示
	private TextView priceText;//价格

	private EditText moneyEdit;
	private TextView firstNumberText;
	private TextView secondNumberText;
	private TextView thirdNumberText;
	private TextView firstNameText;
	private TextView secondNameText;
	private TextView thirdNameText;

	private Button amount10Button;
	private Button amount30Button;
	private Button amount50Button;
	private Button amount100Button;
	private Button amount200Button;
	private Button amount500Button;
	private Button payButton;//支付按钮
	private Button moreNumberButton;//更多手机号弹出选择
	private Button deleteNumberButton;//删除手机号
	private ImageView billIcon;//话费图标
	private RelativeLayout	numberListLayout;//手机列表整体
	//填充手机数据、本地保存手机号
	private SharedPreferences	prefs;
	private String	username;//手机号

	private LinearLayout firstHistoryRow;//第一行
	private LinearLayout secondHistoryRow;//第二行
	private LinearLayout thirdHistoryRow;//第三行
	private RelativeLayout firstHistoryLayout;//第一行手机数据
	private RelativeLayout secondHistoryLayout;//第二行手机数据
	private RelativeLayout thirdHistoryLayout;//第三行手机数据
   
	/**
	 * Started in onCreate; it fills contacts off the UI thread.
	 */
	public ContactsLoadTask contactsTask;//在异步线程中读取通讯录数据。
	/**
	 * Stays null until ContactsLoadTask assigns it, so every reader wraps its use in a try block
	 * that swallows the resulting exception.
	 */
	private List<Map<String, String>> contacts;//保存获取的通讯录号码

	private InputMethodManager inputManager;
	
	/**
	 * Lines shown on the confirm screen; rebuilt from scratch on each successful number check.
	 */
	private ArrayList<String> orderList;//确认界面数据
	/**
	 * Whole-yuan sum as a string, default "100". Set by the fixed buttons and by non-empty money
	 * field input; read by updatePrice and sent as payMoney.
	 */
	private String amount = "100";//保存充值金额
	/**
	 * Tracks the toggle state of the number list for chooseNumber; gbNumberList resets it to
	 * false.
	 */
	private boolean numberListOpen = false;//弹出更多手机号选择
	/**
	 * Last appDiscount value read by updatePrice, shown as "<discount>折".
	 */
	private String discount = "100";

	/**
	 * Price last shown in priceText, either the plain amount or a two-decimal figure from a
	 * discount rule.
	 */
	private String price ="";
	/**
	 * Null until loadDiscountInfo succeeds; updatePrice only reads its first element.
	 */
	private JSONArray discountArray ;//本次充值的费用明细（包括优惠明细）

	
	/**
	 * When logged out, onCreate only shows the login dialog and leaves every button and field
	 * without listeners.
	 */
	@Override
   protected void onCreate(Bundle icicle)
   {
		super.onCreate(icicle);
		setContentView(R.layout.bill_pay);

		//上报启动话费充值应用
		UserApi.getInstance(this).reportClient("话费充值","",new ApiCallback() {
			// All three callbacks of the launch report ignore the outcome.
			@Override
			public void onSuccess(JSONObject result) {
			}

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onError(String msg) {

			}
		});

		orderList = new ArrayList<String>();
        
        // Used by the editor actions, the money clamp and onTouchEvent to hide the soft keyboard.
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        
		//返回按钮
		backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
		iconLayout = (RelativeLayout) findViewById(R.id.bill_iconLayout);
		numberEdit = (EditText) findViewById(R.id.bill_edit_number);
		//根据手机号查询余额
		balanceText = (TextView)findViewById(R.id.bill_yue);
		priceText = (TextView)findViewById(R.id.bill_pay_money);
		//充值金额选择的6个按钮
		amount10Button = (Button)findViewById(R.id.bill_s10);
		amount30Button = (Button)findViewById(R.id.bill_s30);
		amount50Button = (Button)findViewById(R.id.bill_s50);
		amount100Button = (Button)findViewById(R.id.bill_s100);
		amount200Button = (Button)findViewById(R.id.bill_s200);
		amount500Button = (Button)findViewById(R.id.bill_s500);
		payButton = (Button)findViewById(R.id.bill_press);
		moreNumberButton = (Button)findViewById(R.id.bill_more_number);
		deleteNumberButton = (Button)findViewById(R.id.bill_deleteNumber);
		//头像框
		billIcon = (ImageView)findViewById(R.id.bill_icon);
		//手机列表整体
		numberListLayout =(RelativeLayout)findViewById(R.id.bill_numberList);
		moneyEdit = (EditText)findViewById(R.id.bill_edit_money);
		//自动填充的电话号
		firstNumberText = (TextView)findViewById(R.id.number1);
		secondNumberText = (TextView)findViewById(R.id.number2);
		thirdNumberText = (TextView)findViewById(R.id.number3);
		//自动填充的名字
		firstNameText = (TextView)findViewById(R.id.name1);
		secondNameText = (TextView)findViewById(R.id.name2);
		thirdNameText = (TextView)findViewById(R.id.name3);
		//自动填充手机号数据三行
		firstHistoryRow =(LinearLayout)findViewById(R.id.lin1);
		secondHistoryRow =(LinearLayout)findViewById(R.id.lin2);
		thirdHistoryRow =(LinearLayout)findViewById(R.id.lin3);
		//自动填充手机号数据三行
		firstHistoryLayout = (RelativeLayout)findViewById(R.id.x1);
		secondHistoryLayout = (RelativeLayout)findViewById(R.id.x2);
		thirdHistoryLayout = (RelativeLayout)findViewById(R.id.x3);

		//读取登录状态和手机号
		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		// Empty string when no number is stored.
		username = prefs.getString("username", "");//获取手机号
		// A missing key or the exact value "false" counts as logged out; any other value takes the
		// else branch.
		if("false".equals(prefs.getString("havelogin", "false")))
		{
			//未登录时弹出登录框
			AppUtils.getInstance().showLoginDialog(this, true);
		}
		else
	      {
			// 手机号填充在记录栏中
			try {
				// The text watcher is attached further down, so this setText does not run contact
				// matching or the second balance request.
				numberEdit.setText(username);
				moneyEdit.clearFocus();
				AccountApi.getInstance(this).getAccount(username, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							if(result !=null) {
								// A sessioncode of "2" shows the server's retmsg in a session
								// dialog instead of the balance.
								if ("2".equals(result.optString("sessioncode")))
								{
									String str = result.optString("retmsg");
									AppUtils.getInstance().showSessionDialog(BillPayMain.this, str);
								}else{
									JSONObject jsonObject = result.optJSONObject("retdata");
									if(jsonObject!=null&&jsonObject.optJSONObject("account")!=null) {
										String balance  = jsonObject.optJSONObject("account").optString("balance");
										// A positive balance shows grey as 余额; zero or negative
										// shows red as 欠费, e.g. "0" or "-3.5". A non-numeric
										// balance throws and is caught below.
										if(Float.parseFloat(balance)>0) {
											balanceText.setText("余额：" + balance + "元");
											balanceText.setTextColor(0xffa4a4a4);
										}else{
											balanceText.setText("欠费：" + balance + "元");
											balanceText.setTextColor(0xffff0000);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int code, String msg) {

					}
					@Override
					public void onError(String msg) {

					}
				});
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}

		//分享
		((ImageView)findViewById(R.id.share_icon)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//分享操作
				if (!NetUtils.isNetAvailable(MyApplication.getContext())){
					Toast.makeText(MyApplication.getContext(),"请检查网络是否可用",Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent();
					intent.setClass(BillPayMain.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "话费充值");
					startActivity(intent);
				}
			}
		});
		
		// 从通信录读取联系人数据
		contactsTask = new ContactsLoadTask();			//为了不阻塞界面加载动作
		// Runs in the background so the screen appears before contacts are read; until it
		// finishes, contacts is null.
		contactsTask.execute(new String[]{"获取通讯录.."});

		// Starts the discount request; until it returns, priceText keeps its layout text.
		loadDiscountInfo();

		backLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked locally; getAhMobile decides whether the number may
				// be topped up.
				if(numberEdit.getText().toString().length()==11) {
					AccountApi.getInstance(BillPayMain.this).getAhMobile(numberEdit.getText().toString(), new ApiCallback() {
						@Override
						public void onSuccess(JSONObject result) {
							try {
								// Only retcode "0" leads to the confirm screen; otherwise the
								// server's retmsg is shown.
								if(result!=null&&result.optString("retcode").equals("0")) {
									// Clearing first keeps repeated taps from stacking duplicate
									// lines.
									orderList.clear();
									orderList.add("手机：" + numberEdit.getText().toString());
									orderList.add("归属地：安徽移动");
									orderList.add("话费：￥" + amount);
									Intent passIntent = new Intent(BillPayMain.this, ComfirmActivity.class);//跳转
									passIntent.putExtra("appId","billRecharge");
									passIntent.putStringArrayListExtra("orderList", orderList);
									passIntent.putExtra("payNumber",numberEdit.getText().toString());
									// The undiscounted amount is passed, not the price computed by
									// updatePrice.
									passIntent.putExtra("payMoney",amount);
									startActivity(passIntent);
								}else
								{
									Toast.makeText(BillPayMain.this,result.getString("retmsg"),Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(int code, String msg) {
							// onFail shows a network hint, while onError shows nothing.
							Toast.makeText(BillPayMain.this,"请检查网络是否可用",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(String msg) {

						}
					});
				}else
				{
					Toast.makeText(BillPayMain.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
				}
			}
		});

		numberEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		numberEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the editor action after hiding the keyboard.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		moneyEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//隐藏键盘
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		numberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus loads payment history into the rows; losing it hides the rows and
				// the delete button.
				if (hasFocus){					
					if(prefs.getString("havelogin", "false").equals("true"))			//是否登录判断
					{
						// Re-reads the same preference as the field of the same name, shadowing it
						// inside this callback.
						final String username = prefs.getString("username", "");
						//取得用户手机号历史数据
						AccountApi.getInstance(BillPayMain.this).getUsedPayBills(username, new ApiCallback() {
							@Override
							public void onSuccess(JSONObject result) {
								AppUtils.Trace("曾经缴费过的号码 = " + result);			
								try {
									// Both retcode "0" and this exact retmsg are required before
									// any row is filled.
									if(result.getString("retcode").equals("0") && result.getString("retmsg").equals("服务调用成功"))
									{
										//填充第一条用户数据
										firstNumberText.setText(result.getJSONArray("retdata").getString(0).toString());
										firstNameText.setText("历史缴费");
										firstHistoryRow.setVisibility(View.VISIBLE);
										firstHistoryLayout.setVisibility(View.VISIBLE);
										//填充第二条用户数据
										secondNumberText.setText(result.getJSONArray("retdata").getString(1).toString());
										secondNameText.setText("历史缴费");
										secondHistoryRow.setVisibility(View.VISIBLE);
										secondHistoryLayout.setVisibility(View.VISIBLE);
										//填充第三条用户数据
										thirdNumberText.setText(result.getJSONArray("retdata").getString(2).toString());
										thirdNameText.setText("历史缴费");
										thirdHistoryRow.setVisibility(View.VISIBLE);
										thirdHistoryLayout.setVisibility(View.VISIBLE);										
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override	
							public void onFail(int code, String msg) {

							}

							@Override	
							public void onError(String msg) {
							   }
								
					    }); 
					}		
					// The delete button appears on focus only when the field already holds text.
					if (numberEdit.getText().length()>0){
						deleteNumberButton.setVisibility(View.VISIBLE);
					}
					
				}else{
					hideHistoryRows();
					deleteNumberButton.setVisibility(View.GONE);	
				}
			}
		});		
			
		numberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the delete button in step with whether the field has any text.
				if (numberEdit.getText().length()>0){
					deleteNumberButton.setVisibility(View.VISIBLE);
				}else{deleteNumberButton.setVisibility(View.GONE);}

				// From three characters on, history rows are hidden so the contact matching below
				// can refill them with prefix matches.
				if (numberEdit.getText().length()>2){hideHistoryRows();}

				//手机号输入完整时启用支付，与登录号码相同则查询余额
				if (numberEdit.getText().length()==11){
					balanceText.setText("");
					payButton.setBackgroundResource(R.drawable.button_blue_bg);
					payButton.setEnabled(true);
					if(numberEdit.getText().toString().equals(username))
					{
						AccountApi.getInstance(BillPayMain.this).getAccount(numberEdit.getText().toString(), new ApiCallback() {
							@Override
							public void onSuccess(JSONObject result) {
								try {
									if ("2".equals(result.optString("sessioncode")))
									{
										String str = result.optString("retmsg");
										AppUtils.getInstance().showSessionDialog(BillPayMain.this, str);
									}else
									{
										//显示余额
										if(result.optJSONObject("retdata").optJSONObject("account")!=null) {
											String balance = result.optJSONObject("retdata").optJSONObject("account").getString("balance");
											if (Float.parseFloat(balance) > 0) {
												balanceText.setText("余额：" + balance + "元");
												balanceText.setTextColor(0xffa4a4a4);
											} else {
												balanceText.setText("欠费：" + balance + "元");
												balanceText.setTextColor(0xffff0000);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFail(int code, String msg) {
							}
							@Override
							public void onError(String msg) {

							}
						});

					}
					
				}else {
					payButton.setBackgroundResource(R.drawable.button_gray_bg);
					payButton.setEnabled(false);
					balanceText.setText("");
				}
				//根据通讯录自动填充手机号
				String	 phone_input_number = numberEdit.getText().toString(); 
				// Counts how many suggestion rows have been filled from contacts, from 0 to 3.
				int histotynumber =0; 
				try { 
				// A null contacts list throws here and lands in the empty catch below, so no
				// suggestions appear until the background load finishes.
				if ((phone_input_number.length()>0) && (contacts.size()>0) && (phone_input_number.length()<12))
				{ 
						// Scans contacts in list order and fills the first three whose phoneNumber
						// starts with the typed text. Typing "139" against entries starting 138,
						// 139, 139 fills rows one and two with the second and third entries. Once
						// three rows are filled, later matches change nothing. Rows beyond the
						// number of matches keep their previous contents.
						for(int i=0;i<=contacts.size()-1;i++)//从通讯录联系人的手机号中进行匹配
						{ 
						if((contacts.get(i).get("phoneNumber")).startsWith(phone_input_number))
						{
								   if (histotynumber==0)
								   {
									   histotynumber = histotynumber +1; 
									   firstNumberText.setText(contacts.get(i).get("phoneNumber"));
									   firstNameText.setText(contacts.get(i).get("name"));
									   firstHistoryRow.setVisibility(View.VISIBLE);
									   firstHistoryLayout.setVisibility(View.VISIBLE);
								   }else { //当找到第一个后继续匹配其它。
								         if ((histotynumber==1) && (!contacts.get(i).equals(firstNumberText.getText().toString())))
									   {
										   histotynumber = histotynumber +1; 
										   secondNumberText.setText(contacts.get(i).get("phoneNumber"));
										   secondNameText.setText(contacts.get(i).get("name"));
										   secondHistoryRow.setVisibility(View.VISIBLE);
										   secondHistoryLayout.setVisibility(View.VISIBLE);							   
									   }else{ 
										   if ((histotynumber==2) && (!contacts.get(i).equals(secondNumberText.getText().toString())))
										   {
											   histotynumber = histotynumber +1; 
											   thirdNumberText.setText(contacts.get(i).get("phoneNumber"));
											   thirdNameText.setText(contacts.get(i).get("name"));
											   thirdHistoryRow.setVisibility(View.VISIBLE);
											   thirdHistoryLayout.setVisibility(View.VISIBLE);							   
										   }else{
											   if (histotynumber>3)
											   	{
												return;
											   } 
											}
										}     			   
								   }				   
							}			
						 }
             } 
		   }catch (Exception e) { }
	}
			
				@Override
				public void afterTextChanged(Editable s) {
	
				}
			});
		
		moneyEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the money field moves the user away from the number, so its suggestions
				// and delete button are hidden.
				hideHistoryRows();
				deleteNumberButton.setVisibility(View.GONE);
			}
		});

		moneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				hideHistoryRows();
				deleteNumberButton.setVisibility(View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A leading "0" empties the field. That setText re-enters this watcher with empty
				// text, which leaves amount unchanged.
				if (moneyEdit.getText().toString().startsWith("0")){
					moneyEdit.setText(null);				
				}
				
				if(!(moneyEdit.getText().toString()).equals("")){
					// Sums over 500 are clamped. Setting "500" re-enters this watcher, which
					// stores "500" as amount; e.g. typing 800 yields amount "500" and closes the
					// keyboard.
					if(Integer.parseInt(moneyEdit.getText().toString())>500){
						moneyEdit.setText("500");
						moneyEdit.clearFocus();
						//隐藏键盘
					    inputManager.hideSoftInputFromWindow(moneyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// A typed sum un-highlights all fixed buttons. It runs only for non-empty
					// text, so the fixed buttons' own setText(null) keeps their highlight.
					resetAmountButtons();
					amount = moneyEdit.getText().toString();
				}
				// Runs even for empty text, redrawing the price from the unchanged amount.
				updatePrice(discountArray);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	      }

	}

	/**
	 * 获取服务折扣信息
	 */
	public void loadDiscountInfo()
	{
		// Only result 0 stores the rules; every other outcome shows the plain amount and leaves
		// discountArray as it was, null on first load.
		FamilyPayApi.getInstance(BillPayMain.this).getAppDiscount("billRecharge","","0","",new ApiCallback() {
			/**
			 * 成功回调接口
			 *
			 * @param result
			 */
			@Override
			public void onSuccess(JSONObject result) {

				AppUtils.Trace("折扣信息"+result.toString());

				if (result.optInt("result") == 0)
				{
					discountArray = result.optJSONArray("content");
					//重新更新显示信息
					updatePrice(discountArray);
				}else
				{
					//优惠信息获取失败,直接显示原价
					price = amount;
					priceText.setText("价格：￥"+price);
				}
			}

			/**
			 * 失败回调接口
			 *
			 * @param code
			 * @param msg
			 */
			@Override
			public void onFail(int code, String msg) {
				price = amount;
				priceText.setText("价格：￥"+price);

			}

			/**
			 * 解析错误回调接口
			 *
			 * @param msg
			 */
			@Override
			public void onError(String msg) {
				price = amount;
				priceText.setText("价格：￥"+price);
			}
		});
	}
	/**
	 * 跟新价格信息
	 * @param discountInfo 优惠明细
	 */
	public void updatePrice(JSONArray   discountInfo) {

		//没有费用明细或者空
		if (discountInfo==null || discountInfo.length()<=0)
		{
			// With no rules, the price is the raw amount string, e.g. "100" rather than "100.00".
			price = amount;
			priceText.setText("价格：￥"+price );
		}else {
			//解析优惠数据
			try {
				// Only the first rule's selectType is used. Recognised types are "0", "1", "3" and
				// "5"; any other value shows the plain amount.
				DecimalFormat df = new DecimalFormat("0.00");
				//原价：0
				if (discountInfo.optJSONObject(0).optString("selectType").equals("0"))
				{
					price = amount;
					priceText.setText("价格：￥" + price);
				}else if (discountInfo.optJSONObject(0).optString("selectType").equals("1"))//折扣：1
				{
					// Percent discount: amount 100 with appDiscount "95" gives 100*95/100 = 95.00,
					// shown as "95.00(95折)".
					discount = discountInfo.optJSONObject(0).optString("appDiscount");
					price = df.format((Double.valueOf(amount)*Double.valueOf(discount)/100));
					priceText.setText("价格：￥" + price+"("+discount+"折"+")");
				}else if (discountInfo.optJSONObject(0).optString("selectType").equals("3")){
					//限额优惠：按折扣计算，减免金额最多为limitMoney
					discount = discountInfo.optJSONObject(0).optString("appDiscount");
					String minMoney =  discountInfo.optJSONObject(0).optString("limitMoney");
					// The saving is amount minus the discounted price, and it is capped at
					// limitMoney. With appDiscount 90 and limitMoney 5, amount 100 saves 10, which
					// is at least 5, so the price is 100-5 = 95.00. Amount 30 saves 3, so the
					// price is 27.00.
					if ((Double.valueOf(amount)-(Double.valueOf(amount)*Double.valueOf(discount)/100))>=Double.valueOf(minMoney))
					{
						price =  df.format(Double.valueOf(amount)-Double.valueOf(minMoney));
					}else
					{
						price = df.format(Double.valueOf(amount)*Double.valueOf(discount)/100);
					}
					priceText.setText("价格：￥" + price+"("+discountInfo.getJSONObject(0).optString("discountInfo")+")");
				}else	if (discountInfo.optJSONObject(0).optString("selectType").equals("5")) {//满充优惠
					String fullMoney = discountInfo.optJSONObject(0).optString("filled");
					String returnMoney = discountInfo.optJSONObject(0).optString("return");

					// Spend-and-return: with filled 100 and return 10, amount 100 gives 90.00
					// while amount 50 stays at 50.
					if (Double.valueOf(amount)>=Double.valueOf(fullMoney))
					{
						price = df.format(Double.valueOf(amount)-Double.valueOf(returnMoney));
					}else {
						price = amount;
					}
					priceText.setText("价格：￥" + price+"("+discountInfo.getJSONObject(0).optString("discountInfo")+")");
				}else
				{
					price = amount;
					priceText.setText("价格：￥" + price );
				}
			} catch (Exception e) {
				//解析错误
				price = amount;
				priceText.setText("价格：￥" + price );
				e.printStackTrace();
			}


		}


	}
	                       	
   @Override
	protected void onResume()
	{  
		super.onResume();
	}
   
	//手机号填充数据点击事件
  public void sline1(View v) {
	  // setText runs the number watcher, which may enable paying and refill suggestion rows.
	  // hideHistoryRows must come after it to close them again.
	  numberEdit.setText(firstNumberText.getText().toString());
	  Editable etext = numberEdit.getText();
	  // Moves the cursor to the end of the filled number.
	  Selection.setSelection(etext, etext.length());
	  hideHistoryRows(); //填写手机号后，注意隐藏手机填充数据 
  }
     
  public void sline2(View v) {
	  // Same steps as sline1, using the second row's number.
	  numberEdit.setText(secondNumberText.getText().toString());
	  Editable etext = numberEdit.getText();
	  Selection.setSelection(etext, etext.length());
	  hideHistoryRows();//填写手机号后，注意隐藏手机填充数据	  
 }
     
  public void sline3(View v) {
	  // Same steps as sline1, using the third row's number.
	  numberEdit.setText(thirdNumberText.getText().toString()); 
	  Editable etext = numberEdit.getText();
	  Selection.setSelection(etext, etext.length());
	  hideHistoryRows();//填写手机号后，注意隐藏手机填充数据	  
  } 
  	  
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	
		// Activity.onTouchEvent receives only touches no view consumed, so a press on empty space
		// hides the keyboard, the suggestions and the delete button.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if (getCurrentFocus() != null){
				  if (getCurrentFocus().getWindowToken() != null){
					  inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					    hideHistoryRows();
					    deleteNumberButton.setVisibility(View.GONE);
				  }
			}  
		}
		return super.onTouchEvent(event);
	}
    
   /**
    * Each suggestion has both an outer row and an inner layout, and both must be hidden for the
    * row to disappear.
    */
   public void hideHistoryRows()
    {
    	firstHistoryRow.setVisibility(View.GONE); 
    	firstHistoryLayout.setVisibility(View.GONE); 
    	secondHistoryRow.setVisibility(View.GONE);
    	secondHistoryLayout.setVisibility(View.GONE);
    	thirdHistoryRow.setVisibility(View.GONE); 
    	thirdHistoryLayout.setVisibility(View.GONE);
    }
    
   //固定金额充值段开始 
   public void onbill_S10(View v){  
		// Highlight is reset first so only this button stays blue. Amount is set before the field
		// is emptied, because the money watcher then sees empty text and keeps both this amount
		// and the highlight.
		resetAmountButtons();
		amount10Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount10Button.setTextColor(0xffffffff);
		amount = "10";
		updatePrice(discountArray);
		moneyEdit.setText(null);		
	    }
   
   public void onbill_S30(View v){   
		resetAmountButtons();
		amount30Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount30Button.setTextColor(0xffffffff);
		amount = "30";
		updatePrice(discountArray);
		moneyEdit.setText(null);
	    }
   
   public void onbill_S50(View v){   
		resetAmountButtons();
		amount50Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount50Button.setTextColor(0xffffffff);
		amount = "50";
		updatePrice(discountArray);
		moneyEdit.setText(null);
	    }
   
   public void onbill_S100(View v){     
		resetAmountButtons();
		amount100Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount100Button.setTextColor(0xffffffff);
		amount = "100";
		updatePrice(discountArray);
		moneyEdit.setText(null);
	    }
     
   public void onbill_S200(View v){    
		resetAmountButtons();
		amount200Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount200Button.setTextColor(0xffffffff);
		amount = "200";
		updatePrice(discountArray);
		moneyEdit.setText(null);
	    }
   public void onbill_S500(View v){     
	   	resetAmountButtons();
		amount500Button.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amount500Button.setTextColor(0xffffffff);
		amount = "500";
		updatePrice(discountArray);
		moneyEdit.setText(null);
	    } 
   /**
    * Restores all six fixed-sum buttons to the blank background and grey text. Called before
    * highlighting one of them and whenever a sum is typed.
    */
   private void resetAmountButtons()
   {
	   amount10Button.setBackgroundResource(R.drawable.bill_pay_blank_button) ;
	   amount30Button.setBackgroundResource(R.drawable.bill_pay_blank_button);
	   amount50Button.setBackgroundResource(R.drawable.bill_pay_blank_button);		
	   amount100Button.setBackgroundResource(R.drawable.bill_pay_blank_button);
	   amount200Button.setBackgroundResource(R.drawable.bill_pay_blank_button);
	   amount500Button.setBackgroundResource(R.drawable.bill_pay_blank_button);
	   //按钮文本色恢复
	   amount10Button.setTextColor(0xffa4a4a4);
	   amount30Button.setTextColor(0xffa4a4a4);
	   amount50Button.setTextColor(0xffa4a4a4);
	   amount100Button.setTextColor(0xffa4a4a4);
	   amount200Button.setTextColor(0xffa4a4a4);
	   amount500Button.setTextColor(0xffa4a4a4);	   
   }
     
    
	//固定金额充值段结束 
    
   //点击更多号码后弹出事件 
	public void chooseNumber(View v) { 
		// Toggles the number list and swaps the arrow drawable to match numberListOpen.
		if(numberListOpen)
		{  
			numberListLayout.setVisibility(View.GONE);
			moreNumberButton.setBackgroundResource(R.drawable.ddxl);
			numberListOpen = false;	
		}else
		{	
			numberListLayout.setVisibility(View.VISIBLE);
			moreNumberButton.setBackgroundResource(R.drawable.ddsq);
			numberListOpen = true;			
		}
	}

	// 打开手机通信录
	public void gocontacts(View view) {
		try {
			// The system picker opens only after contacts loaded with at least one entry. While
			// the list is still null, the exception is swallowed and nothing happens. Request code
			// 0 is matched in onActivityResult.
			if (contacts.size() > 0) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(BillPayMain.this, "通讯录为空或检查通讯录权限是否开启", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}

	}

	// 选择通信录中的联系人后事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 0 with data, the picked number is cleaned and put in the number field.
		// Without data the method returns before super; other codes go to super.
		switch (requestCode) {
		case 0:
			if (data != null) {
				String telelist[] = readContactPhone(data.getData());
				try {
					// Strips the country prefix, dashes and spaces, e.g. "+86 138-0000-0000"
					// becomes "13800000000". A null result or number throws and is swallowed.
					telelist[1] = telelist[1].replace("+86", "");
					telelist[1] = telelist[1].replace("-", "");
					numberEdit.setText(telelist[1].replace(" ", ""));
					Editable etext = numberEdit.getText();
					Selection.setSelection(etext, etext.length());
				} catch (Exception e) {
				}
				break;
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取联系人信息
	private String[] readContactPhone(Uri uri){ 
		// Returns null when the query gives no cursor. Otherwise it returns {name, number}, where
		// an entry stays null if reading stopped early, e.g. a contact with no phone row.
		String contact[] = null;

		//得到ContentResolver对象
	    ContentResolver cr = getContentResolver(); 
	    //取得电话本中开始一项的光标 
	    Cursor cursor = cr.query(uri,null,null,null,null); 
	    if (cursor!=null){
	    	contact = new String[2];
	    	try{
			    cursor.moveToFirst();
		    	//取得联系人名字 
		    	
			    int nameFieldColumnIndex= cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			    contact[0] = cursor.getString(nameFieldColumnIndex); 
			    //取得电话号码 
			    String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 
			    // Looks up the phone rows of the picked contact by its _ID and keeps only the
			    // first number.
			    Cursor phone = cr.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + "=" + ContactId,null,null); 
			    if (phone != null) 
			    { 
				    phone.moveToFirst(); 
					contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER)); 
			    } 
			    phone.close(); 
			    cursor.close(); 
	       } catch (Exception e)
	       {
		        
	       }
	    }
	    return contact;
	 } 
	
	
   //点击6个按键以外的空白区域后，自动隐藏手机号列表,即向上收
    public void gbNumberList(View v) { 
		// Always collapses the list, so the next chooseNumber tap opens it.
		numberListLayout.setVisibility(View.GONE);
		moreNumberButton.setBackgroundResource(R.drawable.ddxl);
		numberListOpen = false;	
    }
    
  //点击删除号码按钮后的操作
    public void deleteNumber(View v) { 
    	// Emptying the field also triggers its watcher, which disables paying and clears the
    	// balance.
    	numberEdit.setText("");
    	deleteNumberButton.setVisibility(View.GONE);
    	
    } 
    
     /**
    * 在后台线程中收集通讯录
   */ 
   class ContactsLoadTask extends AsyncTask
   {
	  /**
	   * The label passed to execute is handed to loadContacts, which does not read it. The task
	   * always yields null.
	   */
	  @Override
	  protected Object doInBackground(Object... params)
	  {
		  return loadContacts((String[])params);
	  }
      
	  protected String loadContacts(String... params)
	  {
		  try 
		  {
			  // On the first run contacts is null, so clear throws and the exception is ignored.
			  contacts.clear();
		  }
		  catch (Exception e) {}
		  
		try {
			// The list is replaced as a whole. If reading fails, contacts keeps its old value,
			// null on the first run.
			contacts = GetPhoneNumberFromMobile.getInstance(BillPayMain.this)
					.ReadAllContacts();

			AppUtils.Trace("log-- 通讯录信息 = " + contacts);
		} catch (Exception e) {}
		
		return null;
	  }  
   }
	
   
}
