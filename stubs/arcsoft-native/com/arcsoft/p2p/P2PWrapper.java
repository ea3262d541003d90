/*
 * Stand-in for the Java face of the P2P library (native code on the device, with the P2P server
 * behind it). Here no camera is ever online: the client starts, logs in and keeps its friend list,
 * but no peer session opens, so data and messages to a camera fail as they do for a camera that
 * is not online.
 */
package com.arcsoft.p2p;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class P2PWrapper {
    private final List<String> friends = new ArrayList<String>();
    private String softwareId;
    private String selfId;
    private String token;
    private long nativeHandle;

    /** A client that raises its events to the callback; no camera raises any here. */
    public static P2PWrapper getInstance(P2PWrapperCallback callback) {
        return new P2PWrapper();
    }

    public void SetLogMode(boolean enable, boolean toFile) {
    }

    /** Starts the client; 0 on success. */
    public int StartP2P(String configPath, String certPath, String softwareId, Context context, int mode,
            boolean lanOnly) {
        this.softwareId = softwareId;
        this.nativeHandle = System.identityHashCode(this);
        return 0;
    }

    public void StopP2P() {
        nativeHandle = 0;
        token = null;
    }

    public void HideOtherProductNode(boolean hide) {
    }

    /** Logs in with an account (type 0 name, 1 email, 2 unified id); 0 on success. */
    public int Login(int type, String account, String password, String selfId, String resource, String appId) {
        if (nativeHandle == 0 || account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return -1;
        }
        this.selfId = selfId;
        this.token = password;
        return 0;
    }

    /** Logs in with the cloud's access token; 0 on success. */
    public int AccessToken(int type, String account, String accessToken, String selfId) {
        if (nativeHandle == 0 || account == null || account.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return -1;
        }
        this.selfId = selfId;
        this.token = accessToken;
        return 0;
    }

    public String GetToken() {
        return token;
    }

    public int Logout(boolean keepFriends) {
        token = null;
        if (!keepFriends) {
            friends.clear();
        }
        return 0;
    }

    public String GetSoftwareId() {
        return softwareId;
    }

    public long GetNativeP2PHandle() {
        return nativeHandle;
    }

    public String Getp2pId() {
        return selfId;
    }

    public String[] GetFriendList() {
        synchronized (friends) {
            return friends.toArray(new String[friends.size()]);
        }
    }

    public int AddFriend(String friendId, String message) {
        if (token == null) {
            return -1;
        }
        synchronized (friends) {
            if (!friends.contains(friendId.toLowerCase())) {
                friends.add(friendId.toLowerCase());
            }
        }
        return 0;
    }

    public int RemoveFriend(String friendId, int reason) {
        synchronized (friends) {
            friends.remove(friendId.toLowerCase());
        }
        return 0;
    }

    public void FriendAccept(String friendId, boolean accept) {
    }

    /** A session to an online peer; 0 here, since no camera is online. */
    public long CreateAppObjByFullId(String fullId) {
        return 0;
    }

    public void DestroyAppObj(long session) {
    }

    public String GetPeerId(long peerHandle) {
        return null;
    }

    public boolean SendData(long session, byte[] data, boolean reliable) {
        return false;
    }

    public byte[] RecvData(long session, int length, int timeoutMs) {
        return null;
    }

    public boolean RecvDataWithBuf(long session, byte[] buffer, int length, int timeoutMs) {
        return false;
    }

    /** Sends a message to a peer; -1 since the peer is not online. */
    public int SendMessage(String destId, String content, int timeoutMs, boolean reliable, boolean media) {
        return -1;
    }

    /** Starts looking for cameras in the local network; none answers here. */
    public int StartLANPattern(String nodeId, String productKey) {
        return nativeHandle != 0 ? 0 : -1;
    }

    public void StopLANPattern() {
    }
}
