/*
 * Callbacks for incoming and finished video calls, zoom-out and permission requests.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Intent;

public interface ActivityStatusListener {
    void onVideoCallIn();

    void onVideoCallFinish(String sessionId);

    void onVideoZoomOut();

    void onPermissionRequest(Intent intent);
}
