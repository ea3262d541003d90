/*
 * A process-wide singleton drives a QR-code payment SDK. init stores the display config and builds
 * a result dispatcher, then posts the manifest app key and package name for validation. A good
 * reply fills the shared AppData with tag, time seed, key and channel number, syncs ServerClock
 * and starts a resync timer. Scans are routed by handleScanResult to a web page, a merchant lookup
 * or an order request, and payOrder hands a session string to the payment plugin. The config given
 * to init must already hold a Context, and initPlugin must run before payOrder or
 * handleScanResult.
 */
package com.braravel.scancodepay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.braravel.scancodepay.activity.OrderInfoActivity;
import com.braravel.scancodepay.activity.SCPayPaymentCodeActivity;
import com.braravel.scancodepay.activity.SCPaySetAmountActivity;
import com.braravel.scancodepay.activity.SCPayWebActivity;
import com.braravel.scancodepay.b.BitmapsCallback;
import com.braravel.scancodepay.b.ClickListener;
import com.braravel.scancodepay.b.CodeCallback;
import com.braravel.scancodepay.b.CodeMessageCallback;
import com.braravel.scancodepay.b.SingleStringCallback;
import com.braravel.scancodepay.b.StringPairCallback;
import com.braravel.scancodepay.b.TextCallback;
import com.braravel.scancodepay.entity.AppData;
import com.braravel.scancodepay.entity.OrderInfoEntity;
import com.braravel.scancodepay.exception.HttpException;
import com.braravel.scancodepay.http.HttpResponse2;
import com.braravel.scancodepay.http.callback.HttpCallback2;
import com.braravel.scancodepay.http.client.HttpRequest;
import com.braravel.scancodepay.util.AmountUtil;
import com.braravel.scancodepay.util.CryptoUtil;
import com.braravel.scancodepay.util.HttpClient2;
import com.braravel.scancodepay.util.JniUtil;
import com.braravel.scancodepay.util.LogUtil2;
import com.braravel.scancodepay.util.ToastUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodePayManager {
  /**
   * Static and shared by the class; it becomes true only after the success code arrives and all
   * four AppData fields have been read.
   */
  private static boolean verified = false;
  private static final ScanCodePayManager INSTANCE = new ScanCodePayManager();
  private QrDisplayConfig config;
  private SingleStringCallback actionListener;
  private TextCallback payListener;
  private BitmapsCallback qrListener;
  private CodeMessageCallback statusListener; // 状态监听
  private StringPairCallback callback;
  private ClickListener sessionListener;
  /**
   * Built by init and null before it; every code goes first to statusListener, then by value to
   * actionListener or payListener.
   */
  private CodeCallback resultListener;
  private Timer syncTimer;
  private AppData appData;

  private String pendingOrder;
  /**
   * Holds the raw scan text exactly as given, prefix included, and is sent as merCode by
   * createOrder.
   */
  private String merchantCode;           // 商户路由码

  /**
   * Created by initPlugin; while null, handleScanResult throws and payOrder only prints a stack
   * trace.
   */
  private IPOSUtils payPlugin;

  /**
   * Class initialisation builds INSTANCE and so runs this, turning every log level off; any later
   * setDebugMode call wins, since even a first static call initialises the class before its own
   * body runs.
   */
  private ScanCodePayManager() {
    setDebugMode(false);
  }

  public static ScanCodePayManager getInstance() {
    return INSTANCE;
  }

  /**
   * 初始化
   */
  public void init(QrDisplayConfig config, StringPairCallback callback) {
    this.config = config;
    // A null callback keeps the one from an earlier init, so a repeat init can replace just the
    // config.
    if (callback != null) {
      this.callback = callback;
    }
    resultListener = new CodeCallback() {
      @Override
      public void onCode(int code, String message) {
        if (statusListener != null) {
          statusListener.onCode(code, message);
        }
        // 614715 and 619068 both reach payListener.onFailure, 619067 reaches onSuccess, and 614714
        // passes the message to actionListener; any other code reaches only statusListener.
        switch (code) {
          case 614714:
            if (actionListener != null) {
              actionListener.onText(message);
            }
            break;
          case 614715:
            if (payListener != null) {
              payListener.onFailure(message);
            }
            break;
          case 619067:
            if (payListener != null) {
              payListener.onSuccess(message);
            }
            break;
          case 619068:
            if (payListener != null) {
              payListener.onFailure(message);
            }
            break;
          default:
            break;
        }
      }
    };
    // Runs last so config and resultListener are set before the request; the outcome arrives
    // through the HTTP callback, not as a return value.
    verifyAppKey();
  }

  /**
   * 初始化并验证
   */
  private void verifyAppKey() {
    try {
      // getContext reads the config, so a config without a Context fails here before any request
      // is sent.
      final String packagename = getContext().getPackageName();
      PackageManager packageManager = getContext().getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
          packagename, PackageManager.GET_META_DATA);
      // A missing entry leaves appKey null; it is still stored and sent.
      final String appKey = applicationInfo.metaData
          .getString("com.cloudpos.scancodepay.APPKEY");
      final ApiRequest request = new ApiRequest("YOUR_INIT_KEY", "10000000");
      // AppData is replaced on each verification, so values set earlier, such as the user openId,
      // are dropped.
      appData = new AppData();
      appData.setAppKey(appKey).setPackageName(packagename);
      request.putParam("appKey", appKey);
      request.putParam("pkgName", packagename);

      HttpClient2 httpClient = new HttpClient2();
      httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.validateUrl(),
          request.buildRequest(),
          new HttpCallback2<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
              LogUtil2.debug("===验证AppKey===>" + msg);
              if (callback != null) {
                // Transport failures report -1; -2 marks an unreadable success body, -3 a missing
                // package entry, and other replies pass on the server's retCode and retMsg.
                callback.onFail("-1", msg);
              }
            }

            @Override
            public void onSuccess(HttpResponse2<String> paramResponseInfo) {
              try {
                JSONObject jsonObj = request.parseResponse(paramResponseInfo.result);
                // 响应中含密钥，只记录返回码
                LogUtil2.debug("===验证AppKey===>" + jsonObj.optString("retCode"));
                // get, unlike optString, throws JSONException when retCode is absent, which
                // reports -2.
                if ("000000".equals(jsonObj.get("retCode"))) {
                  jsonObj = jsonObj.getJSONObject("retData");

                  // 同步服务器时间
                  ServerClock.syncTime(jsonObj.getLong("currentTime"));
                  startSyncTimer();

                  appData.setTag(jsonObj.getString("tag"));
                  appData.setTimeSeed(jsonObj.getString("timeSeed"));
                  appData.seteKey(jsonObj.getString("eKey"));
                  appData.setChannelNo(jsonObj.getString("channelNo"));
                  // Set only after tag, timeSeed, eKey and channelNo all parsed; a missing one
                  // throws first and leaves verified false.
                  verified = true;
                  if (callback != null) {
                    callback.onSucceed(appKey, packagename);
                  }
                } else {
                  if (callback != null) {
                    callback.onFail(jsonObj.getString("retCode"),
                        jsonObj.getString("retMsg"));
                  }
                }
              } catch (JSONException e) {
                if (callback != null) {
                  callback.onFail("-2", "数据异常");
                }
              }

            }
          }
      );
    } catch (PackageManager.NameNotFoundException e) {
      LogUtil2.debug("APPKEY配置错误");
      if (callback != null) {
        callback.onFail("-3", "APPKEY配置错误");
      }
    }
  }

  private void startSyncTimer() {
    // Each call builds a fresh Timer into syncTimer; stop cancels whichever one the field holds.
    syncTimer = new Timer("syncTimer");
    syncTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        syncServerTime();
      }
    }, 0, 5 * 60 * 1000);
  }

  /**
   * 同步时间
   */
  private void syncServerTime() {
    HttpClient2 httpClient = new HttpClient2();
    httpClient.sendWithoutParams(HttpRequest.HttpMethod.POST,
        ApiUrls.syncTimeUrl(),
        new HttpCallback2<String>() {

          // A failed sync leaves ServerClock untouched until the next tick.
          @Override
          public void onFailure(HttpException error, String msg) {
          }

          @Override
          public void onSuccess(HttpResponse2<String> paramResponseInfo) {
            // The body must be a bare millisecond count; anything else makes parseLong throw
            // NumberFormatException before the clock is set.
            LogUtil2.info("服务器时间:" + new Date(Long.parseLong(paramResponseInfo.result)).toString());
            ServerClock.syncTime(Long.parseLong(paramResponseInfo.result));
          }

        });
  }

  /**
   * 设置日志开关
   */
  public static void setDebugMode(boolean debugMode) {
    // Every level gets the same value; there is no per-level switch.
    LogUtil2.debugEnabled = debugMode;
    LogUtil2.infoEnabled = debugMode;
    LogUtil2.verboseEnabled = debugMode;
    LogUtil2.warnEnabled = debugMode;
    LogUtil2.errorEnabled = debugMode;
    LogUtil2.wtfEnabled = debugMode;
  }

  public static boolean isVerified() {
    return verified;
  }

  public QrDisplayConfig getConfig() {
    return config;
  }

  public Context getContext() {
    // Throws NullPointerException before init has stored a config.
    return config.getContext();
  }

  /**
   * 更新二维码
   */
  public void setQrListener(BitmapsCallback listener) {
    this.qrListener = listener;
  }

  public ClickListener getSessionListener() {
    return sessionListener;
  }

  /**
   * 更新二维码图片
   */
  public void refreshQrCode() {
    // Needs verified AppData: the code is derived from the time seed at ServerClock time, then
    // combined with tag and user openId by JniUtil.
    OtpGenerator createCodeTask =
        new OtpGenerator(appData.getTimeSeed());
    String code = createCodeTask.generateCode(ServerClock.now());
    String payCode = JniUtil.getCode(appData.getTag(), code, appData.getUserOpenId());
    LogUtil2.info("二维码已刷新");
    // Without a qrListener the code is still computed but no image is drawn.
    if (qrListener != null) {
      BarcodeImageGenerator encodeQrTask =
          new BarcodeImageGenerator(getContext());
      // Both images encode the same payCode; the first uses the configured width, height and text
      // flag, the second is logoSize on each side with the configured logo.
      qrListener.onImagesReady(payCode,
          encodeQrTask.createCodeImage(payCode, config.getCodeWidth(), config.getCodeHeight(), config.isShowText()),
          encodeQrTask.encodeQrWithLogo(payCode, config.getLogoSize(), config.getLogoSize(), config.getLogo())
      );
    }
  }

  public void setUserOpenId(String userOpenId) {
    // Fails before init, and a later verification replaces appData and loses this value.
    appData.setUserOpenId(userOpenId);
  }

  public void setPayListener(TextCallback listener) {
    this.payListener = listener;
  }

  public void setSessionListener(ClickListener listener) {
    this.sessionListener = listener;
  }

  /**
   * 进入付款码界面
   */
  public void openPaymentCode(String openId, TextCallback payListener) {
    // A null listener keeps the one set earlier.
    if (payListener != null) {
      this.payListener = payListener;
    }
    // Only an 11-character openId opens the screen; for example a 10-character value is only
    // logged.
    if (openId != null && openId.length() == 11) {
      appData.setUserOpenId(openId);
      Intent intent = new Intent();
      intent.setClass(getContext(), SCPayPaymentCodeActivity.class);
      Bundle bundle = new Bundle();
      // AppData is nested in a Bundle under the extra "appData", so the activity must read that
      // bundle first; the order screen instead puts it straight into the extras.
      bundle.putSerializable("appData", appData);
      intent.putExtra("appData", bundle);
      // Lets startActivity work from a non-Activity Context such as the one held by the config.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    } else {
      LogUtil2.debug("openId参数错误");
    }
  }

  /**
   * 配置和初始化支付插件HB, 在使用ScanCodePayManager的相关接口之前必须先调用此接口
   */
  public void initPlugin(Context context) {
    // Writes into the config from init, so init must come first.
    config.setContext(context);
    payPlugin = new IPOSUtils(context);
  }


  /**
   * HB包支付必须要的
   */
  public void release() {
    // The null check lets release run even if initPlugin never did.
    if (payPlugin != null) {
      payPlugin.onDestroy();
    }
  }

  public void payOrder(int type, OrderInfoEntity orderInfo) {
    try {
      if (payPlugin != null) {
        String sessionStr = null;
        // Only type 0 builds a session string; any other type passes null to iPay.
        switch (type) {
          case 0:
            // With sessionId S1, user openId u1 and merId M1 this gives
            // <ORDERSESSIONS><SESSIONID>S1</SESSIONID><USRTOKEN>u1</USRTOKEN><MERID>M1</MERID></ORDERSESSIONS>,
            // values inserted as is.
            sessionStr = "<ORDERSESSIONS><SESSIONID>"
                    + orderInfo.getSessionId()
                    + "</SESSIONID><USRTOKEN>"
                    + appData.getUserOpenId()
                    + "</USRTOKEN><MERID>"
                    + orderInfo.getMerId()
                    + "</MERID></ORDERSESSIONS>";
            break;
          default:
            break;
        }


        // resultListener is handed to the handler that receives the plugin's reply.
        Handler mHandler = new PayResultHandler(resultListener);
        payPlugin.iPay(sessionStr, IPOSID.PAY_REQUEST, mHandler);
      } else {
        // Thrown inside the try, so the catch below prints it and the caller sees no exception.
        throw new RuntimeException("请先调用initHB方法初始化和包支付插件");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 取消支付
   */
  public void cancelPay() {

    pendingOrder = "null";
    // Needs verified AppData; the new code is drawn before 619068 reaches payListener.onFailure.
    refreshQrCode();

    resultListener.onCode(619068, "用户主动放弃支付");
  }

  /**
   * 解析扫描获取的商户路由码
   */
  public void handleScanResult(String scanResult) {

    // Stored before the plugin check, so even a rejected scan replaces merchantCode.
    merchantCode = scanResult;

    if (payPlugin == null) {
      throw new RuntimeException("请先调用initHB方法初始化和包支付插件");
    }

    // For example u=X&a=Y decrypts X as merchant data and Y as the amount; u=X alone leads to the
    // merchant lookup; an http or https link opens the web screen; anything else is rejected with
    // 614715.
    if (scanResult.startsWith("u=")) {
      if (scanResult.contains("&a=")) {    // 下单扫
        // The separator has no regex metacharacters; with more than one "&a=", pieces past index 1
        // are ignored.
        String[] list = scanResult.split("&a=");
        String data = decryptOrNull(list[0].substring(2));
        // Needs at least two ';'-separated parts: M1;O1 gives merId M1 and merOpenId O1, and extra
        // parts are ignored.
        if (data == null || data.split(";").length < 2) {
          ToastUtil.show(1, "非本产品适用的二维码");
          resultListener.onCode(614715, "非本产品适用的二维码");
          return;
        }
        appData.setMerId(data.split(";")[0]);
        appData.setMerOpenId(data.split(";")[1]);
        // Unlike the merchant part, this decrypt is not wrapped by decryptOrNull, so any exception
        // it throws propagates before 614714 is sent; the later order outcome never produces a
        // result code.
        createOrder(CryptoUtil.decrypt(JniUtil.getKey(), list[1]));
        resultListener.onCode(614714, scanResult);
      } else {
        String data = decryptOrNull(scanResult.substring(2));
        if (data == null || data.split(";").length < 2) {
          ToastUtil.show(1, "非本产品适用的二维码");
          resultListener.onCode(614715, "非本产品适用的二维码");
          return;
        }
        appData.setMerId(data.split(";")[0]);
        appData.setMerOpenId(data.split(";")[1]);
        fetchMerchantInfo();
        resultListener.onCode(614714, scanResult);
      }
    } else if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
      Intent intent = new Intent(getContext(), SCPayWebActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("url", scanResult);
      getContext().startActivity(intent);
      resultListener.onCode(614714, scanResult);
    } else {
      ToastUtil.show(1, "非本产品适用的二维码");
      resultListener.onCode(614715, "非本产品适用的二维码");
    }
  }

  /** The merchant part of a scanned code, or null when it cannot be decrypted. */
  private static String decryptOrNull(String data) {
    try {
      // Only IllegalArgumentException maps to null; other exceptions reach the caller.
      return CryptoUtil.decrypt(JniUtil.getKey(), data);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * 获取商户信息
   */
  private void fetchMerchantInfo() {
    // Signs with the eKey and channelNo from verification rather than the fixed init key.
    final ApiRequest request = new ApiRequest(appData.geteKey(), appData.getChannelNo());
    request.putParam("merId", appData.getMerId());
    request.putParam("openId", appData.getMerOpenId());

    HttpClient2 httpClient = new HttpClient2();
    httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.merInfoUrl(),
        request.buildRequest(), new HttpCallback2<String>() {

          @Override
          public void onFailure(HttpException error, String msg) {
            LogUtil2.debug("===获取商户信息===>" + msg);
          }

          @Override
          public void onSuccess(HttpResponse2<String> paramResponseInfo) {
            try {
              JSONObject jsonObj = request.parseResponse(paramResponseInfo.result);
              LogUtil2.debug("===获取商户信息===>" + jsonObj);
              // Both branches open the amount screen; only success adds merShortName, so that
              // activity must cope without it, while a transport failure opens nothing.
              if ("000000".equals(jsonObj.getString("retCode"))) {
                JSONObject retData = jsonObj.getJSONObject("retData");
                // 跳转设置消费金额界面
                Intent it = new Intent();
                it.setClass(getContext(), SCPaySetAmountActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("merShortName", retData.getString("merShortName"));
                getContext().startActivity(it);
              } else {
                // 跳转设置消费金额界面
                Intent it = new Intent();
                it.setClass(getContext(), SCPaySetAmountActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(it);
              }
            } catch (JSONException e) {
              ToastUtil.show(1, "响应数据异常");
            }

          }
        });
  }

  /**
   * 设置商家输入的支付金额
   */
  public void submitDecodedAmount(String payAmount) {
    // The formatted string is sent unchanged as the amount parameter.
    createOrder(AmountUtil.formatAmount(payAmount));
  }

  /**
   *  下单
   */
  private void createOrder(String amount) {
    final ApiRequest request = new ApiRequest(appData.geteKey(), appData.getChannelNo());
    request.putParam("merId", appData.getMerId());
    request.putParam("openId", appData.getMerOpenId());
    // The user openId set by setUserOpenId or openPaymentCode.
    request.putParam("payMobile", appData.getUserOpenId());
    request.putParam("tag", appData.getTag());
    request.putParam("merCode", merchantCode);
    request.putParam("amount", amount);

    HttpClient2 httpClient = new HttpClient2();
    httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.scanOrderUrl(),
        request.buildRequest(), new HttpCallback2<String>() {

          @Override
          public void onFailure(HttpException error, String msg) {
            LogUtil2.debug("===用户下单===>" + msg);
            ToastUtil.show(1, "服务器繁忙，请稍候再试");
          }

          @Override
          public void onSuccess(HttpResponse2<String> paramResponseInfo) {
            try {
              JSONObject jsonObj = request.parseResponse(paramResponseInfo.result);
              LogUtil2.debug("===用户下单===>" + jsonObj);

              // Every field is read with getString, so one missing key shows the data-error toast
              // instead of opening the order screen.
              if ("000000".equals(jsonObj.getString("retCode"))) {
                JSONObject retData = jsonObj.getJSONObject("retData");
                OrderInfoEntity order = new OrderInfoEntity();
                order.setMerName(retData.getString("merName"));
                order.setAmount(retData.getString("total"));
                order.setOrderId(retData.getString("orderId"));
                order.setProductInfo(retData.getString("productName"));
                order.setOrderDate(retData.getString("createTime"));
                order.setSessionId(retData.getString("SESSION_ID"));
                order.setMerId(retData.getString("merId"));
                order.setPhone(retData.getString("payMobile"));

                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                bundle.putSerializable("appData", appData);
                Intent orderInfoIntent = new Intent();
                orderInfoIntent.setClass(getContext(), OrderInfoActivity.class);
                orderInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                orderInfoIntent.putExtras(bundle);
                getContext().startActivity(orderInfoIntent);
              } else {
                ToastUtil.show(1, jsonObj.getString("retMsg"));
              }
            } catch (JSONException e) {
              ToastUtil.show(1, "响应数据异常");
            }
          }
        });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // No null check here, so initPlugin must have run first.
    payPlugin.onActivityResult(requestCode, resultCode, data);
  }

  public void stop() {
    // A recycled logo cannot be drawn again, so refreshQrCode must not run with this config after
    // stop.
    if (config != null && config.getLogo() != null) {
      config.getLogo().recycle();
    }
    if (syncTimer != null) {
      // Stops future time syncs only; verified and the stored AppData stay as they are.
      syncTimer.cancel();
    }
  }
}
