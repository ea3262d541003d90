/*
 * Sends a get Wi-Fi list settings request to one camera through XmppMessageManager, waits for that
 * call to return, and parses the reply into a GetCameraWiFiListResult.
 */
package com.arcsoft.closeli.wifi;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.xmpp.IXmppRequest;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;

class GetCameraWiFiListTask {

    private CameraInfo cameraInfo;

    public GetCameraWiFiListTask(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public GetCameraWiFiListResult execute() {
        Log.d("GETCAMERAWIFILISTTASK", "get camera WiFi list start.");
        // Request 1792/16. result can be null when no response is received, in which case the log
        // line reports no code.
        IXmppRequest xmppRequest = new XmppSettingsRequest(XmppDef.Request_Get, XmppDef.Subrequest_WifiList);

        // The camera is addressed by its getSrcId. The parsed result is returned unchanged, so
        // callers must handle both null and a nonzero code.
        IXmppResponse xmppResponse = XmppMessageManager.sendXmppMessage(this.cameraInfo.getSrcId(), xmppRequest);
        GetCameraWiFiListResult result = GetCameraWiFiListResult.parse(xmppResponse);
        Log.d("GETCAMERAWIFILISTTASK",
                String.format("get camera WiFi list end, result=[%s]", result == null ? null : result.getCode()));
        return result;
    }
}
