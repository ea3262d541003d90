/*
 * Sends one set request carrying a WifiAccountInfo to a camera and returns the response code of
 * the reply.
 */
package com.arcsoft.closeli.wifi;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;
import com.arcsoft.closeli.xmpp.IXmppRequest;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;

class SetCameraWiFiAccountTask {

    private CameraInfo cameraInfo;
    private WifiAccountInfo wifiAccount;

    public SetCameraWiFiAccountTask(CameraInfo cameraInfo, WifiAccountInfo wifiAccount) {
        this.cameraInfo = cameraInfo;
        this.wifiAccount = wifiAccount;
    }

    public int execute() {
        Log.d("SETCAMERAWIFIACCOUNTTASK", "set WiFi account start");
        IXmppRequest request = new XmppSettingsRequest(XmppDef.Request_Set, XmppDef.Subrequest_WifiAccountInfo, wifiAccount);
        // A timeout of 0 is the case SendXmppMessageTask.start does not wait on. Once the send
        // succeeds it reports code 0 without a camera reply; a failed send reports the send result
        // instead.
        request.setTimeout(0);

        IXmppResponse response = XmppMessageManager.sendXmppMessage(this.cameraInfo.getSrcId(), request);

        Log.d("SETCAMERAWIFIACCOUNTTASK",
                String.format("set WiFi account end, result=[%s]", response.getResponse()));
        return response.getResponse();
    }
}
