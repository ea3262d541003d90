/*
 * Reads one command pushed by a remote peer over a P2P connection and reports it to the camera
 * message listeners. start launches a named thread whose runnable calls process. process first
 * receives a 4-byte command, then receives a fixed-size payload for two known commands. It then
 * notifies each listener with a CameraMessageInfo built from srcId, the command and the parsed
 * value.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.p2p.P2PWrapper;

class RemoteConnectTask {
	
	private String srcId;
	private long peerHandle;
	/**
	 * This stays 0 when no command could be read, and value then stays null, as it also does for
	 * commands that carry no payload.
	 */
	private int command;
	private Object value;
	
	public RemoteConnectTask(String srcId, long peerHandle) {
		super();
		this.srcId = srcId;
		this.peerHandle = peerHandle;
	}

	final void process() {
		Log.d("ProcessRemoteConnectTask", String.format("doInBackground, srcId=[%s]", srcId));
		P2PWrapper p2pWrapper = P2pManager.getInstance().getP2pWrapper();
		try {
			// Waits up to 30000 ms for the 4 command bytes; an array shorter than 4 returns at
			// once, without notifying listeners.
			byte[] data = p2pWrapper
					.RecvData(peerHandle, 4, 30000);
			if (data != null) {
				if (data.length < 4) {
					Log.w("ProcessRemoteConnectTask", "received invalid length data: " + data.length);
					return;
				}
				command = (int) ByteUtils.fourBytesToLong(data);
				if (command == 1813) {
					Log.d("ProcessRemoteConnectTask",
							"push stub status command");
					byte[] readBuf = new byte[4];
					if (p2pWrapper.RecvDataWithBuf(peerHandle, readBuf, 4,
							30000)) {
						ConfigMessage.PushStubStatus status = new ConfigMessage.PushStubStatus();
						status.parse(readBuf);
						this.value = status.getStatus();
						Log.d("ProcessRemoteConnectTask", "Stub status: "+ this.value);
					}
				} else if (command == 1819) {
					Log.d("ProcessRemoteConnectTask",
							"push camera time command");
					byte[] readBuf = new byte[8];
					if (p2pWrapper.RecvDataWithBuf(peerHandle, readBuf, 8,
							30000)) {
						ConfigMessage.PushCameraTime time = new ConfigMessage.PushCameraTime();
						time.parse(readBuf);
						this.value = time.getTimestamp();
						Log.d("ProcessRemoteConnectTask", "camera time: "
								+ this.value);
					}
				} else if(command == 2021){
					Log.d("ProcessRemoteConnectTask", "camera update status command");
				} else {
					Log.w("ProcessRemoteConnectTask", "unknown command: " + command);
				}
			} else {
				Log.w("ProcessRemoteConnectTask", "can not recv data");
			}
		} catch (Exception e) {
			Log.info("ProcessRemoteConnectTask", e, "process remove connect error");
		}
		// Also reached after a null receive, an unknown command or a caught exception, so
		// listeners are told in those cases too; each listener call is wrapped so that one
		// throwing listener does not stop the rest.
		if (P2pManager.getInstance().getMessageListener() != null) {
			OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager
					.getInstance().getMessageListener().size()];
			P2pManager.getInstance().getMessageListener().toArray(listeners);
			for (OnCameraMessageListener listener : listeners) {
				if (listener != null) {
					try {
						listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage, new CameraMessageInfo(srcId, command, value));
					} catch (Exception e) {
						Log.info("ProcessRemoteConnectTask", e, "invoke listener occur unexpected error");
					}
				}
			}
		}
	}
	
	public void start(){
		new Thread(new RemoteConnectRunnable(this), "ProcessRemoteConnectThread").start();		
	}
}
