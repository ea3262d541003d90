/*
 * Loads the account's device list from the cloud and turns each device that belongs to this app's
 * product key into a camera model. Devices with another product key are logged and skipped, and
 * devices that CameraInfo.parse turns into null are dropped without a log. The server's return
 * code goes into the result with the filtered list, which is empty when no list came back.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetDeviceList;

import java.util.ArrayList;
import java.util.List;

class GetCameraListTask {
	private final String account;
	private final String token;

	public GetCameraListTask(String account, String token) {
		this.account = account;
		this.token = token;
	}

	public GetCameraListResult execute() {
		Log.d("GETCAMERALISTTASK", String.format("getCameraList start, account=[%s], tokenIsEmpty=[%s]", this.account, Boolean.valueOf(TextUtils.isEmpty(this.token))));
		// The list call runs with a timeout of 60; afterwards the timeout is set to 30, which
		// later cloud calls then use.
		LeCam.SetCurlTimeout(60);
		Ret_GetDeviceList response = LeCam.GetDeviceList(this.token, "", this.account, "", new int[]{38, 2}, new int[0]);
		LeCam.SetCurlTimeout(30);
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		if (response.deviceList != null) {
			String productKey = Closeli.getProductKey();
			for (DeviceInfo info : response.deviceList) {
				if (!productKey.equalsIgnoreCase(info.sProductKey)) {
					Log.d("GETCAMERALISTTASK", String.format("Product key not matched: %s, %s", new Object[]{productKey, info.sProductKey}));
				} else {
					CameraInfo cameraInfo = CameraInfo.parse(info);
					if (cameraInfo != null) {
						cameraList.add(cameraInfo);
					}
				}
			}
		}
		Log.d("GETCAMERALISTTASK", String.format("getCameraList end, ret=[%s], size=[%s]", new Object[]{Integer.valueOf(response.ret), Integer.valueOf(cameraList.size())}));
		return new GetCameraListResult(response.ret, cameraList);
	}
}
