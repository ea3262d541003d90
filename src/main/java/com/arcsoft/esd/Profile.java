package com.arcsoft.esd;

/**
 * A camera's settings as the settings service holds them (see the eu_General_* paths of Setting):
 * b* are switches, i* numbers, s* text and c* the schedules and regions.
 */
public class Profile {
    public String sTitle;
    public int iStatus;
    /**
     * Each c* schedule holds its entries as ValueInfo, with epoch-second times and day masks in
     * UTC days.
     */
    public Schedules cScheduleTurnOff;
    public boolean bMotionDetection;
    public int iMotionSensitivity;
    public boolean bSoundDetection;
    public int iSoundSensitivity;
    public int iNightVision;
    public boolean bStatusLight;
    public int iHDVideo;
    public String sTimeZone;
    public String sWifiNetWork;
    public int iVolumeMute;
    public int iAntiFlicker;
    public int iCameraImageRotate;
    public boolean bFaceDetection;
    public String sVideoQuality;
    public Schedules cScheduleMute;
    /**
     * The regions come with their own count, num, beside the list.
     */
    public SETTING_MotionRegions cMotionRegions;
    public int iCloudRecord;
    public Schedules cScheduleCloudRecord;
    public int iNotificationInterval;
    public boolean bMechicalShutter;
    public boolean bBatteryMode;
    public boolean bPIRDetection;
    public int iWifiQuality;
    public boolean bEmailNotification;
    public boolean bTamperDetection;
    public Schedules cScheduleNotSendAlerts;
    public String sSelfDefine;
}
