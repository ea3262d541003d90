package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model;

/**
 * One scenic camera of an area: its position, name, number, whether the user collected it ("0"
 * means collected) and the area it belongs to with that area's index.
 */
public class DeviceInfo2 {

    /**
     * The position is two doubles, devDimension then devLongitude, in the same order the
     * constructor takes them.
     */
    public double devDimension;
    public double devLongitude;
    public String deviceName;
    public String deviceNo;
    public String isCollect;
    public String areaName;
    public int areaIndex;

    /**
     * Arguments come in field order; two swapped Strings compile without error.
     */
    public DeviceInfo2(double devDimension, double devLongitude, String deviceName, String deviceNo,
            String isCollect, String areaName, int areaIndex) {
        this.devDimension = devDimension;
        this.devLongitude = devLongitude;
        this.deviceName = deviceName;
        this.deviceNo = deviceNo;
        this.isCollect = isCollect;
        this.areaName = areaName;
        this.areaIndex = areaIndex;
    }
}
