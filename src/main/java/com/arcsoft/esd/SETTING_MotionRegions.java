package com.arcsoft.esd;

/**
 * The motion-detection regions of a camera and their count.
 */
public class SETTING_MotionRegions {
    /**
     * The count travels beside the list and is not taken from the list's length here.
     */
    public int num;
    public SETTING_MotionRegionInfo[] list;
}
