/*
 * Registers this device with the push notification server through the UPNS client, using either a
 * Google Cloud Messaging token or the peer id from P2pManager. When GcmCheckUtils reports support,
 * register() first tries up to six times to get a token. It then takes one of five paths: stop if
 * cancelled, register with the peer id, fall back to the peer id after marking GCM unsupported,
 * retry a changed token until accepted, or send an unchanged token once. Both helpers build the
 * same RegisterDevice request and store a returned device id, but only registerDevice reports the
 * code. The unlimited retries block the calling thread until success or cancel().
 */
package com.arcsoft.closeli.upns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.LocaleUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.upns.Ret_RegisterDevice;
import com.arcsoft.upns.TimeZoneSetting;
import com.arcsoft.upns.UPNS;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterNotificationServiceTask {

    private final Context context;
    /**
     * Set by cancel(), which UPNSManager calls on logout, so the retries end with the session.
     */
    private volatile boolean cancelled = false;
    /**
     * Sent as 1 when true and 2 when false in RegisterDevice. UPNSManager passes true when
     * registering and false when unregistering.
     */
    private final boolean receive;
    private final String senderId;
    /**
     * Fixed at construction. UPNSManager.logout nulls its own field but not this one, so only
     * cancel() stops a running task.
     */
    private final UPNS upns;

    public RegisterNotificationServiceTask(final Context context, final UPNS upns, final String senderId, final boolean receive) {
        super();
        this.upns = upns;
        this.context = context;
        this.senderId = senderId;
        this.receive = receive;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns the server's return code, or 10000 when there is no client, which matches the
     * failure code that register() starts from. On code 0 the returned device id is saved through
     * UPNSManager, and the peer-id path reads it later to decide whether a full retry is needed.
     */
    private int registerDevice(final Context context,
            final String upnsAppId, final int platformType) {
        int ret = 0;
        if (upns == null) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    "registerDevice failed: upns is null");
            ret = 10000;
        }
        else {
            String macAddress = CloseliUtils
                    .getLocalMacAddressForUPNS(context);
            TimeZoneSetting timeZoneSetting = TimeZoneUtils
                    .getTimeZoneSetting();
            // The timeout is set again before every request, so each retry uses the same value.
            upns.SetTimeout(30);

            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    String.format(
                            "registerDevice params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]",
                            upnsAppId, macAddress, receive,
                            LocaleUtils.getLocale(),
                            timeZoneSetting.iTimeZoneOffset,
                            timeZoneSetting.strTimeZoneID, Closeli.getSdkVersion(),
                            android.os.Build.MODEL, getPhoneInfo()));
            // The MAC address and the build model are each passed in two positions. The system
            // version goes in as "SDK " followed by CloseliUtils.getSystemVersion().
            Ret_RegisterDevice register = upns.RegisterDevice(upnsAppId,
                    2, platformType, "SDK " + CloseliUtils.getSystemVersion(),
                    macAddress, macAddress, (receive ? 1 : 2),
                    android.os.Build.MODEL, LocaleUtils.getLocale(),
                    timeZoneSetting,
                    Closeli.getSdkVersion(),
                    android.os.Build.MODEL, getPhoneInfo());

            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    String.format(
                            "registerDevice result: ret=[%s], id=[%s], detail=[%s], error=[%s]",
                            register.iRetCode, register.iDeviceID,
                            register.strDetail, register.strError));

            if (register.iRetCode == 0) {
                UPNSManager.getInstance().setUpnsDeviceId(context, register.iDeviceID);
            }
            ret = register.iRetCode;
        }

        return ret;
    }

    /**
     * Builds the JSON text of build properties that is sent as the last RegisterDevice argument.
     * putOpt leaves out null values, and on JSONException the fields added so far are still
     * returned.
     */
    private String getPhoneInfo() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("Board", android.os.Build.BOARD);
            object.putOpt("Brand", android.os.Build.BRAND);
            object.putOpt("Product", android.os.Build.PRODUCT);
            object.putOpt("Hardware", android.os.Build.HARDWARE);
            object.putOpt("Manufacturer", android.os.Build.MANUFACTURER);
            object.putOpt("Release", android.os.Build.VERSION.RELEASE);
            object.putOpt("SDK", android.os.Build.VERSION.SDK_INT);
            object.putOpt("CPUABI", android.os.Build.CPU_ABI);
            object.put("CPUABI2", android.os.Build.CPU_ABI2);
        }
        catch (JSONException e) {
            Log.info("REGISTERNOTIFICATIONSERVICETASK", e,
                    "getPhoneInfo error");
        }

        return object.toString();
    }

    /**
     * Sends the same request as registerDevice but drops the return code; a success still updates
     * the stored device id.
     */
    private void registerDeviceIgnoreResult(final Context context, final String upnsAppId, final int platformType) {
        if (upns == null) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    "registerDeviceIgnoreResult failed: upns is null");
        }
        else {
            String macAddress = CloseliUtils
                    .getLocalMacAddressForUPNS(context);
            TimeZoneSetting timeZoneSetting = TimeZoneUtils
                    .getTimeZoneSetting();
            upns.SetTimeout(30);

            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    String.format(
                            "registerDeviceIgnoreResult params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]",
                            upnsAppId, macAddress, receive,
                            LocaleUtils.getLocale(),
                            timeZoneSetting.iTimeZoneOffset,
                            timeZoneSetting.strTimeZoneID,
                            Closeli.getSdkVersion(), android.os.Build.MODEL,
                            getPhoneInfo()));

            Ret_RegisterDevice register = upns.RegisterDevice(upnsAppId,
                    2, platformType, "SDK " + CloseliUtils.getSystemVersion(),
                    macAddress, macAddress, (receive ? 1 : 2),
                    android.os.Build.MODEL, LocaleUtils.getLocale(),
                    timeZoneSetting,
                    Closeli.getSdkVersion(), android.os.Build.MODEL,
                    getPhoneInfo());

            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    String.format(
                            "registerDeviceIgnoreResult result: ret=[%s], id=[%s], detail=[%s], error=[%s]",
                            register.iRetCode, register.iDeviceID,
                            register.strDetail, register.strError));

            if (register.iRetCode == 0) {
                UPNSManager.getInstance().setUpnsDeviceId(context, register.iDeviceID);
            }
        }
    }

    public RegisterNotificationServiceResult register() {
        Log.d("REGISTERNOTIFICATIONSERVICETASK", "startThreadToRegister start");

        // Starts at 10000 and is set to 0 only on a successful or assumed-successful path, so a
        // cancelled or failed run returns 10000.
        final RegisterNotificationServiceResult result = new RegisterNotificationServiceResult(
                10000);

        String gcmToken = null;

        final boolean supportGcm = GcmCheckUtils.isGcmSupported(context);

        if (supportGcm) {
            // After five failed attempts count reaches 5, and a sixth failure breaks out. That
            // gives at most six token requests with five 200 ms sleeps, about one second in total.
            int count = 0;
            do {
                if (cancelled) {
                    Log.d("REGISTERNOTIFICATIONSERVICETASK", "get registration id cancelled");
                    break;
                }

                // Each call may itself register a new token when the stored one is missing, from
                // another app version or expired.
                gcmToken = GcmManager.getRegistrationId(context, senderId);
                if (!TextUtils.isEmpty(gcmToken)) {
                    break;
                }

                if (count < 5) {
                    count++;
                    Log.d("REGISTERNOTIFICATIONSERVICETASK",
                            String.format("sleep and then retry to getRegistrationId, count=[%s]", count));
    
                    SystemClock.sleep(200);
                }
                else {
                    break;
                }

            } while (TextUtils.isEmpty(gcmToken));
        }

        // The branch order matters: cancel takes precedence, and the token branches are reached
        // only when GCM is supported.
        if (cancelled) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    "register notification service cancelled.");
        }
        else if (!supportGcm) {
            // Without GCM the device registers with its peer id and type 8
            int platformType = 8;

            int deviceId;

            // Read once. A positive id stored by an earlier success means the server already knows
            // this device.
            deviceId = UPNSManager.getInstance().getUpnsDeviceId(context);

            do {
                // Polled once a second until a peer id is available or the task is cancelled.
                String peerId = P2pManager.getInstance().getP2pId();

                if (!TextUtils.isEmpty(peerId)) {
                    if (deviceId > 0) {
                        // For a known device, one registration is sent and success is reported
                        // whatever its result.
                        registerDeviceIgnoreResult(context, peerId, platformType);
                        result.setCode(0);
                    }
                    else {
                        int registerRet = registerDevice(context, peerId, platformType);
                        // Retries every second with no limit until the server accepts the
                        // registration, unless there is no client or the task is cancelled.
                        while (registerRet != 0 && upns != null && !cancelled) {
                            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                                    "sleep and then retry to registerDevice");
                            SystemClock.sleep(1000);

                            registerRet = registerDevice(context, peerId, platformType);
                        }
                        // If the task is cancelled during the retries, the result stays at 10000.
                        if (registerRet == 0) {
                            result.setCode(0);
                        }
                    }
                    break;
                }

                Log.d("REGISTERNOTIFICATIONSERVICETASK",
                        "sleep and then retry to getSelfFullPeerId");

                SystemClock.sleep(1000);

            } while (!cancelled);
        }
        else if (TextUtils.isEmpty(gcmToken)) {
            // Reached when GCM looked supported but no token came back. Marking it unsupported
            // sends later runs straight to the peer-id path. Unlike that path, this one ignores
            // any stored device id and always retries until the server accepts.
            Log.d("REGISTERNOTIFICATIONSERVICETASK",
                    "getRegistrationId failed, setNonsupportGcm");
            GcmCheckUtils.setNonsupportGcm();

            do {
                String peerId = P2pManager.getInstance().getP2pId();

                if (!TextUtils.isEmpty(peerId)) {
                    int registerRet = registerDevice(context, peerId, 8);
                    while (registerRet != 0 && upns != null && !cancelled) {
                        Log.d("REGISTERNOTIFICATIONSERVICETASK",
                                "sleep and then retry to registerDevice");
                        SystemClock.sleep(1000);

                        registerRet = registerDevice(context, peerId, 8);
                    }
                    if (registerRet == 0) {
                        result.setCode(0);
                    }
                    break;
                }

                Log.d("REGISTERNOTIFICATIONSERVICETASK",
                        "sleep and then retry to getSelfFullPeerId");

                SystemClock.sleep(1000);

            } while (!cancelled);
        }
        else if (GcmManager.isRegistrationChanged()) {
            // The new token has to reach the server, so it is retried every 200 ms until accepted
            // or cancelled.
            boolean registerResult = false;
            while (!cancelled) {
                // GCM tokens register with type 2
                int registerRet = registerDevice(context, gcmToken, 2);
                if (registerRet == 0) {
                    registerResult = true;
                    result.setCode(0);
                    break;
                }
                Log.d("REGISTERNOTIFICATIONSERVICETASK",
                        "sleep and then retry to registerDevice");
                SystemClock.sleep(200);
            }

            if (!registerResult) {
                Log.d("REGISTERNOTIFICATIONSERVICETASK",
                        "cancel to register because user logout");
            }
        }
        else {
            // The token is unchanged since an earlier registration, so one request is sent and
            // success is reported without checking its code.
            registerDeviceIgnoreResult(context, gcmToken, 2);
            result.setCode(0);
        }

        if (cancelled) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "cancelled, set to uninit.");
        }

        Log.d("REGISTERNOTIFICATIONSERVICETASK", "startThreadToRegister end");

        return result;
    }

}
