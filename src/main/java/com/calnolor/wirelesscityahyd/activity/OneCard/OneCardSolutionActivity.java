/*
 * Collects a city, school, cardholder name, card or staff number and top-up amount for a campus
 * card payment, then asks OneCardApi for the card's balance and passes a summary to
 * ComfirmActivity. onCreate binds the views, refills the form from the "HshConfigData" preferences
 * and wires the listeners. The city and school pickers are launched with request codes 101 and
 * 102, and their answers arrive in onActivityResult. A successful submit writes the form back to
 * the same preferences, so the next visit starts prefilled. The pay button stays disabled until
 * the agreement box is checked, and every resume checks the stored login flag and blocks the page
 * with a dialog when it is not set.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.OneCardApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneCardSolutionActivity extends BaseActivity {

	private TextView cityText;
	private TextView schoolText;
	private TextView helpCenterText;
	private EditText nameEdit;
	private EditText cardNumberEdit;
	private TextView agreementText;
	private EditText moneyEdit;
	private CheckBox agreeCheckBox;
	private Button payButton;
	/**
	 * Id of the chosen school: restored from preferences, replaced by the school picker's result
	 * and sent with the balance query.
	 */
	private String schoolId;
	/**
	 * Summary lines for the confirmation screen; created in restoreSavedData, then cleared and
	 * refilled on each successful balance query.
	 */
	private ArrayList<String>orderList;
	private Dialog loadingDialog;
	/**
	 * Static and shared by the class; it is assigned in onCreate, so checkLogin and the listeners
	 * depend on onCreate having run first.
	 */
	public static SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onecardsolution);
		prefs = getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		
		// bindViews must run first because restoreSavedData and setListeners both use the view
		// fields it fills; restoreSavedData also creates orderList, which the pay callback later
		// fills.
		bindViews();
		restoreSavedData();
		setListeners();
		// Reports use of this feature to the server; every callback ignores the response, so the
		// outcome has no effect on the page.
		UserApi.getInstance(OneCardSolutionActivity.this).reportClient("校园一卡通","",new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onFail(int retcode, String retdata) {

			}

			@Override
			public void onError(String retdata) {

			}
		});
	}

	private void setListeners() {
		findViewById(R.id.back_login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		findViewById(R.id.iv_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(OneCardSolutionActivity.this, OneCardHistoryActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.select_city_id).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent oneCardCity = new Intent(
								OneCardSolutionActivity.this,
								OneCardcityActivity.class);
						oneCardCity.putExtra("type", "card");
						// The city now shown is passed so the picker can mark it; the choice comes
						// back through onActivityResult as request 101.
						oneCardCity.putExtra("city", cityText.getText()
								.toString());
						startActivityForResult(oneCardCity, 101);
					}
				});
		findViewById(R.id.select_school_id).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent selectSchool = new Intent(
								OneCardSolutionActivity.this,
								SelectSchoolActivity.class);
						// The picker receives the city now shown, and its choice comes back as
						// request 102.
						selectSchool.putExtra("city", cityText.getText());
						startActivityForResult(selectSchool, 102);
					}
				});
		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Amount is capped at 500 and may not start with 0
				String moneyCount = moneyEdit.getText().toString();
				// Each setText below fires this watcher again: typing 600 becomes 500, which then
				// passes both checks and stops; typing 05 is cleared to empty, which the length
				// check then lets through.
				if (moneyCount.length() > 0
						&& (Integer.parseInt(moneyCount) > 500)) {
					moneyEdit.setText("500");
				}

				if (moneyEdit.getText().toString().startsWith("0")) {
					moneyEdit.setText("");
				}
			}
		});

		// Opens the help center page in WebBrowserActivity with caching off; if reading the
		// configuration throws an IOException, it is only logged and nothing opens.
		helpCenterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String urlStr = ConfigUtils.getInstance(
							OneCardSolutionActivity.this).getAttrValue(
							"URL")
							+ "/publish/clt/resource/noAuth/helpcenter/index.html";
					Intent intent = new Intent(OneCardSolutionActivity.this,
							WebBrowserActivity.class);
					intent.putExtra("title", "帮助中心");
					intent.putExtra("isCache", "false");
					intent.putExtra("url",
							"http://portal.example:8443/portal-clt/publish/clt/resource/noAuth/helpcenter/index.html");
					startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		// Follows the same pattern as the help link, but opens the user service agreement page.
		agreementText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String urlStr = ConfigUtils.getInstance(
							OneCardSolutionActivity.this).getAttrValue(
							"URL")
							+ "/publish/clt/resource/noAuth/serviceindex.html";
					Intent intent = new Intent(OneCardSolutionActivity.this,
							WebBrowserActivity.class);
					intent.putExtra("title", "用户服务协议");
					intent.putExtra("isCache", "false");
					intent.putExtra("url",
							"http://portal.example:8443/portal-clt/publish/clt/resource/noAuth/serviceindex.html");
					startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is toasted. "选择城市" is the
				// placeholder that loadCities writes when the server does not offer exactly one
				// city, and "学校" is the school placeholder, so either one means nothing was
				// chosen.
				if (cityText.getText().toString().equals("选择城市")) {
					Toast.makeText(OneCardSolutionActivity.this, "请选择城市", Toast.LENGTH_SHORT)
							.show();
				}

				else if (schoolText.getText().length() == 0
						|| schoolText.getText().toString().equals("学校")) {
					Toast.makeText(OneCardSolutionActivity.this, "请选择学校", Toast.LENGTH_SHORT)
							.show();

				}

				else if (nameEdit.getText().length() == 0) {
					Toast.makeText(OneCardSolutionActivity.this, "请输入姓名", Toast.LENGTH_SHORT)
							.show();

				}

				else if (cardNumberEdit.getText().length() == 0) {
					Toast.makeText(OneCardSolutionActivity.this, "请输入学号/工号",
							Toast.LENGTH_SHORT).show();

				}

				else if (moneyEdit.getText().length() == 0) {
					Toast.makeText(OneCardSolutionActivity.this, "请输入金额", Toast.LENGTH_SHORT)
							.show();

				}

				else {
					// The form is saved before the request, so restoreSavedData prefills it next
					// time even if the query fails; the amount is not saved.
					final Editor editor = prefs.edit();
					editor.putString("onecardcity", cityText.getText().toString());
					editor.putString("onecardschool", schoolText.getText()
							.toString());
					editor.putString("onecardnumber", cardNumberEdit.getText()
							.toString());
					editor.putString("onecardname", nameEdit.getText().toString());
					editor.putString("schoolID", schoolId);
					editor.commit();
					loadingDialog = DialogUtils.creatRequestDialog(OneCardSolutionActivity.this, "正在加载...");
					// The dialog is only shown while the activity is not finishing, since a window
					// cannot be added for a finishing activity.
					if (!OneCardSolutionActivity.this.isFinishing()) {
						loadingDialog.show();
					}
					OneCardApi.getInstance(OneCardSolutionActivity.this).queryBalance(schoolId,
							cardNumberEdit.getText().toString(), nameEdit
									.getText().toString(), new ApiCallback() {
								@Override
								public void onSuccess(JSONObject response) {
									// The loading dialog is dismissed in all three callbacks, so
									// it never stays on screen after the request ends.
									loadingDialog.dismiss();
									Log.i("log--======== 一卡通余额; ", "==" + response);
									try {
										if (response.getString("retcode")
												.equals("0")) {
											// Clearing first keeps a repeated submit from
											// appending a second set; the list ends up holding
											// name, number, amount and balance, in that order.
											orderList.clear();
											orderList.add("姓名："
													+ response.getJSONObject(
															"retdata").getString(
															"student_name"));
											orderList.add("学号："
													+ cardNumberEdit.getText()
															.toString());
											orderList.add("金额：￥"
													+ moneyEdit.getText()
															.toString());
											orderList.add("余额：￥"
													+ response.getJSONObject(
															"retdata")
															.getString(
																	"total_balance"));
											Intent comfirm = new Intent(
                                                    OneCardSolutionActivity.this,
													ComfirmActivity.class);
											comfirm.putExtra("appId",
													"campusCard");
											comfirm.putStringArrayListExtra(
													"orderList", orderList);
											comfirm.putExtra("schoolNo",
													schoolId);
											// cardNo and studentNo are both filled from the same
											// number field.
											comfirm.putExtra("cardNo",
													cardNumberEdit.getText()
															.toString());
											comfirm.putExtra("studentNo",
													cardNumberEdit.getText()
															.toString());
											comfirm.putExtra("studentName",
													nameEdit.getText().toString());
											comfirm.putExtra("payMoney",
													moneyEdit.getText()
															.toString());
											startActivity(comfirm);

										} else {
											// A nonzero retcode shows the server's retmsg; a
											// JSONException from a missing field is only logged,
											// leaving the user on this page with no message.
											Toast.makeText(OneCardSolutionActivity.this,
													response.getString("retmsg"),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail(int retcode, String retdata) {
									loadingDialog.dismiss();
									// The application context is used for this toast.
									Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(String retdata) {
									loadingDialog.dismiss();
								}
							});
				}
			}
		});

		agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Gates the pay button on the agreement checkbox; because bindViews starts the
				// button disabled, nothing can be submitted until the box is ticked.
				if (isChecked) {
					payButton.setBackgroundResource(R.drawable.button_blue_bg);
					payButton.setEnabled(true);
				} else {
					payButton.setBackgroundResource(R.drawable.button_gray_bg);
					payButton.setEnabled(false);
				}

			}
		});

	}

	private void restoreSavedData() {
		// On first use the defaults apply: city 合肥, the school placeholder 学校, and an empty name
		// and number.
		cityText.setText(prefs.getString("onecardcity", "合肥"));
		schoolText.setText(prefs.getString("onecardschool", "学校"));
		nameEdit.setText(prefs.getString("onecardname", ""));
		cardNumberEdit.setText(prefs.getString("onecardnumber", ""));
		schoolId = prefs.getString("schoolID", "");
		orderList = new ArrayList<String>();
		// loadCities answers asynchronously and can overwrite the restored city text.
		loadCities();
	}

	private void loadCities() {
		// If the server lists exactly one city, it becomes the shown city. Any other count, or a
		// nonzero retcode, writes the "选择城市" placeholder, which the pay check rejects. Failures
		// and errors leave the restored city in place.
		OneCardApi.getInstance(OneCardSolutionActivity.this).queryCity(
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.getString("retcode").equals("0")) {
								if (response.getJSONArray("retdata").length() == 1) {
									cityText.setText(response
											.getJSONArray("retdata").get(0)
											.toString());

								} else {
									cityText.setText("选择城市");
								}

							} else {
								cityText.setText("选择城市");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int retcode, String retdata) {

					}

					@Override
					public void onError(String retdata) {

					}
				});
	}

	private void bindViews() {
		cityText = (TextView) findViewById(R.id.cityname_id);
		schoolText = (TextView) findViewById(R.id.school_name_id);
		helpCenterText = (TextView) findViewById(R.id.help_center_id);
		nameEdit = (EditText) findViewById(R.id.name);
		cardNumberEdit = (EditText) findViewById(R.id.card_number);
		moneyEdit = (EditText) findViewById(R.id.money);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree);
		agreementText = (TextView) findViewById(R.id.school_xieyi);

		// setFlags replaces the paint's flags with underline alone.
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpCenterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		payButton = (Button) findViewById(R.id.presspay);
		// The button starts disabled; only the agreement checkbox listener enables it.
		payButton.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				// A newly picked city resets the school text to the 学校 placeholder, so the pay
				// check requires a new school choice.
				String selectCity = imageReturnIntent.getStringExtra("city");
				if (selectCity != null && selectCity.length() != 0) {
					cityText.setText(selectCity);
					schoolText.setText("学校");
				}
			}

		case 102:
			if (resultCode == RESULT_OK) {
				String schoolname = imageReturnIntent
						.getStringExtra("school");
				// schoolId is taken from the result even when no school name came back; the shown
				// name changes only when one did.
				schoolId = imageReturnIntent.getStringExtra("schoolid");
				Log.i("log-- schoolID; ", "==" + schoolId);
				if (schoolname != null && schoolname.length() != 0) {
					schoolText.setText(schoolname);

				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so returning from LoginActivity checks the flag again.
		checkLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also triggers the check before the default back handling runs.
			checkLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkLogin() {
		// Login is read from the "havelogin" preference as the string "true"; any other value, or
		// no value, shows the prompt.
		if (!prefs.getString("havelogin", "false").equals("true")) {
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			// Consuming the back key and ignoring outside touches leaves the user only two ways
			// out: log in or cancel.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;
					default:
						return false;
					}
				}
			});
			((TextView)dialog.findViewById(R.id.city_text)).setText("您还未登录，确定登录吗？");
			((TextView) dialog.findViewById(R.id.queren))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
                                    OneCardSolutionActivity.this,
									LoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			((TextView) dialog.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel closes this page as well as the dialog.
							finish();
							dialog.dismiss();
						}
					});
			if (!OneCardSolutionActivity.this.isFinishing()) {
				dialog.show();
			}
		}
	}
}
