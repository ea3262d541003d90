/*
 * Wraps a native MP4 muxer that records a camera stream to a file. init creates the native muxer
 * and its handle; prepareForRecord sets the output and the audio and video types and returns the
 * native callback handle for the stream; startRecord and stopRecord bracket one recording; and
 * uninit frees the handle. The static block loads the native libraries when the class is
 * initialised, before any of these calls.
 */
package com.arcsoft.closeli.fullrelay;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

import java.io.File;

public class Mp4MuxProxy {
	private String outputPath;
	private IRecordLister recordListener;
	private long handle;
	private com.arcsoft.fullrelayjni.Mp4MuxProxy muxer;
	private boolean recording = false;

	public Mp4MuxProxy() {
	}

	private int resolveAudioType(CameraInfo cameraInfo) {
		// Audio format 2 maps to type 2; any other format, or a null camera, gives type 1.
		int type = 1;
		if (cameraInfo != null && cameraInfo.getAudioFormat() == 2) {
			type = 2;
		}
		Log.d("Mp4MuxProxy", String.format("set audio type=[%s]", new Object[]{Integer.valueOf(type)}));
		return type;
	}

	public void init() {
		this.muxer = new com.arcsoft.fullrelayjni.Mp4MuxProxy();
		this.handle = this.muxer.AM_Mp4mux_Proxy_Init(0);
		this.outputPath = "";
	}

	public long prepareForRecord(CameraInfo cameraInfo, String output) {
		this.outputPath = output;
		this.muxer.AM_mp4mux_proxy_setlibrary(this.handle, output);
		this.muxer.AM_mp4mux_proxy_setavtype(this.handle, resolveAudioType(cameraInfo), 1);
		return this.muxer.AM_mp4mux_proxy_getcb(this.handle);
	}

	public void startRecord(TCPBufferCallback callback, IRecordLister listener) {
		// A start while already recording is ignored, so the listener and callback from the first
		// call stay in place.
		if (!this.recording) {
			// Creates the stored output path as directories first; after init alone that path is
			// empty.
			new File(this.outputPath).mkdirs();
			this.recordListener = listener;
			if (callback != null) {
				this.muxer.SetTCPBufferCB(callback);
			}
			this.recording = true;
			this.muxer.AM_mp4mux_proxy_startrecord(this.handle);
		}
	}

	public String stopRecord() {
		String path = "";
		if (this.recording) {
			// The flag is cleared first; the listener reports success only when the native stop
			// returns a non-empty path, and is then dropped so it fires once per recording.
			this.recording = false;
			path = this.muxer.AM_mp4mux_proxy_stoprecord(this.handle);
			if (this.recordListener != null) {
				boolean ok;
				IRecordLister iRecordLister = this.recordListener;
				if (TextUtils.isEmpty(path)) {
					ok = false;
				} else {
					ok = true;
				}
				iRecordLister.onRecordStop(ok, path);
				this.recordListener = null;
			}
		}
		return path;
	}

	public void uninit() {
		// An active recording is stopped first, so its listener still gets the stop report.
		if (this.recording) {
			stopRecord();
		}
		this.outputPath = "";
		this.muxer.AM_mp4mux_proxy_uninit(this.handle);
		this.recordListener = null;
	}

	public interface IRecordLister {
		void onRecordStop(boolean success, String path);
	}

	static {
		try {
			Log.d("Mp4MuxProxy", "Load libraries start");
			System.loadLibrary("mv3_platform");
			System.loadLibrary("mv3_common");
			System.loadLibrary("crypto");
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("ssl");
			System.loadLibrary("audiobuffer");
			System.loadLibrary("tcpbuffer");
			Log.d("Mp4MuxProxy", "Load libraries end");
		} catch (Exception e) {
			Log.info("Mp4MuxProxy", e, "Load library exception");
		}
	}
}
