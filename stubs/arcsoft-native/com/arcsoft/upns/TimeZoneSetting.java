/*
 * Stand-in for the time zone record of the notification library (native code on the device).
 */
package com.arcsoft.upns;

public class TimeZoneSetting {
    public int iTimeZoneOffset;
    public String strTimeZoneID;
}
