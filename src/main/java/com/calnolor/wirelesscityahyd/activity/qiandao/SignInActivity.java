/*
 * Runs the monthly check-in screen. onCreate reads a "havelogin" preference and either shows a
 * modal login prompt or loads the page. Loading starts separate requests for the rule text, the
 * share-entry flag, the daily-sentence image and the sign list. Sign-list results are posted to
 * the Handler, which fills the grid adapter, the monthly count and the month image. The Handler's
 * what 0 messages lead to requestDraw and its award dialog, and confirming that dialog leads to
 * receiveAward. The fields awardId, isExtra, signCount and signedFlag carry state between these
 * steps.
 */
package com.calnolor.wirelesscityahyd.activity.qiandao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.dailySentence.DailySentenceActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.adapter.QiandaoGridAdapter;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.SignApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.activity.refuel.MyGridView;
import com.calnolor.wirelesscityahyd.bean.AwardResult;
import com.calnolor.wirelesscityahyd.bean.QiandaoBean;
import com.calnolor.wirelesscityahyd.bean.QiandaoList;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DateUtil;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到送壕礼页面
 */

public class SignInActivity extends BaseActivity{

	/**
	 * Message code for a parsed sign list posted by loadSignList; 0x1001 keeps it apart from the
	 * what 0 claim messages.
	 */
	private final int signListWhat = 0x1001;
	/**
	 * Message code for a server error text that the Handler shows as a toast.
	 */
	private final int toastWhat = 0x1002;
	
	private QiandaoGridAdapter adapter;
	private MyGridView gridView;
	private TextView headerText;
	private TextView monthCountText;
	private ImageView monthImage;
	private TextView awardCenterButton;
	private ImageView dailySentenceImage;
	private LinearLayout shareEntryLayout;
	private RelativeLayout shareHeaderLayout;
	private SharedPreferences prefs;
	private final String logTag = "SignInActivity";
	/**
	 * Days signed this month, parsed from the server's count and passed to both the adapter and
	 * the award dialog.
	 */
	private int signCount;
	/**
	 * Set from a claim message's arg1 in the Handler and read again by receiveAward, so a claim
	 * always sends the last id that requestDraw looked up.
	 */
	private String awardId = "";
	private String signedFlag = "0";//今日是否已领取过普通奖品
	/**
	 * Extra flag of the current claim; only when it is 0 does a successful receiveAward mark today
	 * as signed in prefs.
	 */
	private int isExtra = 0;
	/**
	 * The rule dialog texts stay empty until loadRuleInfo succeeds.
	 */
	private String activityTime="";
	private String ruleDescription="";
	private String ruleKeyword="";
	
