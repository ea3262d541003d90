/*
 * Queues single sign-on requests from the host app and runs them one at a time against a bound SSO
 * service over IPC, delivering each JSON result to the caller's TokenListener. Each public method
 * checks its arguments, fills a Bundle with a command id and fields, and hands it to requestToken.
 * A pool thread then adds version, log flag and trace id, and appends an SsoRequest to a static
 * list shared by all instances. processNextRequest pops one request and binds the service, and
 * SsoConnection sends the bundle once connected, guarded by an overdue timer and a request number.
 * Every outcome goes through finishRequest, which unbinds, notifies the listener, clears the busy
 * flag and starts the next queued request.
 */
package com.cmcc.hysso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.cmcc.hysso.a.SdkInfo;
import com.cmcc.hysso.b.RequestLogger;
import com.cmcc.hysso.b.SsoRequest;
import com.cmcc.hysso.c.SdkLog;
import com.cmcc.hysso.c.TraceIds;
import com.cmcc.hysso.sdk.qrcode.QrcodeAuthnActivity;
import com.cmcc.hysso.sdk.qrcode.QrcodeCallback;
import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.ISsoService;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AuthnHelper
{
  /**
   * Runs requestToken's bundle completion on up to four threads, so two calls made close together
   * may reach the queue in either order.
   */
  private static final ExecutorService executor = Executors.newFixedThreadPool(4);
  public static final String NAME_HYSSOSERVICE = "com.cmcc.hysso.service.SsoService";
  /**
   * Static, so every AuthnHelper instance feeds one shared list; access is guarded by
   * synchronizing on the list itself.
   */
  private static final List<SsoRequest> pendingRequests = new LinkedList<>();
  private static final String sdkVersion = SdkInfo.getVersion();
  /**
   * Static passid taken from the last successful token result that carried one; cleanSSO sends it
   * with command 9.
   */
  private static String passId;
  private String appId;
  /**
   * Set only when handleResult sees result code 102000; changeAccount and cleanSSO report 102202
   * until it is true.
   */
  private boolean appSignChecked = false;
  private SsoConnection connection = null;
  private SsoRequest currentRequest = null;
  public Context mContext;
  /**
   * Guards requestInProgress, the busy flag that keeps at most one request bound to the service at
   * a time.
   */
  private final Object stateLock = new Object();
  private ISsoService ssoService = null;
  private Timer overdueTimer = null;
  private String packageName;
  private boolean requestInProgress = false;
  /**
   * True from sendRequest until releaseService; bindSsoService reads it to decide whether to
   * unbind the connection first.
   */
  private volatile boolean requestSent = false;
  /**
   * Number of the outstanding IPC call; set to -1 after a reply or a timeout so a late or repeated
   * reply no longer matches.
   */
  private long requestNumber = 0L;
  private IPCCallback.Stub resultCallback = new IPCCallback.Stub()
  {
    // Runs on a binder thread, and synchronized here locks this stub, not the helper. A reply is
    // accepted only if its reqestNumber equals the one sendRequest stored, and the number is then
    // reset to -1 so the same reply cannot be handled twice.
    @Override
    public synchronized void callback(Bundle bundle)
    {
      long l = bundle.getLong("reqestNumber");
      if (l != requestNumber)
      {
        SdkLog.warn("SDK CALLBACK: invalid request number[" + l + "], ignored ");
        return;
      }
      requestNumber = -1L;
      AuthnHelper.this.handleResult(bundle);
    }
  };
  private TokenListener tokenListener;
  private boolean wapInWifiDisabled = false;

  /**
   * Keeps the application context so the helper can bind services and start activities without
   * holding an activity; the package name chooses whose SsoService is bound.
   */
  public AuthnHelper(Context context)
  {
    this.mContext = context.getApplicationContext();
    this.packageName = context.getPackageName();
  }

  /**
   * Turns an error code into a JSON result and ends the current queued request with it, which also
   * unbinds and moves on to the next request.
   */
  private void failWithCode(int code)
  {
    finishRequest(AuthnResult.getResult(code));
  }

  /**
   * Reports a validation failure straight to the given listener without touching the queue or the
   * service; a null listener gets nothing.
   */
  private void callbackWithCode(int code, TokenListener listener)
  {
    JSONObject result = AuthnResult.getResult(code);
    if (listener != null)
    {
      SdkLog.debug(result.toString());
      listener.onGetTokenComplete(result);
    }
  }

  /**
   * Returns at once; the pool thread stamps the bundle with sdkVersion, logEnabled and a fresh
   * traceid before queueing, so the public methods never set those keys.
   */
  private synchronized void requestToken(final Bundle bundle, final TokenListener listener)
  {
    executor.execute(new Runnable()
    {
      public void run()
      {
        bundle.putString("sdkVersion", sdkVersion);
        bundle.putBoolean("logEnabled", SdkLog.isEnabled());
        String trcId = TraceIds.create();
        bundle.putString("traceid", trcId);
        AuthnHelper.this.enqueueRequest(new SsoRequest(bundle, listener));
      }
    });
  }

  /**
   * Records appid in the appId field, which changeAccount and cleanSSO later reuse. commandid ends
   * as 2 and the requested command travels in nextcommandid, e.g. commandId 3 gives commandid=2,
   * nextcommandid=3; startOverdueTimer checks both keys.
   */
  private void fillCommandBundle(Bundle bundle, String appid, String appkey, int commandId)
  {
    bundle.putInt("commandid", commandId);
    appId = appid;
    bundle.putInt("commandid", 2);
    bundle.putInt("nextcommandid", commandId);
    bundle.putString("appkey", appkey);
    bundle.putString("packagename", mContext.getPackageName());
    SdkLog.info("procCheckApp, the app packagename is " + mContext.getPackageName());
    bundle.putString("appid", appId);
  }

  /**
   * A null request is dropped. The list lock is released before the busy flag is read, and
   * processNextRequest rechecks the flag under stateLock, so a racing caller finds it set and
   * returns.
   */
  private void enqueueRequest(SsoRequest request)
  {
    synchronized (pendingRequests)
    {
      if (request == null)
        return;
      pendingRequests.add(request);
      SdkLog.info("request received, insert to list, current size: " + pendingRequests.size());
    }
    if (!isRequestInProgress())
      processNextRequest();
  }

  /**
   * authnType picks the command id and the key pwd is stored under: 1 gives 4 (password), 2 gives
   * 5 with UP, 3 keeps 6 with validcode, 4 gives 36 with province and servicepassword, 5 gives 37,
   * 6 gives 38; any other value fails with 102203. pwd itself is not checked.
   */
  private void startGetTokenByCondition(String appid, String appkey, int authnType, String userName, String pwd, String province, String issipApp, TokenListener listener)
  {
    int commandid = 6;
    SdkLog.info("startGetTokenByCondition start.");
    if (listener == null)
    {
      SdkLog.error("startGetTokenByCondition, listener is null.");
      return;
    }
    if ((TextUtils.isEmpty(appid)) || (TextUtils.isEmpty(appkey)) || (TextUtils.isEmpty(userName)))
    {
      SdkLog.info("startGetTokenByCondition, input param is null.");
      callbackWithCode(102203, listener);
      return;
    }
    // Values that are non-empty but only spaces, such as "  ", fail here; the untrimmed values are
    // the ones that get sent.
    if ((TextUtils.isEmpty(appid.trim())) || (TextUtils.isEmpty(appkey.trim())) || (TextUtils.isEmpty(userName.trim())))
    {
      SdkLog.error("startGetTokenByCondition,appid appkey is null.");
      callbackWithCode(102203, listener);
      return;
    }
    Bundle bundle = new Bundle();
    switch (authnType)
    {
    default:
      SdkLog.info("startGetTokenByCondition, authnType is [" + authnType + "].");
      callbackWithCode(102203, listener);
      return;
    case 1:
      bundle.putString("password", pwd);
      commandid = 4;
      break;
    case 2:
      bundle.putString("usertypeforuplogin", "UP");
      bundle.putString("password", pwd);
      commandid = 5;
      break;
    case 3:
      bundle.putString("validcode", pwd);
      break;
    case 5:
      bundle.putString("usertypeforuplogin", "UPAnd");
      bundle.putString("andpassword", pwd);
      commandid = 37;
      break;
    case 6:
      bundle.putString("usertypeforuplogin", "UP_MIGU");
      bundle.putString("migupassword", pwd);
      commandid = 38;
      break;
    // Last case, so it needs no break.
    case 4:
      commandid = 36;
      bundle.putString("province", province);
      bundle.putString("servicepassword", pwd);
    }
    bundle.putString("username", userName);
    bundle.putString("showuname", userName);
    bundle.putString("issipapp", issipApp);
    fillCommandBundle(bundle, appid, appkey, commandid);
    requestToken(bundle, listener);
  }

  private void startGetToken(String appid, String appkey, String userName, String loginType, String issipApp, TokenListener listener)
  {
	  boolean bool = false;
	    SdkLog.info("startGetToken start.");
	    bool = checkListener(listener);
	    if (!bool)
	      return;    
	    bool = checkAppIdAndKey(appid, appkey, listener);
	    if (!bool)
	      return;
	    String str = loginType;
	    // A null or empty loginType, or one containing default, is replaced by the full list:
	    // "default" becomes "gba,wap,datasms,mannal,wapInWifi" unless disableWapInWifi was called.
	    // Because that list contains datasms, it also lengthens the overdue timer.
	    if ((TextUtils.isEmpty(str)) || (str.indexOf("default") != -1))
	    {
	      str = "gba,wap,datasms,mannal";
	      if (!this.wapInWifiDisabled)
	        str = str + ",wapInWifi";
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("logintype", str);
	    bundle.putString("issipapp", issipApp);
	    bundle.putString("username", userName);
	    bundle.putString("showuname", userName);
	    // Unlike startGetTokenByCondition, appid and appkey are sent trimmed here.
	    fillCommandBundle(bundle, appid.trim(), appkey.trim(), 3);
	    requestToken(bundle, listener);
  }

  /**
   * Unbinding before notifying means the listener runs with no live connection. Clearing the busy
   * flag before processNextRequest is what lets that call start the next request instead of
   * returning early.
   */
  private void finishRequest(JSONObject resultJO)
  {
	  releaseService();
	  if (tokenListener != null)
	  {
	      SdkLog.debug(resultJO.toString());
	      tokenListener.onGetTokenComplete(resultJO);
	  }
	  setRequestInProgress(false);
	  SdkLog.debug("request process finished, starting process next request...");
	  processNextRequest();
  }

  private void setRequestInProgress(boolean inProgress)
  {
    synchronized (this.stateLock)
    {
      this.requestInProgress = inProgress;
      return;
    }
  }

  /**
   * Returns false when a timer already exists, which sendRequest turns into failure 102204. The
   * timeout is 55000 ms, or 65000 ms when command 3, given directly or as nextcommandid, uses a
   * login type containing datasms.
   */
  private synchronized boolean startOverdueTimer(Bundle bundle)
  {
    if (this.overdueTimer != null)
    	return false;
    long l = 55000L;
    int commandid = bundle.getInt("commandid");
    int nextCommandid = bundle.getInt("nextcommandid");
    if ((commandid == 3) || (nextCommandid == 3))
    {
      String loginType = bundle.getString("logintype");
      if ((!TextUtils.isEmpty(loginType)) && (loginType.contains("datasms")))
      {
    	//给短信认证预留的时间为10秒
        l += 10000L;
      }
    }
    this.overdueTimer = new Timer();
    this.overdueTimer.schedule(new TimerTask()
    {
      public void run()
      {
        // On expiry the timer is dropped and requestNumber is reset before failing with 102005, so
        // resultCallback ignores a reply that arrives later.
        SdkLog.error("call sso service overdued!");
        AuthnHelper.this.clearOverdueTimer();
        requestNumber = -1L;
        AuthnHelper.this.failWithCode(102005);
      }
    }
    , l);
    SdkLog.debug("overdue timer prepared: " + l + " ms!");
    return true;
  }

  private boolean checkListener(TokenListener listener)
  {
	  if (listener == null)
	  {
	      SdkLog.error("startGetToken, listener is null.");
	      return false;
	  }
	  return true;
  }
  
  /**
   * Null or empty values fail first, then values made only of whitespace; both report 102203 to
   * the listener and return false.
   */
  private boolean checkAppIdAndKey(String appid, String appKey,TokenListener listener)
  {
	  boolean bool = true;
	  if ((!TextUtils.isEmpty(appid)) && (!TextUtils.isEmpty(appKey)))
	  {
	    if ((TextUtils.isEmpty(appid.trim())) || (TextUtils.isEmpty(appKey.trim())))
	    {
	      SdkLog.error("startGetToken, appid or appkey contains only space.");
	      callbackWithCode(102203, listener);
	      bool = false;
	    }
	  }
	  else
	  {
	      SdkLog.error("startGetToken, appid or appkey is null.");
	      callbackWithCode(102203, listener);
	      bool = false;
	  }
	  return bool;
  }
  
  /**
   * Called from onServiceConnected once ssoService is set. The request number goes into the bundle
   * under reqestNumber, the key resultCallback reads, so the reply can be matched. An exception
   * from the IPC call ends the request with 102006, and releaseService then clears the timer.
   */
  private void sendRequest(Bundle bundle)
  {
    if (!startOverdueTimer(bundle))
    {
      failWithCode(102204);
      return;
    }
    this.requestSent = true;
    requestNumber = generateRequestNumber();
    bundle.putLong("reqestNumber", requestNumber);
    try
    {
      this.ssoService.callback(bundle, this.resultCallback);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      failWithCode(102006);
    }
  }

  private boolean isRequestInProgress()
  {
    synchronized (this.stateLock)
    {
      return this.requestInProgress;
    }
  }

  /**
   * If a connection is set and a request was sent, it is marked inactive so its
   * onServiceDisconnected will not fail the request, then unbound. The bind targets SsoService
   * inside the host app's own package, and a false return from bindService ends the request with
   * 102001.
   */
  private void bindSsoService(Bundle reqBundle)
  {
	  if ((this.connection != null) && (this.requestSent))
	  {
	      this.connection.setActive(false);
	      try
	      {
	        this.mContext.getApplicationContext().unbindService(this.connection);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        SdkLog.debug("unbind old service failed, ignoring...");
	      }
	      this.ssoService = null;
	  }
	  SdkLog.info("ServiceConnection, cmcc-hysso.jar version[" + sdkVersion + "].");
	  Intent intent = new Intent();
	  intent.setClassName(this.packageName, "com.cmcc.hysso.service.SsoService");
	  // BIND_AUTO_CREATE: the service is created if it is not running.
	  boolean flag = this.mContext.getApplicationContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
	  if (!flag)
	  {
	      SdkLog.error("bind current app service failed.");
		  failWithCode(102001);
	  }
	  SdkLog.debug("bind service[" + this.packageName + "] SUCCESS.");
  }
  
  /**
   * The check and the set happen under one lock, so only one caller at a time can win and go on to
   * bind the service.
   */
  private boolean tryBeginProcessing()
  {
    synchronized (this.stateLock)
    {
      if (this.requestInProgress)
        return false;
      this.requestInProgress = true;
      return true;
    }
  }

  /**
   * Entered from enqueueRequest and after every finishRequest. An empty list clears the busy flag
   * so that the next enqueue can start processing again.
   */
  private synchronized void processNextRequest()
  {
    if (!tryBeginProcessing())
    {
      SdkLog.info("processing is running, pause to process next request...");
      return;
    }
    if (pendingRequests.size() <= 0)
    {
      SdkLog.info("request size is empty, stoping process...");
      setRequestInProgress(false);
      return;
    }
    SdkLog.info("processing request, current size: " + pendingRequests.size());
    this.currentRequest = null;
    synchronized (pendingRequests)
    {
      // Skips any null entries until a request is found or the list is empty.
      while ((this.currentRequest == null) && (pendingRequests.size() > 0))
        this.currentRequest = pendingRequests.remove(0);
    }
    if (this.currentRequest == null)
    {
      SdkLog.warn("request readed from list is null, stoping process...");
      setRequestInProgress(false);
      return;
    }
    Bundle reqBundle = this.currentRequest.getBundle();
    // The request log is built from the trace id, time and appid and attached under logforupload;
    // if build throws, the empty string is sent instead.
    RequestLogger logger = new RequestLogger();
    logger.setTraceId(reqBundle.getString("traceid"));
    logger.setTimestamp(System.currentTimeMillis()+"");
    logger.setAppId(reqBundle.get("appid")+"");
    logger.collect(this.mContext, this.currentRequest);
    String log = "";
    try {
    	log = logger.build().toString();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
    SdkLog.debug("REQUEST LOG: " + log);
    reqBundle.putString("logforupload", log);
    setRequestInProgress(true);
    // The listener and connection are per-instance fields, so only the request just taken is tied
    // to the current service binding.
    this.tokenListener = this.currentRequest.getListener();
    this.connection = new SsoConnection(reqBundle);
    bindSsoService(reqBundle);
  }

  /**
   * Code 102000 is success: the token result is built from the bundle, appSignChecked is set for
   * changeAccount and cleanSSO, and any passid is kept in the static field. Any other code becomes
   * an error result carrying the service's resultString.
   */
  private synchronized void handleResult(Bundle bundle)
  {
    int resultCode = bundle.getInt("resultCode");
    JSONObject result;
    if (102000 == resultCode)
    {
      this.appSignChecked = true;
      result = AuthnResult.getResultForToken(bundle);
      if (result.has("passid"))
      {
        passId = result.optString("passid");
        SdkLog.debug("set passid: " + passId);
      }
    }
    else
    {
      result = AuthnResult.getResult(resultCode, bundle.getString("resultString"));
    }
    SdkLog.info(result.toString());
    finishRequest(result);
  }

  /**
   * When no timer exists, the cancel call throws, the exception is logged and swallowed, and the
   * field stays null; releaseService calls this on every finish path.
   */
  private synchronized void clearOverdueTimer()
  {
    SdkLog.debug("clearOverdueTimer called!");
    try
    {
      this.overdueTimer.cancel();
    }
    catch (Exception e)
    {
      SdkLog.debug("cancel timer failed, ignoring...");
    }
    this.overdueTimer = null;
  }

  /**
   * A Random seeded with l returns a value in 0..999, so for l = 1000000 the number lies between
   * 1000000 and 1000999. Two calls in the same millisecond give the same number.
   */
  private long generateRequestNumber()
  {
    long l = System.currentTimeMillis();
    Random random = new Random(l);
    return l + random.nextInt(1000);
  }

  /**
   * Clears the timer, unbinds, and resets requestSent and ssoService. If unbind throws, connection
   * stays set.
   */
  private void releaseService()
  {
    clearOverdueTimer();
    if (this.connection != null)
    {
      try
      {
        this.mContext.getApplicationContext().unbindService(this.connection);
        this.connection = null;
      }
      catch (Exception e)
      {
        SdkLog.debug("unbind service failed, ignoring...");
        e.printStackTrace();
      }
    }
    this.requestSent = false;
    this.ssoService = null;
  }

  /**
   * Bypasses fillCommandBundle: commandid is 8 directly, with no appkey or package name, and appId
   * is whatever the last fillCommandBundle call recorded.
   */
  public void changeAccount(String userName, TokenListener listener)
  {
	SdkLog.info("changAccount start.");
	if (listener == null)
	{
	    SdkLog.info("changAccount, listener is null.");
	    return;
	}
	if (!this.appSignChecked)
	{
	    SdkLog.info("changAccount, checkappsign failed.");
	    callbackWithCode(102202, listener);
	    return;
	}
	if (TextUtils.isEmpty(userName))
	{
	    SdkLog.info("changAccount, appid or username is null.");
	    callbackWithCode(102203, listener);
	    return;
	}
	Bundle bundle = new Bundle();
	bundle.putString("username", userName);
	bundle.putInt("commandid", 8);
	bundle.putString("appid", appId);
	requestToken(bundle, listener);
  }
  
  /**
   * All five values must be non-empty; the request is sent as command 12.
   */
  public void changePassword(String appId, String appKey, String userName, String password, String newPassword, TokenListener listener)
  {
	SdkLog.info("changePassword start.");
	if (listener == null)
	{
	    SdkLog.info("changePassword, listener is null.");
	    return;
	}
	if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(password)) || (TextUtils.isEmpty(newPassword)))
	{
	    SdkLog.info("changePassword, input param is null.");
	    callbackWithCode(102203, listener);
	    return;
	}
	Bundle bundle = new Bundle();
	bundle.putString("username", userName);
	bundle.putString("password", password);
	bundle.putString("newpassword", newPassword);
	fillCommandBundle(bundle, appId, appKey, 12);
	requestToken(bundle, listener);
  }

  /**
   * Only appId, appKey and validCode are checked; userName and busiType may go into the bundle as
   * null.
   */
  public void checkSmsCode(String appId, String appKey,String userName, String validCode, String busiType, TokenListener listener)
  {
	    SdkLog.info("checkSmsCode start.");
	    if (listener == null)
	    {
	      SdkLog.info("checkSmsCode, listener is null.");
	      return;
	    }
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(validCode)))
	    {
	      SdkLog.info("checkSmsCode, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("busitype", busiType);
	    bundle.putString("validcode", validCode);
	    fillCommandBundle(bundle, appId, appKey, 17);
	    requestToken(bundle, listener);
  }

  /**
   * A null listener is only logged and the request still queues; callbackWithCode and
   * finishRequest skip a null listener. passId is null if no successful result has carried one
   * yet.
   */
  public void cleanSSO(TokenListener listener)
  {
	    SdkLog.info("cleanSSO start.");
	    if (listener == null)
	      SdkLog.info("changAccount, listener is null.");
	    if (!appSignChecked)
	    {
	      SdkLog.info("cleanSSO, check app sign first please.");
	      callbackWithCode(102202, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putInt("commandid", 9);
	    bundle.putString("appid", this.appId);
	    bundle.putString("passid", passId);
	    requestToken(bundle, listener);
  }

  public void disableLog()
  {
    SdkLog.disable();
  }

  /**
   * Affects only later startGetToken calls that fall back to the default login type list.
   */
  public void disableWapInWifi()
  {
    this.wapInWifiDisabled = true;
  }
  
  public void getAccessToken(final String appId, final String appKey, final String userName, final String loginType, final TokenListener listener)
  {
    SdkLog.info("getAccessToken start.");
    startGetToken(appId, appKey, userName, loginType, "1", listener);
  }

  public void getAccessTokenByCondition(String appId, String appKey, int authnType, String userName, String pwd, TokenListener listener)
  {
    SdkLog.info("getAccessTokenByCondition start.");
    startGetTokenByCondition(appId, appKey, authnType, userName, pwd, null, "1", listener);
  }

  public void getAccessTokenByServicePassword(String appId, String appKey, int authnType, String userName, String pwd, String province,TokenListener listener)
  {
    SdkLog.info("getAccessTokenByCondition start.");
    startGetTokenByCondition(appId, appKey, authnType, userName, pwd, province, "1", listener);
  }

  public void getAccessTokenBySimId(String appId, String appKey, int simNo,TokenListener listener)
  {
    SdkLog.info("getAccessTokenBySimId start.");
    if (listener == null)
    {
      SdkLog.info("getAccessTokenBySimId, listener is null.");
      return;
    }
    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)))
    {
      SdkLog.info("getAccessTokenBySimId, input param is null.");
      callbackWithCode(102203, listener);
      return;
    }
    // Only SIM numbers 0, 1 and 2 are accepted; anything else fails with 102203.
    if ((simNo != 0) && (simNo != 1) && (simNo != 2))
    {
      SdkLog.info("getAccessTokenBySimId, input param is null.");
      callbackWithCode(102203, listener);
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putInt("simno", simNo);
    bundle.putString("issipapp", "1");
    // The login type is fixed here, so disableWapInWifi has no effect on this call.
    bundle.putString("logintype", "wap,wapInWifi,datasms");
    fillCommandBundle(bundle, appId, appKey, 40);
    requestToken(bundle, listener);
  }

  /**
   * Command 7 carries only the fields that fillCommandBundle adds.
   */
  public void getAccountList(final String appId, final String appKey, final TokenListener listener)
  {
    SdkLog.info("getAccountList start.");
    if (listener == null)
    {
      SdkLog.info("getAccountList, listener is null.");
      return;
    }
    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)))
    {
      SdkLog.info("getAccountList, appid or appkey is null.");
      callbackWithCode(102203, listener);
      return;
    }
    Bundle bundle = new Bundle();
    fillCommandBundle(bundle, appId, appKey, 7);
    requestToken(bundle, listener);
  }

  public void getSimInfo(String appid, String appKey,TokenListener listener)
  {
    SdkLog.info("getSimInfo start.");
    if (listener == null)
    {
      SdkLog.info("getSimInfo, listener is null.");
      return;
    }
    if ((TextUtils.isEmpty(appid)) || (TextUtils.isEmpty(appKey)))
    {
      SdkLog.info("getSimInfo, input param is null.");
      callbackWithCode(102203, listener);
      return;
    }
    Bundle bundle = new Bundle();
    fillCommandBundle(bundle, appid, appKey, 39);
    requestToken(bundle, listener);
  }

  /**
   * As in cleanSSO, a null listener is only logged and the request continues.
   */
  public void getSmsCode(String appId, String appKey, String userName, String busiType, TokenListener listener)
  {
	    SdkLog.info("getSmsCode start.");
	    if (listener == null)
	      SdkLog.info("getSmsCode, listener is null.");
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)))
	    {
	      SdkLog.info("getSmsCode, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("busitype", busiType);
	    fillCommandBundle(bundle, appId, appKey, 13);
	    requestToken(bundle, listener);
  }

  /**
   * Does not use the queue or the service: after the checks it starts QrcodeAuthnActivity and
   * hands over the callback through a static setter. A missing argument, or a uuid without
   * KEY_QRCODE_CPATH, only logs a warning and the callback is never called.
   */
  public void loginWithQrcode(final String sourceId, final String targetUrl, final String token, final String qrcodeuuid, final QrcodeCallback callback)
  {
	    if ((TextUtils.isEmpty(sourceId)) || (TextUtils.isEmpty(targetUrl)) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(qrcodeuuid)) || (callback == null))
	    {
	      SdkLog.warn("input params can not be null.");
	      return;
	    }
	    if ((qrcodeuuid != null) && (!qrcodeuuid.contains(AuthnConstants.KEY_QRCODE_CPATH)))
	    {
	      SdkLog.warn("uuid format error.");
	      return;
	    }
	    Intent intent = new Intent(this.mContext, QrcodeAuthnActivity.class);
	    intent.putExtra(AuthnConstants.KEY_QRCODE_TOKEN, token);
	    intent.putExtra(AuthnConstants.KEY_QRCODE_UUID, qrcodeuuid);
	    intent.putExtra(AuthnConstants.KEY_QRCODE_TARGETURL, targetUrl);
	    intent.putExtra(AuthnConstants.KEY_QRCODE_SOURCEID, sourceId);
	    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
	    // the application context.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Set before startActivity so that the callback is already in place when the activity
	    // runs.
	    QrcodeAuthnActivity.setCallback(callback);
	    this.mContext.startActivity(intent);
  }

  /**
   * Same checks and fields as registerUser; only the command id differs, 18 instead of 10.
   */
  public void registerForRandom(String appId, String appKey,String userName, String pwd, String validCode, TokenListener listener)
  {
	    SdkLog.info("registerUser start.");
	    if (listener == null)
	    {
	      SdkLog.info("registerUser, listener is null.");
	      return;
	    }
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(validCode)))
	    {
	      SdkLog.info("registerUser, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("password", pwd);
	    bundle.putString("validcode", validCode);
	    fillCommandBundle(bundle, appId, appKey, 18);
	    requestToken(bundle, listener);
  }

  public void registerUser(String appId, String appKey,String userName, String pwd, String validCode, TokenListener listener)
  {
	    SdkLog.info("registerUser start.");
	    if (listener == null)
	    {
	      SdkLog.info("registerUser, listener is null.");
	      return;
	    }
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(validCode)))
	    {
	      SdkLog.info("registerUser, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("password", pwd);
	    bundle.putString("validcode", validCode);
	    fillCommandBundle(bundle, appId, appKey, 10);
	    requestToken(bundle, listener);
  }

  public void resetPassword(String appId, String appKey,String userName, String pwd, String validCode, TokenListener listener)
  {
	    SdkLog.info("resetPassword start.");
	    if (listener == null)
	    {
	      SdkLog.info("resetPassword, listener is null.");
	      return;
	    }
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(validCode)))
	    {
	      SdkLog.info("resetPassword, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("password", pwd);
	    bundle.putString("validcode", validCode);
	    fillCommandBundle(bundle, appId, appKey, 11);
	    requestToken(bundle, listener);
  }

  /**
   * Same as resetPassword except that it sends command 19 instead of 11.
   */
  public void resetPwdForRandom(String appId, String appKey,String userName, String pwd, String validCode, TokenListener listener)
  {
	    SdkLog.info("resetPwdForRandom start.");
	    if (listener == null)
	    {
	      SdkLog.info("resetPwdForRandom, listener is null.");
	      return;
	    }
	    if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(validCode)))
	    {
	      SdkLog.info("resetPwdForRandom, input param is null.");
	      callbackWithCode(102203, listener);
	      return;
	    }
	    Bundle bundle = new Bundle();
	    bundle.putString("username", userName);
	    bundle.putString("password", pwd);
	    bundle.putString("validcode", validCode);
	    fillCommandBundle(bundle, appId, appKey, 19);
	    requestToken(bundle, listener);
  }

  /**
   * One instance per processed request, holding that request's bundle so that the send can happen
   * once the bind completes.
   */
  private class SsoConnection
    implements ServiceConnection
  {
    private boolean active = true;
    private Bundle requestBundle = null;

    SsoConnection(Bundle reqBundle)
    {
      this.requestBundle = reqBundle;
    }

    void setActive(boolean b)
    {
      this.active = b;
    }

    boolean isActive()
    {
      return this.active;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
      // asInterface returns null for a null binder; that case ends the request with 102003 instead
      // of sending.
      AuthnHelper.this.ssoService = ISsoService.Stub.asInterface(service);
      if (AuthnHelper.this.ssoService == null)
      {
        SdkLog.info("com.cmcc.hysso.service.SsoService get token, mIService = null.");
        AuthnHelper.this.failWithCode(102003);
        return;
      }
      AuthnHelper.this.sendRequest(this.requestBundle);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
      SdkLog.info("com.cmcc.hysso.service.SsoService onServiceDisconnected() called.");
      // A disconnect while active fails the request with 102004; bindSsoService clears active
      // first when it unbinds on purpose.
      if (isActive())
    	  AuthnHelper.this.failWithCode(102004);
    }
  }

}
