/*
 * Opens a live stream for one camera over either a full-relay TCP buffer or a p2p buffer, and adds
 * two-way audio and camera time on top of it. The constructor picks the path, gets the matching
 * buffer wrapper and starts live preview at once; in p2p mode it also registers a listener that
 * captures the camera's start-time message. Callers then set a callback, may start and stop audio
 * talk, and call uninit last, which unregisters the listener, releases the talker and closes the
 * buffer.
 */
package com.arcsoft.closeli.fullrelay;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

public class FullRelayProxy {
	private AudioTalker audioTalker;
	private CameraInfo cameraInfo;
	/**
	 * Package-visible; removeCallback sets it to null, so every reader must check it for null.
	 */
	FullRelayProxyCallback callback;
	/**
	 * Starts at Connecting; startAudioTalker reports whatever value it holds to the callback.
	 */
	int audioTalkStatus = FullRelayProxyCallback.AudioTalkStatus_Connecting;
	private TcpBufferManager.ITcpBufferWrapper mTcpBufferProxy;
	/**
	 * Set only from p2p camera messages and stays 0 until one arrives; getCameraRealTime returns
	 * it in p2p mode.
	 */
	private long  p2pStartTime = 0L;
	private boolean viaP2p = false;
	/**
	 * Both helpers are built from this instance; the TCP one is attached to the buffer by
	 * setCallback and startAudioTalker.
	 */
	private TCPBufferCallback tcpBufferCallback = new FullRelayTcpCallback(this);
	private OnCameraMessageListener p2pMessageListener = new FullRelayMessageListener(this);

	public interface FullRelayProxyCallback {
		int AudioTalkStatus_Busy = 2;
		int AudioTalkStatus_Connecting = 0;
		int AudioTalkStatus_Idle = 1;
		int MessageType_LowDownstream = 2;
		int MessageType_LowUpstream = 3 ;
		int MessageType_SDCard_Playback_Busy = 12;
		int MessageType_SDCard_Plug = 14;
		int MessageType_Timeline_Starttime = 13;

		void onAudioTalkStatusChanged(int status);

		void onMessage(int msgType, int value);
	}

	public FullRelayProxy(Context context, CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
		// This constructor uses p2p whenever the camera does not allow full relay.
		this.viaP2p = !this.cameraInfo.allowFullRelay();
		Log.d("FULLRELAYPROXY", String.format("Create full relay proxy, srcId=[%s], id=[%s], p2p=[%s]", new Object[]{this.cameraInfo.getSrcId(), Integer.valueOf(this.cameraInfo.getServiceStatus()), Boolean.valueOf(this.viaP2p)}));
		if (this.viaP2p) {
			// Registered before live preview starts; uninit removes it again.
			P2pManager.getInstance().addMessageListener(this.p2pMessageListener);
			this.mTcpBufferProxy = TcpBufferManager.getP2pProxy(context, this.cameraInfo, true);
		} else {
			this.mTcpBufferProxy = TcpBufferManager.getTcpProxy(context, this.cameraInfo);
		}
		this.mTcpBufferProxy.startLivePreview();
	}

	public FullRelayProxy(Context context, CameraInfo cameraInfo, boolean multipleChannels) {
		this.cameraInfo = cameraInfo;
		// Here the choice rests on service status instead: status 0 goes over p2p and status 1
		// goes over TCP, where multipleChannels picks the multi-channel TCP proxy.
		this.viaP2p = this.cameraInfo.getServiceStatus() < 1;
		Log.d("FULLRELAYPROXY", String.format("Create full relay proxy, srcId=[%s], id=[%s], p2p=[%s]", new Object[]{this.cameraInfo.getSrcId(), Integer.valueOf(this.cameraInfo.getServiceStatus()), Boolean.valueOf(this.viaP2p)}));
		if (this.viaP2p) {
			P2pManager.getInstance().addMessageListener(this.p2pMessageListener);
			this.mTcpBufferProxy = TcpBufferManager.getP2pProxy(context, this.cameraInfo, true);
		} else if (multipleChannels) {
			this.mTcpBufferProxy = TcpBufferManager.getTcpProxyForMultiChannels(context, this.cameraInfo);
		} else {
			this.mTcpBufferProxy = TcpBufferManager.getTcpProxy(context, this.cameraInfo);
		}
		this.mTcpBufferProxy.startLivePreview();
	}

