/*
 * Carries the result of fetching a device thumbnail: the source id and image path fixed at
 * construction, and a success flag that starts false until setSuccess changes it.
 */
package com.arcsoft.closeli;

/**
 * 获取设备关键帧/图片返回结果
 *
 */
public class GetCameraThumbnailResult 
{
	private boolean success = false;
		
	private String imagePath;

	private String srcId;

	public GetCameraThumbnailResult(String srcId, String imagePath)
	{
		this.srcId = srcId;
		
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
	
	public String getSrcId()
	{
		return srcId;
	}
	
	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
