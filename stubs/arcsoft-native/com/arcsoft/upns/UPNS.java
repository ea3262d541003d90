/*
 * Stand-in for the Java face of the notification library (native code on the device, with the
 * push server behind it). Here the phone registers and gets a device id, but no notification is
 * ever pushed to it.
 */
package com.arcsoft.upns;

import java.util.concurrent.atomic.AtomicInteger;

public class UPNS {
    private static final AtomicInteger DEVICE_IDS = new AtomicInteger();

    public int Init(String configPath, String certPath, String productKey, String productSecret, String token,
            boolean useToken, String appId, boolean gcm, String selfId, String model, boolean debug) {
        return 0;
    }

    public String GetSDKVersion() {
        return "";
    }

    public void SetTimeout(int seconds) {
    }

    public Ret_RegisterDevice RegisterDevice(String appId, int appType, int platformType, String osVersion,
            String mac, String deviceId, int receive, String model, String locale, TimeZoneSetting timeZone,
            String appVersion, String deviceName, String phoneInfo) {
        Ret_RegisterDevice ret = new Ret_RegisterDevice();
        ret.iDeviceID = DEVICE_IDS.incrementAndGet();
        return ret;
    }
}