	private Dialog loginDialog;
	/**
	 * True only when the stored value is exactly "true"; a missing key reads as "" and gives
	 * false.
	 */
	public boolean isLoggedIn(){
		String hasLogin = prefs.getString("havelogin", "");
		if(hasLogin.equals("true")){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_xml);
		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		// When not logged in, nothing is loaded; a prompt is shown instead of the page.
		if(!isLoggedIn()){
			loginDialog = new Dialog(this, R.style.DialogConfrim);
			loginDialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
			// The dialog is 82% of the screen width; for example, 1080 px gives (int)885.6 = 885.
			params.width = (int)(AppUtils.getScreenWidth(this)*0.82);
			params.gravity = Gravity.CENTER;
			loginDialog.setCanceledOnTouchOutside(false);
			// Consuming the back key (together with disabling outside touches) leaves the two
			// buttons as the only way out of the prompt.
			loginDialog.setOnKeyListener(new Dialog.OnKeyListener(){  
		        @Override  
		        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {  
		            if (keyCode == KeyEvent.KEYCODE_BACK) {  
		            	return true;  
		            }else {  
		                return false;  
		            }  
		        }  
		    });
			((TextView)loginDialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
			Button confirmButton = (Button)loginDialog.findViewById(R.id.confirm_button);
			confirmButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The activity is not finished here, so onRestart can load the page once the
					// user comes back logged in.
					Intent intent = new Intent(SignInActivity.this, LoginActivity.class);
					startActivity(intent);
					loginDialog.dismiss();
				}
			});
			Button cancelButton = (Button)loginDialog.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					// Declining the login closes the check-in screen.
					finish();
				}
			});
			// The dialog is shown only while the activity is not finishing, because adding a
			// window to a finishing activity can fail.
			if(!isFinishing()){
				loginDialog.show();
			}
		}else{
			loadPage();
			// Reports a visit under the "签到" module; every outcome of this report is ignored.
			UserApi.getInstance(SignInActivity.this).reportClient("签到",
					"", new ApiCallback() {
						
						@Override
						public void onSuccess(JSONObject response) {
						}
						
						@Override
						public void onFail(int retcode, String retmsg) {
						}
						
						@Override
						public void onError(String desc) {
						}
					});
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// gridView is set only by initViews, so null means loadPage has never run; the page is
		// therefore loaded at most once here, after a return from login.
		if(gridView == null && isLoggedIn()){
			loadPage();
		}
	}
	
	/**
	 * initViews must precede loadSignList and bindListeners, because both dereference the views it
	 * looks up.
	 */
	private void loadPage(){
		loadRuleInfo();
		initViews();
		loadShareEntry("签到","");
		loadDailySentence();
		loadSignList();
		bindListeners();
	}
	
	private void initViews(){
		awardCenterButton = (TextView)findViewById(R.id.awardcenter_id);
		headerText = (TextView)findViewById(R.id.layout_header_text);
		headerText.setText("签到送壕礼");
		
		gridView = (MyGridView)findViewById(R.id.gridview_id);
		monthCountText = (TextView)findViewById(R.id.qian_num);
		monthImage = (ImageView)findViewById(R.id.qiandao_image);
		dailySentenceImage = (ImageView) findViewById(R.id.img_dailysentence);
		
		shareHeaderLayout = (RelativeLayout) findViewById(R.id.layout_header_fx);
		// The share header is always shown; shareEntryLayout keeps its layout visibility until
		// loadShareEntry receives the flag "1".
		shareHeaderLayout.setVisibility(View.VISIBLE);
		shareEntryLayout = (LinearLayout) findViewById(R.id.linear_fxyl);
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created in a field initializer of the activity, so it runs on the
			// main thread, and API callbacks route their view updates through it.
			switch (msg.what) {
			case 0://点击领取回调
				// arg1 carries the award id and arg2 the sign day; the bundle carries the extra
				// flag and the sign time, which are stored in fields before requestDraw runs.
				int awardPosition = msg.arg1;
				int signDay = msg.arg2;
				isExtra = msg.getData().getInt("IS_EXTRA");
				String signTime = msg.getData().getString("SIGN_TIME");
				awardId = String.valueOf(awardPosition);
				requestDraw(awardId, signDay, isExtra, signTime);
				break;
			case signListWhat://签到列表
				QiandaoBean qiandaoBean = (QiandaoBean)msg.obj;
				if(qiandaoBean!=null){
					// signedFlag is read from prefs again on each refresh, so the "1" written by
					// receiveAward shows up once the list reloads.
					signedFlag = prefs.getString("signin", "0");
					// The server's count must be a decimal integer string for parseInt.
					signCount = Integer.parseInt(qiandaoBean.getSignCount());
					adapter.setData(qiandaoBean.getList(),signCount,signedFlag);
					adapter.notifyDataSetChanged();
					monthCountText.setText("本月已累计签到"+signCount+"天");
					// The month of dateStr selects one of twelve images; any other value leaves
					// the current image unchanged.
					switch(DateUtil.getMonth(qiandaoBean.getDateStr())){
						case 1:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.yyqd));
							break;
						case 2:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.eyqd));
							break;
						case 3:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.sanyqd));
							break;
						case 4:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.syqd));
							break;
						case 5:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.wyqd));
							break;
						case 6:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.lyqd));
							break;
						case 7:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.qyqd));
							break;
						case 8:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.byqd));
							break;
						case 9:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.jyqd));
							break;
						case 10:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.shiyqd));
							break;
						case 11:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.syyqd));
							break;
						case 12:
							monthImage.setImageDrawable(getResources().getDrawable(R.drawable.sryqd));
							break;
					}
				}
				break;
			case toastWhat://签到列表返回错误时的toast提示
				String message = (String)msg.obj;
				Toast.makeText(SignInActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	/**
	 * 点击list项后的请求
	 * @param awardId
	 */
	private void requestDraw(String awardId,final int signDay, final int isExtra, final String signTime){
		// requestDraw fetches award details. Session code "2" shows the session dialog. Otherwise
		// retcode "0" opens the check-in dialog with the day, count, extra flag, time, signedFlag
		// and award data, plus a ReceiveAwardListener so that confirming leads to receiveAward.
		// Any other retcode shows retmsg as a toast.
		Log.i(logTag, awardId);
		final Dialog requestDialog = DialogUtils.creatRequestDialog(this, "正在获取奖品信息...");
		if(!isFinishing()){
			requestDialog.show();
		}
		SignApi.getInstance(this).getAwardInfo(awardId,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i(logTag, response.toString());
				requestDialog.dismiss();
				try{
					if (response != null) {
						// Session code "2" is checked before the retcode, so an expired session
						// never reaches the award dialog.
						if("2".equals(response.optString("sessioncode"))){
							String msg = response.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(SignInActivity.this, msg);
						}else{
						
							String retdata = response.toString();
							if(!TextUtils.isEmpty(retdata)){
								// The whole response is serialised again and bound by fastjson to
								// AwardResult.
								AwardResult result = JSON.parseObject(retdata, AwardResult.class);
								if(result!=null&&!TextUtils.isEmpty(result.getRetcode())){
									if("0".equals(result.getRetcode())){
										DialogUtils.createQiandaoDialog(SignInActivity.this, signDay, signCount, isExtra, signTime, signedFlag, result.getRetdata(), new ReceiveAwardListener()).show();
									}else{
										Toast.makeText(SignInActivity.this, result.getRetmsg(), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}catch(Exception ex){
					// Parse or dialog errors are only printed; the progress dialog has already
					// been dismissed.
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int retcode, String retmsg) {
				// Failures and errors only close the progress dialog, with no message to the user.
				requestDialog.dismiss();
			}
			
			@Override
			public void onError(String desc) {
				requestDialog.dismiss();
			}
		});
	}
	
	/**
	 * 请求签到列表
	 */
	private void loadSignList(){
		// Shows progress, then handles retcode "0" by posting signListWhat, "1003" with an alert
		// whose button closes the page, and any other retcode by posting toastWhat.
		final Dialog requestDialog = DialogUtils.creatRequestDialog(this, "正在获取签到列表...");
		if(!isFinishing()){
			requestDialog.show();
		}
		SignApi.getInstance(this).getSignList(new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i(logTag, response.toString());
				requestDialog.dismiss();
				if (response != null) {
					if("2".equals(response.optString("sessioncode"))){
						String msg = response.optString("retmsg");
						AppUtils.getInstance().showSessionDialog(SignInActivity.this, msg);
					}else{
						String retdata = response.toString();
						if(!TextUtils.isEmpty(retdata)){
							QiandaoList qiandaoList = JSON.parseObject(retdata, QiandaoList.class);
							if(qiandaoList!=null&&!TextUtils.isEmpty(qiandaoList.getRetcode())){
								if("0".equals(qiandaoList.getRetcode())){
									// The parsed data is posted through the Handler rather than
									// applied to the views directly here.
									Message msg = handler.obtainMessage();
									msg.what = signListWhat;
									msg.obj = qiandaoList.getRetdata();
									msg.sendToTarget();
								}else if("1003".equals(qiandaoList.getRetcode())){
									new DialogUtils();
									Dialog dialog = DialogUtils.createAlertDialog(SignInActivity.this, response.optString("retmsg"), "确定");
									((Button)(dialog.findViewById(R.id.confirm_button))).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Confirming the "1003" alert closes the check-in
											// screen.
											finish();
										}
									});
									if(!isFinishing()){
										dialog.show();
									}
								}else{
									Message msg = handler.obtainMessage();
									msg.what = toastWhat;
									msg.obj = qiandaoList.getRetmsg();
									msg.sendToTarget();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onFail(int retcode, String retmsg) {
				requestDialog.dismiss();
			}
			
			@Override
			public void onError(String desc) {
				requestDialog.dismiss();
			}
		});
		
		// A new adapter sharing the Handler is attached each time this runs, including the reload
		// after a claim, so later setData calls go to the newest adapter.
		adapter = new QiandaoGridAdapter(this, handler);
        gridView.setAdapter(adapter);
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		//分享点击事件
		shareHeaderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share screen opens only while the network is available; otherwise the user
				// sees a toast.
				if(!NetUtils.isNetAvailable(MyApplication.getContext())){
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(SignInActivity.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "签到");
					startActivity(intent);
				}
			}
		});
		//返回按钮
		findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		awardCenterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prize centre opens as a Weex page at weexBaseUrl plus a fixed script path.
				Uri url = Uri.parse(AppConfig.weexBaseUrl+"/dist/prizeCenter/prizeCenter.js");
				WeexUtils.startWeexPage(SignInActivity.this,url);
			}
		});
		dailySentenceImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SignInActivity.this, DailySentenceActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.huodong_id).setOnClickListener(new OnClickListener() {//活动规则
			
			@Override
			public void onClick(View v) {
				// The rule dialog is built anew on each click from the fields filled by
				// loadRuleInfo.
				final Dialog dialogXcAw = new Dialog(SignInActivity.this, R.style.DialogConfrim);
				dialogXcAw.setContentView(R.layout.dialog_shake_rule);
				
				TextView dvTime = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_time);
				TextView dvPerson = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_person);
				TextView dvPersonTitle = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_person_title);
				View dvPersonView = dialogXcAw.findViewById(R.id.dialog_shake_person_view);
				TextView dvRule = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_rule);
				TextView dvRuleTitle = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_rule_title);
				TextView dvTip = (TextView)dialogXcAw.findViewById(R.id.dialog_shake_tip);
				
				// The person rows are hidden, leaving only the time, the rules and the tip.
				dvPerson.setVisibility(View.GONE);
				dvPersonTitle.setVisibility(View.GONE);
				dvPersonView.setVisibility(View.GONE);
				dvRuleTitle.setText("活动规则");
				dvTime.setText(activityTime);
				
				// Newlines become <br> so that Html.fromHtml keeps line breaks. The result is
				// written back to the fields, and later clicks find no newlines left to replace.
				ruleDescription = ruleDescription.replaceAll("\\n", "<br>");
				ruleKeyword = ruleKeyword.replaceAll("\\n", "<br>");
				
				dvRule.setText(Html.fromHtml(ruleDescription));
				dvTip.setText(Html.fromHtml(ruleKeyword));
				
				WindowManager.LayoutParams params = dialogXcAw.getWindow().getAttributes();
				int ScreenWidth = AppUtils.getScreenWidth(SignInActivity.this);
				int ScreenHeight = AppUtils.getScreenHeight(SignInActivity.this);
				// The dialog takes 82% of the width and 70% of the height; for example, a 1920 px
				// screen height gives 1344.
				params.width = (int)(ScreenWidth*0.82);
				params.height = (int)(ScreenHeight*0.7);
				params.gravity = Gravity.CENTER;
				dialogXcAw.setCanceledOnTouchOutside(true);
				((Button)(dialogXcAw.findViewById(R.id.confirm_button))).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogXcAw.dismiss();
					}
				});
				if(!SignInActivity.this.isFinishing()){
					dialogXcAw.show();
				}
			}
		});
	}
	
	/**
	 * 加载活动规则
	 */
	public void loadRuleInfo(){
		// With result 0, reads the first "contents" entry into the time range "start至end", the
		// description, the keyword and the award button label ("abstract >>"). A non-zero result
		// is only traced, and a missing key throws JSONException, which is printed.
		ActivityApi.getInstance(this).getCommonData("checkIn", "签到活动规则", new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					AppUtils.Trace("活动规则response=="+response.toString());
					Log.i("活动规则response==", response.toString());
					int rc = response.optInt("result");
					if(rc != 0){
						AppUtils.Trace("getRuleInfo$$$ 活动规则");
					}else{
						JSONArray array = response.getJSONArray("contents");
						if(array != null){
							activityTime = array.getJSONObject(0).getString("startTime")+"至"+array.getJSONObject(0).getString("endTime");
							ruleDescription = array.getJSONObject(0).getString("description");
							ruleKeyword = array.getJSONObject(0).getString("keyword");
							String abstractName = array.getJSONObject(0).getString("abstract");
							// An empty abstract leaves the button's layout text in place.
							if(abstractName!=null&&abstractName.length()!=0){
								awardCenterButton.setText(abstractName+ " >>");
							}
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
			public void onError(String desc) {
				
			}
		});
	}
	
	/**
	 * Connects the award dialog's confirmation to receiveAward for the award in awardId.
	 */
	class ReceiveAwardListener implements AwardListener{

		@Override
		public void onReceive(Dialog dialog) {
			receiveAward(dialog);
		}
	}
	
	/**
	 * The award dialog calls this with itself when the user confirms, so the caller can dismiss
	 * it.
	 */
	public interface AwardListener{
		public void onReceive(Dialog dialog);
	}
	
	/**
	 * 请求领取奖品
	 * @param dialog
	 */
	private void receiveAward(final Dialog dialog){
		// receiveAward sends the sign request for awardId. On a non-session response it records
		// today as signed only for retcode "0" with isExtra 0, then closes the award dialog,
		// reloads the list whatever the retcode, and shows retmsg as a toast.
		final Dialog requestDialog = DialogUtils.creatRequestDialog(this, "正在领取奖品...");
		if(!isFinishing()){
			requestDialog.show();
		}
		SignApi.getInstance(this).sign(awardId,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i(logTag, response.toString());
				requestDialog.dismiss();
				try{
					if (response != null) {
						if("2".equals(response.optString("sessioncode"))){
							String msg = response.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(SignInActivity.this, msg);
						}else{
							// getString throws when "retcode" is absent; the catch below then
							// leaves the award dialog open and the list unreloaded.
							if(response.getString("retcode").equals("0") && isExtra == 0){
								SharedPreferences.Editor editor = prefs.edit();
		                        editor.putString("signin", "1");
		                        editor.commit();
							}
							dialog.dismiss();
							loadSignList();
							Toast.makeText(SignInActivity.this, response.getString("retmsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int retcode, String retmsg) {
				requestDialog.dismiss();
				// A failure shows the server's message, while an error closes the progress dialog
				// silently.
				Toast.makeText(SignInActivity.this, retmsg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(String desc) {
				requestDialog.dismiss();
			}
		});
	}
	
	/**
	 * 加载每日壹句
	 */
	public void loadDailySentence() {
		// With result 0 and keyword "1", the image URL from the first "images" entry is shown
		// through Glide. Missing entries throw and are caught by the broad catch, leaving the
		// image as the layout sets it.
		ActivityApi.getInstance(this).getCommonData("checkIn", "签到每日壹句", new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					AppUtils.Trace("签到每日壹句response=="+response.toString());
					int rc = response.optInt("result");
					if(rc != 0){
						AppUtils.Trace("getDailyPicture fail");
					}else{
						JSONObject rectData = response.optJSONArray("contents").optJSONObject(0);
						String keyword = rectData.optString("keyword");
						if("1".equals(keyword)){
							JSONObject pictureUrlData = rectData.optJSONArray("images").optJSONObject(0);
							String pictureUrl = pictureUrlData.optString("imageUrl");
							dailySentenceImage.setVisibility(View.VISIBLE);
							Glide.with(SignInActivity.this).load(pictureUrl).into(dailySentenceImage);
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
			public void onError(String desc) {
				
			}
		});
	}
	
	private void loadShareEntry(String shareModuleName,String shareGoodsId){
		// The share entry is revealed only when retdata is exactly "1"; any other reply leaves it
		// as the layout sets it.
		AccountApi2.getInstance(this).getShareActiveIn(shareModuleName,shareGoodsId, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try{
					String retdata = response.optString("retdata");
					if("1".equals(retdata)){
						shareEntryLayout.setVisibility(View.VISIBLE);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int retcode, String retmsg) {
			}
			
			@Override
			public void onError(String desc) {
			}
		});
	}
}
