/*
 * Runs permission interceptors one at a time on the thread whose Looper the handler is bound to.
 * addRequest only posts a message, so a caller on any thread returns at once. handleMessage later
 * calls init and then intercept on that interceptor, in the order the requests were added. If
 * either call throws, the error is logged and the interceptor's destroy is called; on success,
 * destroying it is left to the interceptor.
 */
package com.iflytek.common.permission.sdk23.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.base.PermissionInterceptor;

/**
 * 业务管理的核心类
 */
public class PermissionManager {
    private final static String TAG = PermissionManager.class.getSimpleName();

    private Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    private final int MSG_ADD_REQUEST = 1000;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * PermissionManager and throws if that thread has none, so construct it on a Looper thread
     * such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ADD_REQUEST:

                    PermissionInterceptor interceptor = null;
                    try {
                        interceptor = (PermissionInterceptor) (msg.obj);
                        handleAddRequest(interceptor);
                    } catch (Exception e) {
                        DebugLog.d(TAG, "handleMessage error", e);
                        // The cast or init may have failed before interceptor was assigned, so
                        // destroy runs only when there is an instance to clean up.
                        if (interceptor != null) {
                            interceptor.destroy();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 添加请求
     */
    public void addRequest(PermissionInterceptor obj) {
        DebugLog.d(TAG, "addRequest");

        // A null interceptor is ignored and nothing is posted.
        if (obj != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_ADD_REQUEST;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理请求的添加
     */
    private void handleAddRequest(PermissionInterceptor interceptor) {
        DebugLog.d(TAG, "handleAddRequest");
        if (interceptor != null) {
            interceptor.init();
            interceptor.intercept();
        }
    }
}
