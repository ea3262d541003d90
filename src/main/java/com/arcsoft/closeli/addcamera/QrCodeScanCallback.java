/*
 * Implements the QR-code task's controller callback: when the camera reports that it has scanned
 * the QR code, it logs the event and tells the same task to continue through
 * afterCameraScanQrCode.
 */
package com.arcsoft.closeli.addcamera;

import com.arcsoft.closeli.Log;

// --------------------------------------------------
// 功能：QrCode回调
// --------------------------------------------------
class QrCodeScanCallback implements AddCameraByQrCodeTask.IAddCameraByQrCodeController
{
	final AddCameraByQrCodeTask qrCodeTask;

	QrCodeScanCallback(AddCameraByQrCodeTask qrCodeTask)
	{
		this.qrCodeTask = qrCodeTask;
	}

	@Override
	public void onCameraScannedQrCode()
	{
		Log.d("ADDCAMERABYQRCODETASK", "onCameraScannedQrCode");
		qrCodeTask.afterCameraScanQrCode();
	}
}
