package com.arcsoft.closeli.model;

/**
 * A camera's battery report: whether it runs on battery and the battery level.
 */
public class BatteryModeInfo {
    /**
     * The camera that sent the report.
     */
    private String srcId;
    private boolean batteryMode;
    /**
     * The level is kept as reported; no range is checked here.
     */
    private int batteryValue;

    public BatteryModeInfo(String srcId, boolean batteryMode, int batteryValue) {
        this.srcId = srcId;
        this.batteryMode = batteryMode;
        this.batteryValue = batteryValue;
    }

    public String getSrcId() {
        return srcId;
    }

    public boolean isBatteryMode() {
        return batteryMode;
    }

    public int getBatteryValue() {
        return batteryValue;
    }
}
