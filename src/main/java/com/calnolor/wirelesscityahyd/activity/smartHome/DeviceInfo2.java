/*
 * Carries one gateway record with every field as a String. The constructor stores each value
 * exactly as passed, with no parsing, checks or defaults, so flags and states keep whatever text
 * the list uses.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

/**
 * One gateway bound to the user, as the gateway list sends it.
 */
public class DeviceInfo2 {

    public String adminFlag;
    public String deviceId;
    public String hostFlag;
    public String loginFlag;
    public String name;
    public String password;
    public String passwordStatus;
    public String relationFlag;
    public String relationStatus;
    public String softVersion;
    public String state;
    public String type;

    /**
     * The twelve parameters follow alphabetical field order, so a caller that swaps two adjacent
     * strings still compiles but stores them in the wrong fields.
     */
    public DeviceInfo2(String adminFlag, String deviceId, String hostFlag, String loginFlag,
            String name, String password, String passwordStatus, String relationFlag,
            String relationStatus, String softVersion, String state, String type) {
        this.adminFlag = adminFlag;
        this.deviceId = deviceId;
        this.hostFlag = hostFlag;
        this.loginFlag = loginFlag;
        this.name = name;
        this.password = password;
        this.passwordStatus = passwordStatus;
        this.relationFlag = relationFlag;
        this.relationStatus = relationStatus;
        this.softVersion = softVersion;
        this.state = state;
        this.type = type;
    }
}
