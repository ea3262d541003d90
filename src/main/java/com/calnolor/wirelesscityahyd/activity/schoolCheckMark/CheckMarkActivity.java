/*
 * Lets a logged-in user look up a score by admission number: shown directly, shown after a paid
 * confirmation, or booked for later. onCreate reads the login state from the HshConfigData
 * preferences, reports the visit, may ask the user to log in, then wires the views and fetches the
 * banner. The banner fields (contents, abstractText, keyword) are reused later by the dialogs and
 * the next screens. queryMark fills markBeans, markBean and totalScore, and chargeForResult
 * forwards those same fields, so a charge relies on the query that ran before it. The query and
 * the booking both save the admission number, and initViews puts it back into the input.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中考成绩查询
 */
public class CheckMarkActivity extends Activity {

	private EditText  numberInput;
	private ImageView shareImage;
	private Button checkButton;
	private Button appointmentButton;
	private TextView descriptionView;
	private RelativeLayout backLayout;

	/**
	 * One entry per score row from the last successful query; identity fields and the total are
	 * left out of this list.
	 */
	private ArrayList<MarkBean> markBeans;
	/**
	 * After a query this holds the name and admission-number pair, not a score row, because it is
	 * reassigned once the row loop ends.
	 */
	private MarkBean markBean;
	private String totalScore;

	private SharedPreferences prefs;
	/**
	 * Sent to the server as the phone number (phoneNo) for queries, bookings and charges.
	 */
	private String username;
	private String haveLogin;

