/*
 * Keeps one shared client that signs the app user in to the Hyphenate chat SDK and sends chat
 * messages for them. initSDK saves the caller's user info in SPUtil and posts it to an init URL
 * picked by getCurrentEnv. On success, zuhuRequest calls userRequest, which posts to the provision
 * URL from that reply, checks the returned user bean by reflection, saves it, calls initIM to
 * start EMClient with the servers it names, and then logs in. The send, recall and resend methods
 * read the saved cmInitInfo to pick a recipient, tag the message through CMEventUtil and pass its
 * status events to a MessageCallBack. All of this reads the static context and SharedPreferences
 * keys, so initSDK must run before any other instance method.
 */
package com.melvera.cmallmedialib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvera.cmallmedialib.beans.CMInitBean;
import com.melvera.cmallmedialib.beans.CMInitInfo;
import com.melvera.cmallmedialib.beans.CMNotifier;
import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CMEventUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;
import com.melvera.cmallmedialib.utils.ronglian.SDKCoreHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端
 */
public class CMClient {

	private static final String TAG = "CMClient";
	/**
	 * Set to true only by init, after EMClient.init has run. logout, exitChat and the two-argument
	 * setCurrentEnv check it before touching the chat SDK.
	 */
	public boolean sdkInited = false;

	/**
	 * Set by initSDK and by the three-argument login. The two-argument login and every HTTP
	 * callback in the sign-in chain report through this field, so it must be set before that chain
	 * starts.
	 */
	LoginCallBack loginCallBack;
	/**
	 * Overwritten by each send, recall or resend call that takes a callback. The status listeners
	 * capture their own parameter, so this field holds only the most recent one.
	 */
	MessageCallBack messageCallBack;
	/**
	 * Created lazily in getInstance under the class lock, so at most one client exists per class
	 * loader.
	 */
	private static CMClient cmClient = null;

	private CMMessageListener cmMessageListener;

	/**
	 * Application context saved by initSDK. Every SPUtil read, Toast and system service call in
	 * the instance methods uses it, so it stays null until initSDK has run.
	 */
	private static Context context;

	/** 通知栏消息提示器 */
	private CMNotifier notifier = null;

	/**
	 * 获取CMClient单例对象
	 * 
	 * @return CMClient单例对象
	 */
	public static synchronized CMClient getInstance() {
		// The method is synchronized, so two threads calling at the same moment cannot each build
		// a client.
		if (cmClient == null) {
			cmClient = new CMClient();
		}
		return cmClient;
	}

 
	/**
	 * Private, so the only way to get a client is getInstance.
	 */
	private CMClient() {
	}

	/**
	 * The message is passed back in each method, so one callback object can follow several
	 * messages at once.
	 */
	public interface MessageCallBack {
		// 接口，是获取对方是否收到消息
		public void onError(EMMessage message, int i, String s);

		public void onProgress(EMMessage message, int i, String s);

		public void onSuccess(EMMessage message);
	}

	/**
	 * For HTTP failures, code and message hold the throwable's text. For server replies they hold
	 * returnCode and returnMessage, or a fixed text such as a field name plus "参数有误".
	 */
	public interface LoginCallBack {
		public void failed(String code, String message);

		public void success();
	}

	/**
	 * Adds nothing to EMMessageListener. setCMMessageListener registers it with the SDK's chat
	 * manager.
	 */
	public interface CMMessageListener extends EMMessageListener {

	}

