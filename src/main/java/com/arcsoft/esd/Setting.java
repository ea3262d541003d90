package com.arcsoft.esd;

import java.util.ArrayList;

/**
 * Static entry points into the native settings library. Int results are SETTING_SUCCESS or one of
 * the SETTING_ERR_* codes below.
 */
public class Setting {
	public static final int SETTING_SUCCESS = 0;
	public static final int SETTING_ERR_NOTINIT = 1;
	public static final int SETTING_ERR_INVALIDARG = 2;
	public static final int SETTING_ERR_CURLFAILED = 3;
	public static final int SETTING_ERR_HTTPNORETURN = 4;  
	public static final int SETTING_ERR_CURLTIMEOUT = 5;
	public static final int SETTING_ERR_NOTCONNECT = 6;
	public static final int SETTING_ERR_PROFILETAG = 7;
	public static final int SETTING_ERR_OTHERERROR = 11;
	
	////setting general
	public static final int eu_general = 0;
    public static final int eu_General_title = 1;
    public static final int eu_General_description = 2;
    public static final int eu_General_status = 3;
    public static final int eu_General_scheduleTurnOff = 4;
    public static final int eu_General_scheduleNotUpload = 5;
    public static final int eu_General_DVRPlan = 6;
    public static final int eu_General_motionDetection = 7;
    public static final int eu_General_motionSensitivity = 8;
    public static final int eu_General_soundDetection = 9;
    public static final int eu_General_soundSensitivity = 10;
    public static final int eu_General_recordTo = 11;
    public static final int eu_General_infraredLight = 12;
    public static final int eu_General_scheduleInfraredLight = 13;
    public static final int eu_General_nightVision = 14;
    public static final int eu_General_scheduleNightVisionOn = 15;
    public static final int eu_General_statusLight = 16;
    public static final int eu_General_HDVideo = 17;
    public static final int eu_General_BackgroundAudioStreaming = 18;
    public static final int eu_General_timeZone = 19;
    public static final int eu_General_wifiNetWork = 20;
    public static final int eu_General_deviceId = 21;
    public static final int eu_General_macAddress = 22;
    public static final int eu_General_deviceType = 23;
    public static final int eu_General_zoomScale = 24;
    public static final int eu_General_volumeMute = 25;
    public static final int eu_General_cameraSound = 26;
    public static final int eu_General_antiFlicker = 27;     //anti-flicker
    public static final int eu_General_cameraImageRotate = 28;   //image rotation
    public static final int eu_General_faceDetection = 29;
    public static final int eu_General_faceSensitivity = 30;
    public static final int eu_General_videoQuality = 31;
    public static final int eu_General_scheduleMute = 32;
    public static final int eu_General_motionRegions = 33;
    public static final int eu_General_cloudRecord = 34;
    public static final int eu_General_scheduleCoudRecord = 35;
    public static final int eu_General_notificationInterval          = 36;
    public static final int eu_General_magicZoom = 37;     //magic zoom
    public static final int eu_General_mechicalShutter = 38;  //mechanical shutter
    public static final int eu_General_batteryMode = 39;
    public static final int eu_General_pirDetection = 40;        
    public static final int eu_General_wifiQuality = 41;     //wifi quality
    public static final int eu_General_networkQuality = 42;  //network quality
    public static final int eu_General_nightVisionSensitivity = 43; //night vision sensitivity
    public static final int eu_General_offlineConfig = 44;   //offline configuration
    public static final int eu_General_phoneNotification = 45;  //phone notification
    public static final int eu_General_emailNotification = 46;  //email notification
    public static final int eu_General_tamperDetection = 47;   //tamper detection
    public static final int eu_General_motionSensLevel = 48;    //motion sensitivity level
    public static final int eu_General_soundSensLevel = 49;     //sound sensitivity level
    public static final int eu_General_temperature    = 50;
    public static final int eu_General_deviceLensPTZ  = 51;
    public static final int eu_General_websocket      = 52;     //websocket
    public static final int eu_General_sdCard         = 53;     //sdCard
    public static final int eu_General_image          = 54;     //image
    public static final int eu_General_imageTimingLevels = 55;  //timing values levels	
    public static final int eu_General_imageTimingLevel = 56; //which timing value
    public static final int eu_General_scheduleImageTiming = 57; //image timing schedule
	
