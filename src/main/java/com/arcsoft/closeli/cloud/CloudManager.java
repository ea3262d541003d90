/*
 * Manages the app's link to the cloud platform through a lazily created singleton that holds the
 * current account's login state. Loading the class pulls in the native SDK libraries, and init
 * passes the app key, secret, servers, channel, timeout and this phone's id to CoreCloudAPI.
 * Account operations such as login, registration, captcha, password reset, newsletter subscription
 * and deleting timeline sections each build a fresh task object and return its result directly, so
 * they run on the caller's thread. The getters read from the held AccountInfo, and logoutCloud
 * replaces it with an empty one.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.model.AccountInfo;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

// --------------------------------------------------
// 功能：管理与云平台关系
// --------------------------------------------------
public final class CloudManager
{
	/**
	 * Runs once when the class is first initialised, loading crypto and ssl before the cloud SDK
	 * and its wrapper; if a library cannot be loaded, System.loadLibrary throws and the class is
	 * unusable.
	 */
	static
	{
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("corecloudsdk");
		System.loadLibrary("corecloudsdkwrapper");
	}

	/** cloud server */
	public static String getCloudServer()
	{
		return ServerConfig.getCloudServer();
	}

	private static CloudManager instance;

	/** get instance */
	public static CloudManager getInstance()
	{
		// The instance is created on first use; after uninit clears it, the next call builds a new
		// manager with an empty AccountInfo.
		if (instance == null)
		{
			instance = new CloudManager();
		}
		return instance;
	}

	/** uninit */
	public static void uninit()
	{
		instance = null;
	}

	/**登录信息*/
	private AccountInfo accountInfo = new AccountInfo();

	/** delete timeline section */
	public int deleteTimelineSection(CameraInfo cameraInfo, long startTime, long endTime)
	{
		DeleteTimelineSectionTask task = new DeleteTimelineSectionTask(cameraInfo, startTime, endTime);
		return task.deleteSection();
	}

	/** get account */
	public String getAccount()
	{
		return accountInfo.getAccount();
	}

	/** get account info */
	public AccountInfo getAccountInfo()
	{
		return this.accountInfo;
	}

	/** get captcha */
	public int getCaptcha(String number, int type)
	{
		GetCaptchaTask task = new GetCaptchaTask(number, type);
		return task.requestCheckCode();
	}

	/** get email */
	public String getEmail()
	{
		return accountInfo.getEmail();
	}

	/** get password */
	public String getPassword()
	{
		return accountInfo.getPassword();
	}

	/** get phone */
	public String getPhoneNumber()
	{
		return accountInfo.getPhoneNumber();
	}

	public String getShortToken()
	{
		return accountInfo.getShortToken();
	}

	/** get token */
	public String getToken()
	{
		return accountInfo.getToken();
	}

	/** get unified id */
	public String getUnifiedId()
	{
		return accountInfo.getUnifiedId();
	}

	/** init */
	public void init(Context context, String appKey, String appSecret)
	{
		CoreCloudDef.CoreCloudParam coreParam = new CoreCloudDef.CoreCloudParam();
		coreParam.szAppKey = appKey;
		coreParam.szAppSecret = appSecret;
		coreParam.szAuthServer = ServerConfig.getCloudServer();
		coreParam.eChannelId = ServerConfig.getCloudChannel();
		// The device id sent to the cloud is this phone's own P2P source id, and the device name
		// is the hardware model string.
		coreParam.szDeviceID = P2pManager.getSelfSrcId(context);
		coreParam.szDeviceName = Build.MODEL;
		CoreCloudAPI.getInstance().init(coreParam, false);
		CoreCloudAPI.getInstance().setOauthServer(ServerConfig.getOauthServer(), false);
		CoreCloudAPI.getInstance().setTimeout(ServerConfig.getCloudTimeout());
		// SDK debug output is switched on only when SDK logging is enabled; otherwise the SDK's
		// own debug setting is left untouched.
		if (Log.isSDKLogEnabled())
		{
			CoreCloudAPI.getInstance().setDebugMode(1);
		}
	}

	/** is logged in */
	public boolean isLoggedIn()
	{
		// Counts as logged in when an account name exists and either a password or a token is
		// present. For example, an account with an empty password but a set token gives true,
		// while an empty account always gives false.
		return !TextUtils.isEmpty(accountInfo.getAccount()) && (!TextUtils.isEmpty(accountInfo.getPassword()) || !TextUtils.isEmpty(accountInfo.getToken()));
	}

	/** login cloud */
	public LoginCloudResult loginCloud(String account, String password, String shortToken)
	{
		LoginCloudTask task = new LoginCloudTask(account, password, shortToken);

		return task.login();
	}

	/** log out */
	public void logoutCloud()
	{
		// Logging out only drops the local credentials by swapping in a fresh AccountInfo; nothing
		// is sent to the cloud here.
		this.accountInfo = new AccountInfo();
	}

	/** register */
	public RegisterResult registerAccount(String account, String password, String codeTicket)
	{
		RegisterTask task = new RegisterTask(account, password, codeTicket);
		return task.register();
	}

	/** reset password */
	public int resetPassword(String account, String password, String ticket)
	{
		return new ChangePasswordTask(account, password, ticket).resetPassword();
	}

	/** subscribe newsletter */
	public SubscribeNewsletterResult subscribeNewsletter(boolean subscribe)
	{
		return new SubscribeNewsletterTask(subscribe).subscribe();
	}
}
