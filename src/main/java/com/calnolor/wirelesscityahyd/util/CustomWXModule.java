/*
 * Exposes native Android features to Weex JavaScript pages. Methods marked with runOnUIThread run
 * on the main thread, and the rest hand their result back to the page as a JSCallback map. Several
 * methods turn a query string like "a=1&b=2" into Intent extras or a map by splitting on '&' and
 * then on '='. Login and config values are read from the HshConfigData preferences, and backup
 * figures are written to and read from BackupData. getdataBackup returns only defaults until
 * setdataBackup has stored values. The yes/no and coupon dialogs built here use the Weex
 * instance's context and are sized to 82% of the screen width.
 */
package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.introduction.CouponsIntroduction;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every method takes its context from mWXSDKInstance, the Weex instance this module is bound to.
 */
public class CustomWXModule extends WXModule {

	/**
	 * Reassigned on every getLoginInfo call and not read anywhere else.
	 */
	private SharedPreferences configPrefs;
	/**
	 * Reassigned on every setdataBackup and getdataBackup call.
	 */
	private SharedPreferences backupPrefs;

	/**
	 * Launches the activity named by className within the Weex context's package, with each
	 * key=value pair of result as a String extra. For example, "id=7&name=" gives id="7" and
	 * name="". "a=b=c" gives a="b", because only the first two parts of the split are used. A null
	 * or empty result launches with no extras.
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void startActivity(String className, String result) {
		Intent tIntent = new Intent();
		tIntent.setClassName(mWXSDKInstance.getContext(), className);
		if (!TextUtils.isEmpty(result)) {
			String[] str = result.split("&");
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].split("=");
				// "flag" and "flag=" both split to one element, because split drops trailing empty
				// strings, so the key gets an empty value.
				if (str1.length > 1) {
					tIntent.putExtra(str1[0], str1[1]);
				} else {
					tIntent.putExtra(str1[0], "");
				}
			}
		}
		mWXSDKInstance.getContext().startActivity(tIntent);
	}

	/**
	 * Passes the raw string straight to AppUtils.gotoLinkApp.
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void startAppId(String result) {
		AppUtils.getInstance().gotoLinkApp(mWXSDKInstance.getContext(), result);
	}

	/**
	 * Same launch as startActivity, but the extras come from a flat JSON object. Each value is
	 * read with getString, so {"n":3} gives n="3". If parsing fails, the stack trace is printed
	 * and the activity still starts with the extras added before the failure.
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void startActivityWithJSONParam(String className, String result) {
		Intent tIntent = new Intent();
		tIntent.setClassName(mWXSDKInstance.getContext(), className);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jObj = new JSONObject(result);
				Iterator<String> keys = jObj.keys();
				while (keys.hasNext()) {
					// 获得key
					String key = keys.next();
					tIntent.putExtra(key, jObj.getString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mWXSDKInstance.getContext().startActivity(tIntent);
	}

	/**
	 * Paired with closeLoading, which dismisses through the static WXLoadingDialog without needing
	 * a context.
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void showLoading(String result) {
		WXLoadingDialog.show(mWXSDKInstance.getContext(), result);
	}

	/**
	 * 弹出提示的弹窗
	 * result 提示内容
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void showMesDialog(String result) {
		DialogUtils.createAlertDialog(mWXSDKInstance.getContext(), result, "确定").show();
	}

	/**
	 * 弹出提示开通成长计划的弹窗
	 * result 提示内容
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void showGrowthMesDialog(String result) {
		final Dialog dialog = new Dialog(mWXSDKInstance.getContext(),R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);
		Window mywindow = dialog.getWindow();
		WindowManager.LayoutParams params = mywindow.getAttributes();  //获取窗口属性
		// 82% of the screen width, truncated. For example, 1080 px gives 885 px.
		params.width = (int) (AppUtils.getScreenWidth(mWXSDKInstance.getContext()) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// The back key is consumed and outside touches are ignored, so only the two buttons close
		// this dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		TextView txt_youhui_money = (TextView) dialog.findViewById(R.id.dialog_message_label);
		txt_youhui_money.setText(result);

		Button sentBtn = (Button) dialog.findViewById(R.id.confirm_button);
		// Renames the confirm button. When tapped, it opens the "growUp" link target through
		// gotoLinkApp and then dismisses.
		sentBtn.setText("开通");
		sentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.getInstance().gotoLinkApp(mWXSDKInstance.getContext(), "growUp");
				dialog.dismiss();
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void closeLoading(String result) {
		WXLoadingDialog.dismiss();
	}

	/**
	 * Returns seven HshConfigData keys as strings, with a default for each missing key. For
	 * example, no saved city gives "合肥" and cityId "2002151". With a null callback, the values are
	 * read but not delivered.
	 */
	@WXModuleAnno
	public void getLoginInfo(@Nullable final JSCallback callback) {
		configPrefs = mWXSDKInstance.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("havelogin", configPrefs.getString("havelogin", "false"));
		map.put("username", configPrefs.getString("username", ""));
		map.put("city", configPrefs.getString("city", "合肥"));
		map.put("cityId", configPrefs.getString("cityId", "2002151"));
		map.put("isFirst", configPrefs.getString("isFirst", "false"));
		map.put("dayTime", configPrefs.getString("dayTime", "0"));
		map.put("state", configPrefs.getString("state", "0"));
		if (callback != null) {
			callback.invoke(map);
		}
	}

