/*
 * Plain holder of six public string fields describing one device, set by the constructor and open
 * to direct change afterwards; being Serializable, it can be written through Java serialization.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import java.io.Serializable;

public class SmartGatewayDeviceBean implements Serializable{
    public String bindType;
    public String deviceId;
    public String deviceType;
    public String name;
    public String status;
    public String topDeviceId;

    public SmartGatewayDeviceBean(String bindType, String deviceId, String deviceType, String name, String status, String topDeviceId) {
        this.bindType = bindType;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.name = name;
        this.status = status;
        this.topDeviceId = topDeviceId;
    }
}
