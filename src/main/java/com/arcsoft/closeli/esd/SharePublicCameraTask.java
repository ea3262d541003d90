/*
 * Asks the cloud to make one camera publicly shared and hands the raw response to the result class
 * to parse. Only the camera's source id is kept, read at construction, and the end log allows a
 * null result, which is returned unchanged.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.LeCam;

class SharePublicCameraTask {
	private final String srcId;

	public SharePublicCameraTask(CameraInfo cameraInfo) {
		this.srcId = cameraInfo.getSrcId();
	}

	public ShareCameraPublicResult execute() {
		Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public start, srcid=[%s]", new Object[]{this.srcId}));
		ShareCameraPublicResult result = ShareCameraPublicResult.parse(LeCam.DevicePublicShare(this.srcId));
		Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public end, result=[%s]", new Object[]{result == null ? "null" : Integer.valueOf(result.getCode())}));
		return result;
	}
}
