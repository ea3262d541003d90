/*
 * Adds a camera to the logged-in account by its 12-character id. It makes sure the camera is a P2P
 * friend, then finds its online device id or waits up to 30 s for one. It reads the device
 * password over P2P, compares it with the expected one, and writes the cloud account credentials
 * to the camera. After that it polls the purchase camera list on a worker thread every 10 s, for
 * up to 300 s, until the camera appears. Online notices arrive through a friend-message listener
 * that calls onCameraOnline, which hands the device id to start through lock.
 */
package com.arcsoft.closeli.addcamera;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.esd.GetCameraListResult;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.MessageDef;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.p2p.P2PWrapper;

public class AddCameraByDeviceIdTask {
    /**
     * Last 12 characters of a device id. start rejects any other length.
     */
    private final String cameraId;

    /**
     * Guards deviceSrcId and is the monitor start waits on for an online notice.
     */
    private final Object lock = new Object();

    private final P2PWrapper p2pWrapper;

    private final String expectedPassword;

    /**
     * Full device id of the camera, found in the online maps or set by onCameraOnline.
     */
    private String deviceSrcId;

    private OnCameraMessageListener messageListener = new DeviceIdOnlineListener(this);

    /**
     * Worker thread that runs findCameraInPurchaseList. It is replaced only after the previous one
     * has ended.
     */
    private Thread thread = null;

    /**
     * Set by the worker when the camera shows up in the purchase list. start polls it to end its
     * wait.
     */
    private CameraInfo cameraInfo;

    /**
     * Set by getDevicePassword when a password reply was parsed, so start can tell an empty
     * password from a failed exchange.
     */
    private boolean passwordReceived = false;

    public AddCameraByDeviceIdTask(P2PWrapper p2pWrapper, String cameraId, String expectedPassword) {
        this.p2pWrapper = p2pWrapper;
        this.cameraId = cameraId;
        this.expectedPassword = expectedPassword;
    }

    /**
     * Requests the device password from the camera over a P2P session.
     */
    private String getDevicePassword(String srcId) {
        // Returns the parsed password, or null on any failure. passwordReceived is reset first and
        // set only after a full reply, even an empty one.
        String password = null;
        passwordReceived = false;
        long sessionHandle = P2pManager.createSession(srcId);
        try {
            MessageDef.MessageHeader header = new MessageDef.MessageHeader(0, 9, 0);
            // The four-byte command and the header are both sent before the handle is checked. A
            // non-positive handle or either failed send ends the exchange.
            boolean isSendOK = p2pWrapper.SendData(sessionHandle, ByteUtils.integerToFourBytes(1792), true);
            boolean isSendHeaderOK = p2pWrapper.SendData(sessionHandle, header.getBytes(), true);
            if (sessionHandle <= 0 || !isSendOK || !isSendHeaderOK) {
                Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword send command failed, srcId=%s", srcId));
            } else {
                Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword send command successfully, srcId=%s", srcId));
                byte[] buf = null;
                // Waits up to 30000 ms for a 4-byte reply command; anything other than 34560 ends
                // the exchange.
                buf = p2pWrapper.RecvData(sessionHandle, 4, 30000);

                if (buf != null) {
                    Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword recv response, srcId=%s", srcId));
                    int cmd = (int)ByteUtils.fourBytesToLong(buf);
                    if (cmd != 34560) {
                        Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword recv error cmd, srcId=%s", srcId));
                    } else {
                        // The password reply is read as a fixed 256-byte block and parsed as a
                        // StringMessage.
                        byte[] callbackBuf = new byte[256];
                        boolean isReceiveOK = p2pWrapper.RecvDataWithBuf(sessionHandle, callbackBuf, callbackBuf.length,
                                30000);
                        if (isReceiveOK) {
                            MessageDef.StringMessage passwordMessage = new MessageDef.StringMessage(null);
                            passwordMessage.parse(callbackBuf);
                            password = passwordMessage.getValue();
                            passwordReceived = true;
                        } else {
                            Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword recv password failed, srcId=%s", srcId));
                        }
                    }
                } else {
                    Log.d("ADDCAMERABYDEVICEIDTASK", String.format("GetDevicePassword recv response timeout, srcId=%s", srcId));
                }
            }
        } catch (Exception e) {
            Log.info("ADDCAMERABYDEVICEIDTASK", e, "get device password error");
        } finally {
            // Destroys the session on every path, including failed creation.
            P2pManager.destroySession(sessionHandle);
        }
        return password;
    }

    /**
     * Undoes start's setup: stops friend messages from reaching this task and interrupts any
     * purchase-list worker.
     */
    private void cleanup() {
        P2pManager.getInstance().removeFriendMessageListener(messageListener);
        stopThread();
    }

