/*
 * Stand-in for the Java face of the camera service library (native code, with the vendor's camera
 * service behind it, which cannot be had). It keeps the cameras bound to each account in memory;
 * a camera binds itself to an account when it joins it (bindDevice, the camera's side), and the
 * app lists and removes them. No public sharing and no services to buy are offered here.
 */
package com.arcsoft.esd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeCam {
    public static final int OK = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_NOT_FOUND = 2;
    public static final int ERR_NOT_SUPPORTED = 3;

    private static final Map<String, List<DeviceInfo>> DEVICES = new HashMap<String, List<DeviceInfo>>();
    private static String lastError = "";

    /** A camera joining an account: from then on the account's device list holds it. */
    public static synchronized void bindDevice(String account, DeviceInfo device) {
        List<DeviceInfo> devices = DEVICES.get(account);
        if (devices == null) {
            devices = new ArrayList<DeviceInfo>();
            DEVICES.put(account, devices);
        }
        devices.add(device);
    }

    public static void Init(String configPath, String certPath, String productKey, String productSecret,
            boolean debug, boolean https, String region) {
    }

    public static void SetCurlTimeout(int seconds) {
    }

    public static void SetLogLevel(int level) {
    }

    public static String GetLastErrorString() {
        return lastError;
    }

    private static boolean signedIn(String token, String account) {
        boolean ok = token != null && !token.isEmpty() && account != null && !account.isEmpty();
        lastError = ok ? "" : "invalid token";
        return ok;
    }

    public static synchronized Ret_GetDeviceList GetDeviceList(String token, String deviceId, String account,
            String filter, int[] fields, int[] types) {
        Ret_GetDeviceList ret = new Ret_GetDeviceList();
        if (!signedIn(token, account)) {
            ret.ret = ERR_TOKEN;
            return ret;
        }
        List<DeviceInfo> devices = DEVICES.get(account);
        ret.deviceList = devices == null ? new DeviceInfo[0] : devices.toArray(new DeviceInfo[devices.size()]);
        return ret;
    }

    public static synchronized int DeviceUnregistration(String token, String userId, String account, String deviceId,
            int flag) {
        if (!signedIn(token, account)) {
            return ERR_TOKEN;
        }
        List<DeviceInfo> devices = DEVICES.get(account);
        if (devices != null) {
            for (DeviceInfo device : devices) {
                if (device.sDeviceID.equalsIgnoreCase(deviceId)) {
                    devices.remove(device);
                    return OK;
                }
            }
        }
        return ERR_NOT_FOUND;
    }

    public static int UpdatePassword(String token, String account, String newPassword, String oldPassword,
            String selfId) {
        return signedIn(token, account) ? ERR_NOT_SUPPORTED : ERR_TOKEN;
    }

    public static int ForgetPassword(String account, String locale, String productKey) {
        lastError = "no mail service";
        return ERR_NOT_SUPPORTED;
    }

    public static Ret_ShareDevice DevicePublicShare(String deviceId) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        ret.ret = ERR_NOT_SUPPORTED;
        return ret;
    }

    public static Ret_ShareDevice GetPublicShareDevices(String productKey) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        ret.shareDevices = new ShareDeviceInfo[0];
        return ret;
    }

    public static ServiceInfo[] GetServiceList(String token, int serviceId) {
        return new ServiceInfo[0];
    }

    public static Ret_GetServicePurList GetServicePurchaseList(String token, String deviceId, String account) {
        Ret_GetServicePurList ret = new Ret_GetServicePurList();
        ret.servicePurList = new ServicePurInfo[0];
        return ret;
    }
}
