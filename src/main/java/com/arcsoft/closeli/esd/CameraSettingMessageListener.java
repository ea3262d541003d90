/*
 * Adapts a camera setting task to the p2p message listener interface: each camera message is
 * passed straight to the task, while online and offline events are dropped.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

class CameraSettingMessageListener implements OnCameraMessageListener {
	final CameraSettingTask settingTask;

	CameraSettingMessageListener(CameraSettingTask task) {
		this.settingTask = task;
	}

	@Override
	public void onCameraMessage(MessageType type, Object msg) {
		this.settingTask.onCameraMessage(type, msg);
	}

	@Override
	public void onCameraOnline(String srcId) {
	}

	@Override
	public void onCameraOffline(String srcId) {
	}
}
