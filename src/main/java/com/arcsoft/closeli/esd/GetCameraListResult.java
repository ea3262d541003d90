/*
 * Carries a camera-list lookup's code and its CameraInfo list, both set once by the constructor
 * with no setters.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.model.CameraInfo;

import java.util.List;

public class GetCameraListResult {
	private List<CameraInfo> cameraList;
	private int code;

	public GetCameraListResult(int code, List<CameraInfo> devices) {
		this.code = code;
		this.cameraList = devices;
	}

	public List<CameraInfo> getCameraList() {
		return cameraList;
	}

	public int getCode() {
		return code;
	}
}
