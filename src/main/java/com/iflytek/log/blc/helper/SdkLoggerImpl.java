/*
 * Records SDK events (speech synthesis, semantic-recognition results, generic codes) as
 * operation-log records, mapping each event to an operation code and sending all of them through
 * saveCallLog. saveCallLog rejects unusable codes and drops a repeat of the same code within five
 * seconds. It then asks the upload config whether logging is allowed, may fetch an audit key from
 * the mobile-agent manager, appends a success record and bumps the sent counter. App id, app key
 * and channel live in the shared BlcParams store and are also persisted to SettingsStore, so
 * initParams can restore the id and key on the next construction.
 */
package com.iflytek.log.blc.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.log.business.BlcLogConfigManager;
import com.iflytek.log.blc.interfaces.ISdkLogger;
import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.log.blc.internal.cmcc.MobileAgentManager;
import com.iflytek.log.blc.internal.cmcc.OperationCodeMap;
import com.iflytek.log.settings.SettingsStore;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * TTS、语义理解日志辅助类
 * 
 * 
 */
public class SdkLoggerImpl extends BaseOpLogHelper implements ISdkLogger {

    private MobileAgentManager mCmccLogManager;
    
    /**
     * May be null when SettingsStore has no instance; every use is null-checked, and setParams
     * then only updates BlcParams.
     */
    private SettingsStore mSettings;
    
    public SdkLoggerImpl(Context context) {
        super(context);
        // Loads the persisted app id and key into BlcParams as soon as the helper is built,
        // overwriting whatever another caller had set there.
        initParams();
        mCmccLogManager = MobileAgentManager.getInstance(mContext);
    }

    @Override
    public void appendTtsLog(int size, String result) {
        // Any size other than 1, including 0 or a negative value, keeps this code; only a size of
        // exactly 1 selects the other one.
        String opCODE = "LX_500000";
        if (size == 1) {
            opCODE = "LX_500003";
        }
        // Passing null as the package makes saveCallLog fall back to the context's own package
        // name.
        saveCallLog(opCODE, System.currentTimeMillis(), null);
    }

    @Override
    public void appendRecognizeLog(String serviceName, String operation,
            String result, String extraInfo) {
        // The lookup key is the service name, extended for a few service/operation pairs. For
        // example, "contacts" with "send" gives "contactssend", "contacts" with "delete" stays
        // "contacts", and "microblog" with non-empty extra info gives "microblogsms".
        String module = serviceName;

        if ("microblog".equals(serviceName)) {
            if (!StringUtil.isEmpty(extraInfo))
                module += "sms";
        } 
        else if ("message".equals(serviceName)) {
            if ("sms".equals(operation))
                module += operation;
        } 
        else if ("contacts".equals(serviceName)) {
            if ("send".equals(operation)
                    || "create".equals(
                            operation))
                module += operation;
        } 
        else if ("app".equals(serviceName)) {
            if ("launch".equals(operation)
                    || "search".equals(
                            operation))
                module += operation;
        }

        // Whatever code the map returns is checked by saveCallLog, which drops null codes and any
        // code not starting with "LX_".
        String opCODE = OperationCodeMap.getCode(module);
        saveCallLog(opCODE, System.currentTimeMillis(), null);
    }

    @Override
    public void appendNormalLog(String opCODE, String result) {
        // The second argument is used as the package-name override for the record, not as a result
        // value.
        saveCallLog(opCODE, System.currentTimeMillis(), result);
    }

