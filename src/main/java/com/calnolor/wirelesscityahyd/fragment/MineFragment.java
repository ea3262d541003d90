/*
 * Builds the account tab: a header with avatar, name, level, gold beans, VIP icon and sign-in
 * state; a collapsible communication panel (flow arcs, call balance, points); a hebao panel whose
 * balances are only fetched after SMS verification; and tiles that open other screens or
 * single-sign-on web pages. initViews must run first, because every other method reads the
 * preferences store and the views it binds. Every tap goes through onClick, which debounces and
 * then dispatches by view id. Most requests share the inherited loadingDialog, so whichever
 * callback returns first closes it for all of them. The SMS dialog, receiver and shared timer
 * carry the hebao verification across taps.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.MyCommunication;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillMainActivity;
import com.calnolor.wirelesscityahyd.activity.billPay.BillPayMain;
import com.calnolor.wirelesscityahyd.activity.friends.InviteFriendsActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.ecouponActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.fadxBroadcastReceiver;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.activity.hebaoNew.hebaoMainNewActivity;
import com.calnolor.wirelesscityahyd.activity.integral.IntegralActivity;
import com.calnolor.wirelesscityahyd.activity.myCS.MyCustomerServiceActivity;
import com.calnolor.wirelesscityahyd.activity.myDropBox.DropBoxActivity;
import com.calnolor.wirelesscityahyd.activity.qiandao.SignInActivity;
import com.calnolor.wirelesscityahyd.activity.setting.ChangeUserInfo;
import com.calnolor.wirelesscityahyd.activity.setting.SettingActivity;
import com.calnolor.wirelesscityahyd.activity.setting.UserInfo;
import com.calnolor.wirelesscityahyd.activity.taskCenter.taskCenterActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.appwidget.ArcProgress;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.VipManager;
import com.calnolor.wirelesscityahyd.api.ScoreApi;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的的fragment
 */
public class MineFragment extends LoadingFragment implements View.OnClickListener {
	//已登录界面的相关控件
	private ImageView avatarView;
	private TextView nameText;//用户名
	private RelativeLayout communicationLayout;
	private RelativeLayout hebaoLayout;
	private ImageView communicationArrow;
	private ImageView hebaoArrow;
	private TextView flowRefreshTimeText;
	private TextView hebaoRefreshTimeText;
	//信息
	private TextView generalUsedText;
	private TextView generalFlowText;
	private TextView specialUsedText;
	private TextView specialFlowText;
	private TextView phoneBillText;
	private TextView pointsText;
	//生活
	private TextView hebaoBalanceText;//和包余额
	private TextView hebaoDigitalText;//数字券余额
	private LinearLayout refreshLayout;
	private LinearLayout hebaoRefreshLayout;
	//我的139邮箱
	private LinearLayout emailLayout;
	//通话卫士
	private LinearLayout guardLayout;
	//我的网盘
	private LinearLayout dropBoxLayout;
	//我的权益
	private LinearLayout benefitsLayout;
	//我的业务
	private LinearLayout businessLayout;
	//我的小号
	private LinearLayout heduhaoLayout;	
	//任务中心
	private LinearLayout taskLayout;	
	//我的账单
	private LinearLayout billLayout;
	//最新邀请
	private LinearLayout friendLayout;	
	//设置
	private LinearLayout settingLayout;	
	//手机和包
	private LinearLayout hebaoTabLayout;
	//我的客服
	private LinearLayout customerServiceLayout;	
	//电子券
	private LinearLayout digitalCouponTabLayout;
	private TextView emailCountText;//139邮箱未读数
	private TextView friendTipsText;//最新邀请
	private ImageView refreshIcon;
	private ImageView hebaoRefreshIcon;
	private RelativeLayout generalFlowLayout;
	private RelativeLayout specialFlowLayout;
	private LinearLayout communicationDetailLayout;
	private LinearLayout hebaoDetailLayout;
	/**
	 * Opened in initViews on the "HshConfigData" store; supplies username, nickname, city, the
	 * login flag, sign-in state, task count and the auto-expand flag that the rest of the class
	 * reads.
	 */
	private SharedPreferences preferences;

	/**
	 * Taken from MyApplication when one exists, so a countdown already started by an earlier
	 * instance keeps running instead of restarting.
	 */
	private TimeCount smsTimer;
	/**
	 * Holds the last code typed into the SMS dialog; it is read only when the query button is
	 * pressed.
	 */
	private String smsCode;
	/**
	 * Rebuilt on every showHebaoSmsDialog call; loadRedPacket, the SMS handler and the close icon
	 * all test whether this current instance is showing.
	 */
	private Dialog smsDialog;
	/**
	 * Created once and then registered again each time the dialog opens; it is unregistered when
	 * the dialog closes or when a balance query succeeds.
	 */
	private fadxBroadcastReceiver smsReceiver;//和包验证码短信接收器
	/**
	 * Built together with the receiver and kept for later registrations, so it is only set when
	 * smsReceiver is first created.
	 */
	private IntentFilter smsFilter;
	private EditText smsCodeInput;//和包验证码输入框

	/**
	 * At most one of this flag and hebaoExpanded is true, because every expand branch in onClick
	 * clears the other flag and hides the other panel.
	 */
	private boolean communicationExpanded = false;
	private boolean hebaoExpanded = false;
	/**
	 * Time of the last accepted click in milliseconds. A click that gets rejected leaves it
	 * unchanged, so the 500 ms window always counts from the last click that ran.
	 */
	private long lastClickTime = 0L;
	
	private TextView levelText;//成长级别
	private TextView goldBeansText;//金豆
	private LinearLayout signInLayout;//签到布局
	private ImageView signInIcon;//签到图标
	private TextView signInText;//签到文本
	
	//通信流量展开
	private ArcProgress generalFlowProgress;
	private ArcProgress specialFlowProgress;
	private LinearLayout generalPercentLayout;//百分比布局
	private LinearLayout generalImgLayout;//通用流量无图片布局
	private LinearLayout specialPercentLayout;
	private LinearLayout specialImgLayout;
	private LinearLayout jifenLayout;
	private LinearLayout huafeiLayout;
	private TextView generalNameText;//通用流量名称
	private TextView specialNameText;
	private TextView generalText;//通用流量数值
	private TextView specialText;
	private TextView generalPercentText;//通用流量百分比
	private TextView specialPercentText;//专用流量百分比
	private LinearLayout generalNameLayout;//通用流量名称布局
	private LinearLayout specialNameLayout;//专用流量名称布局
	private LinearLayout huafeiNameLayout;//话费名称布局
	private LinearLayout jifenNameLayout;//积分名称布局
	private LinearLayout generalLinearLayout;//通用流量图片布局
	private LinearLayout specialLinearLayout;//专用流量图片布局
	private LinearLayout huafeiTxtLayout;//话费布局
	private LinearLayout jifenTxtLayout;//积分布局
	
	/**
	 * Public and left unguarded, so other classes can toggle it; onResume sets it again from
	 * MyApplication's flag.
	 */
	public ImageView billRedDot;//账单红点
	/**
	 * Shown in onResume only while the stored taskCenterCnt is above zero.
	 */
	public ImageView taskRedDot; // 任务有红点
	/**
	 * Shown only when loadVipInfo finds an expiration time later than now.
	 */
	private ImageView vipIcon;//会员图标
	
