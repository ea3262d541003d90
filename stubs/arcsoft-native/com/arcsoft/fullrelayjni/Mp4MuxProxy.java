/*
 * Stand-in for the Java face of the MP4 muxer library (native code on the device) that records a
 * stream to a file. Here no stream comes, so a recording ends with no file.
 */
package com.arcsoft.fullrelayjni;

import java.util.concurrent.atomic.AtomicLong;

public class Mp4MuxProxy {
    private static final AtomicLong HANDLES = new AtomicLong();

    public long AM_Mp4mux_Proxy_Init(int flag) {
        return HANDLES.incrementAndGet();
    }

    public void AM_mp4mux_proxy_setlibrary(long handle, String outputPath) {
    }

    public void AM_mp4mux_proxy_setavtype(long handle, int audioType, int videoType) {
    }

    public long AM_mp4mux_proxy_getcb(long handle) {
        return handle;
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
    }

    /** The path of the file written; empty, as nothing was recorded. */
    public String AM_mp4mux_proxy_stoprecord(long handle) {
        return "";
    }

    public void AM_mp4mux_proxy_uninit(long handle) {
    }
}
