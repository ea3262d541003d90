/*
 * Keeps the log-upload configuration fetched from the log server and decides whether another log
 * may be uploaded. The constructor restores the last fetch time, send count, UID, limit and mode
 * from SettingsStore. checkLogConfig clears them when DateUtils2.compareDates reports the last
 * fetch time differs from now, then starts one request whose id goes into pendingRequestId;
 * configListener accepts only the reply with that id and stores and persists it. isUploadLog
 * compares the send count, raised by incrementSendLogCount, with the config's limit, and lock
 * guards config and count.
 */
package com.iflytek.log.business;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.log.blc.operation.entities.LogConfigInfo;
import com.iflytek.log.blc.operation.impl.OperationFactory;
import com.iflytek.log.blc.operation.interfaces.OperationCallback;
import com.iflytek.log.blc.operation.interfaces.OperationStats;
import com.iflytek.log.enviroment.AppEnvironment;
import com.iflytek.log.settings.SettingsStore;
import com.iflytek.log.util.DateUtils2;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.log.Logging;

import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * 日志配置查询管理
 * 
 * 
 */
public class BlcLogConfigManager
{
    private static final String TAG = "BlcLogConfigManager";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BlcLogConfigManager instance;

    private SettingsStore settings;

    /**
     * Zero until loaded; saveLogConfig sets it to the fetch time that checkLogConfig and
     * getLogConfig compare with now.
     */
    private long lastGetConfigTime = 0;
    /**
     * Zero means no request is in flight; otherwise it holds the id returned by getTotal, matched
     * against requestId in configListener.
     */
    private long pendingRequestId = 0;

    /**
     * Guards logConfig and sendLogCount together with their persisted copies.
     */
    private Object lock = new Object();

    private int sendLogCount = 0;

    /**
     * Null after a stale check until a matching reply arrives, so callers of getLogConfig must
     * handle null.
     */
    private LogConfigInfo logConfig;

    public BlcLogConfigManager(Context context)
    {
        this.context = context;
        settings = SettingsStore.getInstance();
        environment = AppEnvironment.getInstance(this.context);

        String url = ServerUrls.getLogServerUrl() + "?c=9002";

        // configListener and httpContext are field initializers, which run before this constructor
        // body, so both are already set here although declared further down.
        operationInterface = OperationFactory.create(configListener,
                httpContext, environment.getAppConfig(), url);

        // Created before loadCacheConfig because that method fills the cached UID, limit and mode
        // only into a non-null config.
        logConfig = new LogConfigInfo();
        loadCacheConfig();
        
        Logging.d(TAG, "BlcLogConfigManager URL = "
                + url);
    }

