/*
 * Opens a TCP buffer over the existing peer-to-peer session instead of the relay. The handle is
 * built from the P2P manager's shared handle, and the camera's source id is the device key, as in
 * the relay variant.
 */
package com.arcsoft.closeli.fullrelay;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

class P2pTcpBufferCallback implements TcpBufferManager.ITcpbufferCallback {
    private final CameraInfo cameraInfo;

    P2pTcpBufferCallback(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public String getDeviceTcpBufFlag() {
        return cameraInfo.getSrcId();
    }

    @Override
    public long makeBufferHandle(TCPBufferProxy proxy) {
        return proxy.AM_P2P_Buffer_Init(P2pManager.getInstance().getP2pHandle(), 0);
    }
}
