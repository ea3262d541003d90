package com.arcsoft.esd;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Static entry points into the native update library. Int results are UPDATE_SUCCESS or one of the
 * UPDATE_ERR_* codes below.
 */
public class Update {
	
	public static final int UPDATE_SUCCESS = 0;
	public static final int UPDATE_ERR_NOTINIT = 1;
	public static final int UPDATE_ERR_INVALIDARG = 2;
	public static final int UPDATE_ERR_CURLFAILED = 3;
	public static final int UPDATE_ERR_HTTPNORETURN = 4;
	public static final int UPDATE_ERR_CURLTIMEOUT = 5;
	public static final int UPDATE_ERR_NOTCONNECT = 6;
	public static final int UPDATE_ERR_OTHERERROR = 11;
	
	/* ************************************************************************** 
	 * Function: 
	 *     Init update sdk 
	 *     
	 * Input: 
	 *     confpath     -config file path
	 *     devname      -user defined device name
	 *     port         -the port updateserver listening to
	 *     nplatformnum -platform number
	 *     isAutoUpdate -whether auto update or not
	 *     region       -region
	 * Output: 
	 *     None
	 * Return: 
	 *     TRUE - successfully, FALSE - failed
	 * ************************************************************************** */
	static public boolean UpdateInit(final String confPath, String devName, int port, int nPlatformNum, 
                                     boolean bAutoUpdate, String region){
		// The first init passes a null server address. The background thread below supplies the
		// resolved address later, through a second InitNative call.
		boolean bRet = InitNative(confPath, devName, port, nPlatformNum, null, region);
		if (bRet && bAutoUpdate)
		{
			// The return value of UpdateInit reports only the first init. The thread runs after
			// it, and its outcome is never reported to the caller.
			new Thread()
	        {
	            @Override
	            public void run() {
	        		// Polling sleeps 100 ms per try, and the counter allows about 12 tries,
	        		// roughly 1.2 s, before the thread gives up without setting a server.
	        		int nCnt = 10;
	            	try{
	            		String platformIP = AnalyzeConfFile(confPath, "auto_update_server_ip");
            			while(platformIP == null)
            			{
            				sleep(100);
            				platformIP = AnalyzeConfFile(confPath, "auto_update_server_ip");
            				if (nCnt-- < 0)
            					return;
            			}
            			// Turns a host name from the config into an address string. A lookup
            			// failure is swallowed by the empty catch below.
            			String host = InetAddress.getByName(platformIP).getHostAddress();
            			// Null and zero arguments here go with a second init call that only sets
            			// the server address.
            			InitNative(null, null, 0, 0, host, null);
	            	}
	            	catch (Exception e)
	            	{}
	            	return;
	            }
	        }.start();
		}
		return bRet;
	}
	private static native String AnalyzeConfFile(String confPath, String section);
	private static native boolean InitNative(String confPath, String devName, int port, int nPlatformNum, 
             							     String platformIP, String region);
	
	/* ************************************************************************** 
	 * Function: 
	 *     Get error string for the last operation
	 *     
	 * Input: 
	 *     None
	 * Output: 
	 *     None
	 * Return: 
	 *     A string represent an error.
	 * ************************************************************************** */
	static public native String UpdateGetLastErrorString();
	
	/* ************************************************************************** 
	 * Function: 
	 *     Report the update status of a camera
	 *     
	 * Input: 
	 *     userID      -user ID who sends the request
	 *     sessionID   -session ID who sends the request
	 *     cameraID    -camera mac address
	 *     curVersion  -the version of the firmware
	 *     updateStatus-the status of the camera
	 *     wifiSSID    -the wifi ssid the camera is connected
	 * Output: 
	 *     None
	 * Return: 
	 *     UPDATE_SUCCESS - successfully, UPDATE_ERR_* - failed
	 * ************************************************************************** */
	static public native int CameraUpdateInfo(String userID, String sessionID, String cameraID, 
                                              String curVersion, int updateStatus, String wifiSSID);

	
	/* ************************************************************************** 
	 * Function: 
	 *     check the compatibility of the given firmware versions
	 *     
	 * Input: 
	 *     userID       -user ID who sends the request
	 *     sessionID    -session ID who sends the request
	 *     models       -camera models
	 *     fwVersions   -firmware versions
	 *     bGetRef      -whether to return reference addresses
	 * Output: 
	 *     None
	 * Return: 
	 *     CheckCompatibilityRet - the check result
	 * ************************************************************************** */
	static public native CheckCompatibilityRet CheckCompatibility(String userID, String sessionID, String models, String[] fwVersions, boolean bGetRef);
	
	static private native CheckClientRet[] CheckClientNative(String[] appIDs, boolean bGetRef, String userID, String sessionID);
	/* ************************************************************************** 
	 * Function: 
	 *     check whether update for client is needed
	 *     
	 * Input: 
	 *     appIDs       -AppID array
	 *     bGetRef      -whether to return reference addresses
	 *     userID       -user ID who sends the request
	 *     sessionID    -session ID who sends the request
	 * Output: 
	 *     None
	 * Return: 
	 *     the check results, null if userID or sessionID is null
	 * ************************************************************************** */
	static public CheckClientRet[] CheckClient(String[] appIDs, boolean bGetRef, String userID, String sessionID)
	{
		// The native call is skipped and null returned when either credential is missing. A null
		// appIDs array is not checked.
		if (userID == null || sessionID == null)
			return null;
		return CheckClientNative(appIDs, bGetRef, userID, sessionID);
	}
	
