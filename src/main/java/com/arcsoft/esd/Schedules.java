package com.arcsoft.esd;

/**
 * A schedule setting of a camera: its entries.
 */
public class Schedules {
    /**
     * Each entry is one time window with its own switch and day mask.
     */
    public ValueInfo[] valueList;
}
