/*
 * Manages one process-wide binding to WebAppLogService and forwards log calls to it through
 * IWebAppLog. init cancels any pending delayed unbind and posts a bind; once connected, the proxy
 * is stored and the init listener is told on the handler's thread. appendOpLog and triggerUpload
 * are queued on the handler, appendMobileCpaLog runs on the caller's thread, and the setLogBlc
 * methods call directly. Each path requests a bind if none is pending, but the proxy arrives
 * later, so calls made before the connection are dropped. release unbinds two seconds later unless
 * init runs first.
 */
package com.iflytek.viafly.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;

/**
 * web app log 控制类，使用时需先调用init方法初始化,不再使用时，调用的release方法释放资源；
 */
public final class WebAppLogController {

  private static final String TAG = "WebAppLogController";
  private static WebAppLogController mInstance = null;
  /**
   * Written only by the constructor, which getInstance runs once, so the first caller's context is
   * the one used for binding.
   */
  private static Context mContext;

  /**
   * Set on connection and cleared on disconnection; while null, calls are skipped, not queued.
   */
  private IWebAppLog mWebAppLog;
  private LogInitListener mInitListener;
  /**
   * True once bindService reports the bind was accepted, which can be before mWebAppLog is set.
   */
  private volatile boolean mBindFlag = false;

  // 多线程调用时采用同步操作
  private Object mLock = new Object();

  private static final int MSG_BIND = 0;
  private static final int MSG_UNBIND = 1;
  private static final int MSG_APPEND_OPLOG = 2;
  private static final int MSG_TRIGGER_UPLOAD = 4;
  private static final int MSG_SERVICE_CONNECTED = 5;
  private static final int MSG_SERVICE_DISCONNECTED = 6;

  /**
   * 
   * log结构体，用于存储一条日志内容
   *
   */
  private class LogInfo {
    public String code;
    public long timeStamp;
    public String auditId;
  }

  /**
   * 
   * init回调接口，用于获取日志服务初始化的状态
   * 
   */
  public interface LogInitListener {
    /**
     * 该函数用于log service连接成功
     */
    public void onInit();
  }