	static private native CheckCameraRet[] CheckMultiCameraNative(boolean bFind, int nPerCount, int nTotal, CheckCameraInfo[] checkList,
            String models, int nPlatformIndex);
	static private native boolean CheckMultiCameraDone();
	static private native int CheckMultiCameraRet();
	/* ************************************************************************** 
	 * Function: 
	 *     check whether need update for these cameras, sent in batches of 40
	 *     
	 * Input: 
	 *     models       -Camera model names, divided by ';'
	 *     nPlatformIndex - Current platform
	 *     checkList    -cameras need to check
	 * Output: 
	 *     None
	 * Return: 
	 *     the updates list, an empty array if none, null - failed
	 * ************************************************************************** */
	static public synchronized CheckCameraRet[] CheckMultiCamera(String models, int nPlatformIndex, CheckCameraInfo[] checkList)
	{
		CheckCameraRet[] ret = null;
		// Null or empty input returns null, which is the same value as the failure result.
		if (checkList == null || checkList.length == 0)
			return ret;
		int nTotal = checkList.length;
		// Batch size for camera checks is 40. With 90 cameras, batches of 40 and 40 are sent, then
		// a final batch of 10 carries the last flag.
		int nPerCount = 40;
		if (nTotal > nPerCount){
			int nPos = 0;
			while (nTotal > nPerCount){
				CheckCameraInfo[] subList = new CheckCameraInfo[nPerCount];
				for(int i=0;i<nPerCount;i++)
					subList[i] = checkList[nPos*nPerCount+i];
				// Results from non-final batches are ignored. Only the status from
				// CheckMultiCameraRet decides whether to continue.
				CheckMultiCameraNative(false, nPerCount, checkList.length, subList, models, nPlatformIndex);
				if (CheckMultiCameraRet() != UPDATE_SUCCESS)
					return null;
				nTotal -= nPerCount;
				nPos++;
			}
			CheckCameraInfo[] subList = new CheckCameraInfo[nTotal];
			for(int i=0;i<nTotal;i++)
				subList[i] = checkList[nPos*nPerCount+i];
			ret = CheckMultiCameraNative(true, nPerCount, checkList.length, subList, models, nPlatformIndex);
		}
		else
			ret = CheckMultiCameraNative(true, nPerCount, checkList.length, checkList, models, nPlatformIndex);
		ArrayList<CheckCameraRet[]> outputList = null;
		int retcount = 0;
		while(ret != null && CheckMultiCameraDone() == false)
		{
			if (outputList == null){
				outputList = new ArrayList<CheckCameraRet[]>();
				outputList.add(ret);
				// The count assumes the first result batch held exactly 40 entries.
				retcount = nPerCount;
			}
			// Follow-up reads pass the full checkList again with the final flag set, continuing
			// until CheckMultiCameraDone reports true.
			ret = CheckMultiCameraNative(true, nPerCount, checkList.length, checkList, models, nPlatformIndex);
			if (ret != null){
				outputList.add(ret);
				retcount += ret.length;
			}
		}
		if (outputList != null){
			ret = new CheckCameraRet[retcount];
			for(int i=0;i<outputList.size();i++){
				CheckCameraRet[] subOutput = outputList.get(i);
				for(int j=0;j<subOutput.length;j++)
                    ret[i*nPerCount+j] = subOutput[j];
			}
		}
		// No results with a success status becomes an empty array, as opposed to null for failure.
		if (ret == null && CheckMultiCameraRet() == UPDATE_SUCCESS){
			ret = new CheckCameraRet[0];
		}
		return ret;
	}

	/* ************************************************************************** 
	 * Function: 
	 *     get the download status of the latest camera firmware
	 *     
	 * Input: 
	 *     cameraID     -camera MAC address
	 * Output: 
	 *     None
	 * Return: 
	 *     UPDATE_CameraUpdateInfo - latest firmware, null - failed
	 * ************************************************************************** */
	static public native UPDATE_CameraUpdateInfo GetCameraUpdateStatus(String cameraID);
	

	/* ************************************************************************** 
	 * Function: 
	 *     update camera status 
	 *     
	 * Input: 
	 *     cameraID     -camera MAC address
	 *     sessionID    -session ID
	 *     state        -camera status
	 * Output: 
	 *     None
	 * Return: 
	 *     UPDATE_SUCCESS - successfully, UPDATE_ERR_* - failed
	 * ************************************************************************** */
    static public native int UpdateCameraStatus(String cameraID, String sessionID,int state);
	/* ************************************************************************** 
	 * Function: 
	 *     control the duplicated camera push download task
	 *     
	 * Input: 
	 *     userID           -user ID
	 *     sessionID        -user session ID
	 *     cameraID         -camera MAC address
	 *     notifyCameraUUID -the notified camera MAC address(which camera issues download task)
	 *     state            -current camera download status
	 * Output: 
	 *     None
	 * Return: 
	 *     Ret_UpdateCameraDownloadStatus - the download status result
	 * ************************************************************************** */
	static public native Ret_UpdateCameraDownloadStatus UpdateCameraDownloadStatus(String userID, String sessionID, String cameraID,
            String notifyCameraUUID, UPDATE_CameraUpdateInfo state );
	
	static public native int UpdateCameraInfo(String userID, String sessionID, String modelName, String hwVersion, 
            String fwVersion,String macAddress, String psk);
}
