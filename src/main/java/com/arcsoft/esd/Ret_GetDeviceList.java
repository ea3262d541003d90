package com.arcsoft.esd;

/**
 * The answer to a device list request: its code and the cameras.
 */
public class Ret_GetDeviceList {
    /**
     * The service's result code; the meaning of each value belongs to the service.
     */
    public int ret;
    public DeviceInfo[] deviceList;
}
