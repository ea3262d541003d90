/*
 * Immutable message from or about one camera. It carries a source id, an integer type code such as
 * the player status, player time or low upstream constants, and an untyped value that the receiver
 * must cast.
 */
package com.arcsoft.closeli.model;

public class CameraMessageInfo {
    public static final int MessageType_P2pPlayerStatus = 1813;
    public static final int MessageType_P2pPlayerTime = 1819;

    public static final int MessageType_LowCameraUpstream = 2021;

    private String srcId;
    private int type;
    private Object value;

    public CameraMessageInfo(String srcId, int type, Object value) {
        this.srcId = srcId;
        this.type = type;
        this.value = value;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