	/**
	 * The four banner fields below keep the values of the last entry in the banner response.
	 */
	private String description;//文字描述
	private String contents;//客户提示
	private String abstractText;//跳转的页面文字描述
	private String imageUrl;//图片url
	private String keyword;
	private ImageView bannerImage;// 中考查询状况图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_mark);
		prefs = getSharedPreferences("HshConfigData",MODE_PRIVATE);
		haveLogin = prefs.getString("havelogin", "false");
		username = prefs.getString("username", "");
		markBeans = new ArrayList<MarkBean>();
		// The report result is ignored in all three callbacks.
		UserApi.getInstance(CheckMarkActivity.this).reportClient("中考查询", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
			}
			@Override
			public void onFail(int statusCode, String msg) {}
			@Override
			public void onError(String err) {

			}
		});
		// Runs before initViews because it depends only on the login flag read above, not on any
		// view.
		showLoginDialog();
		initViews();
		bindListeners();
		loadBanner(); // 加载banner数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on return, because the login dialog opens LoginActivity and a login there
		// changes these values for later queries.
		haveLogin = prefs.getString("havelogin", "false");
		username = prefs.getString("username", "");
	}

	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		checkButton = (Button) findViewById(R.id.btn_checkmark);
		appointmentButton = (Button) findViewById(R.id.btn_checkappointment);
		descriptionView = (TextView) findViewById(R.id.tv_mark_text);
		bannerImage = (ImageView) findViewById(R.id.iv_banner);
		numberInput = (EditText) findViewById(R.id.et_number);
		shareImage = (ImageView) findViewById(R.id.share_imgview);
		// Restores the admission number saved by the last query or booking response; the default
		// is empty.
		String number = prefs.getString("checkMarkNumber", "");  // 获取存储的准考证号
		numberInput.setText(number);
	}

	private void bindListeners() {

		backLayout.setOnClickListener(new NoDoubleClickListener() {  //返回按钮
			@Override
			public void onNoDoubleClick(View v) {
				CheckMarkActivity.this.finish();
			}
		});

		shareImage.setOnClickListener(new NoDoubleClickListener() {  //分享按钮

			@Override
			public void onNoDoubleClick(View v) {
				boolean isNetAvailable = NetUtils.isNetAvailable(MyApplication.getContext());
				if (!isNetAvailable) {
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(CheckMarkActivity.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo","中考查询");
					startActivity(intent);
				}
			}
		});

		checkButton.setOnClickListener(new NoDoubleClickListener() { //查询按钮

			@Override
			public void onNoDoubleClick(View v) {
				// The input is trimmed before checking. An empty value, or one under 12 characters
				// (for example 11 digits), is rejected with a toast. There is no upper limit.
				String number = numberInput.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(CheckMarkActivity.this, "准考证号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (number.length() < 12) {
						Toast.makeText(CheckMarkActivity.this, "准考证号不能小于12位", Toast.LENGTH_SHORT).show();
					} else {
						queryMark(number);
					}
				}
			}
		});

		appointmentButton.setOnClickListener(new NoDoubleClickListener() { //立即预约按钮

			@Override
			public void onNoDoubleClick(View v) {
				String number = numberInput.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(CheckMarkActivity.this, "准考证号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (number.length() < 12) {
						Toast.makeText(CheckMarkActivity.this, "准考证号不能小于12位", Toast.LENGTH_SHORT).show();
					} else {
						// The logged-in username is passed as the phone number for the booking.
						submitAppointment(username, number);
					}
				}
			}
		});
	}

	/**
	 * 加载banner图片
	 */
	private void loadBanner() {
		// The banner request runs with no loading dialog, and its callbacks only fill fields and
		// views.
		ExamQueryApi.getInstance(CheckMarkActivity.this).getBanner(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					LogUtil.d("%s","banner请求成功》》" + result.toString());
					// The banner response signals success with the key result, while the score
					// calls use retcode.
					String retCode = result.optString("result");
					if ("0".equals(retCode)) {
						JSONArray contentsArray = result.optJSONArray("contents");
						for( int i=0; i< contentsArray.length(); i++) {
							JSONObject object = contentsArray.optJSONObject(i);
							JSONArray images = object.optJSONArray("images");
							// Every image is loaded into the same bannerImage, so the last image
							// URL is the one shown.
							for (int j=0; j<images.length();j++) {
								JSONObject imgObj = images.optJSONObject(j);
								imageUrl = imgObj.optString("imageUrl");
								Glide.with(CheckMarkActivity.this)
										.load(imageUrl)
										.placeholder(R.drawable.cfxct)
										.error(R.drawable.cfxct)
										.into(bannerImage);
							}
							abstractText = object.optString("abstract");
							contents = object.optString("contents");
							description = object.optString("description");
							keyword = object.optString("keyword");

							LogUtil.d("%s","banner>imageUrl》》"+imageUrl);

							// The description is rendered as HTML.
							descriptionView.setText(Html.fromHtml(description));
						}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				LogUtil.d("%s","中考banner请求失败》》"+msg);
				// This also fires when offline, because ExamQueryApi reports no network through
				// onFail.
				Toast.makeText(CheckMarkActivity.this,"请检查网络是否可用", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String err) {
				LogUtil.d("%s","中考banner请求error》》"+err);
			}
		});
	}

	private void queryMark(final String number) {

		final Dialog dialog = DialogUtils.creatRequestDialog(this,"正在查询...");
		// The request dialog is shown only while the activity is not finishing; the request is
		// sent either way.
		if (!this.isFinishing()) {
			dialog.show();
		}

		ExamQueryApi.getInstance(CheckMarkActivity.this).queryScore(username, number, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.d("%s", "请求查分成功》》" + result.toString());
				try {
					dialog.dismiss();
					// The admission number is saved on every server response, whatever its
					// retcode.
					prefs.edit().putString("checkMarkNumber",number).commit();
					String retCode = result.optString("retcode");
					String retMsg = result.optString("retmsg");
					// A score exists only when retcode is "0" and retmsg is exactly "success".
					// Other retmsg values under retcode "0" pick one of three fallbacks.
					if ("0".equals(retCode)) {
						if ("success".equals(retMsg)) {
							String orderNo = result.optString("orderNo");
							//到此处可以出查询结果
							JSONObject root = result.optJSONObject("retdata");
							Iterator<String> keys = root.keys();
							markBeans.clear();
							// Every key except the six identity and total keys becomes a
							// MarkBean(key, value). For example, a retdata holding a name, one
							// subject scored "110" and a total gives one bean, and the total goes
							// into totalScore.
							while (keys.hasNext()) {
								String key = keys.next().toString();
								String value = root.getString(key);
								if (!"准考证号".equals(key) && !"县(区)排名".equals(key) && !"地市".equals(key) &&
										!"姓名".equals(key) && !"座位号".equals(key) && !"总分".equals(key)) {
									markBean =  new MarkBean(key,value);
									markBeans.add(markBean);
								}
							}
							totalScore = root.optString("总分");
							if (TextUtils.isEmpty(totalScore)) {
								totalScore = "";
							}
							String name = root.optString("姓名");
							String numbers = root.optString("准考证号");
							markBean = new MarkBean(name,numbers);
							// isCMCC is checked first: "0" refuses the lookup whatever isFree
							// says. Otherwise isFree "1" opens the result screen at once, and any
							// other value opens the charge dialog carrying orderNo.
							String isCmcc = result.optString("isCMCC"); // 0 为非安徽中国移动
							String isFree = result.optString("isFree"); // 0 收费  1  免费
							if ("0".equals(isCmcc)) {
								Toast.makeText(CheckMarkActivity.this,"抱歉！本功能仅限安徽移动用户使用。",Toast.LENGTH_SHORT).show();
							} else if("1".equals(isFree)) {
								Intent intent = new Intent(CheckMarkActivity.this,CheckMarkResultActivity.class);
								intent.putExtra("markBeens",markBeans);
								intent.putExtra("markBean",markBean);
								intent.putExtra("totalScore",totalScore);
								intent.putExtra("appointmentFinishText", keyword);
								startActivity(intent);
							} else {
								showResultDialog(numbers,markBean,orderNo);
							}

						} else if ("未开展查询业务".equals(retMsg)) {
							dialog.dismiss();
							Toast.makeText(CheckMarkActivity.this,"查询失败！请检查准考证号是否输入正确", Toast.LENGTH_SHORT).show();
						} else if ("分数未公布".equals(retMsg)) {
							dialog.dismiss();
							// When the score is not out yet, the user is offered a booking for
							// this admission number.
							showMessageDialog(number);
						} else {
							dialog.dismiss();
							Toast.makeText(CheckMarkActivity.this,"未查到分数！", Toast.LENGTH_SHORT).show();
						}
					} else {
						dialog.dismiss();
						// A non-zero retcode shows the server's own retmsg.
						Toast.makeText(CheckMarkActivity.this,retMsg, Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
					dialog.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				// Failure and error only close the dialog and show no message.
				dialog.dismiss();
			}


			@Override
			public void onError(String err) {
				dialog.dismiss();
			}
		});
	}

	private void submitAppointment(final String phoneNumber, final String number) {  // 提交预约查分订单
		final Dialog dialog = DialogUtils.creatRequestDialog(this,"正在查询...");
		if (!this.isFinishing()) {
			dialog.show();
		}

		// Any response that reaches onSuccess opens the outcome screen. Failure and error only
		// close the dialog.
		ExamQueryApi.getInstance(CheckMarkActivity.this).orderScore(phoneNumber,number, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					dialog.dismiss();
					prefs.edit().putString("checkMarkNumber", number).commit();
					String retCode = result.optString("retcode");
					String retMsg = result.optString("retmsg");
					Intent intent = new Intent(CheckMarkActivity.this,AppointmentSuccessOrDefeatedActivity.class);
					intent.putExtra("appointmentFinishText", keyword);
					intent.putExtra("phoneNumber",phoneNumber);
					intent.putExtra("number",number);
					// isSuccess is passed as the text "true" or "false". When the server gives no
					// retmsg, a default text matching the outcome is used.
					if ("0".equals(retCode)) {
						if (TextUtils.isEmpty(retMsg)){
							retMsg = "我们将在收到成绩第一时间通知您，<br>如不在此范围内将无法提供查询";
						}
						intent.putExtra("isSuccess","true");
					} else {
						if (TextUtils.isEmpty(retMsg)){
							retMsg = "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。";
						}
						intent.putExtra("isSuccess","false");
					}
					intent.putExtra("retmsg",retMsg);
					startActivity(intent);

				}catch (Exception e){
					e.printStackTrace();
					// A parsing exception still opens the outcome screen, marked as failed with
					// the default failure text.
					Intent intent = new Intent(CheckMarkActivity.this,AppointmentSuccessOrDefeatedActivity.class);
					intent.putExtra("appointmentFinishText", keyword);
					intent.putExtra("retmsg", "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。");
					intent.putExtra("isSuccess","false");
					intent.putExtra("phoneNumber",phoneNumber);
					intent.putExtra("number",number);
					startActivity(intent);
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				dialog.dismiss();
			}

			@Override
			public void onError(String err) {
				dialog.dismiss();
			}
		});
	}

	private void chargeForResult(final String number, String orderNo) {
		// The charge uses the orderNo from the query response. On retcode "0" it opens the results
		// stored by the last queryMark.
		ExamQueryApi.getInstance(CheckMarkActivity.this).sendMessage(username, orderNo, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.d("%s", "下发短信成功》》" + result.toString());
				String retCode = result.optString("retcode");
                if ("0".equals(retCode)) {
					Intent intent = new Intent(CheckMarkActivity.this,CheckMarkResultActivity.class);
					intent.putExtra("markBeens",markBeans);
					intent.putExtra("markBean",markBean);
					intent.putExtra("totalScore",totalScore);
					intent.putExtra("appointmentFinishText", keyword);
					startActivity(intent);
                } else {
					Toast.makeText(CheckMarkActivity.this,"扣费失败",Toast.LENGTH_SHORT).show();
                }
			}

			@Override
			public void onFail(int statusCode, String msg) {
				Toast.makeText(CheckMarkActivity.this,"扣费失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String err) {
				Toast.makeText(CheckMarkActivity.this,"扣费失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 预约
	 * @param number
	 */
	private void showMessageDialog(final String number) {

		// Booking prompt shown when scores are not yet published; its body is the banner contents
		// field as HTML.
		final Dialog dialog = new Dialog(CheckMarkActivity.this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_check_mark_message);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is 82% of the screen, truncated: a 1080 px screen gives 885 px.
		lp.width = (int)(AppUtils.getScreenWidth(CheckMarkActivity.this) * 0.82);
		lp.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back closes the dialog and consumes the key, so the activity stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		TextView content = (TextView) dialog.findViewById(R.id.dialog_message_label);
		content.setText(Html.fromHtml(CheckMarkActivity.this.contents == null ? "" : CheckMarkActivity.this.contents));
		TextView submit = (TextView) dialog.findViewById(R.id.queren);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming sends the booking with the current username and the number that was
				// queried.
				submitAppointment(username, number);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!this.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 收费
	 * @param number
	 */
	private void showResultDialog(final String number,MarkBean markBean,final String orderNo) {

		// Charge confirmation; confirming calls chargeForResult with the query's orderNo.
		final Dialog dialog = new Dialog(CheckMarkActivity.this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_check_mark_message01);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int)(AppUtils.getScreenWidth(CheckMarkActivity.this) * 0.82);
		lp.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		TextView content = (TextView) dialog.findViewById(R.id.dialog_message_label);
		TextView number1 = (TextView) dialog.findViewById(R.id.tv_number);
		// The layout holds a MyTextView, which draws the banner abstractText centred.
		TextView textView = (MyTextView) dialog.findViewById(R.id.my_text);
		textView.setText(Html.fromHtml(abstractText == null ? "" : abstractText));
		number1.setText(number);
		TextView submit = (TextView) dialog.findViewById(R.id.queren);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				chargeForResult(number, orderNo);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!this.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 登录提示框
	 */
	private void showLoginDialog() {
		// Shown only when havelogin is "false", which is also the default when the key is absent.
		if ("false".equals(haveLogin)) {
			final Dialog dialog = new Dialog(CheckMarkActivity.this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed without closing, so the user must pick log in or cancel.
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						return true;
					} else {
						return false;
					}
				}
			});
			TextView title = (TextView) dialog.findViewById(R.id.city_text);
			title.setText("您还未登录，确定登录吗？");
			TextView okButton = (TextView) dialog.findViewById(R.id.queren);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CheckMarkActivity.this,LoginActivity.class);  // 跳转到登录页面
					startActivity(intent);
					dialog.dismiss();
				}
			});
			TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancel);
			cancelTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling leaves the screen, since every action here needs a login.
					CheckMarkActivity.this.finish();
					dialog.dismiss();
				}
			});
			if (!this.isFinishing()) {
				dialog.show();
			}
		}
	}
}
