/*
 * Throttles log uploads that are triggered by network changes. onNetConnectionChanged keeps the
 * first context it sees and posts a message to a static handler. On the first message the handler
 * creates the BLC logger. It calls triggerUpload unless the previous network event came less than
 * 30 minutes ago. All state is static, and the no-argument Handler binds to the looper of the
 * thread that initializes this class.
 */
package com.iflytek.viafly.log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.log.blc.factory.BlcLoggerFactory;
import com.iflytek.log.blc.interfaces.IBlcLogger;
import com.iflytek.yd.log.Logging;

/**
 * 日志触发器，网络状态改变时触发日志上传
 *
 */
public final class WebAppLogTrigger {

    private static final String TAG = "WebAppLogTrigger";
    /**
     * 网络连接事件
     */
    private static final int MSG_NET_CONNECTION = 1;

    /**
     * 连网半小时触发上传一次
     */
    private static final long NET_CHANGED_TIME = 30 * 60 * 1000;

    /**
     * 0 means no event has been seen yet. The value is updated on every event, so the 30-minute
     * window runs from the latest event, not from the latest upload.
     */
    private static long mLastCheckTime = 0;

    private static IBlcLogger mBlcLogger;

    private static Context mContext;

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NET_CONNECTION: {
                    Logging.d(TAG, "handleMessage MSG_NET_CONNECTION");
                    if (null == mBlcLogger) {
                        mBlcLogger = BlcLoggerFactory.getLogManager(mContext);
                        BlcLoggerFactory.setDebugLogging(false);
                    }
                    long currTime = System.currentTimeMillis();
                    // The first event uploads at once, and so does any event whose clock reading
                    // is earlier than the stored one. Example: stored 1,000,000 ms and now
                    // 2,000,000 ms gives a difference of 1,000,000, which is under 1,800,000, so
                    // no upload.
                    if (0 == mLastCheckTime || mLastCheckTime > currTime) {
                        Logging.d(TAG, "onNetConnectionChanged triggerUpload");
                        mLastCheckTime = currTime;
                        mBlcLogger.triggerUpload();
                    } else {
                        if ((currTime - mLastCheckTime) < NET_CHANGED_TIME) {
                            Logging.d(TAG, "onNetConnectionChanged currentTime - lastcheckTime < 30min");
                        } else {
                            Logging.d(TAG, "onNetConnectionChanged triggerUpload");
                            mBlcLogger.triggerUpload();
                        }
                        // The timestamp is refreshed even when the upload was skipped, so events
                        // spaced under 30 minutes apart keep suppressing uploads.
                        mLastCheckTime = currTime;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 网络发生改变
     *
     * @param context 上下文
     */
    public static void onNetConnectionChanged(Context context) {
        // Only the first context is kept; later contexts are ignored.
        if (null == mContext) {
            mContext = context;
        }
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MSG_NET_CONNECTION);
        }
    }

}
