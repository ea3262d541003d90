package com.arcsoft.esd;

/**
 * The answer to a service purchase list request.
 */
public class Ret_GetServicePurList {
    public int ret;
    /**
     * One entry per service that can be bought for the camera.
     */
    public ServicePurInfo[] servicePurList;
}