	///////////////SETTING STATUS
	public static final int eu_Status_Off             = 0;
	public static final int eu_Status_On              = 1;
	public static final int eu_Status_Auto            = 2;
	public static final int eu_Status_OffBySchedule   = 3;
	public static final int eu_Status_OffByManual     = 4;
	public static final int eu_Status_OffUpdate       = 5;
	public static final int eu_Status_OffByLBS        = 6;
	
	///////////// Setting event type
	public static final int eu_alerts                     = 60;
	public static final int eu_Alerts_sendAlerts          = 61;
	public static final int eu_Alerts_sendMotionAlerts    = 62;
	public static final int eu_Alerts_sendSoundAlerts     = 63;
	public static final int eu_Alerts_sendOfflineAlerts   = 64;
	public static final int eu_Alerts_scheduleNotSendAlerts = 65;
	///////////// Setting self define type 
	public static final int eu_selfDefine         = 70;
	public static final int eu_Schedules_status   = 71;
	public static final int eu_Schedules_valueList = 72;
	public static final int eu_ValueInfo          = 73;
	public static final int eu_ValueInfo_Add      = 74;
	public static final int eu_ValueInfo_Delete   = 75;
	public static final int eu_ValueInfo_Modify   = 76;	
	///////////// Whole communication Function //////////////

	/********************************************************************** 
	 * Function: 
	 * Get the setting value of camera
	 * Input:
	 * userID -user name
	 * sessionID - the session ID for current user
	 * deviceId -the id of the current camera
	 * type - setting type
	 * return
	 * the current setting value
	 * 
	 **********************************************************************/
	public static native Profile  GetCurrentSetting(String userId, String sessionID, String deviceId, int type);
	
	/********************************************************************** 
	 * Function: 
	 * Get all setting value according to permission of user
	 * Input:
	 * userID -user name
	 * sessionID - the session ID for current user
	 * return
	 * the current setting values of all the cameras
	 * 
	 **********************************************************************/
	static public native  Profile[]  GetAllCurrentSetting(String userId, String sessionID);
	
	
	
	/********************************************************************** 
	 * Function: 
	 * Save the modify setting by path to cloud
	 * Input:
	 * userID -user name
	 * sessionID - the session ID for current user
	 * path - setting path
	 * profile- general value form cloud
	 * isOverWrite - whether to overwrite the settings on cloud
	 * return
	 * SETTING_SUCCESS or SETTING_ERR_*
	 * 
	 **********************************************************************/	
	static public native int SaveSettingByPaths(String userId, String sessionID, int[] path, Profile profile,Boolean isOverWrite,String lbsString,String callback,int timeout);

	/********************************************************************* 
	 * Function: 
	 * Save the modify setting by path to cloud without overwriting
	 * Input:
	 * userID -user name
	 * sessionID - the session ID for current user
	 * path - setting path
	 * profile- general value form cloud
	 * return
	 * SETTING_SUCCESS or SETTING_ERR_*
	 * 
	 **********************************************************************/
	public static int SaveSettingByPaths(String userId, String sessionID, int[] path, Profile profile,String lbsString,String callback,int timeout){
		// Delegates with isOverWrite set to false.
		return SaveSettingByPaths(userId,sessionID,path,profile,false,lbsString,callback,timeout);
	}
	
	
	/********************************************************************** 
	 * 
	 * Input:
	 * userID -user name
	 * sessionID - the session ID for current user
	 * path - setting path
	 * Output:
	 * return - mProfile
	 * 
	 **********************************************************************/	
	static public native  Profile GetSettingByPaths(String userId, String sessionID, String deviceId, int[] path);
	//////////////SDK general function
	
	static public native String  GetSettingTimestamp (String userId, String deviceInfo);

	/******************************************************************
	 * initialize profile
	 *									               
	 * \return 			Profile			    [return]the initialized Profile 
	 ******************************************************************/
	static public native Profile InitProfile (String UserID, String DeviceInfo, String AppName, String Version, String Category,String MacAdress);

	public static native int RebootDevice(String userId, String sessionId);
	
	public static native Ret_CameraAdd CameraAdd(String ipcHardwareCode, String ipcSoftVersion, String ipcResolution,
			String ipcMacAddress, String ipcOemSn, String ipcUid, String ipcKey,  
			String ipcPara, int is_support_wifi, String wifi_name, String wifi_password,
			int wifi_dev_index, String wifi_ssid, int wifi_auth, String wifi_key,String dns1,
			String dns2,String ntpServer, String timezoneOffset, String num, String country,
			String lbsID,int[] userID, int[] adminID, String ipc_ip,Profile cameraInfo);

