/*
 * Reports a finished script download: the body text on success, nothing on failure.
 */
package com.calnolor.wirelesscityahyd.weex.cache;

public interface DownloadCallback {
    void onSuccess(String body);

    void onFailure();
}