    /**
     * Returns true only after the camera acknowledges the account. The reply to the request must
     * be 34561, and the reply to the AccountMessage must repeat that same command.
     */
    private boolean setCameraAccount(String srcId, String account, String accountPass) {
        boolean result = false;
        // Starts at 0 so the destroy call below has a handle even when createSession throws.
        long sessionHandle = 0;
        try {
            sessionHandle = P2pManager.createSession(srcId);
            MessageDef.MessageHeader header = new MessageDef.MessageHeader(0, 10, 0);
            boolean isSendOK = p2pWrapper.SendData(sessionHandle, ByteUtils.integerToFourBytes(1793), true);
            boolean isSendHeaderOK = p2pWrapper.SendData(sessionHandle, header.getBytes(), true);
            if (sessionHandle <= 0 || !isSendOK || !isSendHeaderOK) {
                Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask send request command failed, srcId=" + srcId);
            } else {
                Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask send request command OK, srcId=" + srcId);
                byte[] callbackBuf = p2pWrapper.RecvData(sessionHandle, 4, 30000);
                if (callbackBuf == null) {
                    Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask receive callback failed, srcId=" + srcId);
                } else {
                    int cmd = (int)ByteUtils.fourBytesToLong(callbackBuf);
                    if (cmd != 34561) {
                        Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask received error cmd, srcId=" + srcId);
                    } else {
                        MessageDef.AccountMessage accountMessage = new MessageDef.AccountMessage(account, accountPass);
                        Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask received response, srcId=" + srcId);
                        if (!p2pWrapper.SendData(sessionHandle, accountMessage.getBytes(), true)) {
                            Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask send account failed, srcId=" + srcId);
                        } else {
                            Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask send account OK, srcId=" + srcId);
                            callbackBuf = p2pWrapper.RecvData(sessionHandle, 4, 30000);
                            if (callbackBuf == null) {
                                Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask receive set account callback failed, srcId=" + srcId);
                            } else if ((int)ByteUtils.fourBytesToLong(callbackBuf) != cmd) {
                                Log.d("ADDCAMERABYDEVICEIDTASK", "SetAccountTask received error cmd of send account, srcId=" + srcId);
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.info("ADDCAMERABYDEVICEIDTASK", e, "set account info error");
        }

        // Runs after both success and a caught exception, so the session is released either way.
        P2pManager.destroySession(sessionHandle);

        return result;
    }

    /**
     * Compares cameraId with the last 12 characters of each online device id, ignoring case. It
     * checks the friend-online map before the general online map and returns null when neither
     * holds a match. Example: an id ending in AABBCCDDEEFF matches cameraId aabbccddeeff.
     */
    private String findOnlineCamera() {
        for (String did : P2pManager.getInstance().getFriendOnlineCameraMap().keySet()) {
            if (did.substring(did.length() - 12).equalsIgnoreCase(cameraId)) {
                return did;
            }
        }

        for (String did : P2pManager.getInstance().getOnlineCameraMap().keySet()) {
            if (did.substring(did.length() - 12).equalsIgnoreCase(cameraId)) {
                return did;
            }
        }

        return null;
    }

    /**
     * Called from the friend-message listener, possibly on another thread. A matching id is stored
     * under lock and wakes start from its 30000 ms wait; other ids are ignored.
     */
    final void onCameraOnline(String srcId) {
        Log.d("ADDCAMERABYDEVICEIDTASK", "receive camera online message from: " + srcId);
        if (srcId.substring(srcId.length() - 12).equalsIgnoreCase(cameraId)) {
            synchronized (lock) {
                deviceSrcId = srcId;
                lock.notifyAll();
            }
        }
    }

    private void stopThread() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Starts a new worker only when none is running, so the 10 s polling in start never runs two
     * list queries at once.
     */
    private void fetchDeviceListFromPurchase() {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new DeviceIdTaskRunnable(this), "GetDeviceListFromPurchase");
            thread.start();
        }
    }

    /**
     * Runs on the worker. It fetches the purchase camera list with the cloud account and token,
     * then stores the first camera whose srcId contains cameraId, ignoring case.
     */
    final void findCameraInPurchaseList() {
        GetCameraListResult cameraListResult = PurchaseManager.getInstance().getCameraList(CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken());
        // A result that arrives after cleanup has interrupted this thread is discarded.
        if (Thread.currentThread().isInterrupted()) {
            Log.d("ADDCAMERABYDEVICEIDTASK", String.format("checkCameraListInThread, interrupted=[%s]", Thread.currentThread().isInterrupted()));
            return;
        }
        if (cameraListResult != null) {
            for (CameraInfo camera : cameraListResult.getCameraList()) {
                if (camera.getSrcId().toLowerCase().contains(cameraId.toLowerCase())) {
                    cameraInfo = camera;
                    break;
                }
            }
        } else {
            Log.d("ADDCAMERABYDEVICEIDTASK", "cameraListResult is null");
        }
    }

    public AddCameraResult start() {
        // The listener is registered before any P2P work, so online notices sent during AddFriend
        // are not missed.
        P2pManager.getInstance().addFriendMessageListener(messageListener);
        // Code -1 stays in the result when an exception ends the attempt.
        AddCameraResult result = new AddCameraResult(-1, cameraId);

        if (p2pWrapper == null || TextUtils.isEmpty(cameraId) || cameraId.length() != 12) {
            result.setCode(ErrorDef.InvalidParams);
        } else {
            try {
                // get friend list
                boolean isExist = false;
                String[] friends = p2pWrapper.GetFriendList();
                if (friends != null) {
                    for (String cameraId : friends) {
                        // Each friend name is searched for the lowercased cameraId as a substring,
                        // so an existing friend is not added again.
                        if (cameraId.contains(this.cameraId.toLowerCase())) {
                            isExist = true;
                            break;
                        }
                    }
                }

                if (!isExist) {
                    // add friend.
                    String cameraIdStr = P2pManager.getSoftwareId() + "_" + cameraId;
                    int addFriendRet = p2pWrapper.AddFriend(cameraIdStr, null);
                    Log.d("ADDCAMERABYDEVICEIDTASK", "AddFriendRet: " + addFriendRet);
                    if (addFriendRet != 0) {
                        result.setCode(ErrorDef.AddFriendFailed);
                        return result;
                    }
                }

                if (TextUtils.isEmpty(deviceSrcId)) {
                    deviceSrcId = findOnlineCamera();
                }

                // Waits up to 30000 ms for onCameraOnline. If no matching notice arrives,
                // deviceSrcId stays empty and the result becomes Timeout.
                if (TextUtils.isEmpty(deviceSrcId)) {
                    synchronized (lock) {
                        Log.d("ADDCAMERABYDEVICEIDTASK", "start waiting 30000");
                        lock.wait(30000L);
                    }
                }

                Log.d("ADDCAMERABYDEVICEIDTASK", "current deviceSrcId: " + deviceSrcId);
                if (!TextUtils.isEmpty(deviceSrcId)) {
                    passwordReceived = false;
                    String password = getDevicePassword(deviceSrcId);
                    // Codes in order of failure: no password reply gives NetworkError, an empty
                    // password gives NoPassword, a mismatch gives PasswordError, and a failed
                    // account write gives NetworkError.
                    if (passwordReceived) {
                        if (!TextUtils.isEmpty(password)) {
                            if (password.equals(expectedPassword)) {
                                String camearAccount = CloudManager.getInstance().getAccount();
                                String cameraAccountPass = CloudManager.getInstance().getPassword();
                                boolean isSetAccountOK = setCameraAccount(deviceSrcId, camearAccount, cameraAccountPass);
                                if (isSetAccountOK) {
                                    long totalWaitAddTime = 0;
                                    // Polls every 10000 ms until cameraInfo is set, for at most 30
                                    // rounds: totalWaitAddTime reaches 300000 after the 30th sleep
                                    // and the loop stops.
                                    while (cameraInfo == null && totalWaitAddTime < 300000L) {
                                        fetchDeviceListFromPurchase();
                                        SystemClock.sleep(10000L);
                                        totalWaitAddTime += 10000L;
                                    }

                                    if (cameraInfo != null) {
                                        result.setCode(0);
                                        result.setCameraInfo(cameraInfo);
                                    } else {
                                        result.setCode(ErrorDef.Timeout);
                                    }
                                } else {
                                    result.setCode(ErrorDef.NetworkError);
                                }
                            } else {
                                result.setCode(ErrorDef.PasswordError);
                            }
                        } else {
                            result.setCode(ErrorDef.NoPassword);
                        }
                    } else {
                        result.setCode(ErrorDef.NetworkError);
                    }
                } else {
                    result.setCode(ErrorDef.Timeout);
                }

            } catch (Exception e) {
                Log.info("ADDCAMERABYDEVICEIDTASK", e, "AddFriendError");
            } finally {
                // Runs after every attempt that passed validation, including the AddFriendFailed
                // return, so the camera's friend entry is removed.
                p2pWrapper.RemoveFriend(P2pManager.getSoftwareId() + "_" + cameraId, 3);
            }
            cleanup();
        }

        return result;
    }
}
