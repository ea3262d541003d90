/*
 * Passes each camera message and its type to an AddCameraByQrCodeTask, so the task can react to
 * signalling replies while adding by QR code; online and offline events are ignored.
 */
package com.arcsoft.closeli.addcamera;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

// --------------------------------------------------
// 功能：收到二维码任务返回的信令消息
// --------------------------------------------------
class QrCodeMessageListener implements OnCameraMessageListener
{
	final AddCameraByQrCodeTask qrCodeTask;

	QrCodeMessageListener(AddCameraByQrCodeTask qrCodeTask)
	{
		this.qrCodeTask = qrCodeTask;
	}

	@Override
	public void onCameraOnline(String srcId)
	{
		// ignore
	}

	@Override
	public void onCameraOffline(String srcId)
	{
		// ignore
	}

	@Override
	public void onCameraMessage(MessageType msgType, Object msg)
	{
		qrCodeTask.onCameraMessage(msgType, msg);
	}
}