    /**
     * 获取该类的实例对象
     * 
     * @return
     */
    public static BlcLogConfigManager getInstance(Context context)
    {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null)
        {
            instance = new BlcLogConfigManager(context);
        }
        return instance;
    }

    /**
     * 检查日志配置
     * 
     */
    public void checkLogConfig()
    {
        Date now = new Date(System.currentTimeMillis());
        Date oldDate = new Date(lastGetConfigTime);
        long dateCompare = DateUtils2.compareDates(oldDate, now);
        // A non-zero result drops the config and send count before refetching, so uploads are
        // refused until the reply arrives.
        if (dateCompare != 0)
        {
            clearLogConfig();
            resetSendLogCount();
            // Only one request at a time; a call while one is pending only logs.
            if (pendingRequestId == 0)
            {
                pendingRequestId = operationInterface.getTotal();
            }
            else
            {
                Logging.i(TAG, "checkLogConfig is running.");
            }
        } else
        {
            Logging.i(TAG, "checkLogConfig not get interval < ONE_DAY");
            // not update;
        }
    }

    /**
     * 该方法可以返回为空
     * 
     * @return
     */
    public LogConfigInfo getLogConfig()
    {
        synchronized (lock)
        {
            Date now = new Date(System.currentTimeMillis());
            Date oldDate = new Date(lastGetConfigTime);
            long dateCompare = DateUtils2.compareDates(oldDate, now);
            // Same staleness test as checkLogConfig but without starting a request.
            if (dateCompare != 0)
            {
                clearLogConfig();
            }
            return logConfig;
        }
    }

    public void incrementSendLogCount()
    {
        synchronized (lock)
        {
            sendLogCount++;
            settings.putInt("com.iflytek.cmccSEND_LOG_COUNT", sendLogCount);
        }
    }

    private void resetSendLogCount()
    {
        synchronized (lock)
        {
            sendLogCount = 0;
            settings.putInt("com.iflytek.cmccSEND_LOG_COUNT", 0);
        }
    }

    private void clearLogConfig()
    {
        synchronized (lock)
        {
            logConfig = null;
            settings.putInt("com.iflytek.cmccLAST_GET_LOG_LIMIT", 0);
            settings.putInt("com.iflytek.cmccLAST_GET_LOG_MODE", 1);
        }
    }

    /**
     * 判断是否上传日志
     * 
     * @return
     */
    public boolean isUploadLog()
    {
        // 获取日志配置
        LogConfigInfo config = getLogConfig();
        // With no config a fetch is started and this upload refused; a later call sees the new
        // config once configListener has stored it.
        if (null == config)
        {
            Logging.d(TAG, "isUploadLog log config info is null");
            checkLogConfig();
            return false;
        } else
        {
            try
            {
                int count = config.getLogLimit();
                // Example: limit 5 with 5 sends counted refuses; with 4 it allows, and a following
                // incrementSendLogCount makes the count 5.
                if (sendLogCount >= count)
                {
                    Logging.d(TAG, "isUploadLog upload count >= max count");
                    return false;
                } else
                {
                    return true;
                }
            } catch (Exception e)
            {
                Logging.e(TAG, "", e);
            }
        }
        // Reached only when reading the limit throws.
        return false;
    }

    public int getLogMode()
    {
        // Falls back to mode 1, the same value clearLogConfig writes to settings.
        return logConfig != null ? logConfig.getLogMode() : 1;
    }

    /*-------------------------private method-----------------------*/
    private void saveLogConfig(LogConfigInfo logConfig)
    {
        // Stamping the fetch time makes later staleness checks compare against this reply, so the
        // config is not cleared again until compareDates reports a difference.
        lastGetConfigTime = System.currentTimeMillis();
        settings.putLong("com.iflytek.cmccLAST_GET_LOG_CONFIG_TIME",
                lastGetConfigTime);
        try
        {
            // An empty name leaves the cached UID and the BlcParams UID as they were.
            if (!TextUtils.isEmpty(logConfig.getName()))
            {
                Logging.d(TAG, "config uid = " + logConfig.getName());
                settings.putString("com.iflytek.cmccUID_CACHE",
                        logConfig.getName());
                BlcParams.setBlcUid(logConfig.getName());
            }
            Logging.d(TAG, "config loglimit = " + logConfig.getLogLimit());
            Logging.d(TAG, "config logmode = " + logConfig.getLogMode());
            // Persisted so loadCacheConfig can restore limit and mode at the next construction.
            settings.putInt("com.iflytek.cmccLAST_GET_LOG_LIMIT",
                    logConfig.getLogLimit());
            settings.putInt("com.iflytek.cmccLAST_GET_LOG_MODE",
                    logConfig.getLogMode());
        } catch (Exception e)
        {
            Logging.e(TAG, "", e);
        }
    }

    private void loadCacheConfig()
    {
        lastGetConfigTime = settings
                .getLong("com.iflytek.cmccLAST_GET_LOG_CONFIG_TIME");

        // A stored time later than the current clock is replaced with now before any staleness
        // check uses it.
        if (lastGetConfigTime > System.currentTimeMillis())
        {
            Logging.d(TAG, "loadCacheConfig date error,reset to now.");
            lastGetConfigTime = System.currentTimeMillis();
        }
        sendLogCount = settings.getInt("com.iflytek.cmccSEND_LOG_COUNT", 0);
        if (logConfig != null)
        {
            String uid = settings.getString("com.iflytek.cmccUID_CACHE");
            logConfig.setName(uid);
            // Defaults 0 and 1 match what clearLogConfig writes; a limit of 0 makes isUploadLog
            // refuse every upload, since any non-negative count is at least 0.
            int logLimit = settings.getInt("com.iflytek.cmccLAST_GET_LOG_LIMIT", 0);
            int logMode = settings.getInt("com.iflytek.cmccLAST_GET_LOG_MODE", 1);
            logConfig.setLogLimit(logLimit);
            logConfig.setLogMode(logMode);
        }
    }

    private OperationCallback configListener = new OperationCallback()
    {

        @Override
        public void onOperation(int errorCode,  OperationInfo result,
                long requestId, int total)
        {
            Logging.w(TAG, "onResult = " + result + " error = "
                    + errorCode);
            // Replies with any other id, including late ones after pendingRequestId was reset, are
            // only logged.
            if (requestId == pendingRequestId)
            {
                // Cleared before the result is checked, so a failed reply also lets the next
                // checkLogConfig send a new request, while logConfig stays null and uploads are
                // refused.
                pendingRequestId = 0;
                // 是否有结果
                if (result != null && result instanceof LogConfigInfo)
                {
                    Logging.d(TAG, "mBlcListener getLogConfig success");
                    try
                    {
                        // 保存获取的配置
                        synchronized (lock)
                        {
                            // Assignment and saving share the lock, so getLogConfig never sees the
                            // new config with the old fetch time.
                            logConfig = (LogConfigInfo) result;
                            saveLogConfig(logConfig);
                        }
                    } catch (Exception e)
                    {
                        Logging.e(TAG, "", e);
                    }
                } else
                {
                    Logging.e(TAG, "mBlcListener getRunConfig error code="
                            + errorCode);
                }
            } else
            {
                Logging.d(TAG, "On result null code = " + errorCode + " "
                        + result);
            }
        }
    };

    /**
     * App执行环境
     */
    private AppEnvironment environment;

    /**
     * App Context
     */
    private Context context;

    /**
     * 日志配置操作接口实例
     */
    private OperationStats operationInterface;

    /**
     * Each getter reads context and environment at call time, so it works even though it is
     * created before the constructor assigns them.
     */
    private HttpContext httpContext = new HttpContext()
    {

        @Override
        public Context getContext()
        {
            return context;
        }

        @Override
        public HttpHost getHttpHost()
        {
            return environment.getProxy();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred()
        {
            return environment.getCredentials();
        }
    };

}
