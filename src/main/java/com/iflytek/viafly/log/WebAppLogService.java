/*
 * Exposes two logging back ends to other components through a bound service: an operation logger
 * from BlcLoggerFactory and a CmccAgentLogger. onCreate builds both loggers from the application
 * context, turns off the BLC debug logging and gives the BLC logger an initial app id. onBind
 * hands each client a binder whose calls forward log records to one logger and identity settings
 * (user id, package, version, channel) to one or both loggers. The setters ignore null or empty
 * arguments, and every forwarding call checks its logger for null first.
 */
package com.iflytek.viafly.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.log.blc.factory.BlcLoggerFactory;
import com.iflytek.log.blc.interfaces.IBlcLogger;
import com.iflytek.yd.log.Logging;

/**
 * web应用层的日志接口
 *
 */
public class WebAppLogService extends Service {

    private final static String TAG = "WebAppLogService";

    private Context mContext;
    //CPA日志
    private CmccAgentLogger mAgentLogger;
    //OSSP日志
    private IBlcLogger mBlcLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        Logging.d(TAG, "onCreate");
        mContext = getApplicationContext();
        mAgentLogger = new CmccAgentLogger(mContext);
        mBlcLogger = BlcLoggerFactory.getLogManager(mContext);
        BlcLoggerFactory.setDebugLogging(false);
        // This app id stays in effect until a client calls setBlcLogAid with a non-empty value.
        mBlcLogger.setAppId("YOUR_BLC_APP_ID");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders share the service's two loggers, so
        // settings made by one client apply to every client.
        return new WebAppLogBinder();
    }

    public class WebAppLogBinder extends IWebAppLog.Stub {

        @Override
        public void appendOSSPLog(String eventid, long timecost, String content) throws RemoteException {
            if (null != mBlcLogger) {
                mBlcLogger.appendOperationLog(eventid, timecost, content);
            }
        }

        @Override
        public String appendMobileCpaLog(String operation, long time) throws RemoteException {
            if (null != mAgentLogger) {
                return mAgentLogger.listenOperation(operation, time);
            } else {
                return null;
            }
        }

        /**
         * 即时上传log
         */
        @Override
        public void triggerLogUpload() throws RemoteException {
            if (null != mBlcLogger) {
                mBlcLogger.triggerUpload();
            }
        }

        @Override
        public void setBlcLogUid(String uid) throws RemoteException {
            // A null or empty uid is ignored, which leaves the id set by an earlier call in place.
            if (!TextUtils.isEmpty(uid)) {
                Logging.d(TAG, "setBlcLogUid uid = " + uid);
                if (null != mBlcLogger) {
                    mBlcLogger.setBlcUid(uid);
                }
                if (null != mAgentLogger) {
                    mAgentLogger.setBlcUid(uid);
                }
            }
        }

        @Override
        public void setBlcLogAid(String aid) throws RemoteException {
            // Unlike the uid, package and version setters, the app id reaches only the BLC logger.
            if (!TextUtils.isEmpty(aid)) {
                Logging.d(TAG, "setBlcLogAid aid = " + aid);
                if (null != mBlcLogger) {
                    mBlcLogger.setAppId(aid);
                }
            }
        }

        @Override
        public void setBlcLogPackage(String packagName) throws RemoteException {
            if (!TextUtils.isEmpty(packagName)) {
                Logging.d(TAG, "setBlcLogPackage packagName = " + packagName);
                if (null != mBlcLogger) {
                    mBlcLogger.setPackageName(packagName);
                }
                if (null != mAgentLogger) {
                    mAgentLogger.setPackageName(packagName);
                }
            }
        }

        @Override
        public void setBlcLogVersion(String vname, String vcode) throws RemoteException {
            // Both parts must be non-empty; if either is empty, the whole call is dropped and
            // neither logger changes.
            if (!TextUtils.isEmpty(vname) && !TextUtils.isEmpty(vcode)) {
                Logging.d(TAG, "setBlcLogVersion versionName = " + vname + " versionCode = " + vcode);
                if (null != mBlcLogger) {
                    mBlcLogger.setVersion(vname, vcode);
                }
                if (null != mAgentLogger) {
                    mAgentLogger.setVersion(vname, vcode);
                }
            }
        }

        @Override
        public void setBlcLogDf(String downLoadFrom) throws RemoteException {
            // The download source becomes the BLC logger's channel; the agent logger never
            // receives it.
            if (!TextUtils.isEmpty(downLoadFrom)) {
                Logging.d(TAG, "setBlcLogDf downloadFrom = " + downLoadFrom);
                if (null != mBlcLogger) {
                    mBlcLogger.setChannel(downLoadFrom);
                }
            }
        }
    }
}
