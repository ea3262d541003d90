/*
 * Forwards camera-online notifications to an AddCameraByDeviceIdTask, so that the task learns when
 * a camera with a given source id comes online; offline events and other camera messages are
 * dropped.
 */
package com.arcsoft.closeli.addcamera;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

// --------------------------------------------------
// 功能：收到device id任务推送摄像机在线信息
// --------------------------------------------------
class DeviceIdOnlineListener implements OnCameraMessageListener
{
	final AddCameraByDeviceIdTask deviceIdTask;

	DeviceIdOnlineListener(AddCameraByDeviceIdTask deviceIdTask)
	{
		this.deviceIdTask = deviceIdTask;
	}

	@Override
	public void onCameraOnline(String srcId)
	{
		deviceIdTask.onCameraOnline(srcId);
	}

	@Override
	public void onCameraOffline(String srcId)
	{
		// ignore offline
	}

	@Override
	public void onCameraMessage(MessageType msgType, Object msg)
	{
		// ignore
	}
}
