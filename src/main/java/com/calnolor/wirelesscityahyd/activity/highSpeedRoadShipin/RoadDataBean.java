/*
 * Holds one camera device's coordinates, name, number and collect flag in public mutable fields;
 * the collect screen changes isCollect in place on existing objects.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

/**
 * 道路数据实体类
 */
public class RoadDataBean {

    /** 设备纬度 */
    public double devDimension;
    /** 设备经度 */
    public double devLongitude;
    /** 设备名称 */
    public String deviceName;
    /** 设备编号 */
    public String deviceNo;
    /** 是否收藏 0-已收藏 1-未收藏 */
    public String isCollect;

    public RoadDataBean(double devDimension, double devLongitude, String deviceName, String deviceNo, String isCollect) {
        this.devDimension = devDimension;
        this.devLongitude = devLongitude;
        this.deviceName = deviceName;
        this.deviceNo = deviceNo;
        this.isCollect = isCollect;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key instead of the Java field name, and quotes even the
        // numeric coordinates.
        return "RoadDataBean{" +
                "dev_dimension='" + devDimension + '\'' +
                ", dev_longitude='" + devLongitude + '\'' +
                ", device_name='" + deviceName + '\'' +
                ", device_no='" + deviceNo + '\'' +
                ", is_collect='" + isCollect + '\'' +
                '}';
    }
}