    @Override
    public void setParams(String key, String value) {
        // Only the three known keys are applied, and other non-empty keys are ignored without a
        // message. Each value goes into BlcParams for later records and into settings under a
        // prefixed key; initParams reads back only the app id and key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (key.equals("PARAM_APPID")) {
                BlcParams.setAppId(value);
                if (mSettings != null)
                    mSettings.putString("com.iflytek.cmccIFLY_PARAM_APPID",
                            value);
            }
            else if (key.equals("PARAM_APPKEY")) {
                BlcParams.setAppKey(value);
                if (mSettings != null)
                    mSettings.putString("com.iflytek.cmccIFLY_PARAM_APPKEY",
                            value);
            }
            else if (key.equals("PARAM_CHANNEL")) {
                BlcParams.setChannel(value);
                if (mSettings != null)
                    mSettings.putString("com.iflytek.cmccIFLY_PARAM_CHANNEL",
                            value);
            }
        } 
        else
            Logging.i("BlcOpLogHelper", "setParams key or value is empty");
    }
    
    /**
     * 初始化参数
     * <br>APPID 第三方挂载APPID
     * <br>APPKEY 第三方挂载APPKEY
     */
    private void initParams() {
        String APPKEY = null;
        String APPID = null;
        mSettings = SettingsStore.getInstance();
        if (mSettings != null) {
            SettingsStore loadData = mSettings;
            APPKEY = loadData.getString("com.iflytek.cmccIFLY_PARAM_APPKEY");
            APPID = loadData.getString("com.iflytek.cmccIFLY_PARAM_APPID");
        }
        // A missing or empty stored app id falls back to a built-in default, and a missing key
        // becomes the empty string, so both are non-null right after construction.
        if (TextUtils.isEmpty(APPID)) {
            APPID = "108ViaFlyKit";
        }
        if (TextUtils.isEmpty(APPKEY)) {
            APPKEY = "";
        }
        BlcParams.setAppId(APPID);
        BlcParams.setAppKey(APPKEY);
    }

    // 保存日志
    private static long lastCallTime = 0;
    /**
     * These fields are static, so the duplicate filter is shared by every SdkLoggerImpl instance
     * in the process.
     */
    private static String lastCallCode = "";

    synchronized private void saveCallLog(String opCODE, long startTime,
            String pkgName) {
        Logging.d("BlcOpLogHelper", "saveCallLog");

        if (opCODE == null) {
            Logging.d("BlcOpLogHelper", "saveCallLog NULL code");
            return;
        }

        // Codes without the "LX_" prefix are logged and dropped before they touch the duplicate
        // state.
        if (!opCODE.startsWith("LX_")) {
            Logging.d("BlcOpLogHelper", "appendCallLog error :" + opCODE);
            return;
        }

        // 这里加入一次防重处理
        if (lastCallCode != null && lastCallCode.equals(opCODE)
                && SystemClock.elapsedRealtime() - lastCallTime < 5000) {
            // ignore
            Logging.d("BlcOpLogHelper", "appendCallLog error time short");
            return;
        }

        // The window uses elapsedRealtime, so wall-clock changes do not affect it, and dropped
        // calls do not refresh it. For example, the same code accepted at 10000 ms is dropped at
        // 13000 ms and accepted at 15000 ms; a different code accepted in between replaces the
        // last code, so the next repeat passes.
        lastCallTime = SystemClock.elapsedRealtime();
        lastCallCode = opCODE;


        // An explicit package name wins; otherwise the host app's package is used.
        String pkgNameStr = mContext.getPackageName();
        if (pkgName != null) {
            pkgNameStr = pkgName;
        }
        
        // When the config disallows upload, nothing is recorded and the sent counter is not
        // touched.
        if (BlcLogConfigManager.getInstance(mContext).isUploadLog()) {
            String auditKey = null;
            int type = BlcLogConfigManager.getInstance(mContext).getLogMode();
            // Only log mode 0 asks the mobile-agent manager for an audit key; other modes send the
            // record without one, and the auditKey param is added only when the key is non-empty.
            if(type == 0){
                auditKey = mCmccLogManager.listenOperation(opCODE, startTime);
            }
            else{
                Logging.d("BlcOpLogHelper", "saveCallLog upload mode is ossp");
            }
            Map<String, String> pMaps = new HashMap<String, String>();
            pMaps.put("timeStamp", startTime + "");
            if (!TextUtils.isEmpty(auditKey))
                pMaps.put("auditKey", auditKey);
            // The record is always marked success, and the same start time also goes in as the
            // timeStamp param.
            super.appendOpLog(opCODE, startTime, "success", pMaps, pkgNameStr);
            // 自增1
            BlcLogConfigManager.getInstance(mContext).incrementSendLogCount();
        }
        else{
            Logging.d("BlcOpLogHelper", "saveCallLog can not upload log");
        }
    }
}