	@Override
	public void onClick(View v) {
		long currentTimemillis = Calendar.getInstance().getTimeInMillis(); // 当前时间毫秒值
		// Taps that arrive too quickly are dropped. With an accepted click at 1000 ms, a tap at
		// 1400 ms is ignored (400 < 500), and a tap at 1550 ms passes because it is measured from
		// 1000 (550 ms).
		if(currentTimemillis - lastClickTime < 500){ // 判断当前时间与上一次点击的时间，如果小于500毫秒视为快速点击
			return;
		}
		lastClickTime = currentTimemillis; // 保存上一次点击的时间
		switch (v.getId()) {
			case R.id.mine_main_new_icon:
				//个人信息页面
				Intent intent = new Intent(getActivity(), UserInfo.class);
				startActivity(intent);
				break;
			case R.id.mine_main_new_name:
				//修改昵称页面
				Intent changeIntent=new Intent(getActivity(), ChangeUserInfo.class);
				// ChangeUserInfo receives the stored profile values. City falls back to "合肥" when
				// nothing is stored, and the other values fall back to empty strings.
				changeIntent.putExtra("title","修改昵称");
				changeIntent.putExtra("city", preferences.getString("city","合肥"));
				changeIntent.putExtra("nickname",preferences.getString("nickname",""));
				changeIntent.putExtra("username",preferences.getString("username",""));
				changeIntent.putExtra("flag","1");
				startActivity(changeIntent);
				break;
			// Expanding hebao always collapses the communication panel and its arrow, so only one
			// detail panel is open at a time; a second tap collapses both.
			case R.id.mine_main_new_hebao_layout://和包布局，展开或收起
				if(!hebaoExpanded){
					communicationDetailLayout.setVisibility(View.GONE);
					hebaoDetailLayout.setVisibility(View.VISIBLE);
					communicationArrow.setVisibility(View.GONE);
					hebaoArrow.setVisibility(View.VISIBLE);
					hebaoExpanded=true;
					communicationExpanded=false;
				}else{
					communicationDetailLayout.setVisibility(View.GONE);
					hebaoDetailLayout.setVisibility(View.GONE);
					communicationArrow.setVisibility(View.GONE);
					hebaoArrow.setVisibility(View.GONE);
					hebaoExpanded=false;
					communicationExpanded=false;
				}
				break;
			case R.id.mine_main_new_tongxin_layout://通信布局，展开或收起
				// The first tap, whether it expands or collapses, loads special flow, call balance
				// and points once. Later taps only toggle visibility and keep the last loaded
				// text; the refresh button reloads.
				if(firstLoadCommunication){
					loadSpecialFlow();//加载专用流量
					loadCallBalance();//加载话费余额
					loadPoints();//加载积分
					firstLoadCommunication=false;
				}
				if(!communicationExpanded){
					communicationDetailLayout.setVisibility(View.VISIBLE);
					hebaoDetailLayout.setVisibility(View.GONE);
					communicationArrow.setVisibility(View.VISIBLE);
					hebaoArrow.setVisibility(View.GONE);
					communicationExpanded=true;
					hebaoExpanded=false;
				}else{
					communicationDetailLayout.setVisibility(View.GONE);
					hebaoDetailLayout.setVisibility(View.GONE);
					communicationArrow.setVisibility(View.GONE);
					hebaoArrow.setVisibility(View.GONE);
					communicationExpanded=false;
					hebaoExpanded=false;
				}
				break;
			case R.id.mine_main_new_refresh_layout://通信信息刷新
				// The refresh layout stays unclickable until one of refreshFlow's callbacks
				// re-enables it; loadCallBalance and loadPoints do not touch it.
				refreshLayout.setClickable(false);
				refreshFlow();
				loadCallBalance();//加载话费余额
				loadPoints();
				// The spin animation is started here and is not stopped by any of the three
				// loaders.
				Animation refreshAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zhanghu_refresh_anim);
				refreshIcon.startAnimation(refreshAnim); 
				break;
			case R.id.mine_main_new_tyll_layout://通用、专用流量的点击
				// The whole flow row, its name row and its image row all open MyCommunication with
				// isOpenll set to "true", so each of these views behaves the same.
				Intent intents = new Intent(getActivity(), MyCommunication.class);
				intents.putExtra("isOpenll","true");
				startActivity(intents);
				break;
			case R.id.mine_main_new_zyll_layout:
				Intent intentsz = new Intent(getActivity(), MyCommunication.class);
				intentsz.putExtra("isOpenll","true");
				startActivity(intentsz);
				break;
			case R.id.mine_main_new_huafei_layout://话费缴费
				startActivity(new Intent(getActivity(), BillPayMain.class));
				break;
			case R.id.mine_main_new_jifen_layout://积分兑换
				startActivity(new Intent(getActivity(), IntegralActivity.class));
				break;
			case R.id.mine_main_new_tongyong_namelayout://通用流量名称点击
				Intent intentqb = new Intent(getActivity(), MyCommunication.class);
				intentqb.putExtra("isOpenll","true");
				startActivity(intentqb);
				break;
			case R.id.mine_main_new_zhuanyong_namelayout://专用流量名称点击
				Intent intentqbs = new Intent(getActivity(), MyCommunication.class);
				intentqbs.putExtra("isOpenll","true");
				startActivity(intentqbs);
				break;
			case R.id.mine_main_new_huafei_namelayout ://话费名称点击
				startActivity(new Intent(getActivity(), BillPayMain.class));
				break;
			case R.id.mine_main_new_jifen_namelayout ://积分兑换点击
				startActivity(new Intent(getActivity(), IntegralActivity.class));
				break;
			case R.id.mine_main_new_tongyong_linearlayout://通用流量img点击
				Intent intentiim = new Intent(getActivity(), MyCommunication.class);
				intentiim.putExtra("isOpenll","true");
				startActivity(intentiim);
				break;
			case R.id.mine_main_new_zhuanyong_linearlayout://专用流量img点击
				Intent intentiim2 = new Intent(getActivity(), MyCommunication.class);
				intentiim2.putExtra("isOpenll","true");
				startActivity(intentiim2);
				break;
			case R.id.mine_main_new_huafei_txtlayout ://话费点击
				startActivity(new Intent(getActivity(), BillPayMain.class));
				break;
			case R.id.mine_main_new_jifen_txtlayout ://积分兑换点击
				startActivity(new Intent(getActivity(), IntegralActivity.class));
				break;
			case R.id.mine_main_new_refresh_layout_hebao://和包刷新
				// A hebao refresh first resets both values to "点击查询". The tab handlers compare
				// against this exact label, so afterwards a tab tap asks for SMS verification
				// again.
				Animation refreshAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zhanghu_refresh_anim);
				hebaoRefreshIcon.startAnimation(refreshAnim1);
				hebaoBalanceText.setText("点击查询");
				hebaoDigitalText.setText("点击查询");
				// The clear request runs without waiting: the dialog below opens at once, whatever
				// the clear call returns.
				clearRedPacketSms();
				showHebaoSmsDialog(3);
				break;
			case R.id.mine_main_new_hebao_tab_layout:
                //tab 点击 判断是否开通和包
				queryText=(TextView)hebaoTabLayout.getChildAt(2);
				queryLabel =queryText.getText().toString();
                // While the balance still shows "点击查询", the SMS dialog opens with type 1; once a
                // real balance is shown, the open check decides which hebao screen to launch.
                if("点击查询".equals(queryLabel)){
                    showHebaoSmsDialog(1);
                }else{
                	checkHebaoOpen();
                }
				break;
			case R.id.mine_main_new_dianziquan_tab_layout:
                // The coupon tab works like the hebao tab: it opens the SMS dialog with type 2
                // until a value is loaded, then opens ecouponActivity directly.
                queryText=(TextView)digitalCouponTabLayout.getChildAt(2);
                queryLabel =queryText.getText().toString();
                if("点击查询".equals(queryLabel)){
                    showHebaoSmsDialog(2);
                }else{
                    startActivity(new Intent(getActivity(), ecouponActivity.class));
                }
				break;
			case R.id.mine_main_newtask_layout:
				Intent taskIntent = new Intent(getActivity(), taskCenterActivity.class);
				startActivity(taskIntent);
				break;
			case R.id.mine_main_new_bill_layout:
				// The dot is cleared both on screen and in MyApplication, so the next onResume
				// does not show it again.
				billRedDot.setVisibility(View.GONE);
				MyApplication.getInstance().setShowBillRedDot(false);
				startActivity(new Intent(getActivity(), MyBillMainActivity.class));
				break;
			case R.id.mine_main_new_youxiang_layout://139邮箱
				// Reports the tap to the server as fire-and-forget; each callback is empty, so the
				// result never affects navigation.
				UserApi.getInstance(getActivity()).reportClient("我的邮箱","", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFail(int retcode, String retmsg) {
					}

					@Override
					public void onError(String error) {
					}
				});
				// Single-sign-on pattern shared by the portal tiles: show a progress dialog,
				// request a login for a portal key, then open the SSOUrl from the first "content"
				// entry in WebBrowserActivity.
				final Dialog requestDialog = DialogUtils.creatRequestDialog(getActivity(), "正在登录邮箱...");
				requestDialog.show();
				AccountApi2.getInstance(getActivity()).ssoLoginPortal("email", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("单点登录返回" + response.toString());
							requestDialog.dismiss();
							// A missing content array or entry throws NullPointerException, which
							// the catch below absorbs; the dialog is already dismissed one line
							// earlier, so it closes even when parsing fails.
							String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
							// An empty URL means the login produced nothing to open, so the
							// server's "message" is shown as a toast instead.
							if (!TextUtils.isEmpty(ssoUrl)) {
								Intent to139MailIntent = new Intent(getActivity(), WebBrowserActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("title", "139邮箱");
								bundle.putString("url", ssoUrl);
								to139MailIntent.putExtras(bundle);
								startActivity(to139MailIntent);
							} else {
								String retmsg = response.optString("message");
								Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int retcode, String retmsg) {
						requestDialog.dismiss();
					}

					@Override
					public void onError(String error) {
						requestDialog.dismiss();
					}
				});
				break;
			case R.id.mine_main_new_wangpang_layout:// 网盘
				startActivity(new Intent(getActivity(), DropBoxActivity.class));
				break;
			case R.id.mine_main_heduhao_layout://我的小号
				UserApi.getInstance(getActivity()).reportClient("我的小号","", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFail(int retcode, String retmsg) {
					}

					@Override
					public void onError(String error) {
					}
				});
				final Dialog requestDialog1 = DialogUtils.creatRequestDialog(getActivity(), "正在登录...");
				requestDialog1.show();
				// Same single-sign-on flow as the mailbox tile, with the "heduohao" portal key and
				// its own dialog and page title.
				AccountApi2.getInstance(getActivity()).ssoLoginPortal("heduohao", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("单点登录返回" + response.toString());
							requestDialog1.dismiss();
							String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
							if (!TextUtils.isEmpty(ssoUrl)) {
								Intent to139MailIntent = new Intent(getActivity(), WebBrowserActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("title", "我的小号");
								bundle.putString("url", ssoUrl);
								to139MailIntent.putExtras(bundle);
								startActivity(to139MailIntent);
							} else {
								String retmsg = response.optString("message");
								Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int retcode, String retmsg) {
						requestDialog1.dismiss();
					}

					@Override
					public void onError(String error) {
						requestDialog1.dismiss();
					}
				});
				break;
			case R.id.mine_main_business_layout://我的业务
				UserApi.getInstance(getActivity()).reportClient("我的业务","", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFail(int retcode, String retmsg) {
					}

					@Override
					public void onError(String error) {
					}
				});
				final Dialog requestDialog2 = DialogUtils.creatRequestDialog(getActivity(), "正在登录...");
				requestDialog2.show();
				// Same single-sign-on flow with the "orderedBusiness" key; only the title passed
				// to the browser differs.
				AccountApi2.getInstance(getActivity()).ssoLoginPortal("orderedBusiness", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("单点登录返回" + response.toString());
							requestDialog2.dismiss();
							String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
							if (!TextUtils.isEmpty(ssoUrl)) {
								Intent to139MailIntent2 = new Intent(getActivity(), WebBrowserActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("title", "我的业务");
								bundle.putString("url", ssoUrl);
								to139MailIntent2.putExtras(bundle);
								startActivity(to139MailIntent2);
							} else {
								String retmsg = response.optString("message");
								Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int retcode, String retmsg) {
						requestDialog2.dismiss();
					}

					@Override
					public void onError(String error) {
						requestDialog2.dismiss();
					}
				});
				break;

			case R.id.mine_main_new_quanyi_layout://我的权益
				UserApi.getInstance(getActivity()).reportClient("我的权益","", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFail(int retcode, String retmsg) {
					}

					@Override
					public void onError(String error) {
					}
				});
				final Dialog requestDialog3 = DialogUtils.creatRequestDialog(getActivity(), "正在登录...");
				requestDialog3.show();
				// Same single-sign-on flow with the "memberBenefits" key.
				AccountApi2.getInstance(getActivity()).ssoLoginPortal("memberBenefits", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("单点登录返回" + response.toString());
							requestDialog3.dismiss();
							String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
							if (!TextUtils.isEmpty(ssoUrl)) {
								Intent to139MailIntent3 = new Intent(getActivity(), WebBrowserActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("title", "我的权益");
								bundle.putString("url", ssoUrl);
								to139MailIntent3.putExtras(bundle);
								startActivity(to139MailIntent3);
							} else {
								String retmsg = response.optString("message");
								Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int retcode, String retmsg) {
						requestDialog3.dismiss();
					}

					@Override
					public void onError(String error) {
						requestDialog3.dismiss();
					}
				});
				break;
			case R.id.mine_main_new_weishi_layout://通话卫士
				UserApi.getInstance(getActivity()).reportClient("我的通话卫士","", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFail(int retcode, String retmsg) {
					}

					@Override
					public void onError(String error) {
					}
				});
				final Dialog requestDialog4 = DialogUtils.creatRequestDialog(getActivity(), "正在登录...");
				requestDialog4.show();
				// Same flow with the "caiyin" key, except that this tile also forwards an isShare
				// value to the browser.
				AccountApi2.getInstance(getActivity()).ssoLoginPortal("caiyin", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("单点登录返回" + response.toString());
							requestDialog4.dismiss();
							String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
							// isShare is read from the same first content entry as the URL and is
							// passed on as a string; optString yields an empty string when it is
							// absent.
							String isShare = response.optJSONArray("content").optJSONObject(0).optString("isShare");
							if (!TextUtils.isEmpty(ssoUrl)) {
								Intent to139MailIntent4 = new Intent(getActivity(), WebBrowserActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("title", "通话卫士");
								bundle.putString("url", ssoUrl);
								bundle.putString("isShare", isShare);
								to139MailIntent4.putExtras(bundle);
								startActivity(to139MailIntent4);
							} else {
								String retmsg = response.optString("message");
								Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int retcode, String retmsg) {
						requestDialog4.dismiss();
					}

					@Override
					public void onError(String error) {
						requestDialog4.dismiss();
					}
				});
				break;
			case R.id.mine_customer_service_layout://我的客服
				startActivity(new Intent(getActivity(), MyCustomerServiceActivity.class));
				break;
			case R.id.mine_main_new_friend_layout://最新邀请
				startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
				break;
			case R.id.mine_main_new_setting_layout://设置
				// The call goes through the hosting MainActivity with request code 100, so the
				// result reaches the activity's onActivityResult, not this fragment's.
				Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
				((MainActivity) getActivity()).startActivityForResult(settingIntent, 100);
				break;

			default:
				break;
		}
	}

	private boolean firstLoadCommunication = true;
	private boolean firstResume = true;

	@Override
	protected int getLayoutId() {
		// Layout inflated into rootView; every findViewById in bindViews looks up ids inside it.
		return R.layout.layout_mine_new_main;
	}

	@Override
	protected void initViews() {
		// Has to come before bindViews and before any loader, because they all read this store.
		preferences = getActivity().getSharedPreferences("HshConfigData", getActivity().MODE_PRIVATE);
		
		// 初始化短信计时器
		smsTimer = MyApplication.getInstance().getTimeCount();
		// The timer is stored in MyApplication right after it is created, so it is built at most
		// once while that instance holds it. Its arguments are 60 * 1000 = 60000 and 1000.
		if (smsTimer == null) {
			smsTimer = new TimeCount(60 * 1000, 1000);
			MyApplication.getInstance().setTimeCount(smsTimer);
		}
		// 控件初始化
		bindViews();
		// 监听初始化
		bindClickListeners();

	}

	/**
	 * 控件初始化
	 */
	public void bindViews() {
		// Lookups run against rootView. A null here surfaces later as a NullPointerException in
		// bindClickListeners or in a callback.
		avatarView = (ImageView) rootView.findViewById(R.id.mine_main_new_icon);
		nameText = (TextView) rootView.findViewById(R.id.mine_main_new_name);
		communicationLayout = (RelativeLayout) rootView.findViewById(R.id.mine_main_new_tongxin_layout);
		hebaoLayout = (RelativeLayout) rootView.findViewById(R.id.mine_main_new_hebao_layout);
		communicationArrow = (ImageView) rootView.findViewById(R.id.mine_main_new_tongxin_arrow);
		hebaoArrow = (ImageView) rootView.findViewById(R.id.mine_main_new_hebao_arrow);
		flowRefreshTimeText = (TextView) rootView.findViewById(R.id.mine_main_new_time);
		hebaoRefreshTimeText = (TextView) rootView.findViewById(R.id.mine_mainhebao_new_time);
		generalFlowText = (TextView) rootView.findViewById(R.id.mine_main_new_tongyong_text);
		specialFlowText =(TextView) rootView.findViewById(R.id.mine_main_new_zhuanyong_text);
		generalUsedText =(TextView) rootView.findViewById(R.id.mine_main_new_tongyong_usedtext);
		specialUsedText =(TextView) rootView.findViewById(R.id.mine_main_new_zhuanyong_usedtext);
		phoneBillText =(TextView) rootView.findViewById(R.id.mine_main_new_huafei);
		pointsText =(TextView) rootView.findViewById(R.id.mine_main_new_jifen);
		hebaoBalanceText=(TextView) rootView.findViewById(R.id.mine_main_new_hebao_text);
		hebaoDigitalText=(TextView) rootView.findViewById(R.id.mine_main_new_dianziquan_text);
		refreshLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_refresh_layout);
		hebaoRefreshLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_refresh_layout_hebao);
		emailLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_youxiang_layout);
		guardLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_weishi_layout);
		dropBoxLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_wangpang_layout);
		benefitsLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_quanyi_layout);
		customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.mine_customer_service_layout);
		billLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_bill_layout);
		businessLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_business_layout);
		heduhaoLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_heduhao_layout);
		taskLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_newtask_layout);
		friendLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_friend_layout);
		settingLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_setting_layout);
		hebaoTabLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_hebao_tab_layout);
		digitalCouponTabLayout =(LinearLayout) rootView.findViewById(R.id.mine_main_new_dianziquan_tab_layout);
		emailCountText = (TextView) rootView.findViewById(R.id.mine_main_new_youxiang_times);
		friendTipsText = (TextView) rootView.findViewById(R.id.mine_main_new_friend_tips);
		billRedDot = (ImageView) rootView.findViewById(R.id.mine_main_new_bill_red_circle);
		taskRedDot = (ImageView) rootView.findViewById(R.id.mine_main_newtask_red_circle);
		refreshIcon=(ImageView)rootView.findViewById(R.id.mine_main_new_refresh_icon);
		hebaoRefreshIcon=(ImageView)rootView.findViewById(R.id.mine_main_new_refresh_icon_hebao);
		generalLinearLayout= (LinearLayout)rootView.findViewById(R.id.mine_main_new_tongyong_linearlayout);
		specialLinearLayout= (LinearLayout)rootView.findViewById(R.id.mine_main_new_zhuanyong_linearlayout);
		generalFlowLayout = (RelativeLayout) rootView.findViewById(R.id.mine_main_new_tyll_layout);
		specialFlowLayout = (RelativeLayout) rootView.findViewById(R.id.mine_main_new_zyll_layout);
		communicationDetailLayout = (LinearLayout)rootView.findViewById(R.id.mine_main_new_tongxin_layout_detail);//通信详细信息
		hebaoDetailLayout = (LinearLayout)rootView.findViewById(R.id.mine_main_new_hebao_layout_detail);//和包详细信息
		huafeiTxtLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_huafei_txtlayout);
		jifenTxtLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_jifen_txtlayout);
		generalNameLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_tongyong_namelayout);
		specialNameLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_zhuanyong_namelayout);
		huafeiNameLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_huafei_namelayout);
		jifenNameLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_jifen_namelayout);
		// Placeholders until the first responses arrive. The flow loaders test for a "B" in the
		// current text, and "查询中" has none, so a failed query replaces it with "——".
		phoneBillText.setText("查询中");
		pointsText.setText("查询中");
		generalFlowText.setText("查询中");
		specialFlowText.setText("查询中");
		signInLayout = (LinearLayout) rootView.findViewById(R.id.my_qiandao_layout);
		signInIcon = (ImageView) rootView.findViewById(R.id.my_qiandao_img);
		signInText = (TextView) rootView.findViewById(R.id.my_qiandaoimg_txt);
		// Sign-in does not go through onClick; NoDoubleClickListener guards against repeat taps
		// here instead of the 500 ms check.
		signInLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				getActivity().startActivity(intent);
			}

		});
		goldBeansText = (TextView) rootView.findViewById(R.id.growth_system_main_gold_beans);
		levelText = (TextView) rootView.findViewById(R.id.mine_main_level_text);
		LinearLayout layoutLevel = (LinearLayout) rootView.findViewById(R.id.rela_mine_main_level);
		// The level row switches MainActivity to tab index 3 instead of starting a new screen.
		layoutLevel.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				((MainActivity)getActivity()).selectTab(3);
			}
		});
		// Arc views driven by animateProgress through progressHandler; their color is set with
		// setdrawCorlor before each animation.
		generalFlowProgress = (ArcProgress) rootView.findViewById(R.id.mine_main_new_tyll_img);
		specialFlowProgress = (ArcProgress) rootView.findViewById(R.id.mine_main_new_zyll_img);
		generalPercentLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_llbxl_persent);
		generalImgLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_llbxl_img);
		specialImgLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_lltsb_img);
		specialPercentLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_dxll_persent);
		generalNameText = (TextView) rootView.findViewById(R.id.mine_main_new_tongyong_name);
		specialNameText = (TextView) rootView.findViewById(R.id.mine_main_new_zhuanyong_name);
		generalText = (TextView) rootView.findViewById(R.id.mine_main_new_tongyong_text);
		specialText = (TextView) rootView.findViewById(R.id.mine_main_new_zhuanyong_text);
		generalPercentText = (TextView) rootView.findViewById(R.id.mine_main_persent_text1);
		specialPercentText = (TextView) rootView.findViewById(R.id.mine_main_persent_text2);
		huafeiLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_huafei_layout);
		jifenLayout = (LinearLayout) rootView.findViewById(R.id.mine_main_new_jifen_layout);
		vipIcon = (ImageView) rootView.findViewById(R.id.icon_v);
	}

	/**
	 * 监听初始化
	 */
	public void bindClickListeners() {
		// Each case in onClick needs its view registered here. A new case without a matching line
		// never fires.
		avatarView.setOnClickListener(this);
		communicationLayout.setOnClickListener(this);
		hebaoLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		hebaoRefreshLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		guardLayout.setOnClickListener(this);
		dropBoxLayout.setOnClickListener(this);
		benefitsLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		heduhaoLayout.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		hebaoTabLayout.setOnClickListener(this);
		digitalCouponTabLayout.setOnClickListener(this);
		nameText.setOnClickListener(this);
		generalFlowLayout.setOnClickListener(this);
		specialFlowLayout.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		huafeiLayout.setOnClickListener(this);
		generalLinearLayout.setOnClickListener(this);
		specialLinearLayout.setOnClickListener(this);
		huafeiTxtLayout.setOnClickListener(this);
		jifenTxtLayout.setOnClickListener(this);
		generalNameLayout.setOnClickListener(this);
		specialNameLayout.setOnClickListener(this);
		huafeiNameLayout.setOnClickListener(this);
		jifenNameLayout.setOnClickListener(this);
	}
	/**
	 * 数据加载
	 */
	@Override
	protected void loadData() {
		// The shared dialog shown here is dismissed by whichever callback arrives first: red
		// packet, friend invite or unread mail.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			AppUtils.Trace("$$$mine dialogshow");
			loadingDialog.show();
		}
		// An empty code with showDlgError 0 tries the balance without verification and shows no
		// toast if it fails; the fields just stay at "点击查询".
		loadRedPacket("","1",3,0);
		loadFriendInvite();
		// When the stored flag is "1", the panel is expanded through a simulated tap, so it goes
		// through the debounce and the first-load branch in onClick.
		if("1".equals(preferences.getString("firstShowMyCommunic",""))){
			communicationLayout.performClick();
		}
	}

	@Override
	public void onResume() {
		// The VIP state and hebao balance are queried on every resume. The remaining header data
		// is refreshed only when havelogin is "true".
		super.onResume();
		loadVipInfo();
		loadRedPacket("","1",3,0);
		if (preferences.getString("havelogin", "").equals("true")) {
			
			// Any stored value other than "1", including the "0" default, shows the not-yet-signed
			// icon and text.
			if (!preferences.getString("signin", "0").equals("1")) {
				signInIcon.setBackgroundResource(R.drawable.me_icon_sign_default);
				signInText.setText("签到");
			} else {
				signInIcon.setBackgroundResource(R.drawable.me_icon_sign_finished);
				signInText.setText("已签");
			}
			if (MyApplication.getInstance().isShowBillRedDot()) {
				billRedDot.setVisibility(View.VISIBLE);
			} else {
				billRedDot.setVisibility(View.GONE);
			}
			if (preferences.getInt("taskCenterCnt", 0)>0) {
				taskRedDot.setVisibility(View.VISIBLE);
			} else {
				taskRedDot.setVisibility(View.GONE);
			}
            // 用户名
            String nickname=preferences.getString("nickname", "");
            String phonenum=preferences.getString("username","");
            // The nickname is preferred and the username is the fallback; when both are empty, the
            // previous text is kept.
            if(!TextUtils.isEmpty(nickname)){
                nameText.setText(nickname);
            }else if(!TextUtils.isEmpty(phonenum)){
                nameText.setText(phonenum);
            }

			// The first resume always loads avatar, mail count and growth data. Later resumes
			// reload them only while the fragment reports itself visible to the user.
			if (firstResume) { //初次的页面加载
				loadAvatar();//加载用户头像
				loadUnreadMail();//加载139邮箱未读数
				loadGrowth();
				firstResume = false;
			} else if(getUserVisibleHint()){
				loadAvatar();//加载用户头像
				loadUnreadMail();//加载139邮箱未读数
				loadGrowth();
			}
		}
	}
	
   @Override
   public void onDestroyView() {
	   super.onDestroyView();
	   // Drops queued progress steps and SMS codes so nothing touches the views after they are
	   // gone. A running ProgressRunnable thread keeps going until it reaches its target or the
	   // host activity is finishing.
	   if (smsHandler!=null) {
		   smsHandler.removeCallbacksAndMessages(null);
	   }
	   if (progressHandler!=null) {
		   progressHandler.removeCallbacksAndMessages(null);
	   }
   }

	/** 加载头像 */
	public void loadAvatar(){
		// The avatar is requested by stored username. Every failure path, including a non-zero
		// retcode, empty retdata and exceptions, falls back to the wdmrtxnew drawable.
		FeedbackManager.getInstance(getActivity()).getAvatar(preferences.getString("username", ""), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {

				AppUtils.Trace("获取用户头像" + response.toString());
				try {
					int retcode=response.optInt("retcode");
					if (retcode!=0) {
						AppUtils.Trace("获取用户头像失败");
						avatarView.setImageResource(R.drawable.wdmrtxnew);
					} else {
						JSONArray retData=response.optJSONArray("retdata");
						if (retData==null || retData.length()<=0) {
							avatarView.setImageResource(R.drawable.wdmrtxnew);
						} else {
							JSONObject data=retData.optJSONObject(0);
							String avatar=data.optString("avatar");
							// Glide loads the URL, crops it to a circle and shows the same default
							// drawable if the load fails.
							Glide.with(getActivity()).load(avatar)
									.error(R.drawable.wdmrtxnew)
									.bitmapTransform(new CropCircleTransformation(getActivity()))
									.into(avatarView);
						}
					}
				} catch (Exception e) {
					avatarView.setImageResource(R.drawable.wdmrtxnew);
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				avatarView.setImageResource(R.drawable.wdmrtxnew);
			}

			@Override
			public void onError(String error) {
				avatarView.setImageResource(R.drawable.wdmrtxnew);
				
			}
		});
	}
	
	/** 加载139邮箱未读数 */
	public void loadUnreadMail(){
		// The unread count is shown as text. "0" clears the label, "7" becomes "7封未读", and
		// anything above 99 (say "150") becomes "99+封未读".
		AccountApi2.getInstance(getActivity()).getMailNum(preferences.getString("username", ""), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// Closes the shared loading dialog even when another request started it, since
				// this is one of the callbacks loadData relies on.
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				AppUtils.Trace("139邮箱未读返回" + response.toString());
				try {
					int retcode=response.optInt("retcode");
					if (retcode!=0) {
						AppUtils.Trace("139邮箱未读返回失败");
						emailCountText.setText("");
					} else {
						String count=response.optString("count");
						if (count.equals("0")) {
							emailCountText.setText("");
						} else {
							// A non-numeric count makes Integer.valueOf throw
							// NumberFormatException; the catch leaves the label as it was.
							if (Integer.valueOf(count)>99) {
								emailCountText.setText("99+封未读");		
							} else {
								emailCountText.setText(count+"封未读");		
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				flowRefreshTimeText.setText("");
			}

			@Override
			public void onError(String error) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				flowRefreshTimeText.setText("");
			}
		});
	}
	
	/** 加载最新邀请 */
	public void loadFriendInvite(){
		// Fetches the invitation hint and shows the "keyword" of the first entry in "contents"; a
		// missing array throws inside the try and leaves the tips text unchanged.
		ActivityApi.getInstance(getActivity()).getCommonData("friInvitation","好友邀请赠送流量", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				try {
					
					AppUtils.Trace("我的好友邀请提示" + response.toString());
					int retcode=response.optInt("retcode");
					if (retcode!=0) {
						AppUtils.Trace("我的好友邀请提示请求失败");
						friendTipsText.setText("");
					} else {
						JSONObject content=response.optJSONArray("contents").optJSONObject(0);
						String keyword=content.optString("keyword");
						friendTipsText.setText(keyword);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}	
			}

			@Override
			public void onError(String error) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Background animation driver. It sends one message per step from 0 up to target inclusive,
	 * with a 10 ms pause before each, so a target of 35 posts 36 messages over about 360 ms.
	 */
	class ProgressRunnable implements Runnable {
		private ArcProgress progress;
		private int target;
		/**
		 * Step counter carried between loop passes; it starts at 0, so the arc is always redrawn
		 * from empty.
		 */
		int index = 0;
		
		public ProgressRunnable(ArcProgress progress, int target) {
			this.progress = progress;
			this.target = target;
		}
		@Override
		public void run() {
			// Stops early once hostFinishing reports the activity gone or finishing; otherwise the
			// loop runs to the target.
			while (index <= target && !hostFinishing()) {
				Message msg = new Message();
				msg.what = index;
				msg.obj = progress;
				// The sleep runs off the main thread, so it paces the arc without blocking the UI.
				SystemClock.sleep(10);
				progressHandler.sendMessage(msg);
				index ++;
			}
		} 
	};
	/**
	 * A null activity counts as finishing, which covers a fragment that is already detached.
	 */
	private boolean hostFinishing() {
		Activity host = getActivity();
		return host == null || host.isFinishing();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Each
	 * message sets msg.what as the progress of the ArcProgress carried in msg.obj.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((ArcProgress)msg.obj).setProgress(msg.what);
		}
	};
	
	/***
	 * 加载话费余额
	 */
	public void loadCallBalance() {
		// Session code "2" shows the session dialog and stops there; a non-zero retcode shows
		// "——"; otherwise retdata.account.balance is formatted. onFail and onError leave the
		// current text.
		AccountApi2.getInstance(getActivity()).getAccount(preferences.getString("username", ""),  new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				
                try {
                	AppUtils.Trace("话费查询response="+response.toString());
                	String sessioncode=response.optString("sessioncode");
		    		// The session check comes before the retcode check, so an expired session
		    		// never shows "——".
		    		if ("2".equals(sessioncode)) {
		    			String retmsg=response.optString("retmsg");
			    		AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
					} else {
						int retcode=response.optInt("retcode");
						if(retcode!=0){
							//接口调用失败 
							AppUtils.Trace("话费查询信息失败");
							phoneBillText.setText("——");
						}else{
							JSONObject retdata=response.getJSONObject("retdata");
							if(retdata!=null){
								JSONObject account=retdata.getJSONObject("account");
								AppUtils.Trace("account=="+account.toString());
								// The balance is reformatted to two decimals before the unit is
								// appended. For example, "12.3" becomes "12.30元". A non-numeric
								// balance throws NumberFormatException, which is caught below.
								DecimalFormat df=new DecimalFormat("0.00");
								String balance=df.format(Double.parseDouble(account.getString("balance")))+"元";
								phoneBillText.setText(balanceSuffixSpan(balance));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {

			}

			@Override
			public void onError(String error) {

			}
		});
	}
	
	/**
	 * 加载和包余额
	 */
	public void loadRedPacket(String code,final String flag,final int type,final int showDlgError){
		// code is empty for a plain query and holds the typed SMS code after verification.
		// showDlgError equal to 1 adds a toast with retmsg when the query fails.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}

		ServiceApi.getInstance(getActivity()).queryBalanceAndList(code, flag, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// Every outcome makes the hebao refresh layout clickable again and closes the
				// shared loading dialog.
				hebaoRefreshLayout.setClickable(true);
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
                try {
                	AppUtils.Trace("和包余额response" + response.toString());
                	// The refresh time is written before retcode is checked, so it updates even
                	// when the query fails.
                	String currentTime=response.optString("currentTime");
                	hebaoRefreshTimeText.setText("上次刷新:"+currentTime);
                	String retCode=response.optString("retcode");
                	// This service reports success as the string "000000", unlike the numeric
                	// retcode 0 used by the account calls.
                	if( !"000000".equals(retCode)){
                        AppUtils.Trace("获取和包余额失败");
                        hebaoBalanceText.setText("点击查询");
                        hebaoDigitalText.setText("点击查询");
                        String retmsg=response.optString("retmsg");
                        if( 1==showDlgError){
                            Toast.makeText(activity, retmsg, Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        // A successful query closes the SMS dialog and unregisters its receiver;
                        // only a showing dialog triggers the unregister.
                        if(smsDialog!=null && smsDialog.isShowing()){
                            smsDialog.dismiss();
                            if(smsReceiver!=null){
                                getActivity().unregisterReceiver(smsReceiver);
                            }
                        }
                        JSONObject retdata=response.optJSONObject("retdata");
                        if(retdata!=null){
                            String accountbalance=retdata.getString("AVL_TOT_BAL");//账户和包余额（可用余额）
                            String dianzibalance=retdata.getString("MER_RED_BAL");//数字券余额

                            DecimalFormat df=new DecimalFormat("0.00");
                            // The account balance shows "点击查询" when empty, "0" when exactly
                            // "0.00", and otherwise the server string unformatted, so "15.5" stays
                            // "15.5".
                            if(TextUtils.isEmpty(accountbalance)){
                                hebaoBalanceText.setText("点击查询");
                            }else if (accountbalance.equals("0.00")){
                                hebaoBalanceText.setText("0");
                            }else {
                                hebaoBalanceText.setText(accountbalance);
                            }
                            // The coupon balance is formatted to two decimals, so "3.5" shows as
                            // "3.50". A value that cannot be parsed is shown raw through the inner
                            // catch.
                            if(TextUtils.isEmpty(dianzibalance)){
                                hebaoDigitalText.setText("点击查询");
                            }else {
                                try {
                                    if(dianzibalance.equals(0.00)||dianzibalance.equals(0.00)){
                                        hebaoDigitalText.setText("0");
                                    }else {
                                        hebaoDigitalText.setText(df.format(Double.parseDouble(dianzibalance))); //数字券余额
                                    }

                                }catch (Exception e){
                                    hebaoDigitalText.setText(dianzibalance);
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
				}catch (JSONException e) {
					e.printStackTrace();
					LogUtil.d("%s","获得荷包查询数据异常》》"+e.toString());
				}
			}
			@Override
			public void onFail(int retcode, String retmsg) {
				hebaoRefreshLayout.setClickable(true);
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				LogUtil.d("%s","获得荷包查询数据失败》》"+retmsg.toString());
			}

			@Override
			public void onError(String error) {
				hebaoRefreshLayout.setClickable(true);
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				LogUtil.d("%s","获得荷包查询数据错误》》"+error.toString());
			}
		});
	}
	
	
	/**
	 * 请求荷包短信验证码
	 */
	public void requestRedPacketSms(){
		// Asks the server to send the verification SMS. The countdown is started separately by the
		// dialog's click handler, not by this response.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		ServiceApi.getInstance(getActivity()).queryBalanceAndListCode(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				LogUtil.d("%s","获得荷包短信成功》》"+response.toString());
				
                try {
					// The success test reads the "response" field, not "retcode"; any value other
					// than "000000" shows retmsg as a toast.
					String retcode=response.optString("response");
					String retmsg=response.optString("retmsg");
		    		if ( !"000000".equals(retcode)){
                         Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				LogUtil.d("%s","获得荷包短信失败》》"+retmsg.toString());
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(String error) {
				LogUtil.d("%s","获得荷包短信错误》》"+error.toString());
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	
	
	/**
	 * 清除荷包短信验证码
	 */
	public void clearRedPacketSms(){
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		// Asks the server to clear the previous verification before a fresh one. Every outcome is
		// only logged, apart from closing the loading dialog.
		ServiceApi.getInstance(getActivity()).queryBalanceAndListFresh(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				LogUtil.d("%s","清除荷包短信成功》》"+response.toString());
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				LogUtil.d("%s","清除荷包短信失败》》"+retmsg.toString());
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(String error) {
				LogUtil.d("%s","清除荷包短信错误》》"+error.toString());
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}

	/***
	 * 积分查询
	 */
	public void loadPoints() {
		
		// Shows cur_score exactly as the server sends it. Session code "2" shows the session
		// dialog, and a non-zero retcode shows "——".
		ScoreApi.getInstance(getActivity()).queryScore(preferences.getString("username", ""), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					AppUtils.Trace("积分查询response" + response.toString());
					String sessioncode=response.optString("sessioncode");
		    		if ("2".equals(sessioncode)) {
		    			String retmsg=response.optString("retmsg");
			    		AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
					} else {
						int retcode=response.optInt("retcode");
						if(retcode!=0){
							//接口调用失败 
							AppUtils.Trace("查询积分信息失败");
							pointsText.setText("——");
						}else{
							JSONObject retdata=response.getJSONObject("retdata");
							// getJSONObject and getString throw JSONException when a key is
							// missing; the catch leaves the "查询中" placeholder.
							pointsText.setText(retdata.getString("cur_score"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {

			}

			@Override
			public void onError(String error) {

			}
		});
		
	}
	
	/***
	 * 加载专用流量详情
	 */
	public void loadSpecialFlow() {
		// First-load flow query. Its parsing matches refreshFlow, but it goes through AccountApi2
		// and also drives the shared loading dialog, so a change to the parsing must be made in
		// both methods.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		AccountApi2.getInstance(getActivity()).getGprsAccountNew(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Makes the refresh layout clickable again on every outcome, even though this path
				// did not disable it.
				refreshLayout.setClickable(true);
				try {
					String currentTime=response.optString("currentTime");
					flowRefreshTimeText.setText("上次刷新:"+currentTime);
					AppUtils.Trace("专用流量查询response"+response.toString());
					String sessioncode=response.optString("sessioncode");
		    		if ("2".equals(sessioncode)) {
		    			String retmsg=response.optString("retmsg");
			    		AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
					} else {
						int retcode=response.optInt("retcode");
						if(retcode!=0){
							//接口调用失败 
							AppUtils.Trace("查询专用流量信息失败");
							// A value that already contains "B" is kept after a failed call. Text
							// like "查询中" has no "B", so it becomes "——".
							if(!generalFlowText.getText().toString().contains("B"))
								generalFlowText.setText("——");
							if(!specialFlowText.getText().toString().contains("B"))
								specialFlowText.setText("——");
						}else{
							JSONArray retdata=response.optJSONArray("retdata");
							if(retdata!=null && retdata.length()>=0){
								//通用
								JSONObject generalUsed=retdata.optJSONObject(0);
								// Entry 0 of retdata drives the general row and entry 1 the
								// special row; the row views are chosen by position, not by any
								// field in the entry.
								String type=generalUsed.optString("type");
								String setName=generalUsed.optString("set");
								String percent=generalUsed.optString("percent");
								generalNameText.setText(setName);
								// Types "10" and "12" hide the arc and percentage and show the
								// image layout instead; every other type shows the arc.
								if("10".equals(type) || "12".equals(type)){
									//不显示百分比
									generalFlowProgress.setVisibility(View.GONE);
									generalPercentLayout.setVisibility(View.GONE);
									generalImgLayout.setVisibility(View.VISIBLE);
								}else{
									// Type "20" fills the arc to 100 in the same color as the top
									// percentage band and leaves the percentage text untouched.
									if("20".equals(type)){
										generalImgLayout.setVisibility(View.GONE);
										generalFlowProgress.setVisibility(View.VISIBLE);
										generalPercentLayout.setVisibility(View.VISIBLE);
										generalFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(generalFlowProgress,  100);
									}else{
										generalImgLayout.setVisibility(View.GONE);
										generalFlowProgress.setVisibility(View.VISIBLE);
										generalPercentLayout.setVisibility(View.VISIBLE);
										generalPercentText.setText(dataSuffixSpan(percent+"%"));
										// A non-integer percent throws NumberFormatException. The
										// outer catch then skips the rest, including the special
										// row.
										int progress = Integer.parseInt(percent);
										// Color bands: 20 or less, 21 to 80, and above 80. For
										// example, "35" falls in the middle band and animates from
										// 0 to 35.
										if(progress<=20)
											generalFlowProgress.setdrawCorlor("#ff585c");
										else if(progress>20 && progress <=80)
											generalFlowProgress.setdrawCorlor("#f79c25");
										else
											generalFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(generalFlowProgress, progress);
									}
								}
								// Types "13" and "14" show the surplus name and value; all other
								// types show the used name and value, both passed through
								// moneySuffixSpan.
								if("13".equals(type)||"14".equals(type)){//显示剩余量
									String usedName=generalUsed.optString("surplusName");
									String usedFormat=generalUsed.optString("surplusFormat");
									generalUsedText.setText(usedName);
									generalText.setText(moneySuffixSpan(usedFormat));
								}else{
									String usedName=generalUsed.optString("usedName");
									String usedFormat=generalUsed.optString("usedFormat");
									generalUsedText.setText(usedName);
									generalText.setText(moneySuffixSpan(usedFormat));
								}
								
								//专用
								generalUsed=retdata.optJSONObject(1);
								type=generalUsed.optString("type");
								setName=generalUsed.optString("set");
								percent=generalUsed.optString("percent");
								specialNameText.setText(setName);
								if("10".equals(type) || "12".equals(type)){//不显示百分比
									specialFlowProgress.setVisibility(View.GONE);
									specialPercentLayout.setVisibility(View.GONE);
									specialImgLayout.setVisibility(View.VISIBLE);
								}else{
									if("20".equals(type)){
										specialImgLayout.setVisibility(View.GONE);
										specialFlowProgress.setVisibility(View.VISIBLE);
										specialPercentLayout.setVisibility(View.VISIBLE);
										specialFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(specialFlowProgress,  100);
									}else{
										specialImgLayout.setVisibility(View.GONE);
										specialFlowProgress.setVisibility(View.VISIBLE);
										specialPercentLayout.setVisibility(View.VISIBLE);
										specialPercentText.setText(dataSuffixSpan(percent+"%"));	
										int progress = Integer.parseInt(percent);
										if(progress<=20)
											specialFlowProgress.setdrawCorlor("#ff585c");
										else if(progress>20 && progress <=80)
											specialFlowProgress.setdrawCorlor("#f79c25");
										else
											specialFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(specialFlowProgress, progress);
									}
								}
								if("13".equals(type)||"14".equals(type)){ 
									String usedName=generalUsed.optString("surplusName");
									String usedFormat=generalUsed.optString("surplusFormat");
									specialUsedText.setText(usedName);
									specialText.setText(moneySuffixSpan(usedFormat));									
								}else{
									String usedName=generalUsed.optString("usedName");
									String usedFormat=generalUsed.optString("usedFormat");
									specialUsedText.setText(usedName);
									specialText.setText(moneySuffixSpan(usedFormat));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				refreshLayout.setClickable(true);
			}

			@Override
			public void onError(String error) {
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				refreshLayout.setClickable(true);
			}
		});
	}

	/***
	 * 刷新专用流量详情
	 */
	public void refreshFlow() {

		// Refresh-button version of loadSpecialFlow. It goes through ScoreApi and never touches
		// the loading dialog; its job is to re-enable refreshLayout, which onClick disabled.
		ScoreApi.getInstance(getActivity()).getGprsAccount(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// Re-enables the refresh button before parsing, so it recovers even when the
				// parsing below throws.
				refreshLayout.setClickable(true);
				try {
					String currentTime=response.optString("currentTime");
					flowRefreshTimeText.setText("上次刷新:"+currentTime);
					AppUtils.Trace("专用流量查询response" + response.toString());
					String sessioncode=response.optString("sessioncode");
		    		if ("2".equals(sessioncode)) {
		    			String retmsg=response.optString("retmsg");
			    		AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
					} else {
						int retcode=response.optInt("retcode");
						if(retcode!=0){
							//接口调用失败 
							AppUtils.Trace("查询专用流量信息失败");
							if(!generalFlowText.getText().toString().contains("B"))
								generalFlowText.setText("——");
							if(!specialFlowText.getText().toString().contains("B"))
								specialFlowText.setText("——");
						}else{
							JSONArray retdata=response.optJSONArray("retdata");
							if(retdata!=null && retdata.length()>=0){
								//通用
								JSONObject generalUsed=retdata.optJSONObject(0);
								String type=generalUsed.optString("type");
								String setName=generalUsed.optString("set");
								String percent=generalUsed.optString("percent");
								generalNameText.setText(setName);
								if("10".equals(type) || "12".equals(type)){
									//不显示百分比,分别为10、12
									generalFlowProgress.setVisibility(View.GONE);
									generalPercentLayout.setVisibility(View.GONE);
									generalImgLayout.setVisibility(View.VISIBLE);
								}else{
									if("20".equals(type)){
										generalImgLayout.setVisibility(View.GONE);
										generalFlowProgress.setVisibility(View.VISIBLE);
										generalPercentLayout.setVisibility(View.VISIBLE);
										generalFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(generalFlowProgress,  100);
									}else{
										generalImgLayout.setVisibility(View.GONE);
										generalFlowProgress.setVisibility(View.VISIBLE);
										generalPercentLayout.setVisibility(View.VISIBLE);
										generalPercentText.setText(dataSuffixSpan(percent+"%"));
										int progress = Integer.parseInt(percent);
										if(progress<=20)
											generalFlowProgress.setdrawCorlor("#ff585c");
										else if(progress>20 && progress <=80)
											generalFlowProgress.setdrawCorlor("#f79c25");
										else
											generalFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(generalFlowProgress, progress);
									}
								}
								if("13".equals(type)||"14".equals(type)){ 
									//显示剩余量，分别为13、14
									String usedName=generalUsed.optString("surplusName");
									String usedFormat=generalUsed.optString("surplusFormat");
									generalUsedText.setText(usedName);
									generalText.setText(moneySuffixSpan(usedFormat));
								}else{
									String usedName=generalUsed.optString("usedName");
									String usedFormat=generalUsed.optString("usedFormat");
									generalUsedText.setText(usedName);
									generalText.setText(moneySuffixSpan(usedFormat));
								}
								
								//专用
								generalUsed=retdata.optJSONObject(1);
								type=generalUsed.optString("type");
								setName=generalUsed.optString("set");
								percent=generalUsed.optString("percent");
								specialNameText.setText(setName);
								if("10".equals(type) || "12".equals(type)){//不显示百分比
									specialFlowProgress.setVisibility(View.GONE);
									specialPercentLayout.setVisibility(View.GONE);
									specialImgLayout.setVisibility(View.VISIBLE);
								}else{
									if("20".equals(type)){
										specialImgLayout.setVisibility(View.GONE);
										specialFlowProgress.setVisibility(View.VISIBLE);
										specialPercentLayout.setVisibility(View.VISIBLE);
										specialFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(specialFlowProgress,  100);
									}else{
										specialImgLayout.setVisibility(View.GONE);
										specialFlowProgress.setVisibility(View.VISIBLE);
										specialPercentLayout.setVisibility(View.VISIBLE);
										specialPercentText.setText(dataSuffixSpan(percent+"%"));
										int progress = Integer.parseInt(percent);
										if(progress<=20)
											specialFlowProgress.setdrawCorlor("#ff585c");
										else if(progress>20 && progress <=80)
											specialFlowProgress.setdrawCorlor("#f79c25");
										else
											specialFlowProgress.setdrawCorlor("#2b9eff");
										animateProgress(specialFlowProgress, progress);
									}
								}
								if("13".equals(type)||"14".equals(type)){ 
									String usedName=generalUsed.optString("surplusName");
									String usedFormat=generalUsed.optString("surplusFormat");
									specialUsedText.setText(usedName);
									specialText.setText(moneySuffixSpan(usedFormat));									
								}else{
									String usedName=generalUsed.optString("usedName");
									String usedFormat=generalUsed.optString("usedFormat");
									specialUsedText.setText(usedName);
									specialText.setText(moneySuffixSpan(usedFormat));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				refreshLayout.setClickable(true);
			}

			@Override
			public void onError(String error) {
				refreshLayout.setClickable(true);
			}
		});
	}
	
	/**
	 * 加载成长体系数据
	 */
	public void loadGrowth() {

		// Loads the growth level and gold beans shown in the header. Failures only log, so the
		// previous text stays.
		GrowUpService.getInstance(getActivity()).getUserHeroInfo("", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {


				AppUtils.Trace("获取用户数据" + response.toString());
				try {
					int retcode = response.optInt("retcode");
					// Retcode 102 returns without logging or changing anything; other non-zero
					// codes are only traced.
					if (retcode == 102) {
						return;
					}
					if (retcode != 0) { // 其他失败
						AppUtils.Trace("查询用户英雄人物失败");
					} else {
						JSONArray retData = response.optJSONArray("retdata");
						if (retData != null && retData.length() > 0) {
							JSONObject data = retData.optJSONObject(0);
							// The values are shown as the server sends them, with "金豆" appended
							// and "LV " prefixed; missing fields become empty strings through
							// optString.
							String bean = data.optString("goldBean"); // 金豆
							goldBeansText.setText(bean + "金豆");
							String level = data.optString("growUpLevel");
							levelText.setText("LV " + level);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {

			}

			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * 获取会员信息
	 */
	private void loadVipInfo() {
		// Sets the VIP icon from the expiration time. Any retcode other than "0", and any parse
		// failure, leaves the icon as it was.
		VipManager.getInstance(getActivity()).getVipInfo(preferences.getString("username", ""), "",new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.d("helifeVip_getVipInfo:", "=="+ response);
				// Here the retcode is compared as a string, so both a string "0" and a numeric 0
				// pass, since optString turns either into "0".
				if("0".equals(response.optString("retcode"))){				
					JSONObject retdata = response.optJSONObject("retdata");
					if(retdata == null){
						vipIcon.setVisibility(View.GONE);
					}else{
						try {
							//判断到期时间
							String expirationTime = response.optJSONObject("retdata").optString("expirationTime");
							// The "T" between date and time is replaced with a space before
							// parsing, because the format string expects a space; the parsed time
							// is taken in milliseconds.
							Long endTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(expirationTime.replace("T", " ")).getTime();
							Long nowTime = new Date().getTime();
							// The icon shows only while the expiration is strictly later than the
							// current time.
							if(endTime > nowTime){
								vipIcon.setVisibility(View.VISIBLE);
							}else{
								vipIcon.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFail(int retcode, String retmsg) {
			}
			@Override
			public void onError(String error) {
			}
		});
	}
	
	// 开始动画
	public void animateProgress(ArcProgress progress, int target) {
		// Each call starts its own thread. Two calls on the same arc within one load run side by
		// side, and their messages interleave on progressHandler.
		new Thread(new ProgressRunnable(progress, target)).start();
	}

	/** 接收荷包验证码的handle */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 2 is handled. The code reaches the input only while the activity is alive
			// and the current dialog is showing, and exceptions here are swallowed.
			switch (msg.what) {
			case 2:
				try {
					String code = (String) msg.obj;
					if(!getActivity().isFinishing() && smsDialog!=null && smsDialog.isShowing())
					smsCodeInput.setText(code);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Scratch fields set in onClick from the tab's third child and read only within the same case.
	 */
	private String queryLabel;
	private TextView queryText;

	/** 显示荷包验证码短信的弹框 */
	public void showHebaoSmsDialog(final int type) {
        
		// Each call builds a new dialog and overwrites smsDialog. The code carries type only into
		// the loadRedPacket call made by the query button.
		smsDialog = new Dialog(getActivity(),R.style.DialogConfrim);
		smsDialog.setContentView(R.layout.dialog_hebao_sms);
		WindowManager.LayoutParams lp = smsDialog.getWindow().getAttributes();
		// The width is 82% of the screen, cast down; a 1080 px screen gives (int) 885.6 = 885.
		lp.width = (int)(AppUtils.getScreenWidth(getActivity()) * 0.82);
		lp.gravity=Gravity.CENTER;
		// Outside touches are disabled and the back key is consumed, so the dialog closes only
		// through the delete icon or a successful query.
		smsDialog.setCanceledOnTouchOutside(false);
		smsDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					
					return true;
				}
				return false;
			}
		});
		// Shows the stored username as the number the code is sent to; empty when none is stored.
		TextView view=(TextView) smsDialog.findViewById(R.id.hebao_number);
		view.setText(preferences.getString("username", ""));
		
		smsCodeInput=(EditText) smsDialog.findViewById(R.id.hebao_sms);
		
		ImageView iv_delete = (ImageView) smsDialog.findViewById(R.id.iv_delete);
		LinearLayout ll_timeout = (LinearLayout) smsDialog.findViewById(R.id.ll_timeout);
		TextView btRequest = (TextView) smsDialog.findViewById(R.id.hebao_get_sms);
		// Binds the shared timer to this dialog's button and timeout row, because the dialog and
		// its views are new on every call.
		smsTimer.setView(activity, btRequest, ll_timeout);
		// Tapping the timeout row both requests the SMS and starts the countdown, without waiting
		// for the request's result.
		ll_timeout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				requestRedPacketSms();
				smsTimer.start();
			}
		});
		// Closing by hand also unregisters the receiver, so the next showHebaoSmsDialog can
		// register it again.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsDialog.dismiss();
				if(smsReceiver!=null){
					getActivity().unregisterReceiver(smsReceiver);
				}
			}
		});
		
		Button btQuery = (Button) smsDialog.findViewById(R.id.hebao_query);
		// The query button sends the typed code with showDlgError 1, so a rejected code shows the
		// server message; an empty field only shows a toast.
		btQuery.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				smsCode=smsCodeInput.getText().toString();
				if(TextUtils.isEmpty(smsCode)){
					Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// Flag "1" is passed exactly as in the plain queries; the code and the
					// error-toast switch are the only differences.
					loadRedPacket(smsCode,"1",type,1);
				}
			}
		});
		
		smsDialog.show();

		// Receiver and filter are built on first use, with the highest possible priority for the
		// SMS broadcast.
		if(smsReceiver == null){
			smsReceiver = new fadxBroadcastReceiver();
			smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			smsFilter.setPriority(Integer.MAX_VALUE);
		}
		// Registered on every dialog open; the dialog close paths and a successful query
		// unregister it.
		getActivity().registerReceiver(smsReceiver, smsFilter);
		// The listener is replaced on each open, so only the newest dialog receives codes.
		smsReceiver.setListener(new com.calnolor.wirelesscityahyd.activity.hebao.SmsListener(){
			@Override
			public void onSmsReceived(String message) {
				AppUtils.Trace("sms message received");
				if(!getActivity().isFinishing() && smsDialog!=null && smsDialog.isShowing()){
					// find takes the first run of six digits. "code 123456" yields "123456", and a
					// longer run such as "1234567" yields its first six digits, "123456".
					Pattern pattern = Pattern.compile("(\\d{6})");// 提取6位验证码
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						String code = matcher.group(0);
						// The code goes through smsHandler with what 2 instead of being written
						// straight into the input field.
						Message msg = smsHandler.obtainMessage(2, code);
						smsHandler.sendMessage(msg);
						AppUtils.Trace("sms code extracted");
					}
				}
			}
		});
	
	}
	/**
	 * 点击荷包tab，先判断是否已经开通和包了
	 */
	public void checkHebaoOpen(){
		
		// The progress dialog is shown only while the activity is not finishing, but it is still
		// dismissed on every callback.
		final Dialog requestDialog=DialogUtils.creatRequestDialog(getActivity(), "加载中...");
		if(!getActivity().isFinishing()){
			requestDialog.show();
		}
		ServiceApi.getInstance(getActivity()).checkHeBaoOpen(preferences.getString("username", ""), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				requestDialog.dismiss();
                try {
                	
                	AppUtils.Trace("是否开通和包" + response.toString());
                	
                	String sessioncode=response.optString("sessioncode");
				    // Session code "2" shows the session dialog and launches nothing.
				    if ("2".equals(sessioncode)) {
					   String retmsg=response.optString("retmsg");
					   AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
					} else {
						String retcode=response.optString("retcode");
						// Retcode "0" opens the existing hebao screen, "101" opens the new-user
						// hebao screen, and any other code is only traced.
						if(retcode.equals("0")){//已经开通
							AppUtils.Trace("已经开通了和包");
							
							Intent hIntent =new Intent(getActivity(), hebaoMainActivity.class);
							startActivity(hIntent);

						}else if("101".equals(retcode)){
							AppUtils.Trace("还没开通和包");
							Intent hIntent =new Intent(getActivity(), hebaoMainNewActivity.class);
							startActivity(hIntent);
						}else{
							AppUtils.Trace("服务端返回异常");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retmsg) {
				requestDialog.dismiss();
			}

			@Override
			public void onError(String error) {
				requestDialog.dismiss();
			}
		});
		
	}
	
	/**
	 * 设置数值与单位的字体大小
	 */
	private SpannableString dataSuffixSpan(String data) {
		// Draws every character but the last at 12 dip and the last at 6 dip. For "35%", "35" is
		// at 12 and "%" at 6.
		int lenth = data.length();
		SpannableString spannableString = new SpannableString(data);
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(12, true);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(6, true);
		// Callers always append "%", so the string has at least one character and the ranges are
		// never negative.
		spannableString.setSpan(sizeSpan1, 0, lenth-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(sizeSpan2, lenth-1, lenth, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}
	
	private SpannableString moneySuffixSpan(String money) {
		// Draws the last two characters at 10 dip and the rest at 16. For "512MB", "512" is at 16
		// and "MB" at 10.
		int lenth = money.length();
		SpannableString spannableString = new SpannableString(money);
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(16, true);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(10, true);
		// A string shorter than two characters, such as an empty optString result, gives a
		// negative range and setSpan throws; the flow loaders' catch blocks absorb it.
		spannableString.setSpan(sizeSpan1, 0, lenth-2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(sizeSpan2, lenth-2, lenth, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}
	
	private SpannableString balanceSuffixSpan(String money) {
		// Like moneySuffixSpan, but only the last character is shrunk, which fits the single "元"
		// that loadCallBalance appends, as in "12.30元".
		int lenth = money.length();
		SpannableString spannableString = new SpannableString(money);
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(16, true);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(10, true);
		spannableString.setSpan(sizeSpan1, 0, lenth-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(sizeSpan2, lenth-1, lenth, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

}