	/**
	 * 切换环境
	 * 
	 * @param context
	 * @param env
	 *            环境参数：pro_env --生产环境
	 * @return
	 */
	public CMClient setCurrentEnv(Context context, String env) {
		// 判断voip RTC功能是否开启
		boolean isEnableVoipRTC = SPUtil.getBoolean(context, "isEnableVoipRTC", true);
		// isEnableVoipRTC is read before clearSharePre, because clearing wipes the flag and a
		// later read would always give the default true. Clearing also drops the saved cmInitInfo,
		// cmUserInfo and interfaceServiceUserInfo, so initSDK must run again after a switch.
		if (getInstance().sdkInited) {
			SPUtil.clearSharePre(context);
			SPUtil.putString(context, "current_env", env);
			// The logout result is only logged on error; this method returns before the SDK
			// reports back.
			getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					Log.i("info", "logout : onError" + code);
				}
			});
			if (isEnableVoipRTC) {
				SDKCoreHelper.logout();
			}
		} else {
			SPUtil.clearSharePre(context);
			SPUtil.putString(context, "current_env", env);
		}
		return this;
	}

	/**
	 * Same as the two-argument form, except that the caller's initIM flag, not sdkInited, decides
	 * whether to log out. logout itself still checks sdkInited and, when it is false, reports
	 * success at once without calling the SDK.
	 */
	public CMClient setCurrentEnv(Context context, String env, boolean initIM) {
		// 判断voip RTC功能是否开启
		boolean isEnableVoipRTC = SPUtil.getBoolean(context, "isEnableVoipRTC", true);
		System.out.println("setCurrentEnv isEnableVoipRTC=" + isEnableVoipRTC);
		System.out.println("setCurrentEnv isinitIM=" + initIM);
		if (initIM) {
			SPUtil.clearSharePre(context);
			SPUtil.putString(context, "current_env", env);
			System.out.println("setCurrentEnv current_env=" + SPUtil.getString(context, "current_env"));
			getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					Log.i("info", "logout : onError" + code);
				}
			});
			if (isEnableVoipRTC) {
				SDKCoreHelper.logout();
			}
		} else {
			SPUtil.clearSharePre(context);
			SPUtil.putString(context, "current_env", env);
		}
		return this;
	}


	/**
	 * 设置重连等待时间
	 * 
	 * @param context
	 * @param time
	 *            等待时间
	 * @return
	 */
	public CMClient setConnOutTime(Context context, int time) {
		// Stored under "connOutTime" in SharedPreferences.
		SPUtil.putInt(context, "connOutTime", time);
		return this;
	}


	/**
	 * 判断是否登录CMClient服务
	 * 
	 * @return true：已登录；false：未登录
	 */
	public boolean isLoggedIn() {

		// Reflects the chat SDK's own login flag. It does not check the network.
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 登入聊天服务器
	 * 
	 * @param userName 用户名
	 * @param pwd      密码
	 * @param loginCallBack    登录回调接口实现类
	 */
	private void login(String userName, String pwd, final LoginCallBack loginCallBack) {
		// The callback is saved to the field first. When there is no network, the method shows a
		// toast and returns without calling either callback method.
		this.loginCallBack = loginCallBack;
		if (!CMCommonUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.cmlib_network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		EMClient.getInstance().login(userName, pwd, new EMCallBack() {
			@Override
			public void onError(int code, String error) {
				CmosLog.d("info", "login: onError: " + code);
				loginCallBack.failed(code + "", error);
			}

			@Override
			public void onProgress(int progress, String status) {
				CmosLog.d("info", "login: onProgress");
			}

			@Override
			public void onSuccess() {
				CmosLog.d("info", "login: onSuccess");
				// Groups and conversations are loaded into memory before success() is called, so a
				// caller that reads conversations in success() sees them.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				loginCallBack.success();
			}
		});
	}

	/**
	 * 登入聊天服务器
	 * 
	 * @param userName 用户名
	 * @param pwd      密码
	 */
	private void login(String userName, String pwd) {
		// Used by userRequest. It reports through the loginCallBack field that initSDK set.
		if (!CMCommonUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.cmlib_network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		EMClient.getInstance().login(userName, pwd, new EMCallBack() {
			@Override
			public void onError(int code, String error) {
				CmosLog.d("info", "login: onError: " + code);
				loginCallBack.failed(code + "", error);
			}

			@Override
			public void onProgress(int progress, String status) {
				CmosLog.d("info", "login: onProgress");
			}

			@Override
			public void onSuccess() {
				CmosLog.d("info", "login: onSuccess");
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				loginCallBack.success();
			}
		});
	}

	/**
	 * 初始化IM SDK
	 * 
	 * @param env          环境参数：pro_env --生产环境
	 */
	private void initIM(String env) {

		// Reads the objects that zuhuRequest and userRequest saved. userRequest saves cmUserInfo
		// just before calling this, and that order is required. A missing entry would make getBean
		// fail here.
		CMInitInfo initInfo = (CMInitInfo) SPUtil.getObject(context, "cmInitInfo");


		CMUserInfo userInfo = (CMUserInfo) SPUtil.getObject(context, "cmUserInfo");
		CMUserBean cmUserBean = userInfo.getBean();
		CMInitBean cmInitBean = initInfo.getBean();
		EMOptions options = initChatOptions();
		String restUrl = null;

		// 设置RestAPI地址
		if ("pro_env".equals(env)) {
			if (cmUserBean != null) {
				restUrl = "https://" + cmUserBean.getRestServUrl() + ":" + cmUserBean.getRestServPort();
			}
		} else {
			if (cmUserBean != null) {
				restUrl = cmUserBean.getRestServUrl() + ":" + cmUserBean.getRestServPort();
			}
		}

		options.setRestServer(restUrl);
		if (cmUserBean != null) {
			options.setIMServer(cmUserBean.getMsyncServUrl());
			// parseInt throws if the port is not a number. checkFieldValueNull only rejects null
			// and the string "null".
			options.setImPort(Integer.parseInt(cmUserBean.getMsyncServPort()));
		}
		if (cmInitBean != null) {
			options.setAppKey(cmInitBean.getImAppKey());
		}

		// With DNS config off, the SDK uses the IM and REST servers set above. With auto-login
		// off, every start must go through initSDK's login.
		options.enableDNSConfig(false);
		options.setAutoLogin(false);

		// Debug mode is only turned on when init returns true. It returns false in a process whose
		// name is not the package name.
		if (init(context, options)) {
			EMClient.getInstance().setDebugMode(true);
		}
	}

	/**
	 * 初始化CMAllMediaSDK
	 * 
	 * @param options EMOptions参数对象，修改属性可以改变SDK默认属性
	 * @return true ：初始化成功；false ：初始化失败
	 */
	private synchronized boolean init(Context context, EMOptions options) {
		// 未初始化SDK
		if (!sdkInited) {
			// When sdkInited is already true, this whole block is skipped and the method returns
			// true, so repeated calls do nothing.
			int pid = android.os.Process.myPid();
			String processAppName = getAppName(pid);
			CmosLog.d(TAG, "process app name : " + processAppName);
			// 如果APP启用了远程的service，此application:onCreate会被调用2次
			// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
			// 默认的APP会在以包名为默认的process name下运行，如果查到的process
			// name不是APP的process name就立即返回
			if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
				CmosLog.d(TAG, "enter the service process!");

				// 则此application::onCreate 是被service 调用的，直接返回
				return false;
			}
			// 初始化SDK
			if (options == null) {
				// initIM always passes options, so the defaults here are used only by other
				// callers.
				EMClient.getInstance().init(context, initChatOptions());
			} else {
				EMClient.getInstance().init(context, options);
			}
			// 初始化通知提示器
			initNotifier();

			sdkInited = true;
		}
		return true;
	}

	/**
	 * Builds the defaults. initIM then overrides the servers and app key on the same object.
	 */
	private EMOptions initChatOptions() {
		CmosLog.d(TAG, "init CMAllMediaSDK CMOptions");
		// 获取到EMChatOptions对象
		EMOptions options = new EMOptions();
		// 设置是否自动接收加群邀请，如果设置了参数为true，sdk会自动同意所有加群邀请，如果设置了false就需要手动处理加群请求
		options.setAcceptInvitationAlways(false);
		// 设置是否需要已读回执
		options.setRequireAck(true);
		// 设置是否需要已送达回执
		options.setRequireDeliveryAck(false);
		// 设置是否按照服务器时间排序，true：按照服务器时间排序,false：不使用服务器时间排序
		options.setSortMessageByServerTime(false);
		options.setGCMNumber("YOUR_GCM_SENDER_ID");
		// 小米推送的appid和appkey
		options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

		return options;
	}

	// 根据进程id查找对应的进程名，找不到时返回null
	private String getAppName(int pid) {
		// Walks the running processes looking for the pid. getApplicationInfo is used only to test
		// the name: for a process named like "pkg:remote" it throws, the catch swallows it, and
		// the result stays null. init then treats that process as a service process.
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pid) {
					pm.getApplicationLabel(
							pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	private CMNotifier createNotifier() {
		return new CMNotifier();
	}

	/**
	 * 初始化消息提示器CMNotifier
	 */
	void initNotifier() {
		// A new notifier is made on every call. init calls this once, when sdkInited turns true.
		notifier = createNotifier();
		notifier.init(context);
	}

	/**
	 * 获取消息提示器CMNotifier
	 * 
	 * @return 消息提示器CMNotifier
	 */
	public CMNotifier getNotifier() {
		// Null until init has succeeded.
		return notifier;
	}

	/**
	 * 登出CMClient服务
	 * 
	 * @param unbindDeviceToken
	 *            是否需要解绑deviceToken（即不再接收推送消息），true：解绑deviceToken
	 * @param callback
	 *            回调接口实现类
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Before the SDK is started, the callback gets onSuccess at once and the SDK is not
		// called. A null callback is allowed on both paths.
		CmosLog.d(TAG, "logout: " + unbindDeviceToken);
		if (sdkInited) {
			EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

				@Override
				public void onSuccess() {
					CmosLog.d(TAG, "logout: onSuccess");
					if (callback != null) {
						callback.onSuccess();
					}

				}

				@Override
				public void onProgress(int progress, String status) {
					if (callback != null) {
						callback.onProgress(progress, status);
					}

				}

				@Override
				public void onError(int code, String error) {
					CmosLog.d(TAG, "logout: onSuccess");
					if (callback != null) {
						callback.onError(code, error);
					}
				}
			});
		} else {
			if (callback != null) {
				callback.onSuccess();
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param interfaceServiceUserInfo
	 * @param loginCallBack
	 */
	public void initSDK(Context context, final InterfaceServiceUserInfo interfaceServiceUserInfo,
			LoginCallBack loginCallBack) {
		String rechargeUrl = null;
		String zuhuUrl = null;
		// Only the application context is kept, so the static field does not hold on to an
		// Activity.
		CMClient.context = context.getApplicationContext();
		this.loginCallBack = loginCallBack;
		// With null info, whatever was saved earlier is used by the requests below.
		if (interfaceServiceUserInfo != null) {
			SPUtil.putObject(context, "interfaceServiceUserInfo", interfaceServiceUserInfo);
		}
		if ("pro_env".equals(getCurrentEnv(context))) {
			rechargeUrl = CMConstant.RECHARGE_URL_P;
			zuhuUrl = CMConstant.TYDH_URL_P;
		} else {
			rechargeUrl = CMConstant.RECHARGE_URL_T;
			zuhuUrl = CMConstant.TYDH_URL_T;
		}

		// The three requests are sent independently. Recharge does not wait for sign-in and does
		// not affect it. Sign-in goes zuhuRequest, then userRequest, then initIM, then login.
		zuhuRequest(zuhuUrl);
		reCharge(rechargeUrl, "1");
		reCharge(rechargeUrl, "2");
	}

	public static String getDeviceModel() {
		// Brand and model are joined with no separator. For example, BRAND "acme" and MODEL "X1"
		// give "acmeX1".
		StringBuffer deviceModelBuffer = new StringBuffer();
		deviceModelBuffer.append(Build.BRAND);
		deviceModelBuffer.append(Build.MODEL);
		return deviceModelBuffer.toString();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLocalVersionName() {
		return "2.4.9";
	}

	/**
	 * @param interfaceServiceUrl
	 */
	private void zuhuRequest(String interfaceServiceUrl) {
		// Does nothing, not even a callback, when initSDK had no user info and none was saved
		// before.
		final InterfaceServiceUserInfo interfaceServiceUserInfo = (InterfaceServiceUserInfo) SPUtil.getObject(context,
				"interfaceServiceUserInfo");

		if (interfaceServiceUserInfo != null) {
			if (!CMCommonUtil.isNetWorkConnected(context)) {
				Toast.makeText(context, R.string.cmlib_network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}

			JSONObject deviceInfo = null;
			try {
				deviceInfo = new JSONObject();
				deviceInfo.put("osName", "Android");
				deviceInfo.put("osVersion", getOsVersion());
				deviceInfo.put("deviceModel", getDeviceModel());
				deviceInfo.put("sdkVersion", getLocalVersionName());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpUtils.build().url(interfaceServiceUrl).setJavaBean(CMInitInfo.class)
					.addParam("companyId", interfaceServiceUserInfo.getCompanyId())
					.addParam("deviceNo", CMCommonUtil.getMyUUID2()).addParam("deviceInfo", deviceInfo.toString())
					.onExecuteByPost(new CommCallback<CMInitInfo>() {
						@Override
						public void onFailed(Throwable cause) {
							SPUtil.putObject(context, "cmInitInfo", null);
							SPUtil.putObject(context, "cmUserInfo", null);
							CmosLog.d("info", "login: onError: ");
							loginCallBack.failed(cause.getMessage(), cause.toString());
							return;
						}

						@Override
						public void onSucceed(CMInitInfo info) {
							// Success needs both returnCode "0" and the exact message "成功". Any
							// other reply clears both cached objects and reports the code and
							// message.
							if ("0".equals(info.getReturnCode()) && "成功".equals(info.getReturnMessage())) {
								SPUtil.putObject(context, "cmInitInfo", info);

								// 调用户服务接口
								userRequest(info);
							} else {
								SPUtil.putObject(context, "cmInitInfo", null);
								SPUtil.putObject(context, "cmUserInfo", null);
								CmosLog.d("info", "login: onError: ");
								loginCallBack.failed(info.getReturnCode(), info.getReturnMessage());
							}

						}
					});
		}
	}

	/**
	 * Returns "bean" for a null object. Otherwise it returns the name of the first field whose
	 * getter gives null or the string "null", or "" when every field passes. Field order from
	 * getDeclaredFields is not fixed, so when several fields fail, which name comes back can vary.
	 */
	private String checkFieldValueNull(Object obj) {
		Class<?> cls = null;
		if (obj == null) {
			return "bean";
		} else {
			cls = obj.getClass();
		}

		Method[] methods = cls.getDeclaredMethods();
		Field[] fields = cls.getDeclaredFields();

		for (Field field : fields) {
			try {
				// 字段名，属性名为status标志字段不用校验
				if ("status".equals(field.getName())) {
					continue;
				}

				// For example, "_restServUrl" becomes "getRestServUrl". A boolean getter named
				// "isX" is never matched, so such a field is skipped.
				String getMethodName = parGetName(field.getName());

				if (!checkGetMet(methods, getMethodName)) {
					// 如果没有get方法
					continue;
				}

				// getMethod finds only public methods. A non-public getter passes checkGetMet,
				// then throws here, and the catch skips the field. A getter that throws is skipped
				// the same way.
				Method method = cls.getMethod(getMethodName);
				Object val = method.invoke(obj);
				if (val == null) {
					return field.getName();
				} else if ("null".equals(val)) {
					return field.getName();
				}
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Only methods declared on the class itself are searched, so inherited getters count as
	 * missing.
	 */
	private boolean checkGetMet(Method[] methods, String fieldGetMet) {
		for (Method met : methods) {
			if (fieldGetMet.equals(met.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the init reply has no provisionURL, the method returns without calling loginCallBack.
	 */
	private void userRequest(CMInitInfo initInfo) {
		String provisionUrl = null;
		final InterfaceServiceUserInfo interfaceServiceUserInfo = (InterfaceServiceUserInfo) SPUtil.getObject(context,
				"interfaceServiceUserInfo");

		if (!CMCommonUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.cmlib_network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject deviceInfo = null;
		try {
			deviceInfo = new JSONObject();
			deviceInfo.put("osName", "Android");
			deviceInfo.put("osVersion", getOsVersion());
			deviceInfo.put("deviceModel", getDeviceModel());
			deviceInfo.put("sdkVersion", getLocalVersionName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CMInitBean beanInitInfo = initInfo.getBean();
		if (beanInitInfo != null) {
			provisionUrl = beanInitInfo.getProvisionURL();
		}

		if (!TextUtils.isEmpty(provisionUrl)) {
			HttpUtils.build().url(provisionUrl).setJavaBean(CMUserInfo.class)
					.addParam("appKey", interfaceServiceUserInfo.getAppKey())
					.addParam("provCode", interfaceServiceUserInfo.getProvinceCode())
					.addParam("companyId", interfaceServiceUserInfo.getCompanyId())
					.addParam("userName", interfaceServiceUserInfo.getUserName())
					.addParam("deviceInfo", deviceInfo.toString()).onExecuteByPost(new CommCallback<CMUserInfo>() {
						@Override
						public void onFailed(Throwable cause) {
							cause.printStackTrace();
							SPUtil.putObject(context, "cmInitInfo", null);
							SPUtil.putObject(context, "cmUserInfo", null);
							loginCallBack.failed(cause.toString(), cause.getMessage());
							return;
						}

						@Override
						public void onSucceed(CMUserInfo info) {
							// 校验入参是否有误
							String isCheckThroughFields = checkFieldValueNull(info.getBean());
							if (!"".equals(isCheckThroughFields)) {
								// 校验入参是否有误
								loginCallBack.failed(info.getReturnCode(),
										isCheckThroughFields + "  参数有误");
								return;
							}
							if ("0".equals(info.getReturnCode())) {
								CMUserBean cmUserBean = info.getBean();
								String status = cmUserBean != null ? cmUserBean.getStatus() : null;
								// A status of "failed" rejects the user even when returnCode is
								// "0".
								if ("failed".equals(status)) {
									SPUtil.putObject(context, "cmInitInfo", null);
									SPUtil.putObject(context, "cmUserInfo", null);
									CmosLog.d("info", "login: onError: ");
									loginCallBack.failed(info.getReturnCode(), info.getReturnMessage());
									return;
								}
								// Saved before initIM, because initIM reads cmUserInfo back from
								// SharedPreferences.
								SPUtil.putObject(context, "cmUserInfo", info);
								String env = CMClient.getCurrentEnv(context);
								initIM(env);
								if (cmUserBean != null) {
									login(cmUserBean.getUserName(), cmUserBean.getPassword());
								} else {
									SPUtil.putObject(context, "cmInitInfo", null);
									SPUtil.putObject(context, "cmUserInfo", null);
									loginCallBack.failed(info.getReturnCode(), "用户信息获取失败");
									return;
								}
							} else {
								SPUtil.putObject(context, "cmInitInfo", null);
								SPUtil.putObject(context, "cmUserInfo", null);
								CmosLog.d("info", "login: onError: ");
								loginCallBack.failed(info.getReturnCode(), info.getReturnMessage());
							}
						}
					});
		}
	}

	/**
	 * @param url
	 * @param goodsType
	 */
	private void reCharge(String url, final String goodsType) {
		// For goodsType "1", the returned URL is saved under "calls"; for "2", under "flows".
		// Failures are only logged.
		if (!CMCommonUtil.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.cmlib_network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		InterfaceServiceUserInfo interfaceServiceUserInfo = (InterfaceServiceUserInfo) SPUtil.getObject(context,
				"interfaceServiceUserInfo");
		if (interfaceServiceUserInfo == null) {
			return;
		}
		// 充值参数
		HttpUtils.build().url(url).addParam("tel", interfaceServiceUserInfo.getPhoneNum())
				.addParam("rechTel", interfaceServiceUserInfo.getPhoneNum()).addParam("goodsType", goodsType)
				.addParam("showTitle", "1").onExecuteByPost(new CommCallback() {
					@Override
					public void onFailed(Throwable cause) {
						CmosLog.d("reCharge", cause.toString());
						return;
					}

					@Override
					public void onSucceed(Object info) {
						try {
							JSONObject jsonObj = new JSONObject(info.toString());
							String returnMsg = (String) jsonObj.get("returnMessage");
							Object returnCode = jsonObj.get("returnCode");
							// returnCode is compared with the string "0", so the reply must send
							// it as a JSON string. Otherwise the toast branch runs.
							if ("0".equals(returnCode)) {
								JSONObject jsonObjBean = (JSONObject) jsonObj.get("bean");
								String url = (String) jsonObjBean.get("url");
								if ("1".equals(goodsType)) {
									SPUtil.putString(context, "calls", url);
								} else if ("2".equals(goodsType)) {
									SPUtil.putString(context, "flows", url);
								}
							} else {
								Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 返回当前的环境变量
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentEnv(Context context) {
		// Falls back to "pro_env" when no environment has been saved.
		String currentEnv = SPUtil.getString(context, "current_env", "pro_env");
		return currentEnv;
	}


 
	
	/**
	 * 通过class name判断跳转activity
	 * 
	 * @param activityClassName
	 * @param context
	 */
	public static void jumpToActivity(String activityClassName, Context context) {
		try {
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
			// start the activity. Only ClassNotFoundException is caught.
			Class<?> activityClass = Class.forName(activityClassName);
			Intent intent = new Intent(context, activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			CmosLog.d("error", e.toString());
		}
	}

	/**
	 * 通过class name判断跳转activity
	 * 
	 * @param activityClassName
	 * @param context
	 */
	public static void jumpToActivityForResult(String activityClassName, int requestCode, Context context) {
		try {
			// The context is cast to Activity, so callers must pass one.
			Class<?> activityClass = Class.forName(activityClassName);
			Intent intent = new Intent(context, activityClass);
			((Activity) context).startActivityForResult(intent, requestCode);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			CmosLog.d("error", e.toString());
		}
	}

	private String parGetName(String fieldName) {
		if (null == fieldName || "".equals(fieldName)) {
			return null;
		}
		int startIndex = 0;
		if (fieldName.charAt(0) == '_')
			startIndex = 1;
		return "get" + fieldName.substring(startIndex, startIndex + 1).toUpperCase()
				+ fieldName.substring(startIndex + 1);
	}

	/**
	 * Resets the static VoIP call state in CMConstant and turns microphone mute and the
	 * speakerphone off through AudioManager.
	 */
	public static void setVoipVariable(Context context) {
		CMConstant.microMuteFlag = false;
		CMConstant.loudSpeaker = false;
		CMConstant.timeCount = false;
		CMConstant.isTalked = false;
		setMicroMute(CMConstant.microMuteFlag,context);
		setLoudSpeaker(CMConstant.loudSpeaker,context);
		CMConstant.refreshThreadFlag = false;
		CMConstant.voipTime = 0;
		CMConstant.lastClickTime = 0;
		CMConstant.isAudioCall = false;
	}

	/**
	 * Resets the static video call state in CMConstant. timerStop is set to true and isFirst back
	 * to true.
	 */
	public static void setRtcVariable(Context model) {
		CMConstant.timerStop = true;
		Log.e("TAG", "timerStop 为 true");
		CMConstant.videoTime = 0;
		CMConstant.mAudioMuted = false;
		CMConstant.isVideoCall = false;
		CMConstant.isOnphone = false;
		CMConstant.isRequesting = false;
		CMConstant.isFirst = true;
	}

	public static void showVoipFloatView(final Context context) {
		// A tap reopens the voice call screen for a result and hides the floating view. Elapsed
		// time is written only when voipTime is above 0, so a new call keeps the layout's own
		// text.
		VoipFloatView.showVoipFloatView(context, R.layout.cm_voip_view_float, R.id.tv_voip_float_time);
		VoipFloatView.setOnClickListener(new VoipFloatView.OnClickListener() {
			@Override
			public void onClick(View view) {
				CMClient.jumpToActivityForResult("com.melvera.voiprtc.ui.VoipVoiceActivity",
						CMConstant.REQUEST_CODE_VOIP_ACTIVITY, context);
				VoipFloatView.hideVoipFloatView();
			}
		});
		if (CMConstant.voipTime > 0) {
			VoipFloatView.setDisplayText(CMCommonUtil.timeFormatTransForm(CMConstant.voipTime),
					R.id.tv_voip_float_time);
		}
	}

	private RtcFloatView mRtcFloatWindow;

	public RtcFloatView getRtcFloatView() {
		// One floating view per client is created on first use and reused after that.
		if (null == mRtcFloatWindow) {
			mRtcFloatWindow = new RtcFloatView();
		}
		return mRtcFloatWindow;
	}

	public void showRtcFloatView(final Context context) {
		final RtcFloatView rtcFloatView = getRtcFloatView();
		rtcFloatView.showRtcFloatView(context);
		rtcFloatView.setOnClickListener(new RtcFloatView.OnClickListener() {
			@Override
			public void onClick(View view) {
				CMClient.jumpToActivityForResult("com.melvera.voiprtc.ui.VideoCallActivity",
						CMConstant.REQUEST_CODE_VIDEO_ACTIVITY, context);
				// The view is hidden after the jump, so only one of the floating view and the call
				// screen is left showing.
				rtcFloatView.hideRtcFloatView();
			}
		});
	}

	/**
	 * AudioManager settings apply to the whole device, not just to this app's streams.
	 */
	public static void setMicroMute(boolean microMuteFlag,Context context) {
		// 获取实例
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 设置静音
		audioManager.setMicrophoneMute(microMuteFlag);
	}

	public static void setLoudSpeaker(boolean loudSpeaker,Context context) {
		// 获取实例
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 设置播放模式
		audioManager.setSpeakerphoneOn(loudSpeaker);
	}

	/**
	 * 设置工单信息
	 * @param context
	 * @param workOrder
	 */
	public static void setWorkOrder(Context context,String workOrder) {
		// Stored under "workOrder" in SharedPreferences.
		SPUtil.putString(context, "workOrder", workOrder);
	}

	/**
	 * 发送事件消息
	 * 
	 * @param eventType   消息事件
	 * @param messageCallBack   回调函数
	 */
	public void sendEventMessage(String eventType,MessageCallBack messageCallBack) {
		EMMessage message;
		// Returns silently when sign-in has not saved an init bean.
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (info == null || bean == null) {
			return;
		}
		// The two query events send fixed text to the interface service number.
		// SATISFACTION_SUBMIT sends a blank body to the same number. Any other type, such as
		// "HANGUP", sends a blank body to the platform code.
		if (eventType.equals("CMD_QUERY_TRAFFIC")) {
			message = EMMessage.createTxtSendMessage("查流量",bean.getInterfaceServiceNumber());
		} else if (eventType.equals("CMD_QUERY_TELEPHONE_FARE")){
			message = EMMessage.createTxtSendMessage("查话费",bean.getInterfaceServiceNumber());
		} else if (eventType.equals("SATISFACTION_SUBMIT")){
			message = EMMessage.createTxtSendMessage(" ",bean.getInterfaceServiceNumber());
		} else {
			message = EMMessage.createTxtSendMessage(" ",bean.getPlatformCode());
		}
		
		// The event type is passed on, so CMEventUtil attaches it together with the saved
		// "content" value.
		if (null != messageCallBack) {
			sendMessage(message, eventType, messageCallBack);
		}else {
			sendMessage(message, eventType);
		}
	}

	/**
	 * 撤回消息
	 * 
	 * @param message
	 *            send message
	 * @param messageCallBack
	 * 			更新UI界面
	 * @throws HyphenateException
	 */
	public void recallMessage(final EMMessage message,final MessageCallBack messageCallBack)throws HyphenateException {
		this.messageCallBack = messageCallBack;
		//通过createTxtSendMessage创建这种不可见的消息体
		final EMMessage recallMessage = EMMessage.createTxtSendMessage(" ",message.getTo());
		EMTextMessageBody txtBody = new EMTextMessageBody(context.getResources().getString(R.string.cmlib_msg_recall_by_self));
		recallMessage.addBody(txtBody);
		recallMessage.setMsgTime(message.getMsgTime());
		recallMessage.setLocalTime(message.getMsgTime());
		recallMessage.setAttribute("message_recall",true);
		EMClient.getInstance().chatManager().recallMessage(message);
		EMClient.getInstance().chatManager().saveMessage(recallMessage);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				messageCallBack.onSuccess(message);
			}

			@Override
			public void onProgress(int i, String s) {
				messageCallBack.onProgress(message,i,s);
			}

			@Override
			public void onError(int i, String s) {
				messageCallBack.onError(message,i,s);
			}
		});
	}

	/**
	 * 重发消息
	 * 
	 * @param message
	 *            send message
	 * @param messageCallBack
	 * 			更新UI界面
	 */
	public void resendMessage(final EMMessage message,final MessageCallBack messageCallBack) {
		this.messageCallBack = messageCallBack;
		// Resetting the status to CREATE lets the chat manager send the message again. The status
		// callback is attached after the send call.
		message.setStatus(EMMessage.Status.CREATE);
		EMClient.getInstance().chatManager().sendMessage(message);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				messageCallBack.onSuccess(message);
			}

			@Override
			public void onProgress(int i, String s) {
				messageCallBack.onProgress(message,i,s);
			}

			@Override
			public void onError(int i, String s) {
				messageCallBack.onError(message,i,s);
			}
		});
	}
	
	/**
	 * 发送表情消息体
	 * @param expressionName 表情名字
	 * @param imageBase64 表情的BASE64码
	 */
	protected void sendBigExpressionMessage(String expressionName, String imageBase64) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		// Goes to the platform code with no event type and no status callback.
		EMMessage message = CMCommonUtil.createExpressionMessage(bean.getPlatformCode(),expressionName, imageBase64);
		sendMessage(message, null);
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            消息内容
	 * @param messageCallBack
	 * 			更新UI界面
	 */
	public void sendTextMessage(String content,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		// Like the other send methods, this one sends to the platform code. It does nothing if
		// sign-in has not saved an init bean.
		final EMMessage message = EMMessage.createTxtSendMessage(content, bean.getPlatformCode());
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}
	
	
	/**
	 * 发送语音和文字消息
	 * 
	 * @param voicePath
	 *            语音文件的路径
	 * @param txtBody
	 *            文本
	 * @param messageCallBack 回调函数
	 */
	public void sendVoiceAndTxtMessage(String voicePath, String txtBody,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		final EMMessage message = EMMessage.createTxtSendMessage(txtBody, bean.getPlatformCode());
		// Only the path string travels, as an attribute of a text message. The audio file itself
		// is not attached.
		message.setAttribute("voicePath", voicePath);
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}
	
	/**
	 * 语音转文字发送消息
	 * @param voicePath //语音文件地址
	 * @param speech2text //语音文本
	 * @param duration //语音文件的时间
	 * @param messageCallBack
	 */
	public void sendVoice2TxtMessage(String voicePath,String speech2text,int duration,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		// Like the other send methods, this one returns early when the bean is null.
		if (bean == null) {
			return;
		}
		final EMMessage message = EMMessage.createVoiceSendMessage(voicePath, duration, bean.getPlatformCode());
		// The audio is sent as a voice message, and the recognized text rides along as the
		// "speech2text" attribute.
		message.setAttribute("speech2text", speech2text);
		
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}

	/**
	 * 发送图片消息
	 * 
	 * @param imagePath
	 *            图片文件路径
	 * @param messageCallBack
	 * 			更新UI界面
	 */
	public void sendImageMessage(String imagePath,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		// false asks the SDK not to send the original-size image.
		final EMMessage message = EMMessage.createImageSendMessage(imagePath, false, bean.getPlatformCode());
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}

	/**
	 * 发送视频消息
	 * 
	 * @param videoPath
	 *            视频路径
	 * @param thumbPath
	 *            缩略图路径
	 * @param videoLength
	 *            视频时长
	 * @param messageCallBack
	 * 			更新UI界面
	 */
	public void sendVideoMessage(String videoPath, String thumbPath,int videoLength,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		final EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, bean.getPlatformCode());
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}

	/**
	 * 发送文件消息
	 * 
	 * @param filePath
	 *            文件路径
	 */
	protected void sendFileMessage(String filePath) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		final EMMessage message = EMMessage.createFileSendMessage(filePath, bean.getPlatformCode());
		sendMessage(message, null);
	}

	/**
	 * 发送语音消息
	 * 
	 * @param filePath
	 *            语音文件路径
	 * @param length
	 *            语音时长
	 * @param messageCallBack
	 * 			更新UI界面
	 */
	public void sendVoiceMessage(String filePath, int length,final MessageCallBack messageCallBack) {
		final CMInitInfo info = ((CMInitInfo) SPUtil.getObject(context, "cmInitInfo"));
		CMInitBean bean = info != null ? info.getBean() : null;
		if (bean == null) {
			return;
		}
		final EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, bean.getPlatformCode());
		if (null != messageCallBack) {
			sendMessage(message, null, messageCallBack);
		} else {
			sendMessage(message, null);
		}
	}

	/**
	 * @param message 发送消息
	 * @param eventType 消息类型
	 */
	protected void sendMessage(EMMessage message, String eventType) {

		if (message == null) {
			return;
		}
		CMUserInfo userInfo = ((CMUserInfo) SPUtil.getObject(context, "cmUserInfo"));
		InterfaceServiceUserInfo interfaceServiceUserInfo = ((InterfaceServiceUserInfo) SPUtil.getObject(context, "interfaceServiceUserInfo"));
		// 读取SharedPreferences中保存的content值
		String content = SPUtil.getString(context, "content");
		// Only a non-empty eventType brings in the saved "content". Plain messages get null for
		// both the event and the content.
		if(!TextUtils.isEmpty(eventType)){
			CMEventUtil.setEvent(message, eventType, userInfo,interfaceServiceUserInfo,content);
		}else {
			CMEventUtil.setEvent(message, null, userInfo,interfaceServiceUserInfo,null);
		}
		
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	
	/**
	 * 发送消息，回调结果保存到上层
	 * @param message
	 * @param messageCallBack
	 */
	protected void sendMessage(final EMMessage message, String eventType,final MessageCallBack messageCallBack) {
		
		if (message == null) {
			return;
		}
		
		// The status callback is attached after sendMessage, and every event is forwarded with the
		// message.
		this.messageCallBack = messageCallBack;
		CMUserInfo userInfo = ((CMUserInfo) SPUtil.getObject(context, "cmUserInfo"));
		InterfaceServiceUserInfo interfaceServiceUserInfo = ((InterfaceServiceUserInfo) SPUtil.getObject(context, "interfaceServiceUserInfo"));
		// 读取SharedPreferences中保存的content值
		String content = SPUtil.getString(context, "content");
		if(!TextUtils.isEmpty(eventType)){
			CMEventUtil.setEvent(message, eventType, userInfo,interfaceServiceUserInfo,content);
		}else {
			CMEventUtil.setEvent(message, null, userInfo,interfaceServiceUserInfo,null);
		}
		
		EMClient.getInstance().chatManager().sendMessage(message);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				messageCallBack.onSuccess(message);
			}

			@Override
			public void onProgress(int i, String s) {
				messageCallBack.onProgress(message,i,s);
			}

			@Override
			public void onError(int i, String s) {
				messageCallBack.onError(message,i,s);
			}
		});
	}


	public void setCMMessageListener(CMMessageListener cmMessageListener) {
		// The listener goes straight to the chat manager. This class keeps no reference to it, so
		// removing it must also go through the chat manager.
		EMClient.getInstance().chatManager().addMessageListener(cmMessageListener);
	}

	/**
	 * 用户退出
	 */
	public void exitChat() {
		if (sdkInited) {
			// Sends "HANGUP" only when the SDK is started and logged in. That type falls to the
			// default branch, so a blank message goes to the platform code.
			if (getInstance().isLoggedIn()) {
				getInstance().sendEventMessage("HANGUP", null);
			}
		}
	}
}
