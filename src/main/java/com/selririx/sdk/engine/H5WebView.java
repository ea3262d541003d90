/*
 * Bridges page JavaScript and native Android code inside a web view. The constructor stores the
 * host activity and listener, then registers named handlers that JavaScript can call for the time,
 * version, device ID, vibration, sharing, payment, opening links or activities, package checks,
 * orientation, exit and account switching. Each handler answers through the CallBackFunction it is
 * given. In the other direction, callJS sends a named event to the page and forwards the page's
 * reply to JSEventListener. onPause and onResume use this path to push lifecycle events.
 */
package com.selririx.sdk.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.selririx.pay.HePay;
import com.selririx.sdk.util.DeviceUtil;
import com.selririx.sdk.util.MetaDataUtil;
import com.selririx.share.Weixin;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One view serves one activity: every handler acts on mH5Activity, which is set only in the
 * constructor.
 */
public class H5WebView extends BridgeWebView{
	
	/**
	 * Used as the Context for system services and the package manager, to start activities, to
	 * change orientation and to finish.
	 */
	private H5Activity mH5Activity;
	/**
	 * Told about exitApp calls and about every reply that comes back from callJS.
	 */
	private JSEventListener mListener;
	
	protected boolean gameEngineInited = false;//set once JS reports the game engine is ready
	

	/**
	 * The activity and listener are stored before registerHandler runs, so every handler finds
	 * both fields set.
	 */
	public H5WebView(H5Activity activity, JSEventListener listener) {
		super(activity);
		
		mH5Activity = activity;
		
		mListener = listener;
		
		registerHandler();
	}

	/**
	 * Names the page passes when it calls into native code; a handler runs only when the page uses
	 * one of these exact strings.
	 */
	public class JSRegMethod {
		public static final String REG_GAME_ENGINE_INITED = "gameEngineInited";//遊戲引擎是否讀取完成
		public static final String REG_SHARE_WEBPAGE = "shareWebpage";//分享連結
		public static final String REG_SHARE_IMAGE = "shareImage";//分享圖片
		public static final String REG_DATETIME = "dateTime";//取得目前時間
		public static final String REG_EXIT = "exitApp";//結束App java method registration when called exit ;
		public static final String REG_VERSION = "version";//取得app版本 格式: versionName.versionCode
		public static final String REG_VIBRATOR = "vibrator";//震動
		public static final String REG_DEVICE_ID = "deviceID";//取得device ID
		public static final String REG_HEPAY_ECOUPON = "getEcouponAmount";//取得賽貝點數
		public static final String REG_HEPAY_WALLET_CLIENT_INSTALLED = "isHepayWalletClientInstalled";//檢查安裝賽貝
		public static final String REG_HEPAY_PAY = "hepaySend";//賽貝購點
		public static final String REG_OPEN_URL = "openUrl";//開啟連結
		public static final String REG_OPEN_ACTIVITY = "openActivity";//依類別名稱開啟Activity
		public static final String REG_APP_INSTALLED = "appInstalled";//檢查app是否安裝
		public static final String REG_SET_ORIENTATION = "setOrientation";//設定螢幕方向 horizontal(橫) vertical(直)
		public static final String REG_SWITCH_ACCOUNT = "switchAccount";//重新登入
		
	}

	/**
	 * Event names for native-to-page calls through callJS; only the pause and resume events are
	 * sent from this class.
	 */
	public class JSCallMethod {
		public static final String CALL_APP_PAUSE = "onAppPause";
		public static final String CALL_APP_RESUME = "onAppResume";
		
		public static final String CALL_ONKEY_DOWN = "onKeyDown";
		public static final String CALL_APP_EXIT = "hostRequestQuitGame";
		public static final String CALL_GAME_HOST_WILL_EXIT = "gameHostWillExit";
	}

