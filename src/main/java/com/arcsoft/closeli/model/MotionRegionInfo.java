/*
 * Carries a motion-detection rectangle with id, sensitivity and an int enable flag, and converts
 * it to and from SETTING_MotionRegionInfo. parse reads one in, toRegionInfo writes a new one out,
 * and copy and clone produce an independent duplicate of all seven fields.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.esd.SETTING_MotionRegionInfo;

public class MotionRegionInfo {
	/**
	 * A null input yields null rather than throwing; enable true becomes 1 and false becomes 0.
	 */
	public static MotionRegionInfo parse(SETTING_MotionRegionInfo regionInfo) {
		return regionInfo != null ? new MotionRegionInfo(regionInfo.ID,
				regionInfo.left, regionInfo.top, regionInfo.right,
				regionInfo.bottom, regionInfo.sensitivity,
				regionInfo.enable ? 1 : 0) : null;
	}

	private int bottom;
	private int enable;
	private int id;
	private int left;
	private int right;
	private int sensitivity;

	private int top;

	public MotionRegionInfo(int id, int left, int top, int right, int bottom,
			int sensitivity, int enable) {
		this.id = id;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.sensitivity = sensitivity;
		this.enable = enable;
	}

	public boolean IsValid() {
		// Valid only with positive width and height, e.g. left 10 and right 10 gives width 0 and
		// is invalid.
		return this.right - this.left > 0 && this.bottom - this.top > 0;
	}

	/**
	 * clone delegates here instead of calling Object.clone, so the class does not need to
	 * implement Cloneable.
	 */
	protected MotionRegionInfo copy() {
		return new MotionRegionInfo(this.id, this.left, this.top, this.right,
				this.bottom, this.sensitivity, this.enable);
	}

	@Override
	protected Object clone() {
		return copy();
	}

	public int getBottom() {
		return this.bottom;
	}

	public int getEnable() {
		return this.enable;
	}

	public int getId() {
		return this.id;
	}

	public int getLeft() {
		return this.left;
	}

	public int getRight() {
		return this.right;
	}

	public int getSensitivity() {
		return this.sensitivity;
	}

	public int getTop() {
		return this.top;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public SETTING_MotionRegionInfo toRegionInfo() {
		SETTING_MotionRegionInfo regionInfo = new SETTING_MotionRegionInfo();
		regionInfo.ID = this.id;
		regionInfo.left = this.left;
		regionInfo.top = this.top;
		regionInfo.right = this.right;
		regionInfo.bottom = this.bottom;
		regionInfo.sensitivity = this.sensitivity;
		// Only a stored 1 maps to true, so any other value, such as 2, is written out as disabled.
		regionInfo.enable = this.enable == 1;
		return regionInfo;
	}

	@Override
	public String toString() {
		// Produces text such as "[ID:3, Left:0, Top:0, Right:100, Bottom:50, Sensitivity:5,
		// Enable:1]".
		StringBuilder sb = new StringBuilder("[");
		sb.append(String.format("ID:%s, ", new Object[] { Integer.valueOf(this.id) }))
				.append(String
						.format("Left:%s, ", new Object[] { Integer.valueOf(this.left) }))
				.append(String.format("Top:%s, ",
						new Object[] { Integer.valueOf(this.top) }))
				.append(String.format("Right:%s, ",
						new Object[] { Integer.valueOf(this.right) }))
				.append(String.format("Bottom:%s, ",
						new Object[] { Integer.valueOf(this.bottom) }))
				.append(String.format("Sensitivity:%s, ",
						new Object[] { Integer.valueOf(this.sensitivity) }))
				.append(String.format("Enable:%s",
						new Object[] { Integer.valueOf(this.enable) })).append("]");
		return sb.toString();
	}
}