	final void handleCameraMessage(OnCameraMessageListener.MessageType type, Object msg) {
		// Only camera messages whose source id matches this camera, ignoring case, can set the
		// time; messages for other cameras on the shared p2p manager are ignored.
		if (type == OnCameraMessageListener.MessageType.CameraMessage && CameraMessageInfo.class.isInstance(msg)) {
			CameraMessageInfo cameraMessage = (CameraMessageInfo) msg;
			// message type 1819 carries this camera's p2p start time
			if (this.cameraInfo.getSrcId().equalsIgnoreCase(cameraMessage.getSrcId()) && cameraMessage.getType() == 1819) {
				try {
					// The value is turned into text and parsed, so a value of 12345 becomes
					// 12345L; text that does not parse leaves the previous time in place.
					this.p2pStartTime = Long.parseLong(String.valueOf(cameraMessage.getValue()));
				} catch(NumberFormatException e) {
					Log.d("FULLRELAYPROXY", String.format("Can not parse p2p start time: msg=[%s]", new Object[]{e.getMessage()}));
				}
			}
		}
	}

	public String formatPlayUrl() {
		return this.mTcpBufferProxy.formatPlayUrl();
	}

	public long getAudioTalkerDecibel() {
		// Returns 0 until audio talk has been started once.
		return this.audioTalker == null ? 0 : this.audioTalker.getDecibel();
	}

	public long getCameraRealTime() {
		// In p2p mode the time from the start-time message is used; over TCP the buffer supplies
		// it, and -1 is returned once uninit has cleared the buffer.
		return this.viaP2p ? this.p2pStartTime :(this.mTcpBufferProxy == null ? -1 : this.mTcpBufferProxy.getCameraRealTime());
	}

	public boolean isViaP2p() {
		return this.viaP2p;
	}

	public void removeCallback() {
		this.callback = null;
	}

	public void setCallback(FullRelayProxyCallback callback) {
		// Passing the callback already set does nothing; a different one also attaches the TCP
		// buffer callback again.
		if (this.callback != callback) {
			this.callback = callback;
			this.mTcpBufferProxy.SetTCPBufferCB(this.tcpBufferCallback);
		}
	}

	public void startAudioTalker() {
		Log.d("FULLRELAYPROXY", "startAudioTalker enter");
		if (this.mTcpBufferProxy != null) {
			// The talker is created and initialised with the ini file in the app files directory
			// only once, then reused by later starts until uninit.
			if (this.audioTalker == null) {
				this.audioTalker = new AudioTalker();
				this.audioTalker.init(this.cameraInfo, DirectoryUtils.getAppFilesDir() + "ArcPlugin.ini");
			}
			this.audioTalker.start();
			Log.d("FULLRELAYPROXY", "add audio buffer");
			if (this.callback != null) {
				this.callback.onAudioTalkStatusChanged(this.audioTalkStatus);
			}
			// The buffer callback is attached again here, so audio talk gets it even if
			// setCallback was never called.
			this.mTcpBufferProxy.SetTCPBufferCB(this.tcpBufferCallback);
			this.mTcpBufferProxy.addAudioBuf(this.audioTalker.getHandle());
		} else {
			Log.d("FULLRELAYPROXY", "mTcpBufferProxy == null, please init first");
		}
		Log.d("FULLRELAYPROXY", "startAudioTalker leave");
	}

	public void stopAudioTalker() {
		Log.d("FULLRELAYPROXY", "stopAudioTalker enter");
		if (this.audioTalker != null) {
			// The audio buffer is detached from the stream before the talker stops; the talker
			// object is kept for a later start.
			this.mTcpBufferProxy.removeAudioBuf();
			this.audioTalker.stop();
			Log.d("FULLRELAYPROXY", "mAudioTalker stopped");
		} else {
			Log.d("FULLRELAYPROXY", "mAudioTalker == null");
		}
		Log.d("FULLRELAYPROXY", "stopAudioTalker leave");
	}

	public void uninit() {
		Log.d("FULLRELAYPROXY", "uninit enter");
		// The listener is removed in both modes, although only p2p mode added it.
		P2pManager.getInstance().removeMessageListener(this.p2pMessageListener);
		stopAudioTalker();
		if (this.audioTalker != null) {
			this.audioTalker.uninit();
			this.audioTalker = null;
		}
		// Preview is stopped before the buffer is closed, and the reference is then cleared; most
		// methods need the buffer, so the proxy is not reused after this.
		this.mTcpBufferProxy.stopLivePreview();
		this.mTcpBufferProxy.close(false);
		this.mTcpBufferProxy = null;
		Log.d("FULLRELAYPROXY", "uninit leave");
	}
}
