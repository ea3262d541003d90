package com.arcsoft.closeli.p2p;

/**
 * Receives camera online, offline and message events.
 */
public interface OnCameraMessageListener {
	public static enum MessageType {
		AddNewCamera, AddNewCameraError, ChangePassword, DeleteCamera, CloseliServiceExpired, CloseliServiceUpgraded, Setting, CameraNotification, CameraMessage,
		Customized, BatteryMode,DownloadProgress,UpdatingCamera, MechanicalShutter
	}
	
	/**
	 * Called when camera is online
	 * @param cameraId
	 */
	public void onCameraOnline(String cameraId);
	
	/**
	 * Called when camera is offline
	 * @param cameraId
	 */
	public void onCameraOffline(String cameraId);
	
	/**
	 * Called when camera message is received from camera
	 * @param type
	 * @param obj
	 */
	public void onCameraMessage(MessageType type, Object obj);
}
