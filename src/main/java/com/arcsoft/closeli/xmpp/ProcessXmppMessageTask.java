/*
 * Turns one incoming JSON message from a device into a typed message object and fans such objects
 * out to the camera message listeners registered with P2pManager. start parses msgContent and uses
 * its request codes to build an XmppUpdateResponse, XmppSettingsRequest, XmppPtzResponse or
 * XmppSettingsResponse. It then posts that object, together with this task, in a
 * ProcessTaskRunnable to the main thread. dispatch picks the listener MessageType from the
 * object's class and codes. SendXmppMessageTask listens for the Setting, UpdatingCamera and
 * DownloadProgress types to complete a pending request.
 */
package com.arcsoft.closeli.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.model.CustomizedMessageInfo;
import com.arcsoft.closeli.model.DownloadProgressInfo;
import com.arcsoft.closeli.model.MechanicalShutterInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;

import org.json.JSONObject;

public class ProcessXmppMessageTask {

    /**
     * Full sender id. Only its last 18 characters are passed on as the device id.
     */
    private String srcId;

    private String message;

    /**
     * Bound to the main Looper, so every posted runnable runs on the UI thread, whichever thread
     * calls start.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProcessXmppMessageTask(String srcId, String message) {
        this.srcId = srcId;
        this.message = message;
    }

    final void dispatch(Object obj) {
        // Looping over an array copy means a change to the listener list during a callback cannot
        // disturb this loop.
        OnCameraMessageListener[] listeners = P2pManager.getInstance().getMessageListener()
                .toArray(new OnCameraMessageListener[0]);

        // 自定义消息
        if (XmppSettingsResponse.class.isInstance(obj)
                && ((XmppSettingsResponse) obj).getResponseRequest() == XmppDef.Request_Customized
                && ((XmppSettingsResponse) obj).getSequence() == 0) {
            // A customized response with a nonzero sequence skips this branch and falls through to
            // the later type checks.
            XmppSettingsResponse settingsResponse = (XmppSettingsResponse) obj;
            CustomizedMessageInfo msgInfo = new CustomizedMessageInfo(settingsResponse.getSrcId(),
                    settingsResponse.getMessage());
            for (OnCameraMessageListener listener : listeners) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.Customized,
                        msgInfo);
            }

        }
        // 收到的是一个摄像机通知消息
        else if (XmppSettingsRequest.class.isInstance(obj)) {
            XmppSettingsRequest settingsRequest = (XmppSettingsRequest) obj;
            // 电池模式变更通知消息
            if (settingsRequest.getRequest() == 1830) {
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.BatteryMode,
                            settingsRequest.getBatteryModeInfo());
                }
            } else if (settingsRequest.getRequest() == 1813) {
                // Request code 1813 is wrapped with the sender id and parameter value. Other
                // request codes reach listeners as the raw XmppSettingsRequest, so CameraMessage
                // listeners must check which type they received.
                String id = settingsRequest.getSrcId();
                CameraMessageInfo msgInfo = new CameraMessageInfo(id, 1813,
                        settingsRequest.getParamValue());
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage,
                            msgInfo);
                }
            } else if (settingsRequest.getRequest() == XmppDef.Request_Set && settingsRequest.getSubrequest() == XmppDef.Subrequest_MechanicalShutter) {
                // The value is read through its string form, so both 1 and "1" switch the shutter
                // flag on and any other number switches it off. A non-numeric value throws
                // NumberFormatException, which dispatch does not catch.
                int paramValue = Integer.parseInt(String.valueOf(settingsRequest.getParamValue()));
                MechanicalShutterInfo msgInfo = new MechanicalShutterInfo(settingsRequest.getSrcId(), (paramValue == 1));
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.MechanicalShutter,
                            msgInfo);
                }
            } else {
                // 其它消息处理
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage,
                            settingsRequest);
                }
            }
        }
        // 收到的是的固件升级进度消息
        else if (XmppUpdateResponse.class.isInstance(obj)) {
            XmppUpdateResponse updateResponse = (XmppUpdateResponse) obj;
            // Code 0 becomes a DownloadProgressInfo built from size and total size. Any other code
            // goes out as the raw XmppUpdateResponse under UpdatingCamera, which a waiting
            // SendXmppMessageTask accepts as its reply.
            if (updateResponse.getResponse() == 0) {
                DownloadProgressInfo msgInfo = DownloadProgressInfo.parse(updateResponse.getSrcId(), updateResponse.getSize(), updateResponse.getTotalSize());
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.DownloadProgress, msgInfo);
                }
            } else {
                for (OnCameraMessageListener listener : listeners) {
                    listener.onCameraMessage(OnCameraMessageListener.MessageType.UpdatingCamera, updateResponse);
                }
            }
        }
        // 收到的是摄像机回复的某一设置消息
        else {
            // Everything else, including XmppPtzResponse and non-customized XmppSettingsResponse,
            // goes out as Setting. A waiting SendXmppMessageTask completes when the session and
            // request code match.
            for (OnCameraMessageListener listener : listeners) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.Setting, obj);
            }
        }
    }

    public void start() {
        try {
            Object msgObj = null;

            // Missing code keys read as 0 through optInt. A missing msgContent object makes the
            // chain throw NullPointerException, which the catch below logs, and the message is
            // dropped.
            JSONObject msgObject = new JSONObject(message);
            int responseRequest = msgObject.optJSONObject("msgContent").optInt("responseRequest");
            int request = msgObject.optJSONObject("msgContent").optInt("request");
            // 请求子类
            int subrequest = msgObject.optJSONObject("msgContent").optInt("subRequest");

            Log.d("PROCESSXMPPMESSAGETASK", "responseReuest: " + responseRequest);
            // responseRequest is checked first, so an auto-update reply is never treated as a
            // notification, even when its request field also matches the list below.
            if (responseRequest == XmppDef.Request_AutoUpdate) {
                // A srcId shorter than 18 characters makes substring throw
                // StringIndexOutOfBoundsException, and the catch turns that into a dropped
                // message.
                String id = srcId.substring(srcId.length() - 18);
                msgObj = new XmppUpdateResponse(id, message);
            }
            else if ((request == XmppDef.Request_UpdatingStatus) || (request == XmppDef.Request_TurnedOnOff)
                    || (request == XmppDef.Request_SendCameraAddSucceed) || (request == XmppDef.Request_StubStatus)
                    || (request == XmppDef.Request_BatteryMode) || (request == XmppDef.Request_AccountInfoToStb)
                    || (request == XmppDef.Request_Set && subrequest == XmppDef.Subrequest_MechanicalShutter)) {
                // 摄像机发过来的通知消息
                String id = this.srcId.substring(this.srcId.length() - 18);
                // 这个返回XMPPSettingsRequest
                msgObj = new XmppSettingsRequest(id, this.message);
            }
            else {
                // 其它消息都为收到的response
                // 获取responseSubRequest
                int iRespSubRequest = new JSONObject(message).optJSONObject("msgContent")
                        .optInt("responseSubRequest");
                String id = this.srcId.substring(this.srcId.length() - 18);

                // responseSubRequest 81 selects XmppPtzResponse. Every other value, including a
                // missing key read as 0, gives XmppSettingsResponse.
                if (iRespSubRequest == 81) {
                    msgObj = new XmppPtzResponse(id, this.message);
                }
                else {
                    msgObj = new XmppSettingsResponse(id, this.message);
                }
            }

            if (msgObj != null) {
                // start returns without waiting for the listeners; they run later on the main
                // thread.
                mainHandler.post(new ProcessTaskRunnable(ProcessXmppMessageTask.this, msgObj));
            }
        } catch (Exception e2) {
            Log.info("PROCESSXMPPMESSAGETASK", e2, "start() e2");
        }
    }
}
