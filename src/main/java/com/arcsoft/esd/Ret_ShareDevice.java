package com.arcsoft.esd;

/**
 * The answer to a share request or a public camera list request.
 */
public class Ret_ShareDevice {
    public int ret;
    /**
     * The cameras, for a share answer and a public list answer alike.
     */
    public ShareDeviceInfo[] shareDevices;
}
