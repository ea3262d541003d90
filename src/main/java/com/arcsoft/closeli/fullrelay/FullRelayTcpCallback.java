/*
 * Receives native TCP buffer callbacks for a FullRelayProxy. The plain callback stores its error
 * code as the owner's audio talk status and reports it to the owner's listener. The typed callback
 * forwards result and subtype to the listener's onMessage, and the other two only log.
 */
package com.arcsoft.closeli.fullrelay;

import com.arcsoft.closeli.Log;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

class FullRelayTcpCallback implements TCPBufferCallback {

    final FullRelayProxy owner;

    FullRelayTcpCallback(final FullRelayProxy owner) {
        this.owner = owner;
    }

    @Override
    public void HandleTCPBufferCB(int error, String strReason) {
        Log.d("FULLRELAYPROXY", "HandleTCPBufferCB result: " + error);
        // The status is stored before the listener check, so it is kept even when no listener is
        // registered.
        owner.audioTalkStatus = error;

        if (owner.callback != null) {
            owner.callback.onAudioTalkStatusChanged(owner.audioTalkStatus);
        }

    }

    @Override
    public void HandleTCPBufferCBCommon(String strReason) {
        Log.d("FULLRELAYPROXY", String.format("HandleTCPBufferCBCommon, type=[%s]", strReason));
    }

    @Override
    public void HandleTCPBufferCBType(int result, int nSubType, String strSrcID) {
        Log.d("FULLRELAYPROXY", String.format("HandleTCPBufferCBTypeUserData, type=[%s], code=[%s], srcId=[%s]", result, nSubType, strSrcID));
        if (owner.callback != null) {
            owner.callback.onMessage(result, nSubType);
        }
    }

    @Override
    public void HandleTCPBufferCBUserData(int handle, long sid) {
        Log.d("FULLRELAYPROXY", String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ", handle, sid));
    }
}
