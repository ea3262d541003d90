/*
 * Holds the process-wide P2P state: the native wrapper, a status that moves through the Status_*
 * constants, the self resource id, message listeners and maps of online cameras. init starts the
 * wrapper on an InitP2pTask thread; loginP2p runs LoginTask, loginP2pBackground runs
 * LoginRetryTask on a thread, and logoutP2p runs LogoutTask and clears listeners and camera maps.
 * The tasks read and write p2pStatus and poll it to wait for each other. Static helpers map short
 * source ids to full ids and session handles, and uninit tears everything down and drops the
 * singleton.
 */
package com.arcsoft.closeli.p2p;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class P2pManager {
    public static final String PrefixLANAndroid = "ANDLC_";
    public static final String PrefixLANCamera = "CAMLS_";
    public static final String PrefixP2PAndroid = "ANDRC_";
    public static final String PrefixP2PCamera = "xxxxS_";
    public static final int Status_Initialized = 2;
    public static final int Status_Initializing = 1;
    public static final int Status_LoggedIn = 4;
    public static final int Status_LoggingIn = 3;
    public static final int Status_LoggingOut = 5;
    public static final int Status_Uninitialized = 0;
    public static final int Status_Uninitializing = 6;
    private static P2pManager instance;
    private BackgroundLoginTask backgroundLoginTask;
    private InitP2pTask initTask;
    private P2PWrapper p2pWrapper;
    /**
     * Declared volatile so writes from the init thread and the login and logout tasks are visible
     * to the threads that poll it.
     */
    private volatile int p2pStatus = Status_Uninitialized;
    private String selfResourceId;
   
    private List<OnCameraMessageListener> friendMessageListeners = new ArrayList<OnCameraMessageListener>();
    private List<OnCameraMessageListener> messageListeners = new ArrayList<OnCameraMessageListener>();
    private ConcurrentMap<String, String> friendOnlineCameraMap = new ConcurrentHashMap<String, String>(); 
    /**
     * Maps a short camera source id to the full id that createSessionHandle and resolveFullSrcId
     * hand out; friendOnlineCameraMap has the same shape and is searched after this one.
     */
    private ConcurrentMap<String, String> onlineCameraMap = new ConcurrentHashMap<String, String>();
    private List<String> inLanCameraList = new ArrayList<String>();
    
    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("expat");
        System.loadLibrary("p2p");
        System.loadLibrary("P2PWrapper");
    }
    
    /**
     * Looks for an exact match in the LAN list first, then a case-insensitive key match in
     * onlineCameraMap, then in friendOnlineCameraMap. Returns 0 when the wrapper is null, srcId is
     * empty or nothing matches; e.g. "abcds_1" finds the key "ABCDS_1" and uses its mapped full
     * id.
     */
    private long createSessionHandle(String srcId){
    	if (p2pWrapper != null && !TextUtils.isEmpty(srcId)){
    		
    		if (inLanCameraList.contains(srcId)){
    			return p2pWrapper.CreateAppObjByFullId(srcId);
    		}
    		
    		for (String cameraId : onlineCameraMap.keySet()){
    			if (cameraId.equalsIgnoreCase(srcId)){
    				String fullSrcId = onlineCameraMap.get(cameraId);
    				return p2pWrapper.CreateAppObjByFullId(fullSrcId);
    			}
    		}
    		
    		for (String cameraId : friendOnlineCameraMap.keySet()){
    			if (cameraId.equalsIgnoreCase(srcId)){
    				String fullSrcId = friendOnlineCameraMap.get(cameraId);
    				return p2pWrapper.CreateAppObjByFullId(fullSrcId);
    			}
    		}
    	}
    	return 0;
    }
    
    private String getSoftwareIdInternal(){
    	return p2pWrapper != null ? p2pWrapper.GetSoftwareId() : null;
    }
    
    /**
     * Handles of 0 or below are ignored, so the 0 returned by a failed createSessionHandle never
     * reaches the wrapper.
     */
    private void destroySessionHandle(long handle){
    	if (p2pWrapper != null && handle > 0){
    		p2pWrapper.DestroyAppObj(handle);  
    	}
    }
    
    /**
     * Unlike createSessionHandle, keys match exactly and onlineCameraMap is checked before the LAN
     * list; a LAN hit returns srcId itself, and no match returns null.
     */
    private String resolveFullSrcId(String srcId){
    	if (!TextUtils.isEmpty(srcId)){
    		if (onlineCameraMap.containsKey(srcId)){
    			return onlineCameraMap.get(srcId);
    		}
    		if (inLanCameraList.contains(srcId)) {
    			return srcId;
    		}
    		if (friendOnlineCameraMap.containsKey(srcId)){
    			return friendOnlineCameraMap.get(srcId);
    		}
    	}
    	return null;
    }
    
    /**
     * Uninitializing holds for the whole teardown, so a concurrent LoginTask waits and then drops
     * its wrapper; Uninitialized is set only after the native stop. The collections are nulled,
     * and uninit discards this instance right after.
     */
    private void releaseResources(){
    	p2pStatus = Status_Uninitializing;
    	
    	if (initTask != null){
    		initTask.cancel();
    		initTask = null;
    	}
    	
    	if (p2pWrapper != null){
    		p2pWrapper.StopP2P();
    		p2pWrapper = null;
    	}
    	
    	messageListeners.clear();
    	messageListeners = null;
    	
    	friendMessageListeners.clear();
    	friendMessageListeners = null;
    	
    	onlineCameraMap.clear();
    	onlineCameraMap = null;
    	
    	friendOnlineCameraMap.clear();
    	friendOnlineCameraMap = null;
       	
    	inLanCameraList.clear();
    	inLanCameraList = null;
    	
    	p2pStatus = Status_Uninitialized;
    }
    
    public static long createSession(String srcId){
    	return instance != null ? instance.createSessionHandle(srcId) : 0;
    }
    
    public static void destroySession(long handle){
    	if (instance != null) instance.destroySessionHandle(handle);
    }
    
    public static String getFullSrcId(String srcId){
    	return instance != null ? instance.resolveFullSrcId(srcId) : null;
    }
    
    /**
     * Created lazily; after uninit the next call builds a fresh manager with Uninitialized status
     * and empty collections.
     */
    public static P2pManager getInstance(){
    	if (instance == null){
    		instance = new P2pManager();
    	}
    	return instance;
    }
    
    /**
     * Returns PrefixLANAndroid followed by the MAC address, or null when the MAC is empty;
     * getSelfSrcId builds its id the same way with PrefixP2PAndroid.
     */
    public static String getLanNodeId(Context context){
        String mac = CloseliUtils.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)){
            return PrefixLANAndroid + mac;
        }
        return null;
    }
    
    public static String getSelfSrcId(Context context){
    	String mac = CloseliUtils.getMacAddress(context);
    	if (!TextUtils.isEmpty(mac)) {
    		return PrefixP2PAndroid + mac;
    	}
    	return null;
    }
    
    public static String getSoftwareId(){
    	return instance != null ?  instance.getSoftwareIdInternal() : null;
    }
    
    public static boolean isCameraOnline(String srcId){
    	if (instance != null && !TextUtils.isEmpty(srcId)){
    		return (instance.getOnlineCameraMap().containsKey(srcId) || instance.getFriendOnlineCameraMap().containsKey(srcId));
    	} 
    	return false;
    }
    
    /**
     * The whole string must be four word characters, then "S_", then anything: "CAMLS_01" matches,
     * "ANDRC_01" does not because its fifth character is C.
     */
    public static boolean isCameraSrcId(String srcId){
    	return !TextUtils.isEmpty(srcId) ? srcId.matches("\\w{4}+S_.*") : false;
    }
    
    public static boolean isFriendFullResouceId(String resourceId){
		if (isValidFullResourceId(resourceId)){
			String account = CloudManager.getInstance().getAccount();
			if (!TextUtils.isEmpty(account)){
				String s = account.replaceAll("@", "\\\\40");
				return (!resourceId.toLowerCase().startsWith(s.toLowerCase()));
			}
		}
		return false;
	} 
    
    /**
     * For a 30-character id the suffix starts at index 12; it is valid when it fits the
     * isCameraSrcId pattern or equals this device's self resource id, ignoring case. Shorter ids
     * are invalid.
     */
    public static boolean isValidFullResourceId(String resourceId){
    	if (!TextUtils.isEmpty(resourceId) && resourceId.length() >= 18){
    		// the resource id is the last 18 characters of the full id
    		String resId = resourceId.substring(resourceId.length() - 18);
    		return (resId.matches("\\w{4}+S_.*") || resId.equalsIgnoreCase(instance.getSelfResouceId()));
    	}
    	return false;
    }
    
    public static String parseResourceId(String resourceId){
    	return isValidFullResourceId(resourceId) ? resourceId.substring(resourceId.length() - 18) : null;
    }
    
    /**
     * Tears down only when the status is neither Uninitialized nor Uninitializing, so repeated
     * calls do nothing.
     */
    public static void uninit(){
    	if (instance != null){
    		if (instance.getP2pStatus() == Status_Uninitialized){
    			Log.d("P2PMANAGER", "P2P have not been initialized");
    		} else if (instance.getP2pStatus() == Status_Uninitializing){
    			Log.d("P2PMANAGER", "Still in process of uninitializing");
    		} else {
    			instance.releaseResources();
    			instance = null;
    		}
    	}
    }
    
	/**
	 * A listener already present, by equals, is not added again; addMessageListener follows the
	 * same rule.
	 */
	public void addFriendMessageListener(OnCameraMessageListener listener) {
		if (!friendMessageListeners.contains(listener)){
			friendMessageListeners.add(listener);
		}
	}
	
	public void addMessageListener(OnCameraMessageListener listener){
        if (!messageListeners.contains(listener)){
			messageListeners.add(listener);
		}
	}
    
    /**
     * These getters return the manager's own collections, so callers see and change the live
     * state.
     */
    public List<OnCameraMessageListener> getFriendMessageListeners(){
    	return friendMessageListeners;
    }
    
    public ConcurrentMap<String, String> getFriendOnlineCameraMap(){
    	return friendOnlineCameraMap;
    }

    public List<String> getInLanCameraList() {
        return inLanCameraList;
    }
  
	public List<OnCameraMessageListener> getMessageListener(){
		return messageListeners;
	}
	
    public ConcurrentMap<String, String> getOnlineCameraMap(){
    	return onlineCameraMap;
    }
    
    public long getP2pHandle(){
    	return (p2pWrapper != null) ? p2pWrapper.GetNativeP2PHandle() : 0;
    }
    
    public String getP2pId(){
    	return (p2pWrapper != null) ? p2pWrapper.Getp2pId() : null;
    }
    
    public int getP2pStatus(){
    	return p2pStatus;
    }
    
    /**
     * Only logs when the status says the wrapper is not ready; the field is returned anyway and
     * may be null.
     */
    public P2PWrapper getP2pWrapper(){
    	if (getP2pStatus() == Status_Uninitialized || getP2pStatus() == Status_Initializing || getP2pStatus() == Status_Uninitializing){
    		Log.d("P2PMANAGER", "P2P not initialized yet!!!");
        }
        return p2pWrapper;
    }
    
    public String getSelfResouceId(){
    	if (getP2pStatus() == Status_Uninitialized || getP2pStatus() == Status_Initializing || getP2pStatus() == Status_Uninitializing){
    		Log.d("P2PMANAGER", "P2P not initialized yet!!!");
        }
    	return selfResourceId;
    }
    
    /**
     * Starts a new InitP2pTask unless the status is Initializing or Initialized; it runs on its
     * own thread, so this returns before P2P is up.
     */
    public void init(Context context, String softwareId){
    	if (p2pStatus == Status_Initializing){
    		Log.d("P2PMANAGER", "Already in process of initializing P2P");
    	} else if (p2pStatus == Status_Initialized){
    		Log.d("P2PMANAGER", "P2P is already inited");
    	} else {
    		initTask = new InitP2pTask();
    		initTask.start(context, softwareId);
    	}
    }
    
    /**
     * Runs on the caller's thread and can block while LoginTask waits, up to 20 s per wait;
     * userName is passed on as the unified id.
     */
    public LoginP2pResult loginP2p(String account, String userName, String password, String token){
    	return new LoginTask(this.p2pWrapper, account, userName, password, token).execute();
    }
    
    /**
     * One BackgroundLoginTask is reused, and its start is ignored while idle is false; arguments
     * reach start in the order password, accessToken, userName.
     */
    public void loginP2pBackground(String password, String accessToken, 
    							  String userName) {

        if (null == backgroundLoginTask) {
            backgroundLoginTask = new BackgroundLoginTask();
        }
        backgroundLoginTask.start(password, accessToken, userName);
	}
    
    /**
     * Cancels and drops any background login, logs out on this thread, then clears listeners and
     * online-camera maps; inLanCameraList is left to stopLanMode.
     */
    public void logoutP2p(){
    	if (backgroundLoginTask != null){
    		backgroundLoginTask.cancel();
    		backgroundLoginTask = null;
    	}
    	
    	new LogoutTask(p2pWrapper).logout();
    	
        messageListeners.clear();
        friendMessageListeners.clear();
        onlineCameraMap.clear();
        friendOnlineCameraMap.clear();
    }

    public void removeFriendMessageListener(OnCameraMessageListener listener) {
        friendMessageListeners.remove(listener);
    }

    public void removeMessageListener(OnCameraMessageListener listener){
    	messageListeners.remove(listener);
    }
	
    public void setP2pStatus(int status){
    	p2pStatus = status;
    }
	
	public StartLanModeResult startLanMode(Context context){
		return new StartLanModeTask(context, p2pWrapper).start();
	}
	
	/**
	 * Always empties inLanCameraList, so createSessionHandle stops matching LAN ids even without a
	 * wrapper.
	 */
	public void stopLanMode(){ 
		Log.d("P2PMANAGER", "Stop LAN mode start");
		if (p2pWrapper != null) p2pWrapper.StopLANPattern();
		inLanCameraList.clear();
		Log.d("P2PMANAGER", "Stop LAN mode end");
	}
    
	class BackgroundLoginTask {
		private Thread thread;
		/**
		 * Idle stays false from start until cancel, so a second start is ignored even after the
		 * thread has finished.
		 */
		boolean idle = true;

		private BackgroundLoginTask() {
		}

		/**
		 * Resets idle so the next start launches a new thread, then interrupts and drops the
		 * current one.
		 */
		public void cancel() {
			idle = true;
			if (thread != null) {
				try {
					thread.interrupt();
				} catch (Exception e) {
					Log.info("P2PMANAGER", e, "InitP2pTask cancel()2");
				} finally {
					thread = null;
				}
			}
		}

		public boolean isRunning() {
			return !idle;
		}

		public void start(String uid, String tolken, String userName) {
			if (isRunning()) {
				Log.d("P2PMANAGER", "already start thread login p2p on background.");
			} else {
				idle = false;
				thread = new Thread(new LoginRetryTask(this, uid, tolken, userName));
				thread.start();
			}
		}
	}
	
    class InitP2pTask {
    	private boolean cancelled = false;
    	private Thread thread;

    	private InitP2pTask() {
    	}
    	
    	/**
    	 * Only a 0 result with no cancel publishes the wrapper and self resource id and sets
    	 * Initialized; otherwise the wrapper is stopped and the status returns to Uninitialized,
    	 * so a cancel during StartP2P still stops the native side.
    	 */
    	final void initP2p(Context context, String softwareId){
    		Log.d("P2PMANAGER", "Start to initialize P2P");
    		p2pStatus = Status_Initializing;
    		
    		P2PWrapper wrapper = P2PWrapper.getInstance(new P2pCallbackHandler());
    		if (Log.getLogLevel() >= 3) wrapper.SetLogMode(true, false);
    		int result = wrapper.StartP2P(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(), softwareId, context, 1, false);
    		
    		if (result == 0 && !cancelled){
    			p2pWrapper = wrapper;
    			p2pWrapper.HideOtherProductNode(true);
    			selfResourceId = getSelfSrcId(context);
    			p2pStatus = Status_Initialized;
    			Log.d("P2PMANAGER", "Init P2P successfully");
    		} else {
    			wrapper.StopP2P();
    			p2pStatus = Status_Uninitialized;
    			Log.d("P2PMANAGER", String.format("Start p2p failed, ret=[%s], cancel=[%s]", result, cancelled));
    		}
		}
		
		/**
		 * Sets the flag initP2p reads after StartP2P returns, then interrupts and drops the
		 * thread.
		 */
		public void cancel(){
    		cancelled = true;
    		if (thread != null) {
    			try{
	    			thread.interrupt();
    			} catch (Exception e){
    				Log.info("P2PMANAGER", e, "InitP2pTask cancel()1");
    			} finally {
    				thread = null;
    			}
    		}
		}
    	
		public void start(Context context, String softwareId){
    		cancelled = false;
    		thread = new Thread(new P2pBackgroundTask(this, context, softwareId), "InitP2pThread");
    		thread.start();
		}
	}
}
