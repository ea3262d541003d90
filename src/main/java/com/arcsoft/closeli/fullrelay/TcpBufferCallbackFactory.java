/*
 * Chooses how TCP buffers are opened: createCallback always returns the relay-configured callback,
 * and getInitFlag supplies the fixed init flag 2 that this callback passes to the native config
 * call.
 */
package com.arcsoft.closeli.fullrelay;

import android.content.Context;

import com.arcsoft.closeli.model.CameraInfo;

class TcpBufferCallbackFactory {
    public static TcpBufferManager.ITcpbufferCallback createCallback(Context context, CameraInfo cameraInfo) {
        return newConfigCallback(context, cameraInfo);
    }

    public static TcpBufferManager.ITcpbufferCallback newConfigCallback(Context context, CameraInfo cameraInfo) {
        return new ConfigTcpBufferCallback(cameraInfo, context);
    }

    static int getInitFlag() {
        return 2;
    }
}
