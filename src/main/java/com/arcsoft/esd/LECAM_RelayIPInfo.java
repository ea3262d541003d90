package com.arcsoft.esd;

/**
 * A relay server that a camera streams through, for one channel.
 */
public class LECAM_RelayIPInfo {
    public String channelName;
    public String relayHost;
    /**
     * The port travels as text, so it must be parsed before a connection is opened.
     */
    public String relayPort;
}
