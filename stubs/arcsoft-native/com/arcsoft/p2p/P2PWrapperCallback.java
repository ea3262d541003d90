/*
 * Stand-in for the callback interface of the P2P library (native code on the device): the events
 * that the P2P network raises for this client.
 */
package com.arcsoft.p2p;

public interface P2PWrapperCallback {
    TransSessionEvent CBHandleFileEvent(P2PWrapper p2PWrapper, long fileHandle, String srcId, long peerHandle,
            int event, String fileName, boolean send);

    void CBHandleFriendEvent(P2PWrapper p2PWrapper, String email, int event, String msg);

    void CBHandleMUCEvent(P2PWrapper p2PWrapper, String roomId, String roomName, String email, int event);

    void CBHandleConnectionEvent(P2PWrapper p2PWrapper, String email, int event);

    void CBHandleMessageEvent(P2PWrapper p2pWrapper, String srcId, String message, boolean media, int msgCode);

    void CBHandleRemoteData(P2PWrapper p2pWrapper, long peerHandle, int length);

    void CBHandleRemoteConnect(P2PWrapper p2pWrapper, long peerHandle);

    void CBHandleUserEvent(P2PWrapper p2PWrapper, String resourceId, int event);
}
