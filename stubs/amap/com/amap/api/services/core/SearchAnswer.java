/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The answer of the search service, which cannot be reached
 * here: each search ends on the main thread with the network error code and no result.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchAnswer {
    /** AMap's code for a search that could not reach the service. */
    public static final int NETWORK_ERROR = 27;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchAnswer() {
    }

    public static void fail(Runnable answer) {
        MAIN.post(answer);
    }
}