	/**
	 * Reports MyApplication.isReadMoreApp only while more-app info is loaded; otherwise the page
	 * gets false.
	 */
	@WXModuleAnno
	public void isReadMoreApp(@Nullable final JSCallback callback) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			if(MyApplication.getInstance().getMoreAppInfo() != null){
				map.put("isReadMoreapp", MyApplication.isReadMoreApp);
			}else{
				map.put("isReadMoreapp", false);
			}
			callback.invoke(map);
		}
	}

	/**
	 * Sends the info object's toString, or an empty string when no info is loaded.
	 */
	@WXModuleAnno
	public void getMoreAppInfo(@Nullable final JSCallback callback) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (MyApplication.getInstance().getMoreAppInfo() != null) {
				map.put("getMoreAppInfo", MyApplication.getInstance().getMoreAppInfo().toString());
			} else {
				map.put("getMoreAppInfo", "");
			}
			callback.invoke(map);
		}
	}

	/**
	 * The build number comes from the R.string.build resource, not from the package manager.
	 */
	@WXModuleAnno
	public void getBuildNum(@Nullable final JSCallback callback) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("buildNum", MyApplication.getInstance().getResources().getString(R.string.build));
			callback.invoke(map);
		}
	}

	@WXModuleAnno
	public void getWdVersion(@Nullable final JSCallback callback) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("wdVersion", AppUtils.getVersionName(MyApplication.getInstance()));
			callback.invoke(map);
		}
	}

	/**
	 * 客户端打点信息上报
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void clcReport(String result) {
		// Sends result with an empty second argument. All three callback outcomes are ignored, so
		// the page gets no feedback.
		UserApi.getInstance(mWXSDKInstance.getContext()).reportClient(result,"",new ApiCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
			}

			@Override
			public void onFail(int errorCode, String errorInfo) {
			}

			@Override
			public void onError(String message){
			}
		});
	}

	/**
	 * Answers true on API level 19 or above, so SDK_INT 18 gives false. The bare boolean is passed
	 * to the callback, not a map.
	 */
	@WXModuleAnno
	public void getVersion(@Nullable final JSCallback callback) {
		boolean canUse = true;
		int currentapiVersion =Build.VERSION.SDK_INT;
		if(currentapiVersion >= 19){
			canUse = true;
		}else {
			canUse = false;
		}
		if (callback != null) {
			callback.invoke(canUse);
		}
	}

	/**
	 * @description 备份的信息存储到本地
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void setdataBackup(String result) {
		// Parses result the same way as startActivity, but writes each pair into BackupData. A
		// null or empty result writes no pairs.
		backupPrefs = mWXSDKInstance.getContext().getSharedPreferences("BackupData", Context.MODE_PRIVATE);
		String[] str = TextUtils.isEmpty(result) ? new String[0] : result.split("&");
		AppUtils.Trace("$$$setdataBackup= "+result);
		SharedPreferences.Editor editor = backupPrefs.edit();
		for (int i = 0; i < str.length; i++) {
			String[] str1 = str[i].split("=");
			if (str1.length > 1) {
				editor.putString(str1[0], str1[1]);
			} else {
				editor.putString(str1[0], "");
			}
		}
		// Set after the loop, so these override any same-named pairs in result. dayTime holds the
		// save time in epoch milliseconds.
		editor.putString("isFirst", "true");
		editor.putString("dayTime", String.valueOf(System.currentTimeMillis()));
		// commit writes synchronously, so the values are on disk before the method returns.
		editor.commit();
	}

	/**
	 * @description 获取备份的信息从本地
	 */
	@WXModuleAnno
	public void getdataBackup(@Nullable final JSCallback callback) {
		// Returns ten fixed keys, so other keys written by setdataBackup are never sent back.
		// Missing figures default to "0" and flags default to "false".
		backupPrefs = mWXSDKInstance.getContext().getSharedPreferences("BackupData", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("powerFree", backupPrefs.getString("powerFree", "0"));
		map.put("waterFree", backupPrefs.getString("waterFree", "0"));
		map.put("gasFree", backupPrefs.getString("gasFree", "0"));
		map.put("tvFree", backupPrefs.getString("tvFree", "0"));
		map.put("surplus_flow", backupPrefs.getString("surplus_flow", "0"));
		map.put("cx_sflow", backupPrefs.getString("cx_sflow", "0"));
		map.put("callFree", backupPrefs.getString("callFree", "0"));
		map.put("isFirst", backupPrefs.getString("isFirst", "false"));
		map.put("dayTime", backupPrefs.getString("dayTime", "0"));
		map.put("isAccount", backupPrefs.getString("isAccount", "false"));
		AppUtils.Trace("getdataBackup= " + map.toString());
		if (callback != null) {
			callback.invoke(map);
		}
	}

	/**
	 * 提示登录，确定后跳转到指定的页面
	 * @param result
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void showDialog(final String result, @Nullable final JSCallback callback) {
		// Uses the same yes/no layout and window setup as showGrowthMesDialog, but with a fixed
		// not-logged-in prompt. result is the class name launched on confirm.
		final Dialog dialog = new Dialog(mWXSDKInstance.getContext(),R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_yesno);
		Window mywindow = dialog.getWindow();
		WindowManager.LayoutParams params = mywindow.getAttributes();  //获取窗口属性
		params.width = (int) (AppUtils.getScreenWidth(mWXSDKInstance.getContext()) * 0.82);
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		TextView txt_youhui_money = (TextView) dialog.findViewById(R.id.dialog_message_label);
		txt_youhui_money.setText("您还未登录，确定登录吗？");

		Button sentBtn = (Button) dialog.findViewById(R.id.confirm_button);
		// The confirm path never invokes the callback.
		sentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tIntent = new Intent();
				tIntent.setClassName(mWXSDKInstance.getContext(), result);
				mWXSDKInstance.getContext().startActivity(tIntent);
				dialog.dismiss();
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
		// Cancel is the only path that invokes the callback, always with isFinish "1".
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String, String> map = new HashMap<String, String>();
				map.put("isFinish", "1");
				if (callback != null) {
					callback.invoke(map);
				}
			}
		});
		dialog.show();
	}

	@WXModuleAnno
	public void registerLoginCallback(@Nullable final JSCallback callback) {
		// Stores the callback on the application singleton; nothing is invoked here. The two
		// registrations below do the same for their own slots.
		MyApplication.getInstance().setLoginCallback(callback);
	}

	@WXModuleAnno
	public void registerLifeCallback(@Nullable final JSCallback callback) {
		MyApplication.getInstance().setLifeCallback(callback);
	}

	@WXModuleAnno
	public void registerTransportCallback(@Nullable final JSCallback callback) {
		MyApplication.getInstance().setTransportCallback(callback);
	}

	/**
	 * 交通违法处理
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void jumpIllegal() {
		JumpUtil.jumpIllegal(mWXSDKInstance.getContext());
	}

	/**
	 * 挪车提示信息
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void showMoveCarTips() {
		DialogUtils.createMoveCarTipDialog(mWXSDKInstance.getContext()).show();
	}

	/**
	 * 访问URL
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void openUrl(String result) {
		// The URI is handed to ACTION_VIEW, so the system chooses the handling app. If no app
		// matches, startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(result);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mWXSDKInstance.getContext().startActivity(intent);
	}

	/**
	 * 打点上报中间的交互
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void report(String result, String message) {
		// Same as clcReport, but message is passed as the second argument.
		UserApi.getInstance(mWXSDKInstance.getContext()).reportClient(result,message,new ApiCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
			}

			@Override
			public void onFail(int errorCode, String errorInfo) {
			}

			@Override
			public void onError(String message){
			}
		});
	}

	/**
	 * 跳入到活动列表
     */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void gotoCoupons(String result) {
		Context context = mWXSDKInstance.getContext();
		// Always targets CouponsIntroduction; extras are parsed as in startActivity.
		Intent intent = new Intent(context, CouponsIntroduction.class);
		if (!TextUtils.isEmpty(result)) {
			String[] str = result.split("&");
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].split("=");
				if (str1.length > 1) {
					intent.putExtra(str1[0], str1[1]);
				} else {
					intent.putExtra(str1[0], "");
				}
			}
		}
		context.startActivity(intent);
	}

	/**
	 * 领取优惠券弹框信息
	 */
	@WXModuleAnno(moduleMethod = true, runOnUIThread = true)
	public void createCouponsDialog(String result) {
		// Collects the key=value pairs into a map. When a key repeats, the later value overwrites
		// the earlier one.
		Map<String, String> hashMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(result)) {
			String[] str = result.split("&");
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].split("=");
				if (str1.length > 1) {
					hashMap.put(str1[0], str1[1]);
				} else {
					hashMap.put(str1[0], "");
				}
			}
		}
		// Any of these keys missing from result reads back as null.
		String image_url = hashMap.get("picUrl");
		String rule_txt = hashMap.get("ruleText");
		final String intnetTypename = hashMap.get("intnetTypename");
		final String ID = hashMap.get("ID");
		final String ssoId = hashMap.get("ssoId");
		final Context mContext = mWXSDKInstance.getContext();
		final Dialog dialog = new Dialog(mContext,R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_weex_djj);

		Window mywindow = dialog.getWindow();
		WindowManager.LayoutParams params = mywindow.getAttributes();  //获取窗口属性
		params.width = (int) (AppUtils.getScreenWidth(mContext) * 0.82);
		params.gravity = Gravity.CENTER;

		dialog.setCanceledOnTouchOutside(false);
		// Unlike the yes/no dialogs, the back key dismisses this one.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
					return true;
				}
				return false;
			}
		});
		ImageView iv_delete = (ImageView) dialog.findViewById(R.id.iv_delete);
		LinearLayout ll_rule_txt_layout = (LinearLayout) dialog.findViewById(R.id.layout_txt);
		TextView btn_use = (TextView) dialog.findViewById(R.id.btn_use);
		ImageView image_kdg = (ImageView) dialog.findViewById(R.id.image_kdg);
		Glide.with(mContext).load(image_url).into(image_kdg);
		// ruleText is split on "<br>", and each piece becomes one inflated row. For example,
		// "A<br>B" adds two rows to layout_txt.
		String[] rule = rule_txt.split("<br>");
		for(int k = 0 ; k < rule.length ; k++){
			LinearLayout ll_item = (LinearLayout) ((LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_coupons_rule, null);
			TextView txt_rule_content = (TextView) ll_item.findViewById(R.id.txt_rule_content);
			txt_rule_content.setText(rule[k]);
			ll_rule_txt_layout.addView(ll_item);
		}
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// With a non-empty ssoId, opens the web view app with that id, casting the context to
		// Activity. Otherwise it starts BusinessEcouponMainActivity with intnetTypename and ID as
		// extras. Either path then dismisses the dialog.
		btn_use.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if (!TextUtils.isEmpty(ssoId)) {
					AppUtils.getInstance().gotoWebViewApp((Activity)mContext, "1", "1", "",
							ssoId,"0", "", "");
				} else {
					Intent intent = new Intent(mContext, BusinessEcouponMainActivity.class);
					intent.putExtra("intnetTypename",intnetTypename);
					intent.putExtra("ID",ID);
					mContext.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 将dp转换为与之相等的px
	 */
	private int dp2px(float dp) {
		// Scales dp by the display density and truncates toward zero. For example, 10 dp at
		// density 2.0 gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mWXSDKInstance.getContext().getResources().getDisplayMetrics());
	}
}
