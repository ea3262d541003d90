/*
 * Converts an ESD Ret_ShareDevice for a public share into a code and one PublicCameraInfo; the
 * private constructor leaves parse as the only way to build one.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.model.PublicCameraInfo;
import com.arcsoft.esd.Ret_ShareDevice;

public class ShareCameraPublicResult {
	private int code;
	private PublicCameraInfo publicCameraInfo;

	private ShareCameraPublicResult() {
	}

	public static ShareCameraPublicResult parse(Ret_ShareDevice result) {
		if (result == null) {
			return null;
		}
		ShareCameraPublicResult r = new ShareCameraPublicResult();
		r.code = result.ret;
		// Only the first shared device is read; with none, or if parsing it fails,
		// publicCameraInfo stays null.
		if (result.shareDevices != null && result.shareDevices.length > 0) {
			PublicCameraInfo info = PublicCameraInfo.parse(result.shareDevices[0]);
			r.publicCameraInfo = info;
		}
		return r;
	}
	
	public int getCode() {
		return code;
	}

	public PublicCameraInfo getPublicCameraInfo() {
		return publicCameraInfo;
	}
}
