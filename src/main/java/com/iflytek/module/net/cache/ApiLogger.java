package com.iflytek.module.net.cache;

import com.iflytek.utils.LogUtils;

/**
 * Logs what the request filters report, under the request's uid.
 */
final class ApiLogger {
    private static final String TAG = "Api";

    private ApiLogger() {
    }

    /**
     * The error flag picks the error level. Every line starts with the request uid, so the lines
     * of one request can be matched.
     */
    static void log(boolean error, String requestUid, String message) {
        if (error) {
            LogUtils.error(TAG, requestUid + ": " + message);
        } else {
            LogUtils.debug(TAG, requestUid + ": " + message);
        }
    }
}
