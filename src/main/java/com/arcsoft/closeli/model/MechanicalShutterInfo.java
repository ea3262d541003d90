/*
 * Immutable pair of a source id and whether that device's shutter is open, both fixed at
 * construction.
 */
package com.arcsoft.closeli.model;

public class MechanicalShutterInfo {
	private String srcId;
	private boolean shutterOpen;

	public MechanicalShutterInfo(String srcId, boolean shutterOpen) {
		this.srcId = srcId;
		this.shutterOpen = shutterOpen;
	}

	public String getSrcId() {
		return srcId;
	}

	public boolean isShutterOpen() {
		return shutterOpen;
	}
}
