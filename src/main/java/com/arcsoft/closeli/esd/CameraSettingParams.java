/*
 * Holds one camera's settings as plain fields and is built by parseFromProfile from a native
 * Profile plus the camera's CameraInfo. That method copies scalar codes and flags as they are. It
 * takes a TimeZone from the first space-separated token of the profile's time-zone text. It turns
 * four schedule arrays and the motion-region array into lists through ScheduleInfo.parse and
 * MotionRegionInfo.parse. After that, callers read and change values through the getters and
 * setters, and getCameraTimeZoneString writes the stored zone back as text built with
 * formatGmtOffset.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.MotionRegionInfo;
import com.arcsoft.closeli.model.ScheduleInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CameraSettingParams {
    /**
     * 摄像机设置参数类型.
     */
    public enum CameraSettingType {
        AlertSchedule,
        AntiFlickerFrequency,
        BatteryMode,
        CameraMicrophone,
        CameraName,
        CameraStatus,
        CameraTimezone,
        CloudRecord,
        CloudRecordSchedule,
        EmailNotification,
        FaceDetection,
        HdVideoStreaming,
        LED,
        MechanicalShutter,
        MotionDetection,
        MotionRegion,
        MotionSensitivity,
        MuteSchedule,
        NightMode,
        NotificationInterval,
        PirDetection,
        RotateVideo,
        SelfDef,
        SoundDetection,
        SoundSensitivity,
        TamperDetection,
        TurnOffCameraSchedule,
        VideoQuality;
    }

    private String srcId;
    private String cameraName;
    /**
     * Integer settings keep the raw codes copied from the Profile, so their ranges are whatever
     * the camera reports; no check or mapping happens here.
     */
    private int cloudRecord;
    private int antiFlickerFrequency;
    private int rotateAngle;
    /**
     * Boolean switches are copied straight from the Profile's flag fields.
     */
    private boolean soundDetection;
    private int soundSensitivity;
    private boolean motionDetection;
    private int motionSensitivity;
    private int nightMode;
    private int hdVideo;
    private boolean ledTurnedOn;
    private int cameraMicrophone;
    private int notificationInterval;
    private boolean emailNotification;
    private boolean pirDetection;
    private boolean mechanicalShutter;
    private boolean batteryMode;
    private boolean faceDetection;
    private boolean tamperDetection;
    /**
     * Each schedule list and the region list stays null unless the profile supplied that container
     * with a non-null array or a setter assigned it, so readers must handle null.
     */
    private List<ScheduleInfo> muteScheduleList;
    private List<ScheduleInfo> alertScheduleList;
    private List<ScheduleInfo> cloudRecordScheduleList;
    private List<ScheduleInfo> turnOffScheduleList;
    private List<MotionRegionInfo> motionRegions;
    @Deprecated
    private String videoQuality;
    private String selfDefineValue;
    /**
     * wifiQuality and cameraSsid have only private setters, so parseFromProfile is the only place
     * they get values.
     */
    private int wifiQuality;
    private String cameraSsid;
    private WifiAccountInfo wifiAccount;
    /**
     * Null until parseFromProfile finds a usable zone token or setCameraTimeZone is called;
     * getCameraTimeZoneString then returns null.
     */
    private TimeZone cameraTimeZone;
    /**
     * parseFromProfile copies any raw status code, while the public setter only ever writes 1 or
     * 4.
     */
    private int cameraStatus;

    /**
     * Builds text like GMT+8:00 from the zone's offset at the current moment, so daylight saving
     * in force now is included. The variable named secondsOfOffset actually holds milliseconds,
     * because getOffset returns milliseconds. For example, -19800000 ms gives 5 hours and 330 % 60
     * = 30 minutes, which yields GMT-5:30.
     */
    private String formatGmtOffset(TimeZone tz) {
        long now = Calendar.getInstance().getTimeInMillis();
        int offset = tz.getOffset(now);
        int secondsOfOffset = Math.abs(offset);
        StringBuilder sb = new StringBuilder();
        sb.append("GMT");
        // A zero offset takes the else branch, which yields GMT+0:00.
        if (offset < 0) {
            sb.append('-');
        }
        else {
            sb.append('+');
        }
        // Hours are not zero-padded, so +9 hours prints as GMT+9:00 and not GMT+09:00.
        sb.append(secondsOfOffset / (60 * 60 * 1000)).append(':');
        int minutes = secondsOfOffset / (60 * 1000) % 60;
        // Minutes are always two digits, so 0 minutes becomes :00.
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        return sb.toString();
    }

    /**
     * 私有的setter方法, 在parseFromProfile()构建CameraSettingParams实例时调用.
     */
    private void setCameraStatusCode(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    /**
     * 私有的setter方法, 在parseFromProfile()构建CameraSettingParams实例时调用.
     */
    private void setCameraSsid(String cameraSsid) {
        this.cameraSsid = cameraSsid;
    }

    /**
     * 私有的setter方法, 在parseFromProfile()构建CameraSettingParams实例时调用.
     */
    private void setBatteryMode(boolean batteryMode) {
        this.batteryMode = batteryMode;
    }

    /**
     * 私有的setter方法, 在parseFromProfile()构建CameraSettingParams实例时调用.
     */
    private void setWifiQuality(int wifiQuality) {
        this.wifiQuality = wifiQuality;
    }

    /**
     * 用profile中的原始数据解析出CameraSettingParams实例对象.
     * 
     * @param profile 摄像机配置信息
     * @return 返回CameraSettingParams实例
     */
    public static CameraSettingParams parseFromProfile(final Context context, CameraInfo camera, Profile profile) {
        if (profile == null) {
            return null;
        }
        else {
            CameraSettingParams params = new CameraSettingParams();
            // The id and name come from the CameraInfo, not from the Profile.
            params.setSrcId(camera.getSrcId());
            params.setCameraName(camera.getName());
            params.setAntiFlickerFrequency(profile.iAntiFlicker);
            params.setCameraMicrophone(profile.iVolumeMute);
            params.setRotateAngle(profile.iCameraImageRotate);
            params.setMotionSensitivity(profile.iMotionSensitivity);
            params.setNightMode(profile.iNightVision);
            params.setSoundSensitivity(profile.iSoundSensitivity);
            params.setCameraStatusCode(profile.iStatus);

            params.setNotificationInterval(profile.iNotificationInterval);
            params.setCloudRecord(profile.iCloudRecord);
            params.setHdVideo(profile.iHDVideo);
            params.setLedTurnedOn(profile.bStatusLight);
            params.setMotionDetection(profile.bMotionDetection);
            params.setSoundDetection(profile.bSoundDetection);
            params.setMechanicalShutter(profile.bMechicalShutter);
            params.setBatteryMode(profile.bBatteryMode);
            params.setPirDetection(profile.bPIRDetection);
            params.setFaceDetection(profile.bFaceDetection);
            params.setEmailNotification(profile.bEmailNotification);
            params.setTamperDetection(profile.bTamperDetection);
            params.setVideoQuality(profile.sVideoQuality);
            params.setSelfDefineValue(profile.sSelfDefine);
            params.setWifiQuality(profile.iWifiQuality);
            params.setCameraSsid(profile.sWifiNetWork);
            // Only the first space-separated token is used as the zone ID. Text such as
            // "Asia/Shanghai GMT+8:00 offset 28800", in the form getCameraTimeZoneString produces,
            // yields Asia/Shanghai. By standard Java behaviour, an unknown ID gives the GMT zone
            // instead of failing.
            final String sTimeZone = profile.sTimeZone;
            if (!TextUtils.isEmpty(sTimeZone)) {
                String[] timeZoneParts = sTimeZone.split(" ");
                if (timeZoneParts != null && timeZoneParts.length > 0) {
                    final String tzString = timeZoneParts[0];
                    // Text that starts with a space splits into an empty first token, so no zone
                    // is set in that case.
                    if (!TextUtils.isEmpty(tzString)) {
                        params.setCameraTimeZone(TimeZone.getTimeZone(tzString));
                    }
                }
            }

            // Each ValueInfo becomes one ScheduleInfo, parsed with the context and camera. The
            // list keeps the array's order and is sized to its length.
            if (profile.cScheduleTurnOff != null && profile.cScheduleTurnOff.valueList != null) {
                ValueInfo[] valueList = profile.cScheduleTurnOff.valueList;
                List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>(valueList.length);
                for (ValueInfo info : valueList) {
                    scheduleList.add(ScheduleInfo.parse(context, info, camera));
                }
                params.setTurnOffScheduleList(scheduleList);
            }

            if (profile.cScheduleNotSendAlerts != null && profile.cScheduleNotSendAlerts.valueList != null) {
                ValueInfo[] valueList = profile.cScheduleNotSendAlerts.valueList;
                List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>(valueList.length);
                for (ValueInfo info : valueList) {
                    scheduleList.add(ScheduleInfo.parse(context, info, camera));
                }
                params.setAlertScheduleList(scheduleList);
            }

            if (profile.cMotionRegions != null && profile.cMotionRegions.list != null) {
                SETTING_MotionRegionInfo[] regions = profile.cMotionRegions.list;
                List<MotionRegionInfo> regionList = new ArrayList<MotionRegionInfo>(regions.length);
                for (SETTING_MotionRegionInfo region : regions) {
                    regionList.add(MotionRegionInfo.parse(region));
                }
                // Regions read from the profile are stored with regionEnable false, so
                // setMotionRegions marks each one with enable value 1.
                params.setMotionRegions(regionList, false);
            }

            if (profile.cScheduleMute != null && profile.cScheduleMute.valueList != null) {
                ValueInfo[] valueList = profile.cScheduleMute.valueList;
                List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>(valueList.length);
                for (ValueInfo info : valueList) {
                    scheduleList.add(ScheduleInfo.parse(context, info, camera));
                }
                params.setMuteScheduleList(scheduleList);
            }

            if (profile.cScheduleCloudRecord != null && profile.cScheduleCloudRecord.valueList != null) {
                ValueInfo[] valueList = profile.cScheduleCloudRecord.valueList;
                List<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>(valueList.length);
                for (ValueInfo info : valueList) {
                    scheduleList.add(ScheduleInfo.parse(context, info, camera));
                }
                params.setCloudRecordScheduleList(scheduleList);
            }

            return params;
        }
    }

    /**
     * @return 获取WIFI摄像机通知安排.
     */
    public List<ScheduleInfo> getAlertScheduleList() {
        // List getters hand back the stored list itself, so a caller's changes to it also change
        // this object.
        return alertScheduleList;
    }

    /**
     * @return 获取WIFI摄像机画面闪烁频率.
     */
    public int getAntiFlickerFrequency() {
        return antiFlickerFrequency;
    }

    /**
     * @return 获取WIFI摄像机主控(静音/通话)状态.
     */
    public int getCameraMicrophone() {
        return cameraMicrophone;
    }

    /**
     * @return 获取WIFI摄像机名字.
     */
    public String getCameraName() {
        return cameraName;
    }

    /**
     * @return 获取WIFI摄像机连接WIFI名字.
     */
    public String getCameraSsid() {
        return cameraSsid;
    }

    /**
     * @return 获取WIFI摄像机开机状态.
     */
    public int getCameraStatus() {
        return cameraStatus;
    }

    /**
     * @return 获取WIFI摄像机时区.
     */
    public String getCameraTimeZoneString() {
        // Gives the zone ID, the formatted GMT offset and the offset in seconds, all taken at call
        // time. For example, a zone at +8 hours gives "Asia/Shanghai GMT+8:00 offset 28800", and
        // one at -5 hours gives "... GMT-5:00 offset -18000". parseFromProfile reads back only the
        // ID part of such text.
        if (cameraTimeZone != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(cameraTimeZone.getID());
            sb.append(" ");
            sb.append(formatGmtOffset(cameraTimeZone));
            sb.append(" offset ");
            long now = Calendar.getInstance().getTimeInMillis();
            // getOffset returns milliseconds, so dividing by 1000 gives seconds, for example
            // 28800000 becomes 28800.
            int offsetInSeconds = cameraTimeZone.getOffset(now) / 1000;
            sb.append(offsetInSeconds);
            return sb.toString();
        }
        else {
            return null;
        }
    }

    /**
     * @return 获取WIFI摄像机云录像策略.
     */
    public int getCloudRecord() {
        return cloudRecord;
    }

    /**
     * @return 获取WIFI摄像机云录像定时.
     */
    public List<ScheduleInfo> getCloudRecordScheduleList() {
        return cloudRecordScheduleList;
    }

    /**
     * @return 获取WIFI摄像机Email告警状态.
     */
    public boolean getEmailNotification() {
        return emailNotification;
    }

    /**
     * @return 获取WIFI摄像机人脸检测状态.
     */
    public boolean getFaceDetection() {
        return faceDetection;
    }

    /**
     * @return 获取WIFI摄像机是否打开高清录像.
     */
    public int getHdVideo() {
        return hdVideo;
    }

    /**
     * @return 获取WIFI摄像机LED状态.
     */
    public boolean getLedTurnedOn() {
        return ledTurnedOn;
    }

    /**
     * @return 获取WIFI摄像机机械快门.
     */
    public boolean getMechanicalShutter() {
        return mechanicalShutter;
    }

    /**
     * @return 获取WIFI摄像机移动检测状态.
     */
    public boolean getMotionDetection() {
        return motionDetection;
    }

    /**
     * @return 获取WIFI摄像机移动检测区域定义.
     */
    public List<MotionRegionInfo> getMotionRegions() {
        return motionRegions;
    }

    /**
     * @return 获取WIFI摄像机移动检测灵敏度.
     */
    public int getMotionSensitivity() {
        return motionSensitivity;
    }

    /**
     * @return 获取WIFI摄像机静音定时.
     */
    public List<ScheduleInfo> getMuteScheduleList() {
        return muteScheduleList;
    }

    /**
     * @return 获取WIFI摄像机夜视模式.
     */
    public int getNightMode() {
        return nightMode;
    }

    /**
     * @return 获取WIFI摄像机告警通知频率.
     */
    public int getNotificationInterval() {
        return notificationInterval;
    }

    /**
     * @return 获取WIFI摄像机基于PIR的移动检测状态.
     */
    public boolean getPirDetection() {
        return pirDetection;
    }

    /**
     * @return 获取WIFI摄像机图像旋转角度.
     */
    public int getRotateAngle() {
        return rotateAngle;
    }

    /**
     * @return 获取摄像机自定义的参数.
     */
    public String getSelfDefineValue() {
        return selfDefineValue;
    }

    /**
     * @return 获取WIFI摄像机声音检测状态.
     */
    public boolean getSoundDetection() {
        return soundDetection;
    }

    /**
     * @return 获取WIFI摄像机声音检测灵敏度.
     */
    public int getSoundSensitivity() {
        return soundSensitivity;
    }

    /**
     * @return 获取WIFI摄像机id.
     */
    public String getSrcId() {
        return srcId;
    }

    /**
     * @return 获取WIFI摄像机篡改检测状态.
     */
    public boolean getTamperDetection() {
        return tamperDetection;
    }

    /**
     * Returns the turn-off schedule list as stored, which is null when the profile had no turn-off
     * data and no setter has run.
     */
    public List<ScheduleInfo> getTurnOffScheduleList() {
        return turnOffScheduleList;
    }

    /**
     * @return 获取WIFI摄像机视频质量.
     */
    @Deprecated
    public String getVideoQuality() {
        return videoQuality;
    }

    /**
     * @return 获取WIFI质量.
     */
    public int getWifiQuality() {
        return wifiQuality;
    }

    /**
     * @return 获取WIFI摄像机电池模式状态.
     */
    public boolean isBatteryMode() {
        return batteryMode;
    }

    /**
     * 设置WIFI摄像机通知安排.
     */
    public void setAlertScheduleList(List<ScheduleInfo> alertScheduleList) {
        this.alertScheduleList = alertScheduleList;
    }

    /**
     * 设置WIFI摄像机画面闪烁频率.
     */
    public void setAntiFlickerFrequency(int antiFlickerFrequency) {
        this.antiFlickerFrequency = antiFlickerFrequency;
    }

    /**
     * 设置WIFI摄像机主控(静音/通话)状态
     */
    public void setCameraMicrophone(int cameraMicrophone) {
        this.cameraMicrophone = cameraMicrophone;
    }

    /**
     * 设置WIFI摄像机名字.
     */
    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /**
     * 设置WIFI摄像机开机状态.
     */
    public void setCameraStatus(boolean on) {
        // Collapses the on/off choice into the two codes 1 and 4. Any other code copied from the
        // profile is replaced, and getCameraStatus returns whichever raw code is current.
        if (on) {
            this.cameraStatus = 1;
        }
        else {
            this.cameraStatus = 4;
        }
    }

    /**
     * 设置WIFI摄像机时区.
     */
    public void setCameraTimeZone(TimeZone tz) {
        // Passing null clears the zone, after which getCameraTimeZoneString returns null.
        this.cameraTimeZone = tz;
    }

    /**
     * 设置WIFI摄像机云录像策略.
     */
    public void setCloudRecord(int cloudRecord) {
        this.cloudRecord = cloudRecord;
    }

    /**
     * 设置WIFI摄像机云录像定时.
     */
    public void setCloudRecordScheduleList(List<ScheduleInfo> cloudRecordScheduleList) {
        this.cloudRecordScheduleList = cloudRecordScheduleList;
    }

    /**
     * 设置WIFI摄像机Email告警状态.
     */
    public void setEmailNotification(boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    /**
     * 设置WIFI摄像机人脸检测状态.
     */
    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    /**
     * 设置WIFI摄像机是否打开高清录像.
     */
    public void setHdVideo(int hdVideo) {
        this.hdVideo = hdVideo;
    }

    /**
     * 设置WIFI摄像机LED状态.
     */
    public void setLedTurnedOn(boolean ledTurnedOn) {
        this.ledTurnedOn = ledTurnedOn;
    }

    /**
     * 设置WIFI摄像机机械快门.
     */
    public void setMechanicalShutter(boolean mechanicalShutter) {
        this.mechanicalShutter = mechanicalShutter;
    }

    /**
     * 设置WIFI摄像机移动检测状态.
     */
    public void setMotionDetection(boolean motionDetection) {
        this.motionDetection = motionDetection;
    }

    /**
     * 设置WIFI摄像机移动检测区域定义.
     * 
     * @param regionEnable 移动检测区域是否开启, 作为附加参数设置到每个MotionRegionInfo实例对象中.
     */
    public void setMotionRegions(List<MotionRegionInfo> motionRegions, boolean regionEnable) {
        // Keeps the caller's list itself and sets the enable flag in place on every region in it,
        // so the caller's MotionRegionInfo objects change too. A null list is stored as null with
        // nothing else done.
        this.motionRegions = motionRegions;
        if (this.motionRegions != null) {
            for (MotionRegionInfo region : motionRegions) {
                // 需要注意在MotionRegionInfo类中, 0为enable, 1为disable.
                region.setEnable(regionEnable ? 0 : 1);
            }
        }
    }

    /**
     * 设置WIFI摄像机移动检测灵敏度.
     */
    public void setMotionSensitivity(int motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    /**
     * 设置WIFI摄像机静音定时.
     */
    public void setMuteScheduleList(List<ScheduleInfo> muteScheduleList) {
        this.muteScheduleList = muteScheduleList;
    }

    /**
     * 设置WIFI摄像机夜视模式.
     */
    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * 设置WIFI摄像机告警通知频率.
     */
    public void setNotificationInterval(int notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    /**
     * 设置WIFI摄像机基于PIR的移动检测状态.
     */
    public void setPirDetection(boolean pirDetection) {
        this.pirDetection = pirDetection;
    }

    /**
     * 设置WIFI摄像机图像旋转角度.
     */
    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * 用于保存摄像机自定义的参数
     */
    public void setSelfDefineValue(String value) {
        this.selfDefineValue = value;
    }

    /**
     * 设置WIFI摄像机声音检测状态.
     */
    public void setSoundDetection(boolean soundDetection) {
        this.soundDetection = soundDetection;
    }

    /**
     * 设置WIFI摄像机声音检测灵敏度.
     */
    public void setSoundSensitivity(int soundSensitivity) {
        this.soundSensitivity = soundSensitivity;
    }

    /**
     * 设置WIFI摄像机id.
     */
    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    /**
     * 设置WIFI摄像机篡改检测状态.
     */
    public void setTamperDetection(boolean tamperDetection) {
        this.tamperDetection = tamperDetection;
    }

    /**
     * 设置WIFI摄像机定时关机.
     */
    public void setTurnOffScheduleList(List<ScheduleInfo> turnOffScheduleList) {
        this.turnOffScheduleList = turnOffScheduleList;
    }

    /**
     * 设置WIFI摄像机视频质量.
     */
    @Deprecated
    public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(String.format("AlertScheduleList:%s, ", alertScheduleList));
        sb.append(String.format("AntiFlicker:%s, ", antiFlickerFrequency));
        sb.append(String.format("BatteryMode:%s, ", batteryMode));
        sb.append(String.format("CameraMicrophone:%s, ", cameraMicrophone));
        sb.append(String.format("CameraName:%s, ", cameraName));
        sb.append(String.format("CameraSsid:%s, ", cameraSsid));
        sb.append(String.format("CameraStatus:%s, ", cameraStatus));
        sb.append(String.format("CloudRecord:%s, ", cloudRecord));
        sb.append(String.format("CloudRecordSchedule:%s, ", cloudRecordScheduleList));
        sb.append(String.format("EmailNotification:%s, ", emailNotification));
        sb.append(String.format("HdVideo:%s, ", hdVideo));
        sb.append(String.format("LED:%s, ", ledTurnedOn));
        sb.append(String.format("MechanicalShutter:%s, ", mechanicalShutter));
        sb.append(String.format("MotionDetection:%s, ", motionDetection));
        sb.append(String.format("MotionRegionList:%s, ", motionRegions));
        sb.append(String.format("MotionSensitivity:%s, ", motionSensitivity));
        sb.append(String.format("MuteScheduleList:%s, ", muteScheduleList));
        sb.append(String.format("NightMode:%s, ", nightMode));
        sb.append(String.format("NotificationInterval:%s, ", notificationInterval));
        sb.append(String.format("PirDetection:%s, ", pirDetection));
        sb.append(String.format("RotateAngle:%s, ", rotateAngle));
        sb.append(String.format("SoundDetection:%s, ", soundDetection));
        sb.append(String.format("SoundSensitivity:%s, ", soundSensitivity));
        sb.append(String.format("SelfDefine:%s, ", selfDefineValue));
        sb.append(String.format("SrcId:%s, ", srcId));
        sb.append(String.format("VideoQuality:%s, ", videoQuality));
        sb.append(String.format("TamperDetection:%s, ", tamperDetection));
        sb.append(String.format("TimeZone:%s, ", cameraTimeZone));
        sb.append(String.format("TurnOffScheduleList:%s, ", turnOffScheduleList));
        sb.append(String.format("WifiAccount:%s, ", wifiAccount));
        sb.append(String.format("WifiQuality:%s", wifiQuality));
        sb.append("]");
        return sb.toString();
    }
}
