/*
 * Stand-in for the relay connection settings of the TCP buffer library (native code on the
 * device): where the relay is and who connects through it. No relay is reached here.
 */
package com.arcsoft.fullrelayjni;

public class TCPBufferConfig {

    public TCPBufferConfig(int reserveFlag, boolean useSsl, String relayHost, String channel, int port,
            boolean fullRelay, String relayKey) {
    }

    public void setClientInfo(String account, String password, String srcId, String clientId) {
    }

    public void setPrivateIdConf(String deviceId, String unifiedId, String token) {
    }

    public void setPurchaseInfo(String configPath, String certPath) {
    }

    public void setProductInfo(String productKey) {
    }

    public void setShareid(String shareId) {
    }
}
