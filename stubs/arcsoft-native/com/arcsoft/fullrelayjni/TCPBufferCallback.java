/*
 * Stand-in for the callback interface of the TCP buffer library (native code on the device):
 * status, stream and data events of a buffer.
 */
package com.arcsoft.fullrelayjni;

public interface TCPBufferCallback {
    void HandleTCPBufferCB(int error, String reason);

    void HandleTCPBufferCBCommon(String reason);

    void HandleTCPBufferCBType(int type, int subType, String srcId);

    void HandleTCPBufferCBUserData(int value, long userData);
}
