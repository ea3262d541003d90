/*
 * Stand-in for the answer of the notification library (native code on the device) to a device
 * registration.
 */
package com.arcsoft.upns;

public class Ret_RegisterDevice {
    public int iRetCode;
    public int iDeviceID;
    public String strDetail;
    public String strError;
}