	private static native int SaveUserSettingsNative(boolean bLast, int nTotal, String userId, String sessionID, PhoneInfo[] phoneInfos);
	private static native PhoneInfo[] QueryUserSettingsNative(int nPerCount, String userId, String sessionID);
	private static native boolean QueryUserSettingsDone();
	private static native int QueryUserSettingsRet();

	/********************************************************************** 
	 * Function: 
	 * Save the user settings to cloud, sent in batches of 100
	 * return
	 * SETTING_SUCCESS or SETTING_ERR_*
	 * 
	 **********************************************************************/
	public static synchronized int SaveUserSettings(String userId, String sessionID, PhoneInfo[] phoneInfos)
	{
		// Null and empty input are rejected before any native call, so the native layer never
		// receives a zero-length batch.
		if (phoneInfos == null || phoneInfos.length == 0)
			return SETTING_ERR_INVALIDARG;
		int nTotal = phoneInfos.length;
		// Batch size for uploads. With 250 entries the loop sends 100 and 100, then the tail call
		// sends the last 50 with the last-batch flag set.
		int nPerCount = 100;
		if (nTotal > nPerCount){
			int nPos = 0;
			while (nTotal > nPerCount){
				PhoneInfo[] subList = new PhoneInfo[nPerCount];
				for(int i=0;i<nPerCount;i++)
					subList[i] = phoneInfos[nPos*nPerCount+i];
				// Every batch passes the full array length as the total, not the batch size, and
				// false marks it as not the last. The first failing batch aborts the rest, and its
				// code is returned.
				int ret = SaveUserSettingsNative(false, phoneInfos.length, userId, sessionID, subList);
				if (ret != SETTING_SUCCESS)
					return ret;
				nTotal -= nPerCount;
				nPos++;
			}
			// After the loop, nTotal is between 1 and 100, and nPos * 100 is the index of the
			// first entry not yet sent.
			PhoneInfo[] subList = new PhoneInfo[nTotal];
			for(int i=0;i<nTotal;i++)
				subList[i] = phoneInfos[nPos*nPerCount+i];
			return SaveUserSettingsNative(true, phoneInfos.length, userId, sessionID, subList);
		}
		// With 100 or fewer entries, the whole array goes out as a single batch flagged as the
		// last.
		return SaveUserSettingsNative(true, phoneInfos.length, userId, sessionID, phoneInfos);
	}

	/********************************************************************** 
	 * Function: 
	 * Query the user settings from cloud, received in batches of 100
	 * return
	 * the user settings, an empty array if none, null on failure
	 * 
	 **********************************************************************/
	public static synchronized PhoneInfo[] QueryUserSettings(String userId, String sessionID)
	{
		int nPerCount = 100;
		// The first call fetches the first batch. Later calls with the same arguments continue
		// from there until QueryUserSettingsDone reports true.
		PhoneInfo[] ret = QueryUserSettingsNative(nPerCount, userId, sessionID);
		ArrayList<PhoneInfo[]> outputList = null;
		int retcount = 0;
		while(ret != null && QueryUserSettingsDone() == false)
		{
			if (outputList == null){
				outputList = new ArrayList<PhoneInfo[]>();
				outputList.add(ret);
				// The count assumes the first batch was full, holding exactly 100 entries.
				retcount = nPerCount;
			}
			ret = QueryUserSettingsNative(nPerCount, userId, sessionID);
			if (ret != null){
				outputList.add(ret);
				retcount += ret.length;
			}
		}
		if (outputList != null){
			ret = new PhoneInfo[retcount];
			for(int i=0;i<outputList.size();i++){
				PhoneInfo[] subOutput = outputList.get(i);
				for(int j=0;j<subOutput.length;j++)
					ret[i*nPerCount+j] = subOutput[j];
			}
		}
		// A null result with a success code means there were no entries, so an empty array is
		// returned. A null result with any other code is passed on to signal failure.
		if (ret == null && QueryUserSettingsRet() == SETTING_SUCCESS){
			return new PhoneInfo[0];
		}
		return ret;
	}
	
}
