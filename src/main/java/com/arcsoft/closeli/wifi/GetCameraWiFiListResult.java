/*
 * Wraps a Wi-Fi list reply. code is the reply's response code, and the list is filled only when
 * that code is 0, so it is null for any other code.
 */
package com.arcsoft.closeli.wifi;

import com.arcsoft.closeli.model.WifiAccountInfo;
import com.arcsoft.closeli.xmpp.IXmppResponse;
import com.arcsoft.closeli.xmpp.XmppSettingsResponse;

import java.util.List;

public class GetCameraWiFiListResult {

    private int code;
    private List<WifiAccountInfo> wifiList;

    private GetCameraWiFiListResult() {
    }

    /**
     * A null reply gives a null result. A zero code requires the reply to be an
     * XmppSettingsResponse, or the cast throws ClassCastException.
     */
    public static GetCameraWiFiListResult parse(IXmppResponse xmppResponse) {
        GetCameraWiFiListResult ret = null;
        if (xmppResponse != null) {
            ret = new GetCameraWiFiListResult();
            ret.code = xmppResponse.getResponse();
            if (xmppResponse.getResponse() == 0) {
                ret.wifiList = ((XmppSettingsResponse) xmppResponse).getWifiList();
            }
        }

        return ret;
    }

    public int getCode() {
        return this.code;
    }

    public List<WifiAccountInfo> getWiFiList() {
        return this.wifiList;
    }
}
