/*
 * Holds the outcome of adding a camera: a numeric result code and the device id used, plus camera
 * details that are attached separately after construction.
 */
package com.arcsoft.closeli.addcamera;

import com.arcsoft.closeli.model.CameraInfo;

// --------------------------------------------------
// 功能：添加摄像机的结果
// --------------------------------------------------
public class AddCameraResult
{
	// 返回码
	private int code;

	// 添加摄像机时的设备id
	private String deviceId;

	// 摄像机信息
	private CameraInfo deviceInfo;

	/**
	 * The camera details stay null until setCameraInfo is called, because the constructor sets
	 * only the code and the device id.
	 */
	public AddCameraResult(int code, String deviceId)
	{
		this.code = code;
		this.deviceId = deviceId;
	}

	public int getCode()
	{
		return this.code;
	}

	public String getDeviceId()
	{
		return this.deviceId;
	}

	public CameraInfo getDeviceInfo()
	{
		return this.deviceInfo;
	}

	public void setCameraInfo(CameraInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
}
