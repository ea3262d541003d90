/*
 * Holds the integer codes shared by the XMPP request and response classes. These are request
 * types, subrequest types that say which camera setting a message targets, and the value sets used
 * inside those messages: PTZ moves, image rotation, schedules, night mode, sound, video quality
 * and status. Values are compared as plain ints; for example, XmppPtzResponse checks a parsed
 * request against Request_Get and a subrequest against Subrequest_LensPanPreset. The class cannot
 * be instantiated.
 */
package com.arcsoft.closeli.xmpp;

public class XmppDef {
	/**
	 * -1 is the default that the request and response classes fall back to when no request code
	 * was set or parsed.
	 */
	public static final int Request_Unknown = -1;
	public static final int Request_AutoUpdate = 0x1001;
	public static final int Request_UpdatingStatus = 0x1002;
	/**
	 * Request_Get and Request_Set are adjacent codes; XmppPtzResponse reads pan and tilt only from
	 * responses whose request is Request_Get (or whose subrequest is Subrequest_LensPanPreset).
	 */
	public static final int Request_Get = 0x700;
	public static final int Request_Customized = 0x2001;
	
	/**
	 * The hex literal sets the top bit, so this int constant is negative, unlike the other request
	 * codes.
	 */
	public static final int Request_AccountInfoToStb = 0xF0000001;
	public static final int Request_Set = 0x701;
	public static final int Request_RemoveCamera = 0x900;
	public static final int Request_SendCameraAddSucceed = 0x71C;
	public static final int Request_PlayCameraAudio = 0x721;
	public static final int Request_DoEnforce =0X720;
	public static final int Request_StubStatus = 0x715;
	public static final int Request_TurnOnOff = 0X717;
	public static final int Request_TurnedOnOff = 0X718;
	public static final int Request_PowerOff = 0X727;
	public static final int Request_DoRebootDevice = 0X725;
	public static final int Request_BatteryMode = 0X726;
	/**
	 * Subrequest codes are read from the subRequest or responseSubRequest JSON keys; -1 is the
	 * default when the key is absent.
	 */
	public static final int Subrequest_Unknown = -1;
	public static final int Subrequest_DeviceName = 1;
	public static final int Subrequest_MotionDetection = 2;
	public static final int Subrequest_RecordingDestination = 3;
	public static final int Subrequest_RecordingSchedule = 4;
	public static final int Subrequest_LensPan = 5;
	public static final int Subrequest_LensTilt = 6;
	public static final int Subrequest_LensZoom = 7;
	public static final int Subrequest_DeviceId = 8;
	public static final int Subrequest_DevicePassword = 9;
	public static final int Subrequest_AccountInfo = 10;
	public static final int Subrequest_ImageFlip = 11;
	public static final int Subrequest_ImageMirror = 12;
	public static final int Subrequest_PasswordAccountRecording = 13;
	public static final int Subrequest_MotionSensitivity = 15;
	public static final int Subrequest_WifiList = 16;
	public static final int Subrequest_WifiAccountInfo = 17;
	public static final int Subrequest_TimeZone = 18;
	public static final int Subrequest_Led = 19;
	public static final int Subrequest_Infrared = 20;
	public static final int Subrequest_NightMode = 21;
	public static final int Subrequest_BaseInfo = 22;
	public static final int Subrequest_ImageRotate = 23;
	public static final int Subrequest_LensPatrol = 24;
	public static final int Subrequest_ArcSoftNightMode = 25;
	public static final int Subrequest_TurnOffSchedule = 26;
	public static final int Subrequest_Description = 27;
	public static final int Subrequest_Sound = 28;
	public static final int Subrequest_SoundSensitivity = 29;
	public static final int Subrequest_HdVideo = 30;
	//------- Alert related -------
	public static final int Subrequest_Alerts = 31;
	public static final int Subrequest_AlertMotion = 32;
	public static final int Subrequest_AlertSound = 33;
	public static final int Subrequest_AlertOffline = 34;
	public static final int Subrequest_AlertSchedule = 35;
	
	public static final int Subrequest_AntiFlickerFrequency = 36;
	public static final int Subrequest_CameraSound = 37;
	
	/**
	 * From here the block mixes hex and decimal: 0x40 to 0x42 are 64 to 66, and 67 to 69 follow
	 * below in decimal, so check both forms before adding a code to avoid a collision.
	 */
	public static final int Subrequest_CloudRecording = 0x40;//64
	public static final int Subrequest_CloudRecordingSchedule = 0x41;//65	
	public static final int Subrequest_FaceDetection      = 0x42;
	public static final int Subrequest_MuteSchedule = 55;
	public static final int Subrequest_MotionRegion = 56;
	public static final int Subrequest_VideoQuality = 57;
	
	public static final int Subrequest_LensPanPreset = 81;
	public static final int Subrequest_LensPanContinue = 82;
	
	public static final int Subrequest_MagicZoom = 68;
	
	public static final int Subrequest_MechanicalShutter = 69;
	
