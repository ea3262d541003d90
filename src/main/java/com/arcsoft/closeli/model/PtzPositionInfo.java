/*
 * Mutable holder for a pan and tilt pair, both 0 until set.
 */
package com.arcsoft.closeli.model;

public class PtzPositionInfo {
	private int pan;
	private int tilt;

	public int getPan() {
		return this.pan;
	}

	public int getTilt() {
		return this.tilt;
	}

	public void setPan(int pan) {
		this.pan = pan;
	}

	public void setTilt(int tilt) {
		this.tilt = tilt;
	}
}
