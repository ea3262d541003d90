/*
 * Fetches the publicly shared devices for this app's product key and lets the result class parse
 * the raw response. The end log reads the size of the parsed list, so parse has to return a result
 * whose list is non-null.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.esd.LeCam;

class GetPublicCameraListTask {
	public GetPublicCameraResult execute() {
		Log.d("GETPUBLICCAMERALISTTASK", "get public camera list start");
		GetPublicCameraResult result = GetPublicCameraResult.parse(LeCam.GetPublicShareDevices(Closeli.getProductKey()));
		Log.d("GETPUBLICCAMERALISTTASK", String.format("get public camera list end, result=[%s], size=[%s]", new Object[]{Integer.valueOf(result.getCode()), Integer.valueOf(result.getPublicCameraList().size())}));
		return result;
	}
}