	public static final int Subrequest_NotificationInterval_New = 67;	
	/**
	 * PtzValue constants carry meaning only together with their subrequest, so equal numbers do
	 * not clash: zoom in, tilt clockwise and pan left are all 1.
	 */
	public static final int PtzValue_LensPanReset = 0;
	public static final int ScheduleRepeatType_Once = 0;
	public static final int ScheduleRepeatType_Everyday = 1;
	public static final int ScheduleRepeatType_Weekly = 2;
	public static final int ScheduleRepeatType_Monthly = 3;
	public static final int ScheduleRepeat_WeeklyNone = 0;
	/**
	 * Weekly days are single bits from Sunday (bit 0) to Saturday (bit 6) and can be ORed into one
	 * repeat value; WeeklyAllDay, 127, is all seven bits set.
	 */
	public static final int ScheduleRepeat_WeeklySunday = 1;
	public static final int ScheduleRepeat_WeeklyMonday = 2;
	public static final int ScheduleRepeat_WeeklyTuesday = 4;
	public static final int ScheduleRepeat_WeeklyWednesday = 8;
	public static final int ScheduleRepeat_WeeklyThursday = 16;
	public static final int ScheduleRepeat_WeeklyFriday = 32;
	public static final int ScheduleRepeat_WeeklySaturday = 64;
	public static final int ScheduleRepeat_WeeklyAllDay = 127;
	
	/**
	 * Each mask is the bitwise complement of one day, so ANDing with it clears that day and keeps
	 * the others: 127 & ScheduleRepeatMask_WeeklyMonday (~2) gives 125.
	 */
	public static final int ScheduleRepeatMask_WeeklySunday = ~ScheduleRepeat_WeeklySunday;
	public static final int ScheduleRepeatMask_WeeklyMonday = ~ScheduleRepeat_WeeklyMonday;
	public static final int ScheduleRepeatMask_WeeklyTuesday = ~ScheduleRepeat_WeeklyTuesday;
	public static final int ScheduleRepeatMask_WeeklyWednesday = ~ScheduleRepeat_WeeklyWednesday;
	public static final int ScheduleRepeatMask_WeeklyThursday = ~ScheduleRepeat_WeeklyThursday;
	public static final int ScheduleRepeatMask_WeeklyFriday = ~ScheduleRepeat_WeeklyFriday;
	public static final int ScheduleRepeatMask_WeeklySaturday = ~ScheduleRepeat_WeeklySaturday;
	
	/**
	 * Anti-flicker values are the mains frequency itself, 50 or 60, not an index.
	 */
	public static final int AntiFlicker_50HZ = 50;
	public static final int AntiFlicker_60HZ = 60;
	public static final int PtzValue_LensZoomIn = 1;
	public static final int PtzValue_LensZoomOut = -1;
	public static final int PtzValue_LensTiltClockwise = 1;
	public static final int PtzValue_LensTiltCounterClockwise = -1;
	public static final int PtzValue_LensPanLeft = 1;
	public static final int PtzValue_LensPanRight = 2;
	public static final int PtzValue_LensPanUp = 3;
	public static final int PtzValue_LensPanDown = 4;
	public static final int PtzValue_LensPanContinueStop = 0;
	public static final int PtzValue_LensPatrolToggle = 0;
	public static final int PtzValue_LensPatrolOpen = 1;
	public static final int PtzValue_LensPatrolClose = -1;
	public static final int PtzValue_ImageFlip = 1;
	public static final int PtzValue_ImageMirror = 1;
	/**
	 * Rotation values are degrees.
	 */
	public static final int PtzValue_ImageRotate0 = 0;
	public static final int PtzValue_ImageRotate90 = 90;
	public static final int PtzValue_ImageRotate180 = 180;
	public static final int PtzValue_ImageRotate270 = 270;
	public static final int ArcSoftNightMode_Off = 0;
	public static final int ArcSoftNightMode_On = 1;
	public static final int ArcSoftNightMode_Auto = 2;
	public static final int CameraSound_Off = 0;
	public static final int CameraSound_On = 1;
	/**
	 * Video quality levels are 1, 3 and 5, so code that steps between them cannot assume
	 * consecutive values.
	 */
	public static final int ArcSoftVideoQuality_Low = 1;
	public static final int ArcSoftVideoQuality_Middle = 3;
	public static final int ArcSoftVideoQuality_high = 5;
	/**
	 * Status_OffBySchedule, Status_OffByManual and Status_OffByUpdate are distinct from
	 * Status_Off, so an equality test against Status_Off alone does not match them.
	 */
	public static final int Status_Unknown = -1;
	public static final int Status_Off = 0;
	public static final int Status_On = 1;
	public static final int Status_Auto = 2;
	public static final int Status_OffBySchedule = 3;
	public static final int Status_OffByManual = 4;
	public static final int Status_OffByUpdate = 5;
	public static final int UpdatingStatus_Finished = 0;
	public static final int UpdatingStatus_Processing = 1;
	/**
	 * The Enfource values are distinct bits, 1 and 2, so both can be held in one int.
	 */
	public static final int Enfource_Timezone = 0x01;
	public static final int Enfource_DeviceName = 0x02;
	public static final int PowerOff_MyFox = 1;

	/**
	 * Private so that the class is used only through its static constants.
	 */
	private XmppDef () {
	}

}
