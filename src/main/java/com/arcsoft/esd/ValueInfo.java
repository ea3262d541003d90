package com.arcsoft.esd;

/**
 * One schedule entry of a camera setting, as the settings service holds it: times are epoch
 * seconds as strings, iRepeat a 7-bit day mask in UTC days (bit 0 Sunday).
 */
public class ValueInfo {
    public boolean bStatus;
    public int iValueId;
    /**
     * Example: 3 (binary 0000011) is Sunday and Monday, in UTC days.
     */
    public int iRepeat;
    public int iRepeatType;
    /**
     * Parse these to long before comparing, since text order differs from number order when
     * lengths differ.
     */
    public String sStartTime;
    public String sEndTime;
    public String sActiveStartTime;
    public String sActiveEndTime;
}
