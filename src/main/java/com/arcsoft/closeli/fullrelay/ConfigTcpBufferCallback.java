/*
 * Supplies the relay-configured way of opening a TCP buffer for one camera. makeBufferHandle packs
 * the camera's relay endpoint, the signed-in account, this client's own source id and product data
 * into a TCPBufferConfig, hands it to the native proxy, and returns the proxy's result as the
 * buffer handle.
 */
package com.arcsoft.closeli.fullrelay;

import android.content.Context;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

class ConfigTcpBufferCallback implements TcpBufferManager.ITcpbufferCallback {
    private final CameraInfo cameraInfo;

    private final Context context;

    ConfigTcpBufferCallback(CameraInfo cameraInfo, Context context) {
        this.cameraInfo = cameraInfo;
        this.context = context;
    }

    @Override
    public String getDeviceTcpBufFlag() {
        // The camera's source id serves as the key that tells the buffers of different devices
        // apart.
        return cameraInfo.getSrcId();
    }

    @Override
    public long makeBufferHandle(TCPBufferProxy proxy) {
        // Only a share status of 3 counts as a private share and gives flag 1; every other status
        // gives 0.
        int reserveFlag = cameraInfo.isPrivateShare() ? 1 : 0;
        int port = cameraInfo.getRelayServerPort();
        String srcId = P2pManager.getSelfSrcId(context);
        // The host passed is the relay host with the lookup host appended, so a camera without a
        // relay host yields the lookup host alone. A camera without a usable stored port gets
        // 50921 from getRelayServerPort.
        TCPBufferConfig newConfig = new TCPBufferConfig(reserveFlag, true, cameraInfo.getRelayServerHost()
                + ServerConfig.getLookupHost(), ServerConfig.getFullRelayChannel(), port, true,
                "RELAY_KEY_PLACEHOLDER");
        // This client's own source id fills both client-id slots.
        newConfig.setClientInfo(CloudManager.getInstance().getAccount(), CloudManager.getInstance()
                .getPassword(), srcId, srcId);
        newConfig.setPrivateIdConf(cameraInfo.getSrcId(), CloudManager.getInstance()
                .getUnifiedId(), CloudManager.getInstance().getToken());
        newConfig.setPurchaseInfo(DirectoryUtils.getAppFilesDir() + "cloud.ini",
                ServerConfig.getCertFilePath(true));
        newConfig.setProductInfo(Closeli.getProductKey());
        newConfig.setShareid(cameraInfo.getShareId());
        // The init flag comes from the factory, which returns 2.
        return proxy.AM_Tcp_Buffer_Init_Config(newConfig,
                TcpBufferCallbackFactory.getInitFlag());
    }

}
