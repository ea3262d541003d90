/*
 * Wraps an AddCameraByDeviceIdTask as a Runnable, so that running it on whatever thread or
 * executor it is given to calls findCameraInPurchaseList.
 */
package com.arcsoft.closeli.addcamera;

// --------------------------------------------------
// 功能：device id任务runnable
// --------------------------------------------------
class DeviceIdTaskRunnable implements Runnable
{
	final AddCameraByDeviceIdTask deviceIdTask;
	DeviceIdTaskRunnable(AddCameraByDeviceIdTask deviceIdTask)
	{
		this.deviceIdTask = deviceIdTask;
	}
	
	@Override
	public void run()
	{
		deviceIdTask.findCameraInPurchaseList();
	}
}
