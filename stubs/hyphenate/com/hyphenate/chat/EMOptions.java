/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

/** The settings handed to EMClient.init; the local service keeps them and reads the app key and auto-login. */
public class EMOptions {
    String appKey;
    /**
     * The server, port and push settings are kept but never read; the SDK connects and registers
     * for push with them.
     */
    String restServer;
    String imServer;
    int imPort;
    boolean autoLogin = true;
    boolean requireAck;
    boolean requireDeliveryAck;
    boolean acceptInvitationAlways;
    boolean sortMessageByServerTime = true;
    boolean dnsConfig = true;
    String gcmNumber;
    String mipushAppId;
    String mipushAppKey;

    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setRestServer(String restServer) { this.restServer = restServer; }
    public void setIMServer(String imServer) { this.imServer = imServer; }
    public void setImPort(int imPort) { this.imPort = imPort; }
    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
    public void setRequireAck(boolean requireAck) { this.requireAck = requireAck; }
    public void setRequireDeliveryAck(boolean requireDeliveryAck) { this.requireDeliveryAck = requireDeliveryAck; }
    public void setAcceptInvitationAlways(boolean value) { this.acceptInvitationAlways = value; }
    public void setSortMessageByServerTime(boolean value) { this.sortMessageByServerTime = value; }
    public void enableDNSConfig(boolean value) { this.dnsConfig = value; }
    public void setGCMNumber(String gcmNumber) { this.gcmNumber = gcmNumber; }
    public void setMipushConfig(String appId, String appKey) { this.mipushAppId = appId; this.mipushAppKey = appKey; }
}