  /**
   * Created with the no-argument constructor, so it runs on the Looper of the thread that first
   * calls getInstance; that thread must have a Looper.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_BIND:
          Logging.d(TAG, "MSG_BIND");
          bindService();
          break;

        case MSG_UNBIND:
          Logging.d(TAG, "MSG_UNBIND");
          // The listener is cleared even when not bound, so a later init must pass a listener
          // again to hear of the next connection.
          if (mBindFlag) {
            unbindService();
          }
          mInitListener = null;
          break;

        case MSG_APPEND_OPLOG:
          Logging.d(TAG, "MSG_APPEND_OPLOG");
          try {
            // Other payload types are ignored, and failures from the service call are logged
            // without stopping the handler.
            if (msg.obj != null && msg.obj instanceof LogInfo) {
              LogInfo info = (LogInfo) msg.obj;
              appendOpLogImpl(info.code, info.timeStamp, info.auditId);
            }
          } catch (Exception e) {
            Logging.e(TAG, "", e);
          }
          break;

        case MSG_TRIGGER_UPLOAD:
          Logging.d(TAG, "MSG_TRIGGER_UPLOAD");
          triggerUploadImpl();
          break;

        case MSG_SERVICE_CONNECTED:
          Logging.d(TAG, "MSG_SERVICE_CONNECTED");
          // 初始化成功
          if (mInitListener != null) {
            // Called on every connection, including a reconnection after the service restarts, as
            // long as the listener is set.
            mInitListener.onInit();
          }
          break;

        case MSG_SERVICE_DISCONNECTED:
          Logging.d(TAG, "MSG_SERVICE_DISCONNECTED");
          // mBindFlag stays true here, so bindService does not bind again; the binding stays
          // registered with the system.
          mWebAppLog = null;
          break;
        default:
          break;
      }

    }
  };

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Logging.d(TAG, "onServiceConnected");
      // Connection callbacks arrive on the main thread; the listener is then told through the
      // handler.
      mWebAppLog = IWebAppLog.Stub.asInterface(service);
      mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Logging.d(TAG, "onServiceDisconnected");
      mHandler.sendEmptyMessage(MSG_SERVICE_DISCONNECTED);
    }
  };

  private WebAppLogController(Context context) {
    mContext = context;
  }

  /**
   * 获取web app日志控制单例对象
   */
  public static WebAppLogController getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new WebAppLogController(context);
    }
    return mInstance;
  }

  /**
   * web app 日志控制单例初始化方法
   * 
   * @param listener
   *          初始化回调
   */
  public void init(LogInitListener listener) {
    // 取消尚未执行的延时反初始化
    mHandler.removeMessages(MSG_UNBIND);
    // Because the pending unbind was just removed, a release followed by init within two seconds
    // keeps the binding. A null listener leaves any earlier one in place.
    if (listener != null) {
      mInitListener = listener;
    }
    // 绑定服务
    mHandler.sendEmptyMessage(MSG_BIND);

  }

  /**
   * web app 日志控制单例反初始化方法，所有的web app都退出后调用
   */
  public void release() {
    // 延时2秒反初始化
    mHandler.sendEmptyMessageDelayed(MSG_UNBIND, 2000);
  }

  /**
   * 添加一条key value日志
   * 
   * @param code
   *          关键字code
   * @param timeStamp
   *          操作时间戳
   * @param auditId
   *          审核id
   */
  public void appendOpLog(String code, long timeStamp, String auditId) {
    // Empty or null codes are rejected before queuing.
    if (TextUtils.isEmpty(code)) {
      Logging.i(TAG, "appendOpLog opCode is empty");
      return;
    }
    synchronized (mLock) {
      LogInfo info = new LogInfo();
      info.code = code;
      info.timeStamp = timeStamp;
      info.auditId = auditId;
      // LogInfo carries the three values to the handler thread; this method returns before the log
      // reaches the service.
      Message msg = mHandler.obtainMessage();
      msg.what = MSG_APPEND_OPLOG;
      msg.obj = info;
      mHandler.sendMessage(msg);
    }
  }

  /**
   * 添加一条移动埋点日志
   * 
   * @param cpaCode
   *          日志code
   * @param timeStamp
   *          操作时间戳
   * @return 该日志对应的logid
   */
  public String appendMobileCpaLog(String cpaCode, long timeStamp) {
    if (TextUtils.isEmpty(cpaCode)) {
      Logging.i(TAG, "appendMobileCpaLog cpaCode is empty");
      return null;
    }
    synchronized (mLock) {
      // Runs on the caller's thread because the logid must be returned. It gives null when the
      // service is not yet connected or the call fails.
      return appendCpaLogImpl(cpaCode, timeStamp);
    }
  }

  /**
   * 触发日志上传
   */
  public void triggerUpload() {
    synchronized (mLock) {
      mHandler.sendEmptyMessage(MSG_TRIGGER_UPLOAD);
    }

  }

  /**
   * 设置aid 需要等到日志初始化完成后或者绑定服务后调用
   * 
   * @param aid
   *          aid
   */
  public void setLogBlcAid(String aid) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      // This only starts binding; the connection completes later, so this aid is lost while
      // mWebAppLog is still null.
      Logging.d(TAG, "setLogBlcAid bind flag is false");
      bindService();
    }
    if (mWebAppLog != null) {
      try {
        mWebAppLog.setBlcLogAid(aid);
      } catch (RemoteException e) {
        Logging.e(TAG, "", e);
      }
    }
    
  }

  /**
   * 设置uid 需要等到日志初始化完成后或者绑定服务后调用
   * 
   * @param uid
   *          uid
   */
  public void setLogBlcUid(String uid) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "setLogBlcUid bind flag is false");
      bindService();
    }
    
    if (mWebAppLog != null) {
      try {
        mWebAppLog.setBlcLogUid(uid);
      } catch (RemoteException e) {
        Logging.e(TAG, "", e);
      }
    }
  }

  /**
   * 设置version 需要等到日志初始化完成后或者绑定服务后调用
   * 
   * @param appName
   *          app名字
   * @param verCode
   *          app版本
   */
  public void setLogBlcVersion(String appName, String verCode) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "setLogBlcVersion bind flag is false");
      bindService();
    }
    
    if (mWebAppLog != null) {
      try {
        mWebAppLog.setBlcLogVersion(appName, verCode);
      } catch (RemoteException e) {
        Logging.e(TAG, "", e);
      }
    }
  }

  /**
   * 设置包名 需要等到日志初始化完成后或者绑定服务后调用
   * 
   * @param pkgName
   *          包名
   */
  public void setLogBlcPackageName(String pkgName) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "setLogBlcPackageName bind flag is false");
      bindService();
    }
    
    if (mWebAppLog != null) {
      try {
        mWebAppLog.setBlcLogPackage(pkgName);
      } catch (RemoteException e) {
        Logging.e(TAG, "", e);
      }
    }
  }

  /**
   * 设置from
   * 
   * @param df
   *          来源
   */
  public void setLogBlcDownloadFrom(String df) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "setLogBlcDownloadFrom bind flag is false");
      bindService();
    }
    
    if (mWebAppLog != null) {
      try {
        mWebAppLog.setBlcLogDf(df);
      } catch (RemoteException e) {
        Logging.e(TAG, "", e);
      }
    }
  }

  /**
   * 绑定日志服务
   */
  private void bindService() {
    if (mBindFlag) {
      Logging.i(TAG, "service already bind");
      return;
    }
    try {
      // BIND_AUTO_CREATE starts the service if needed; the return value records whether the system
      // accepted the bind.
      mBindFlag = mContext.bindService(new Intent(mContext, WebAppLogService.class),
          serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      Logging.e(TAG, "", e);
    }
  }

  /**
   * 解绑定日志服务
   */
  private void unbindService() {
    if (!mBindFlag) {
      Logging.i(TAG, "service already un bind");
      return;
    }
    try {
      mContext.unbindService(serviceConnection);
      // Reset only after unbindService returns, so if it throws, the flag stays true and later
      // binds are skipped.
      mBindFlag = false;
    } catch (Exception e) {
      Logging.e(TAG, "", e);
    }
  }

  /**
   * 添加日志实现
   * 
   * @param opCode
   *          日志code
   * @param timeStamp
   *          操作时间戳
   * @param auditId
   *          审核灯id
   */
  private void appendOpLogImpl(String opCode, long timeStamp, String auditId) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "appendOplogImpl bind flag is false");
      bindService();
    }
    if (mWebAppLog != null) {
      try {
        // Remote failures are only printed, so an entry lost to a dead service is not retried.
        mWebAppLog.appendOSSPLog(opCode, timeStamp, auditId);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 添加移动埋点日志实现
   * 
   * @param cpaCode
   *          cpa日志code
   * @param timeStamp
   *          时间戳
   * @return 该运营操作日志对应的logid
   */
  private String appendCpaLogImpl(String cpaCode, long timeStamp) {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "appendCpaLogImpl bind flag is false");
      bindService();
    }
    if (mWebAppLog != null) {
      try {
        return mWebAppLog.appendMobileCpaLog(cpaCode, timeStamp);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 触发日志上传实现
   */
  private void triggerUploadImpl() {
    // 绑定服务，检查标志位
    if (!mBindFlag) {
      Logging.d(TAG, "triggerUploadImpl bind flag is false");
      bindService();
    }
    if (mWebAppLog != null) {
      try {
        // The upload runs only when the service is already connected; otherwise the request is
        // dropped after a bind is started.
        mWebAppLog.triggerLogUpload();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

}
