/*
 * Holds a zoom ratio with x and y offsets, and rejects any ratio outside 1000 to 8000 inclusive.
 */
package com.arcsoft.closeli.model;

public class MagicZoomInfo {
	public static final int Ratio_Max = 8000;
	public static final int Ratio_Min = 1000;

	private int ratio;

	private int xOffset;
	private int yOffset;

	public MagicZoomInfo(int ratio, int xOffset, int yOffset) {
		// Goes through setRatio so that a bad ratio throws IllegalArgumentException during
		// construction, e.g. 999 throws while 1000 passes; the offsets are never checked.
		setRatio(ratio);
		setXOffset(xOffset);
		setYOffset(yOffset);
	}

	public int getRatio() {
		return this.ratio;
	}

	public int getXOffset() {
		return this.xOffset;
	}

	public int getYOffset() {
		return this.yOffset;
	}

	public void setRatio(int ratio) {
		if (ratio < 1000 || ratio > 8000) {
			throw new IllegalArgumentException(String.format(
					"Invalid magic zoom ratio: %s, the value should be between %s and %s.",
					Integer.valueOf(ratio), Integer.valueOf(1000), Integer.valueOf(8000)));
		}
		this.ratio = ratio;
	}

	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}
}