	/**
	 * 注册各种方法供JS调用 registration several java method as call js method;
	 */
	private void registerHandler(){

		// Only sets the flag; the reply carries null because JavaScript waits for an
		// acknowledgement, not a value.
		registerHandler(JSRegMethod.REG_GAME_ENGINE_INITED, new BridgeHandler(){

			@Override
			public void handler(String data,CallBackFunction function) {
				gameEngineInited = true;
				function.onCallBack(null);
			}
		});
		
		
		registerHandler(JSRegMethod.REG_DATETIME, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				// Local time, 24-hour clock, zero padded, to the second; a new formatter is built
				// on each call, so no formatter state is shared between calls.
				SimpleDateFormat textformat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); //格式化時間

                long l= System.currentTimeMillis();

                function.onCallBack(textformat.format(new Date(l)));
			}
		});
		
		registerHandler(JSRegMethod.REG_EXIT, new BridgeHandler() {// java method registration when called exit ;
			
			@Override
			public void handler(String data, CallBackFunction function) {
				// The listener is told first and then the activity finishes; the page gets no
				// reply.
				mListener.onJSEvenetReturn(JSRegMethod.REG_EXIT, data);
				mH5Activity.finish();
			}
		});
		
		registerHandler(JSRegMethod.REG_VERSION, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {

				// With versionName "1.2" and versionCode 5 the reply is "1.2.5".
				function.onCallBack(MetaDataUtil.getVersionName(mH5Activity) + "." + MetaDataUtil.getVersionCode(mH5Activity));
			}
		});
		
		registerHandler(JSRegMethod.REG_VIBRATOR, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
				// data must be a decimal count of milliseconds, e.g. "300" vibrates for 300 ms;
				// non-numeric input throws, the throw is swallowed, nothing vibrates, and no reply
				// is sent in any case.
				try {
					
					// Get instance of Vibrator from current Context
					Vibrator v = (Vibrator) mH5Activity.getSystemService(Context.VIBRATOR_SERVICE);

				    // Vibrate for the number of milliseconds given by JS
				    v.vibrate(Integer.parseInt(data));
				    
				} catch (Exception e) {
				    // Ignore
				}
			}
		});
		
		
		registerHandler(JSRegMethod.REG_DEVICE_ID, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {

				// Concatenating with "" turns the ID into a String; a null ID would arrive as
				// "null".
				function.onCallBack(DeviceUtil.getUniquePsuedoID() + "");
			}
		});
		
		
		registerHandler(JSRegMethod.REG_SHARE_WEBPAGE, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
				try {
					// Missing keys fall back to 0 or "", so "{}" gives flag 0 and shares an empty
					// link; only flag 0 shares, subFlag is passed through unchanged, bad JSON is
					// only logged, and no reply is ever sent.
					JSONObject jobj =new JSONObject(data);
					
					int flag = jobj.has("flag") ? jobj.getInt("flag") : 0;
					int subFlag = jobj.has("subFlag") ? jobj.getInt("subFlag") : 0;
					String url = jobj.has("url") ? jobj.getString("url") : "";
					String title = jobj.has("title") ? jobj.getString("title") : "";
					String description =jobj.has("description") ? jobj.getString("description"):"";
					String imgUrl = jobj.has("imgUrl") ? (jobj.getString("imgUrl")):"";
					if(flag == 0)
					Weixin.shareWebpage(mH5Activity, subFlag, title, url, description,imgUrl);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		registerHandler(JSRegMethod.REG_SHARE_IMAGE,new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jobj = new JSONObject(data);

					int flag = jobj.has("flag") ? jobj.getInt("flag") : 0;
					int subFlag = jobj.has("subFlag") ? jobj.getInt("subFlag") : 0;
					String image =  jobj.has("image") ? jobj.getString("image") : "";
					// Same rules as the webpage share: only flag 0 shares, a missing image becomes
					// "", and no reply is sent.
					if(flag == 0)
					Weixin.shareImage(mH5Activity,subFlag,image);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});


		registerHandler(JSRegMethod.REG_HEPAY_ECOUPON, new BridgeHandler() {
			
			@Override
			public void handler(String data, final CallBackFunction function) {
				
				// The reply is asynchronous: function is final so the listener can capture it, and
				// JavaScript hears back only when HePay reports the amount.
				HePay.getEcouponAmount(mH5Activity, new HePay.HePayListener() {
					@Override
					public void onGetEcouponAmountReturn(String amount) {
						function.onCallBack(amount);
					}
				});
			}
		});
		
		
		registerHandler(JSRegMethod.REG_HEPAY_WALLET_CLIENT_INSTALLED, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {

				// The boolean reaches the page as the text "true" or "false".
				function.onCallBack((HePay.isHepayWalletClientInstalled(mH5Activity)) + "");
			}
		});
		
		
		registerHandler(JSRegMethod.REG_HEPAY_PAY, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
		    	Log.e("pay" , data);
		    	String sessionId = "", phone="";
				try {
					
					JSONObject jobj = new JSONObject(data);
					
					// Both keys are required: getString throws on a missing key, so pay is skipped
					// and the error is only logged.
					sessionId = jobj.getString("sessionid");
					phone = jobj.getString("phone");
					
					HePay.pay(mH5Activity, sessionId, phone);
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("pay" , e.toString());
					
				}
				
				
				// Sent whether or not pay was reached, so the empty reply says nothing about the
				// payment's outcome.
				function.onCallBack("");
			}
		});
		
		registerHandler(JSRegMethod.REG_SET_ORIENTATION, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
		    	// Only the exact strings "vertical" and "horizontal" act; any other value leaves
		    	// the orientation as it is, and the reply is "" either way.
		    	if(data.equals("vertical")){
		    		mH5Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	}else if(data.equals("horizontal")){
		    		mH5Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    	}
		    	
		    	
		    	function.onCallBack("");
			}
		});
		
		registerHandler(JSRegMethod.REG_OPEN_URL, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
				// The reply goes out before the launch, so the page gets "" even if no activity
				// can handle the URI; that failure, an ActivityNotFoundException, is a
				// RuntimeException and is only logged.
				function.onCallBack("");
				
				try{
					Intent intent = new Intent();
					
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(data));
					mH5Activity.startActivity(intent);
				}catch(RuntimeException exception) {
					exception.printStackTrace();
				}
				
			}
		});
		
		
		registerHandler(JSRegMethod.REG_OPEN_ACTIVITY, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
				function.onCallBack("");
				
				try{
					// data must be a fully qualified class name; an unknown name throws
					// ClassNotFoundException and is only logged, after the page has already been
					// answered.
					Intent intent = new Intent(mH5Activity, Class.forName(data)); 
					intent.setPackage(mH5Activity.getPackageName());
					mH5Activity.startActivity(intent);
				}catch(ClassNotFoundException | RuntimeException exception) {
					exception.printStackTrace();
				}
				
			}
		});
		
		
		registerHandler(JSRegMethod.REG_APP_INSTALLED, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				
				boolean installed = false;
				
				// Flag 0 asks for no extra package details; the loop compares each package name
				// exactly with data, so "true" comes back only on an exact match, and "false" if
				// the list is null or has no match.
				List<PackageInfo> packages = mH5Activity.getPackageManager().getInstalledPackages(0);  
				
				if(packages != null){
					for(int i =0 ; i < packages.size() ; i++){
						
						PackageInfo packageInfo = packages.get(i);
						
						if(packageInfo.packageName.equals(data)){
							installed = true;
							break;
						}
						
					}
				}
		    	
		    	function.onCallBack(installed + "");
			}
		});
		
		registerHandler(JSRegMethod.REG_SWITCH_ACCOUNT, new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The page is answered first; then the named component in this app's package is
				// started with switchAccount=true, and this activity finishes.
				function.onCallBack("");
				
				Intent intent = new Intent();
				
				ComponentName cName = new ComponentName(mH5Activity.getPackageName(), "com.duowan.chess.MainActivity");
				intent.putExtra("switchAccount", true); 
				intent.setComponent(cName);
				mH5Activity.startActivity(intent);
				
				mH5Activity.finish();
			}
		});
		
	}
	
	/**
	 * @param method
	 *            对应js注册的方法名称
	 * @param data
	 *            参数
	 */
	public void callJS(final String method, String data) {

		// The reply is passed on together with the method name, so a single listener can tell
		// which event it answers.
		callHandler(method, data, new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				mListener.onJSEvenetReturn(method, data);
			}
		});
	}

	public void onPause() {
		
		// Lifecycle events carry no data, so null is sent.
		callJS(JSCallMethod.CALL_APP_PAUSE, null);
	}

	public void onResume() {
		callJS(JSCallMethod.CALL_APP_RESUME, null);
	}

	/**
	 * JS事件监听回调 JavaScript invokes this method when the event finish;
	 * 
	 */
	public interface JSEventListener {
		/**
		 * event is a JSRegMethod or JSCallMethod name; data is the page's payload or reply, and it
		 * may be null.
		 */
		void onJSEvenetReturn(String event, String data);
	}
}
