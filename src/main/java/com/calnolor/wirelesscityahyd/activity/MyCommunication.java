/*
 * Runs a two-tab screen: a phone-bill recharge form and a mobile data usage view. onCreate binds
 * the views, pre-fills the number with the stored username, and starts the balance, discount,
 * contact-list and data-usage requests. Its listeners keep payAmount, discountArray and finalPrice
 * in step, so updatePrice redraws the price whenever the amount or the discount changes. Typed
 * digits are matched against the contacts loaded by ContactLoadTask to fill three suggestion rows,
 * which hideRecentNumbers clears. The pay button checks the number remotely before passing an
 * order summary to ComfirmActivity, and onResume asks the user to log in whenever the stored login
 * flag is not "true".
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.LLCZWebBrowserActivity;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.adpter.RoundProgressBar;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.AccountApi;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetPhoneNumberFromMobile;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommunication extends BaseActivity {
	// 账单查询中的部件---------------------------------------
	private FrameLayout billFrame;
	private FrameLayout flowFrame;
	private LinearLayout flowContainer;
	private TextView billTabText, flowTabText;
	private View billTabIndicator;
	private View flowTabIndicator;
	private LinearLayout billTab, flowTab;
	// 流量圈充值部件
	private RoundProgressBar llczProgressBar;
	private TextView progressText, trafficNameText, trafficUsedText;
	private Button rechargeButton;

	// 帐单查询部件
	private Activity activity;
	private ImageView billIcon;// 话费图标
	private RelativeLayout billNumberList;
	public RelativeLayout billIconLayout;
	private EditText phoneInput;
	private RelativeLayout contactRow1, contactRow2, contactRow3;// 帐单查询联系人最近手机号称
	private LinearLayout contactLine1, contactLine2, contactLine3;
	private TextView balanceText, priceText, moneyInput;
	private TextView recentNumber1, recentName1, recentNumber2, recentName2,
			recentNumber3, recentName3;
	private TextView userTip;

	private Button amountButton10, amountButton30, amountButton50, amountButton100,
			amountButton200, amountButton500;
	private Button payButton;
	private Button moreNumberButton;
	private Button deleteButton;

	/**
	 * Selected recharge amount in yuan, kept as a decimal string. It starts at 100 and is replaced
	 * by the amount buttons or by typed input. updatePrice parses it with Double.valueOf, and the
	 * confirm screen receives it as payMoney.
	 */
	private String payAmount = "100";

	/**
	 * Discount percentage copied from appDiscount. updatePrice multiplies payAmount by it and
	 * divides by 100, so 100 means full price and 90 means 10% off.
	 */
	private String discountRate = "100";

	/**
	 * Started once in onCreate. It fills phoneContacts off the main thread.
	 */
	public ContactLoadTask contactTask;
	/**
	 * Assigned by ContactLoadTask on a worker thread. Each map has phoneNumber and name keys. The
	 * field stays null until the task finishes, so the code that reads it is wrapped in try/catch
	 * blocks that swallow the failure.
	 */
	private List<Map<String, String>> phoneContacts;
	private InputMethodManager inputMethodManager;
	/**
	 * Cleared only when the data-usage request returns retcode 606. The recharge button reads this
	 * at click time, so a late response still switches it to showing an alert.
	 */
	private boolean canRecharge = true;
	/**
	 * Toggled by chooseNumber and forced false by gbNumberList. It decides both whether
	 * bill_numberList is visible and which arrow drawable moreNumberButton shows.
	 */
	private boolean numberListShown = false;
	private SharedPreferences preferences;
	private String username;
	/**
	 * Last price string shown in priceText. It is written only by updatePrice and by the discount
	 * request's fallback paths.
	 */
	private String finalPrice;
	/**
	 * Only the first element is read, by updatePrice. The field stays null until loadDiscountInfo
	 * gets result 0; while it is null every price is the undiscounted payAmount.
	 */
	private JSONArray discountArray;
	/**
	 * Reused for every pay tap and cleared before each confirm intent is built.
	 */
	private ArrayList<String> orderList;
	private LinearLayout flowHintLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communication);
		activity = this;
		orderList = new ArrayList<String>();

		billTabText = (TextView) findViewById(R.id.myinfo_zhanghu_text);
		flowTabText = (TextView) findViewById(R.id.myinfo_zhangdan_text);
		billTabIndicator = (View) findViewById(R.id.myinfo_zhanghu_view);
		flowTabIndicator = (View) findViewById(R.id.myinfo_zhangdan_view);
		billTab = (LinearLayout) findViewById(R.id.myinfo_bill_layout);
		flowTab = (LinearLayout) findViewById(R.id.myinfo_liuliang_layout);
		flowFrame = (FrameLayout) findViewById(R.id.frame_layout_mycommunication_liuliang);
		billFrame = (FrameLayout) findViewById(R.id.frame_layout_mycommunication_bill);

		phoneInput = (EditText) findViewById(R.id.bill_edit_number);
		balanceText = (TextView) findViewById(R.id.bill_yue);
		priceText = (TextView) findViewById(R.id.bill_pay_money);
		amountButton10 = (Button) findViewById(R.id.bill_s10);
		amountButton30 = (Button) findViewById(R.id.bill_s30);
		amountButton50 = (Button) findViewById(R.id.bill_s50);
		amountButton100 = (Button) findViewById(R.id.bill_s100);
		amountButton200 = (Button) findViewById(R.id.bill_s200);
		amountButton500 = (Button) findViewById(R.id.bill_s500);
		payButton = (Button) findViewById(R.id.bill_press);
		moreNumberButton = (Button) findViewById(R.id.bill_more_number);
		deleteButton = (Button) findViewById(R.id.bill_deleteNumber);

		billIcon = (ImageView) findViewById(R.id.bill_icon);

		billNumberList = (RelativeLayout) findViewById(R.id.bill_numberList);
		billIconLayout = (RelativeLayout) findViewById(R.id.bill_iconLayout);
		moneyInput = (EditText) findViewById(R.id.bill_edit_money);
		recentNumber1 = (TextView) findViewById(R.id.number1);
		recentNumber2 = (TextView) findViewById(R.id.number2);
		recentNumber3 = (TextView) findViewById(R.id.number3);
		recentName1 = (TextView) findViewById(R.id.name1);
		recentName2 = (TextView) findViewById(R.id.name2);
		recentName3 = (TextView) findViewById(R.id.name3);
		contactLine1 = (LinearLayout) findViewById(R.id.lin1);
		contactLine2 = (LinearLayout) findViewById(R.id.lin2);
		contactLine3 = (LinearLayout) findViewById(R.id.lin3);
		contactRow1 = (RelativeLayout) findViewById(R.id.x1);
		contactRow2 = (RelativeLayout) findViewById(R.id.x2);
		contactRow3 = (RelativeLayout) findViewById(R.id.x3);
		userTip = (TextView) findViewById(R.id.llUser);
		flowContainer = (LinearLayout) findViewById(R.id.liuliang_linelayout);
		// username and havelogin are both read from this preferences file. username falls back to
		// an empty string when absent.
		preferences = this.getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		TextView titleTextView = (TextView) findViewById(R.id.layout_header_text);
		RelativeLayout shareRelativeLayout = (RelativeLayout) findViewById(R.id.layout_header_fx);
		shareRelativeLayout.setVisibility(View.VISIBLE);
		flowHintLayout = (LinearLayout) findViewById(R.id.linear_fxyl);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		String titleString = "我的通信";
		titleTextView.setText(titleString);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Read once here. It is the default number for the recharge form, and the number watcher
		// compares typed input against it to decide whether to fetch the balance.
		username = preferences.getString("username", "");
		reportPageView();
		try {
			// The number watcher is attached further down, so this pre-fill does not run its
			// logic: no suggestions appear and the pay button keeps its state from the layout.
			phoneInput.setText(username);
			moneyInput.clearFocus();
			// 查询余额
			AccountApi.getInstance(this).getAccount(username,

					new ApiCallback() {

						@Override
						public void onSuccess(JSONObject json) {
							try {
								// A sessioncode of "2" shows the session dialog with retmsg
								// instead of the balance.
								if ("2".equals(json.optString("sessioncode"))) {
									String msg = json.optString("retmsg");

									AppUtils.getInstance().showSessionDialog(
											MyCommunication.this, msg);
								} else {
									// getJSONObject throws JSONException instead of returning null
									// for a missing key, so a missing retdata or account is
									// handled by the catch below and the label stays empty.
									if (json.getJSONObject("retdata")
											.getJSONObject("account") != null) {
										String balance = json
												.getJSONObject("retdata")
												.getJSONObject("account")
												.getString("balance");
										// Only a strictly positive balance is shown as 余额 in grey.
										// Zero or a negative value is shown as 欠费 in red. A
										// non-numeric balance throws NumberFormatException, which
										// is caught below and leaves the balance unshown.
										if (Float.parseFloat(balance) > 0) {
											balanceText.setText("余额：" + balance
													+ "元");
											balanceText
													.setTextColor(0xFFA4A4A4);
										} else {
											balanceText.setText("欠费：" + balance
													+ "元");
											balanceText
													.setTextColor(Color.RED);
										}
									}
								}
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(int errorCode, String fault) {
						}

						@Override
						public void onError(String msg) {
						}

					});
		} catch (Exception e) {
		}
		// 查询话费折扣
		loadDiscountInfo();

		// Until this task finishes, phoneContacts is null. Until then the suggestion search and
		// gocontacts fail silently inside their catch blocks.
		contactTask = new ContactLoadTask();
		contactTask.execute("获取通讯录..");

		shareRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing opens only when a network is available; otherwise a toast asks the user
				// to check it.
				if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.setClass(MyCommunication.this,
							ShareSelectPopupWindow.class);
					i.putExtra("appInfo", "我的通信");
					startActivity(i);
				}

			}
		});

		// -------账单查询相关

		billTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two tab listeners swap which frame is visible, and lightBillTab or
				// lightFlowTab keeps the tab colours in step with that frame.
				billFrame.setVisibility(View.VISIBLE);
				flowFrame.setVisibility(View.GONE);
				lightBillTab();

			}
		});

		flowTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				billFrame.setVisibility(View.GONE);
				flowFrame.setVisibility(View.VISIBLE);
				lightFlowTab();

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null) {
					// Hides a keyboard that may still be open from the bill form's number field.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});

		// 支付按钮
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Locally, only the length of 11 is checked. getAhMobile decides whether the
				// number is accepted: retcode "0" opens the confirm screen, and any other code
				// shows retmsg as a toast.
				if (phoneInput.getText().toString().length() == 11) {

					// 检测充值手机号码接口
					AccountApi.getInstance(MyCommunication.this)
							.getAhMobile(
									phoneInput.getText().toString(),
									new ApiCallback() {

										@Override
										public void onSuccess(JSONObject json) {
											try {
												if (json.getString("retcode")
														.equals("0")) {
													// orderList is a field reused across taps; without
													// clearing it, each tap would append three more
													// lines to the summary.
													orderList.clear();
													orderList.add("手机："
															+ phoneInput
																	.getText()
																	.toString());
													orderList.add("归属地：安徽移动");
													// The summary line and the payMoney extra both carry
													// payAmount, the undiscounted amount. finalPrice is
													// only displayed on this screen.
													orderList.add("话费："
															+ "￥" + payAmount);
													Intent intent1 = new Intent(
															MyCommunication.this,
															ComfirmActivity.class);
													intent1.putExtra(
															"payNumber",
															phoneInput
																	.getText()
																	.toString());
													intent1.putExtra("appId",
															"billRecharge");
													intent1.putStringArrayListExtra(
															"orderList",
															orderList);
													intent1.putExtra(
															"payMoney",
															payAmount);
													startActivity(intent1);
												} else {
													Toast.makeText(
															MyCommunication.this,
															json.getString("retmsg"),
															Toast.LENGTH_SHORT)
															.show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFail(int errorCode,
												String fault) {
											Toast.makeText(
													MyCommunication.this,
													"请检查网络是否可用",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onError(String msg) {
										}

									});
				} else {
					Toast.makeText(MyCommunication.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		phoneInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 键盘DONE键的click事件
		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action, DONE included, is consumed after the keyboard is hidden, so
				// the field's default action never runs.
				inputMethodManager.hideSoftInputFromWindow(
						MyCommunication.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				return true;
			}
		});

		// 键盘DONE键的click事件
		moneyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				inputMethodManager.hideSoftInputFromWindow(
						MyCommunication.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				return true;
			}
		});

		phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// When logged in, gaining focus fetches numbers paid before for the stored
					// username, not for the typed number, and fills all three suggestion rows with
					// them.
					if (preferences.getString("havelogin", "false").equals(
							"true")) {
						String phone = preferences.getString("username", "");
						AccountApi.getInstance(MyCommunication.this)
								.getUsedPayBills(phone, new ApiCallback() {

									@Override
									public void onSuccess(JSONObject json) {
										AppUtils.Trace("log-- 曾经缴费过的号码---------- : "
												+ json);
										try {
											if (json.getString("retcode")
													.equals("0")
													&& json.getString("retmsg")
															.equals("服务调用成功")) {
												// Entries 0, 1 and 2 are read in turn. If retdata
												// has fewer than three, getString throws on the
												// first missing index: earlier rows stay filled and
												// later rows are left as they were.
												recentNumber1
														.setText(json
																.getJSONArray(
																		"retdata")
																.getString(0)
																.toString());
												recentName1.setText("历史缴费");
												contactLine1
														.setVisibility(View.VISIBLE);
												contactRow1
														.setVisibility(View.VISIBLE);
												recentNumber2
														.setText(json
																.getJSONArray(
																		"retdata")
																.getString(1)
																.toString());
												recentName2.setText("历史缴费");
												contactLine2
														.setVisibility(View.VISIBLE);
												contactRow2
														.setVisibility(View.VISIBLE);
												recentNumber3
														.setText(json
																.getJSONArray(
																		"retdata")
																.getString(2)
																.toString());
												recentName3.setText("历史缴费");
												contactLine3
														.setVisibility(View.VISIBLE);
												contactRow3
														.setVisibility(View.VISIBLE);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFail(int errorCode,
											String fault) {
									}

									@Override
									public void onError(String msg) {

									}

								});
					}

					// The delete button appears on focus only when there is text to delete.
					if (phoneInput.getText().length() > 0) {
						deleteButton.setVisibility(View.VISIBLE);
					}
				} else {
					// Losing focus hides both the suggestion rows and the delete button.
					hideRecentNumbers();
					deleteButton.setVisibility(View.GONE);
				}
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs on every change, including the setText calls from sline1 to sline3,
				// onActivityResult and deleteNumber.
				if (phoneInput.getText().length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}

				// 输入超过两项数字请隐藏手机通讯录中的联系方式
				if (phoneInput.getText().length() > 2) {
					hideRecentNumbers();
				}

				// Only exactly 11 digits enable the pay button and clear the old balance. Any
				// other length disables the button and blanks the balance.
				if (phoneInput.getText().length() == 11) {
					// 删除余额文本框中旧数据
					balanceText.setText("");
					payButton
							.setBackgroundResource(R.drawable.button_blue_bg);
					payButton.setEnabled(true);
					// 如果是本手机号查询用户余额
					if (phoneInput.getText().toString().equals(username)) {
						// 查询余额
						AccountApi.getInstance(MyCommunication.this)
								.getAccount(
										phoneInput.getText().toString(),

										new ApiCallback() {

											@Override
											public void onSuccess(
													JSONObject json) {
												try {
													if ("2".equals(json
															.optString("sessioncode"))) {
														String msg = json
																.optString("retmsg");

														AppUtils.getInstance()
																.showSessionDialog(
																		MyCommunication.this,
																		msg);
													} else {
														if (json.getJSONObject(
																"retdata")
																.getJSONObject(
																		"account") != null) {
															String balance = json
																	.getJSONObject(
																			"retdata")
																	.getJSONObject(
																			"account")
																	.getString(
																			"balance");
															if (Float
																	.parseFloat(balance) > 0) {
																balanceText
																		.setText("余额："
																				+ balance
																				+ "元");
																balanceText
																		.setTextColor(0xFFA4A4A4);
															} else {
																balanceText
																		.setText("欠费："
																				+ balance
																				+ "元");
																balanceText
																		.setTextColor(Color.RED);
															}
														}
													}
												} catch (JSONException | NumberFormatException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFail(int errorCode,
													String fault) {

											}

											@Override
											public void onError(String msg) {

											}

										});
					}

				} else {
					payButton
							.setBackgroundResource(R.drawable.button_gray_bg);
					payButton.setEnabled(false);
					balanceText.setText("");

				}
				try {
					String phoneNumber = phoneInput.getText().toString();
					// The search runs for 1 to 11 characters. If phoneContacts is still null,
					// size() throws and the catch below leaves the rows untouched.
					if (phoneNumber.length() > 0 && phoneContacts.size() > 0
							&& phoneNumber.length() < 12) {

						int linesCount = 0;

						// The first matching contact fills row 1, the second row 2 and the third
						// row 3. For example, typing 138 over contacts 13800000000, 13911111111,
						// 13822222222 and 13833333333 fills rows 1, 2 and 3 with the first, third
						// and fourth. Matches after the third change nothing.
						for (int i = 0; i <= phoneContacts.size() - 1; i++) {
							if (phoneContacts.get(i).get("phoneNumber")
									.startsWith(phoneNumber)) {
								if (linesCount == 0) {

									linesCount++;
									recentNumber1.setText(phoneContacts.get(i)
											.get("phoneNumber"));
									recentName1.setText(phoneContacts.get(i)
											.get("name"));
									contactLine1.setVisibility(View.VISIBLE);
									contactRow1.setVisibility(View.VISIBLE);

								} else if (linesCount == 1
										&& !phoneContacts
												.get(i)
												.equals(recentNumber1.getText()
														.toString())) {

									linesCount++;
									recentNumber2.setText(phoneContacts.get(i)
											.get("phoneNumber"));
									recentName2.setText(phoneContacts.get(i)
											.get("name"));
									contactLine2.setVisibility(View.VISIBLE);
									contactRow2.setVisibility(View.VISIBLE);
								} else if (linesCount == 2
										&& !phoneContacts
												.get(i)
												.equals(recentNumber2.getText()
														.toString())) {

									linesCount++;
									recentNumber3.setText(phoneContacts.get(i)
											.get("phoneNumber"));
									recentName3.setText(phoneContacts.get(i)
											.get("name"));
									contactLine3.setVisibility(View.VISIBLE);
									contactRow3.setVisibility(View.VISIBLE);
								} else if (linesCount > 3) {
									break;
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		moneyInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideRecentNumbers();
				deleteButton.setVisibility(View.GONE);
			}
		});

		moneyInput.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A leading zero empties the field. That setText runs this watcher again with
				// empty text before this outer call continues.
				if (moneyInput.getText().toString().startsWith("0")) {
					moneyInput.setText(null);
				}
				// For empty text, payAmount keeps its previous value. This lets onbill_S10 to
				// onbill_S500 set payAmount and then clear the field without losing their choice.
				if (!moneyInput.getText().toString().equals("")) {

					int inputAmount = Integer.parseInt(moneyInput.getText()
							.toString());
					// Amounts over 500 are capped. For example, typing 600 rewrites the field to
					// 500; the nested watcher call sets payAmount to "500", and so does this call
					// when it resumes.
					if (inputAmount > 500) {

						moneyInput.setText("500");
						moneyInput.clearFocus();
						inputMethodManager
								.hideSoftInputFromWindow(
										moneyInput.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}

					// A typed amount deselects all preset buttons before becoming payAmount.
					resetAmountButtons();
					payAmount = moneyInput.getText().toString();

				}
				// The price is redrawn on every change, empty text included, using the last cached
				// discount.
				updatePrice(discountArray);
			}

			public void afterTextChanged(Editable s) {
			}

		});

		// -------流量圈充值相关
		initRecharge();
		// 根据isOpenll参数直接切换到流量页签
		String tag = getIntent().getStringExtra("isOpenll");
		// An isOpenll extra of "true" opens the data tab through the same listener a tap would
		// use, which also hides the keyboard.
		if (tag != null && "true".equals(tag)) {
			flowTab.performClick();
		}
	}

	/**
	 * 刷新话费折扣信息
	 */
	public void loadDiscountInfo() {
		// Requests the discount for billRecharge. Result 0 caches the content array and redraws
		// the price. Any other result, a failure or an error shows payAmount undiscounted and
		// leaves any previously cached discountArray in place.
		FamilyPayApi.getInstance(MyCommunication.this).getAppDiscount(
				"billRecharge", "", "0", "", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject jsonobject) {
						AppUtils.Trace("折扣信息" + jsonobject.toString());
						if (jsonobject.optInt("result") == 0) {
							discountArray = jsonobject.optJSONArray("content");
							updatePrice(discountArray);
						} else {
							finalPrice = payAmount;
							priceText.setText("价格：￥" + finalPrice);
						}

					}

					@Override
					public void onFail(int errorCode, String fault) {
						finalPrice = payAmount;
						priceText.setText("价格：￥" + finalPrice);
					}

					@Override
					public void onError(String msg) {
						finalPrice = payAmount;
						priceText.setText("价格：￥" + finalPrice);
					}

				});
	}

	/**
	 * Only the first discount entry matters, and its selectType chooses the formula. A null or
	 * empty array, selectType 0, an unknown selectType or a JSON error all show payAmount
	 * unformatted and without a suffix. The discounted branches format the price to two decimals
	 * with DecimalFormat 0.00.
	 */
	public void updatePrice(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {

			try {
				// 保留两位小数
				DecimalFormat df = new DecimalFormat("0.00");
				if (jsonArray.getJSONObject(0).optString("selectType")
						.equals("0")) {
					finalPrice = payAmount;
					priceText.setText("价格：￥" + finalPrice);
				} else if (jsonArray.getJSONObject(0).optString("selectType")
						.equals("1")) {
					// Plain percentage. For example, payAmount 100 with appDiscount 95 gives
					// 95.00, shown as 价格：￥95.00(95折).
					discountRate = jsonArray.getJSONObject(0).optString(
							"appDiscount");
					finalPrice = df.format(Double.valueOf(payAmount)
							* Double.valueOf(discountRate) / 100.0);
					priceText.setText("价格：￥" + finalPrice + "("
							+ discountRate + "折" + ")");
				} else if (jsonArray.getJSONObject(0).optString("selectType")
						.equals("3")) {
					discountRate = jsonArray.getJSONObject(0).optString(
							"appDiscount");
					String limitMoney = jsonArray.getJSONObject(0).optString(
							"limitMoney");
					// The saving is the percentage discount capped at limitMoney. With payAmount
					// 100 and appDiscount 90, the saving is 10. If limitMoney is 5, then 10 ≥ 5
					// and the price is 95.00. If limitMoney is 20, the full discount applies and
					// the price is 90.00.
					if (Double.valueOf(payAmount)
							- Double.valueOf(payAmount)
							* Double.valueOf(discountRate) / 100.0 >= Double
								.valueOf(limitMoney)) {
						finalPrice = df.format(Double.valueOf(payAmount)
								- Double.valueOf(limitMoney));
					} else {
						finalPrice = df.format(Double.valueOf(payAmount)
								* Double.valueOf(discountRate) / 100.0);
					}
					priceText.setText("价格：￥" + finalPrice + "("
							+ jsonArray.getJSONObject(0).optString("discountInfo") + ")");
				} else if (jsonArray.getJSONObject(0).optString("selectType")
						.equals("5")) {
					String filled = jsonArray.getJSONObject(0).optString(
							"filled");
					String returnNum = jsonArray.getJSONObject(0).optString(
							"return");
					// Spend-and-return: with payAmount 100, filled 50 and return 10, the price is
					// 90.00. Below the filled threshold, the price is the full payAmount.
					if (Double.valueOf(payAmount) >= Double.valueOf(filled)) {

						finalPrice = df.format(Double.valueOf(payAmount)
								- Double.valueOf(returnNum));
					} else {
						finalPrice = payAmount;
					}
					// The two discounted branches above append the server's discountInfo text
					// instead of the rate.
					priceText.setText("价格：￥" + finalPrice + "("
							+ jsonArray.getJSONObject(0).optString("discountInfo") + ")");
				} else {
					finalPrice = payAmount;
					priceText.setText("价格：￥" + finalPrice);
				}
			} catch (JSONException e) {
				// finalPrice and the label are reset so that no half-computed price is left
				// showing.
				finalPrice = payAmount;
				priceText.setText("价格：￥" + finalPrice);
				e.printStackTrace();
			}

		} else {
			finalPrice = payAmount;
			priceText.setText("价格：￥" + finalPrice);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 检查登录状态显示警告信息
		if (preferences.getString("havelogin", "").equals("true")) {
			String tianshi2 = "<font color='#0099ff'>" + username + "</font>";
			String tianshi = "温馨提示：当前展示流量为"
					+ tianshi2
					+ "账户流量信息，仅支持本账户流量充值。";
			userTip.setText(Html.fromHtml(tianshi));
		} else {
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams lParams = dialog.getWindow()
					.getAttributes();
			// The dialog is sized to 82% of the screen width and centred.
			lParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
			lParams.gravity = Gravity.CENTER;

			dialog.setCanceledOnTouchOutside(false);
			// The back key is swallowed, and touches outside are ignored. The dialog closes only
			// through its buttons: confirm opens LoginActivity, and cancel also finishes this
			// screen.
			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			TextView tv = (TextView) dialog
					.findViewById(R.id.dialog_message_label);
			tv.setText("您还未登录，确定登录吗？");
			Button button = (Button) dialog.findViewById(R.id.confirm_button);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCommunication.this,
							LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			Button cancelbButton = (Button) dialog
					.findViewById(R.id.cancel_button);
			cancelbButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			// show is skipped once the activity is finishing.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	private void lightBillTab() {
		// The active tab gets the theme colour and its indicator; the other tab turns black and
		// loses its indicator.
		billTabText.setTextColor(getResources().getColor(R.color.themeColor));
		flowTabText.setTextColor(getResources().getColor(R.color.black));

		billTabIndicator.setVisibility(View.VISIBLE);
		flowTabIndicator.setVisibility(View.GONE);
	}

	private void lightFlowTab() {
		billTabText.setTextColor(getResources().getColor(R.color.black));
		flowTabText.setTextColor(getResources().getColor(R.color.themeColor));

		billTabIndicator.setVisibility(View.GONE);
		flowTabIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the data tab's main ring and labels and wires the recharge button. It then starts the
	 * single loadTrafficInfo request that fills them.
	 */
	public void initRecharge() {
		llczProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		progressText = (TextView) findViewById(R.id.llcz_all_progress_text);
		trafficNameText = (TextView) findViewById(R.id.llcz_all_name);
		trafficUsedText = (TextView) findViewById(R.id.llcz_all_used);
		rechargeButton = (Button) findViewById(R.id.llcz_btn);

		// 设置进度条宽度
		llczProgressBar.setRoundWidth(24);

		// 流量充值的按钮监听
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// canRecharge is read at click time. Until the usage response arrives, taps open
				// the web recharge page.
				if (canRecharge) {
					Intent intent = new Intent(MyCommunication.this,
							LLCZWebBrowserActivity.class);
					startActivity(intent);
				} else {
					DialogUtils dialogUtils = new DialogUtils();
					Dialog dialog = dialogUtils.createAlertDialog(
							MyCommunication.this, "仅支持安徽移动号码", "确定");
					if (!isFinishing()) {
						dialog.show();
					}
				}
			}
		});

		loadTrafficInfo();
	}

	/**
	 * Copies row 1's number into the field and puts the cursor at its end. setText fires the
	 * number watcher, which can show rows again, so hideRecentNumbers has to run after it.
	 */
	public void sline1(View v) {
		phoneInput.setText(recentNumber1.getText().toString());
		Editable etext = phoneInput.getText();
		Selection.setSelection(etext, etext.length());
		hideRecentNumbers();
	}

	/**
	 * Same as sline1, for row 2.
	 */
	public void sline2(View v) {
		phoneInput.setText(recentNumber2.getText().toString());
		Editable etext = phoneInput.getText();
		Selection.setSelection(etext, etext.length());
		hideRecentNumbers();
	}

	/**
	 * Same as sline1, for row 3.
	 */
	public void sline3(View v) {
		phoneInput.setText(recentNumber3.getText().toString());
		Editable etext = phoneInput.getText();
		Selection.setSelection(etext, etext.length());
		hideRecentNumbers();
	}

	/**
	 * A touch that reaches the activity itself hides the keyboard, the suggestion rows and the
	 * delete button. This happens only when some view has focus and is attached to a window.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					hideRecentNumbers();
					deleteButton.setVisibility(View.GONE);
				}
			}

		}
		return super.onTouchEvent(event);
	}

	/**
	 * Hides only the row views. The number texts stay, and sline1 to sline3 read them.
	 */
	public void hideRecentNumbers() {
		contactLine1.setVisibility(View.GONE);
		contactRow1.setVisibility(View.GONE);

		contactLine2.setVisibility(View.GONE);
		contactRow2.setVisibility(View.GONE);

		contactLine3.setVisibility(View.GONE);
		contactRow3.setVisibility(View.GONE);
	}

	/**
	 * Order matters: reset, highlight, set payAmount, reprice, then clear the typed amount. The
	 * watcher call that clearing triggers sees empty text, so it neither resets the highlight nor
	 * overwrites payAmount.
	 */
	public void onbill_S10(View v) {
		resetAmountButtons();
		amountButton10
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton10.setTextColor(Color.WHITE);
		payAmount = "10";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	public void onbill_S30(View v) {
		resetAmountButtons();
		amountButton30
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton30.setTextColor(Color.WHITE);
		payAmount = "30";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	public void onbill_S50(View v) {
		resetAmountButtons();
		amountButton50
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton50.setTextColor(Color.WHITE);
		payAmount = "50";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	public void onbill_S100(View v) {
		resetAmountButtons();
		amountButton100
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton100.setTextColor(Color.WHITE);
		payAmount = "100";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	public void onbill_S200(View v) {
		resetAmountButtons();
		amountButton200
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton200.setTextColor(Color.WHITE);
		payAmount = "200";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	public void onbill_S500(View v) {
		resetAmountButtons();
		amountButton500
				.setBackgroundResource(R.drawable.bill_pay_blue_button);
		amountButton500.setTextColor(Color.WHITE);
		payAmount = "500";
		updatePrice(discountArray);
		moneyInput.setText(null);
	}

	/**
	 * Returns all six preset buttons to the blank background with grey text. Each onbill_S method
	 * calls it before highlighting its own button.
	 */
	private void resetAmountButtons() {
		amountButton10
				.setBackgroundResource(R.drawable.bill_pay_blank_button);
		amountButton30
				.setBackgroundResource(R.drawable.bill_pay_blank_button);
		amountButton50
				.setBackgroundResource(R.drawable.bill_pay_blank_button);
		amountButton100
				.setBackgroundResource(R.drawable.bill_pay_blank_button);
		amountButton200
				.setBackgroundResource(R.drawable.bill_pay_blank_button);
		amountButton500
				.setBackgroundResource(R.drawable.bill_pay_blank_button);

		amountButton10.setTextColor(0xFFA4A4A4);
		amountButton30.setTextColor(0xFFA4A4A4);
		amountButton50.setTextColor(0xFFA4A4A4);
		amountButton100.setTextColor(0xFFA4A4A4);
		amountButton200.setTextColor(0xFFA4A4A4);
		amountButton500.setTextColor(0xFFA4A4A4);
	}

	/**
	 * Toggles the number list and swaps the arrow drawable to match its state.
	 */
	public void chooseNumber(View v) {

		if (numberListShown) {
			billNumberList.setVisibility(View.GONE);
			moreNumberButton.setBackgroundResource(R.drawable.ddxl);
			numberListShown = false;
		} else {

			billNumberList.setVisibility(View.VISIBLE);
			moreNumberButton.setBackgroundResource(R.drawable.ddsq);
			numberListShown = true;
		}
	}

	/**
	 * Opens the system contact picker only when the contact list has loaded and is non-empty. If
	 * phoneContacts is still null, the exception is swallowed and nothing happens. Request code 0
	 * is the one onActivityResult handles.
	 */
	public void gocontacts(View v) {
		try {
			if (phoneContacts.size() > 0) {
				// 创建Intent
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "通讯录为空或检查通讯录权限是否开启",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0:
			// A cancelled pick returns null data and exits here without calling super.
			if (data != null) {
				String[] result = queryContactPhone(data.getData());
				// 设置text内容
				try {
					// The number is normalised by removing +86, dashes and spaces. For example,
					// +86 138-0000-0000 becomes 13800000000. If the lookup returned null or had no
					// number, the exception is swallowed and the field is unchanged.
					result[1] = result[1].replace("+86", "");
					result[1] = result[1].replace("-", "");
					phoneInput.setText(result[1].replace(" ", ""));
					Editable etext = phoneInput.getText();
					Selection.setSelection(etext, etext.length());
				} catch (Exception e) {

				}
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 查询手机号码
	private String[] queryContactPhone(Uri originalUri) {

		// Returns {name, number}, or null when the first query returns no cursor. Entries stay
		// null when a column or row lookup fails inside the try.
		String[] result = null;
		String[] contactNumberName = new String[2];
		// 获取Content解析者
		ContentResolver resolver = this.getContentResolver();
		Cursor cursor = resolver.query(originalUri, null, null, null, null);

		if (cursor != null) {
			try {
				cursor.moveToFirst();
				contactNumberName[0] = cursor
						.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// The picked contact row supplies only the name and _ID. A second query on the
				// phone table, filtered by CONTACT_ID, supplies its first number.
				Cursor cursor2 = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);

				if (cursor2 != null) {
					cursor2.moveToFirst();
					contactNumberName[1] = cursor2
							.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				cursor2.close();
				cursor.close();

			} catch (Exception e) {
			}
			result = contactNumberName;
		}

		return result;
	}

	/**
	 * Closes the number list and resets the arrow and flag that chooseNumber toggles.
	 */
	public void gbNumberList(View v) {
		billNumberList.setVisibility(View.GONE);
		moreNumberButton.setBackgroundResource(R.drawable.ddxl);
		numberListShown = false;
	}

	public void deleteNumber(View v) {
		// Clearing the text fires the number watcher, which disables the pay button and blanks the
		// balance.
		phoneInput.setText("");
		deleteButton.setVisibility(View.GONE);
	}

	/**
	 * 异步获取手机通讯录
	 */
	class ContactLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return loadContacts(urls);
		}

		/**
		 * Runs on the AsyncTask worker thread and replaces phoneContacts with a fresh list from
		 * ReadAllContacts. The UI is not refreshed afterwards; the list is only used on later
		 * typing or picking.
		 */
		protected String loadContacts(String... urls) {
			try {
				phoneContacts.clear();
			} catch (Exception e) {

			}
			phoneContacts = GetPhoneNumberFromMobile.getInstance(MyCommunication.this)
					.ReadAllContacts();
			AppUtils.Trace("log-- 通讯录信息---------- : " + phoneContacts);
			return null;
		}
	}

	/**
	 * 请求流量信息，并作相应的展示
	 */
	public void loadTrafficInfo() {

		// The first retdata entry fills the main ring. Each later entry inflates an item row
		// appended to flowContainer, so every call adds rows; initRecharge makes the only call.
		AccountApi2.getInstance(MyCommunication.this).getGprsAccountNew(
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject jsonobj) {
						int rcode;
						JSONArray gprsArray;
						try {
							AppUtils.Trace("getGPRSAccountNewresponse ="
									+ jsonobj.toString());
							if ("2".equals(jsonobj.optString("sessioncode"))) {
								String msg = jsonobj.optString("retmsg");
								AppUtils.getInstance().showSessionDialog(
										MyCommunication.this, msg);
							} else {
								rcode = jsonobj.optInt("retcode");

								// Retcode 606 also takes the non-zero branch below, so the labels
								// show dashes and recharge is disabled.
								if (606 == rcode) {
									canRecharge = false;
								}

								if (0 != rcode) {
									AppUtils.Trace("getGPRSAccountNew"
											+ " 查询专用流量信息失败");
									trafficUsedText.setText("——");
									trafficNameText.setText("--");
									progressText.setText("--");
								} else {
									gprsArray = jsonobj.optJSONArray("retdata");

									if (gprsArray != null
											&& gprsArray.length() >= 0) {
										String usedPercent, gprsName, gprsUsed, type;
										// Reading entry 0 fails for an empty array; the exception
										// lands in the catch at the end and the labels keep their
										// layout text.
										JSONObject json = gprsArray
												.optJSONObject(0);
										usedPercent = json.getString("percent");
										gprsName = json
												.getString("detailName");
										gprsUsed = json
												.getString("detailValue");
										// 流量类型：10--不限量  12--提速包  20--日租
										type = json.optString("type");

										// Types 10, 12 and 20 replace the percentage with a label
										// and force a full ring.
										if ("10".equals(type)) {
											usedPercent = "100";
											progressText.setText("不限量");
										} else if ("12".equals(type)) {
											usedPercent = "100";
											progressText.setText("提速包");
										} else if ("20".equals(type)) {
											usedPercent = "100";
											progressText.setText("日租");
										} else {
											progressText.setText(usedPercent + "%");
										}

										trafficNameText.setText(gprsName);

										trafficUsedText.setText(gprsUsed);
										// animateProgress replaces this colour right away,
										// according to the percentage.
										llczProgressBar
												.setCricleProgressColor(getResources()
														.getColor(
																R.color.themeColor));

										animateProgress(llczProgressBar,
												usedPercent);
										LinearLayout lLayout;
										// Starts at index 1 because entry 0 already filled the
										// main ring.
										for (int i = 1; i < gprsArray.length(); i++) {
											lLayout = (LinearLayout) ((LayoutInflater) activity
													.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
													.inflate(
															R.layout.layout_myliuliang_item,
															null);
											RoundProgressBar liuliangprogressBar = (RoundProgressBar) lLayout
													.findViewById(R.id.roundProgressBar);
											TextView liuliangprogressText = (TextView) lLayout
													.findViewById(R.id.progress_text);
											TextView liuliangtrafficNameText = (TextView) lLayout
													.findViewById(R.id.liuliangname_text);
											TextView liuliangtrafficUsedText = (TextView) lLayout
													.findViewById(R.id.liuliang_used_text);

											liuliangprogressBar.setRoundWidth(24);

											JSONObject json2 = gprsArray
													.optJSONObject(i);
											String usedPercent2 = json2
													.getString("percent");
											String gprsName2 = json2
													.getString("detailName");
											String gprsUsed2 = json2
													.getString("detailValue");
											String type2 = json2.optString("type");
											if ("10".equals(type2)) {
												liuliangprogressText.setText("不限量");
												usedPercent2 = "100";
											} else if ("12".equals(type2)) {
												liuliangprogressText.setText("提速包");
												usedPercent2 = "100";
											} else if ("20".equals(type2)) {
												liuliangprogressText.setText("日租");
												usedPercent2 = "100";
											} else {
												liuliangprogressText.setText(usedPercent2 + "%");
											}

											liuliangtrafficNameText.setText(gprsName2);
											liuliangtrafficUsedText.setText(gprsUsed2);

											animateProgress(liuliangprogressBar,
													usedPercent2);

											flowContainer.addView(lLayout);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String fault) {
					}

					@Override
					public void onError(String msg) {
					}

				});
	}

	private void animateProgress(final RoundProgressBar progressBar,
			String percent) {
		// A percentage that is not an integer, such as 45.5 or an empty string, falls back to 0: a
		// red, empty ring.
		int usedint = 0;
		try {
			usedint = Integer.valueOf(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Above 80 uses progress_onlyll_bg, 21 to 80 uses progress_yellow_bg, and 20 or below uses
		// progress_red_bg. For example, 85 takes the first colour and 50 the yellow one.
		if (usedint > 80) {
			progressBar
					.setCricleProgressColor(getResources().getColor(
							R.color.progress_onlyll_bg));
		} else if (usedint > 20) {
			progressBar
					.setCricleProgressColor(getResources().getColor(
							R.color.progress_yellow_bg));
		} else {
			progressBar
					.setCricleProgressColor(getResources().getColor(
							R.color.progress_red_bg));
		}
		final int targetProgress = usedint;
		// 设置进度条百分比
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ring rises one step per 10 ms on a separate thread, so 85% fills in about
				// 0.85 seconds and 100% in about one second.
				for (int i = 1; i <= targetProgress; i++) {
					progressBar.setProgress(i);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 页面上报
	 */
	private void reportPageView() {
		// Starts the hint-layout query and reports this page by name; the report's responses are
		// ignored.
		loadFlowHint("我的通信", "");
		UserApi.getInstance(MyCommunication.this).reportClient("我的通信", "",
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject arg0) {
					}

					@Override
					public void onFail(int arg0, String arg1) {

					}

					@Override
					public void onError(String arg0) {
					}
				});
	}

	/**
	 * 接口返回"1"时显示提示布局
	 */
	private void loadFlowHint(String type, String account) {
		AccountApi2.getInstance(this).getShareActiveIn(type, account,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject arg0) {
						try {
							String retData = arg0.optString("retdata");
							// The hint layout is only ever shown here, never hidden, so it stays
							// visible for the rest of this screen's life.
							if ("1".equals(retData)) {
								flowHintLayout.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int arg0, String arg1) {
					}

					@Override
					public void onError(String arg0) {
					}
				});
	}

}
