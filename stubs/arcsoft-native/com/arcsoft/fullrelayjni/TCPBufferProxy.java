/*
 * Stand-in for the Java face of the TCP buffer library (native code on the device), which holds
 * a camera's stream coming through the relay or P2P. Here the buffers open, but no camera sends
 * into them: no thumbnail, no camera time, and timeline requests fail.
 */
package com.arcsoft.fullrelayjni;

import java.util.concurrent.atomic.AtomicLong;

public class TCPBufferProxy {
    private static final AtomicLong HANDLES = new AtomicLong();
    /** The buffer's events go to the callback; none come here. */
    public void SetTCPBufferCB(TCPBufferCallback callback) {
    }

    public void AM_Tcp_Buffer_Set_Printlog(boolean print) {
    }

    /** Opens a buffer on the relay that the config names; its handle, never 0. */
    public long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int flag) {
        return HANDLES.incrementAndGet();
    }

    /** Opens a buffer over the P2P client; 0 when the client is not started. */
    public long AM_P2P_Buffer_Init(long p2pHandle, int flag) {
        return p2pHandle != 0 ? HANDLES.incrementAndGet() : 0;
    }

    public void AM_Tcp_Buffer_Uninit(long handle) {
    }

    public void AM_P2P_Buffer_Uninit(long handle) {
    }

    public void AM_Tcp_Buffer_Set_Callback(long handle, boolean enable) {
    }

    public void AM_Tcp_Buffer_Start_Playback(long handle, boolean start, int offset, String url, String param) {
    }

    public void AM_Tcp_Buffer_SDCardPlayback(long handle, boolean playback) {
    }

    public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int width, int height) {
        return new byte[0];
    }

    public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] thumbnail) {
    }

    public byte[] AM_Tcp_Buffer_Get_EventThumbnail(long handle, String eventUrl) {
        return new byte[0];
    }

    public int AM_Tcp_Buffer_Get_Timeline_Event_List(long handle, String url, boolean https,
            TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return -1;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String url, boolean https,
            TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return -1;
    }

    /** The camera's clock as the stream carries it; 0 while nothing comes. */
    public long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
        return 0;
    }

    public void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioHandle) {
    }

    public void AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
    }

    public void AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String fullSrcId) {
    }

    public void AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
    }
}
