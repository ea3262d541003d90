// Stand-in for the Baidu location SDK (com.baidu.location): one fix, or why there is none.
package com.baidu.location;

public class BDLocation {

    /** The locType of a failed fix (the callers also write it as 167). */
    public static final int TypeServerError = 167;
    /** The locTypes of a failed fix for want of criteria (such as permission) or of a network. */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    /** The locTypes of a fix from GPS, the cache, offline data or the network. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String addrStr;
    String city;

    /** TypeGpsLocation or TypeNetWorkLocation for a fix, TypeServerError when there is none. */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix's accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    /** The address, when one was asked for and found. */
    public String getAddrStr() {
        return addrStr;
    }

    /** The city, when an address was asked for and found. */
    public String getCity() {
        return city;
    }
}
