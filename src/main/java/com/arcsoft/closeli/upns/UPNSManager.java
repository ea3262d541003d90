/*
 * Owns the native UPNS client used to register or unregister this device for push notifications,
 * plus the stored server-side device id. registerUPNS and unregisterUPNS create and initialise the
 * client only when none exists. Each then runs a RegisterNotificationServiceTask on the calling
 * thread. The device id lives in PreferenceUtils under UpnsDeviceId, with -1 meaning none.
 */
package com.arcsoft.closeli.upns;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.arcsoft.upns.UPNS;

public class UPNSManager {

    static {
        // Loads the native UPNS library when the class is first used, before any UPNS object is
        // created here.
        System.loadLibrary("UPNS");
    }

    /**
     * Created lazily without locking. uninit drops the instance, but its client and any running
     * task stay with the old object.
     */
    private static UPNSManager instance;

    private UPNS upns;
    /**
     * Volatile so that a logout on another thread sees the task a register call is running.
     */
    private volatile RegisterNotificationServiceTask registerTask;

    public interface UPNSCallBack {
        public void operateUPNS(int result, Object ret_SendNotification);
    }

    public static UPNSManager getInstance() {
        if (instance == null) {
            instance = new UPNSManager();
        }
        return instance;
    }

    public static void uninit() {
        instance = null;
    }

    /**
     * Writes -1, the same value getUpnsDeviceId returns when nothing is stored.
     */
    public void clearUpnsDeviceId(final Context context) {
        setUpnsDeviceId(context, -1);
    }

    public String getSdkVersion() {
        String sdkVersion = "";
        if (upns != null) {
            sdkVersion = upns.GetSDKVersion();
        }
        Log.d("UPNSMANAGER", "UPNS version: " + sdkVersion);
        return sdkVersion;
    }

    /**
     * Reads from shared preferences and returns -1 when no id is stored.
     */
    public int getUpnsDeviceId(final Context context) {
        return PreferenceUtils.getInstance().getInt("UpnsDeviceId", -1);
    }

    /**
     * Only logs; the client is set up lazily by registerUPNS or unregisterUPNS.
     */
    public void init(final Context context, final String upnsServer,
            final String upnsPort) {
        Log.d("UPNSMANAGER", "notification init");
    }

    /**
     * Dropping the client forces the next register or unregister call to run Init again; a
     * registration still retrying is cancelled.
     */
    public void logout() {
        Log.d("UPNSMANAGER", "upns logout");
        upns = null;
        if (registerTask != null) {
            registerTask.cancel();
        }
    }

    /**
     * Returns the Init code when client setup fails, otherwise the task result: 0 on success,
     * 10000 on failure or cancel. Blocks until the task finishes, which on the retry paths can
     * take indefinitely.
     */
    public RegisterNotificationServiceResult registerUPNS(
            final Context context, final String upnsToken,
            final String upnsAppId, final String gcmToken,
            final String senderId) {
        RegisterNotificationServiceResult result = null;
        if (upns == null) {
            upns = new UPNS();

            int upnsUserLoginRet = 0;
            // With a GCM token, Init gets the token and a true flag; otherwise it gets upnsAppId
            // and false. Both calls pass this device's source id from P2pManager and the build
            // model.
            if (!TextUtils.isEmpty(gcmToken)) {
                upnsUserLoginRet = upns.Init(DirectoryUtils.getAppFilesDir()
                        + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(),
                        upnsToken, true, gcmToken, true,
                        P2pManager.getSelfSrcId(context), android.os.Build.MODEL, false);
            }
            else {
                upnsUserLoginRet = upns.Init(DirectoryUtils.getAppFilesDir()
                        + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(),
                        upnsToken, true, upnsAppId, false, 
                        P2pManager.getSelfSrcId(context), android.os.Build.MODEL, false);
            }

            // A failed Init drops the client, so the next call creates and initialises a new one.
            if (upnsUserLoginRet != 0) {
                upns = null;
                result = new RegisterNotificationServiceResult(upnsUserLoginRet);
            }
        }

        if (result == null) {
            // Each call replaces the field with a new task, so logout cancels only the latest one.
            registerTask = new RegisterNotificationServiceTask(context, upns,
                    senderId, true);
            result = registerTask.register();
        }

        return result;
    }

    public void setUpnsDeviceId(final Context context, final int deviceId) {
        PreferenceUtils.getInstance().putInt("UpnsDeviceId", deviceId);
    }

    /**
     * Runs the same registration flow with receive false, so the server gets 2 instead of 1 in
     * that field; no sender id is passed to the task.
     */
    public RegisterNotificationServiceResult unregisterUPNS(
            final Context context, final String upnsToken,
            final String upnsAppId, final String gcmToken) {
        RegisterNotificationServiceResult result = null;
        if (upns == null) {
            upns = new UPNS();

            int upnsUserLoginRet = 0;
            // Makes the same token choice as registerUPNS, but both device fields carry the local
            // MAC address instead of the source id and model.
            if (!TextUtils.isEmpty(gcmToken)) {
                upnsUserLoginRet = upns.Init(DirectoryUtils.getAppFilesDir()
                        + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(),
                        upnsToken, true, gcmToken, true, 
                        CloseliUtils.getLocalMacAddressForUPNS(context),
                        CloseliUtils.getLocalMacAddressForUPNS(context), false);
            }
            else {
                upnsUserLoginRet = upns.Init(DirectoryUtils.getAppFilesDir()
                        + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(),
                        upnsToken, true, upnsAppId, false,
                        CloseliUtils.getLocalMacAddressForUPNS(context),
                        CloseliUtils.getLocalMacAddressForUPNS(context), false);
            }

            if (upnsUserLoginRet != 0) {
                upns = null;
                result = new RegisterNotificationServiceResult(upnsUserLoginRet);
            }
        }

        if (result == null) {
            // A client left from an earlier register call is reused as it is, whatever token it
            // was initialised with.
            registerTask = new RegisterNotificationServiceTask(context, upns, null,
                    false);
            result = registerTask.register();
        }

        return result;
    }
}
