/*
 * Holds a camera's display name, share id, source id, online flag and device status code, starting
 * as an empty name, online and status 1. Subclasses override the share id and the flags that
 * return a constant false here.
 */
package com.arcsoft.closeli.model;

import android.text.TextUtils;

public class ICameraInfo {
	protected String name = "";
	protected String shareId = null;
	protected String srcId;
	protected boolean online = true;
	protected int deviceStatus = 1;

	protected void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getName() {
		// Null or empty names come back as a single space, so callers never receive an empty
		// string.
		return this.name == null || this.name.isEmpty() ? " " : this.name;
	}

	public String getShareId() {
		return this.shareId;
	}

	public String getSrcId() {
		return this.srcId;
	}

	public boolean isForceUpdate() {
		return false;
	}

	public boolean isHaveUpdate() {
		return false;
	}

	public boolean isOnline() {
		return this.online;
	}

	public boolean isPublicCamera() {
		return false;
	}

	public boolean isScheduleOn() {
		// Only status 1, the default, reads as schedule on; any other value passed to
		// setDeviceStatus reads as off.
		return this.deviceStatus == 1;
	}

	public void setDeviceStatus(int status) {
		this.deviceStatus = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setSrcId(String srcId) {
		// 18-character ids keep their 6-character prefix and get the rest lowercased
		if (!TextUtils.isEmpty(srcId) && srcId.length() == 18) {
			srcId = srcId.substring(0, 6)
					+ srcId.substring(6, srcId.length()).toLowerCase();
		}
		this.srcId = srcId;
	}
}
