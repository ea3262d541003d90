package com.arcsoft.closeli;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.arcsoft.closeli.addcamera.AddCameraByDeviceIdTask;
import com.arcsoft.closeli.addcamera.AddCameraByQrCodeTask;
import com.arcsoft.closeli.addcamera.AddCameraResult;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.DeleteClipsResult;
import com.arcsoft.closeli.cloud.GetFavoriteInfoTask;
import com.arcsoft.closeli.cloud.GetTimelineEventListTask;
import com.arcsoft.closeli.cloud.GetTimelineSectionListTask;
import com.arcsoft.closeli.cloud.LoginCloudResult;
import com.arcsoft.closeli.cloud.MakeTimelineClipResult;
import com.arcsoft.closeli.cloud.MakeTimelineClipTask;
import com.arcsoft.closeli.cloud.RegisterResult;
import com.arcsoft.closeli.cloud.SubscribeNewsletterResult;
import com.arcsoft.closeli.esd.CameraSettingParams;
import com.arcsoft.closeli.esd.CameraSettingResult;
import com.arcsoft.closeli.esd.CameraSettingTask;
import com.arcsoft.closeli.esd.ChangePasswordResult;
import com.arcsoft.closeli.esd.ForgetPasswordResult;
import com.arcsoft.closeli.esd.GetAvailableCloseliServiceResult;
import com.arcsoft.closeli.esd.GetCameraListResult;
import com.arcsoft.closeli.esd.GetCameraSettingsTask;
import com.arcsoft.closeli.esd.GetCloseliServiceDetailsResult;
import com.arcsoft.closeli.esd.GetPublicCameraResult;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.esd.RemoveCameraResult;
import com.arcsoft.closeli.esd.RemoveCameraTask;
import com.arcsoft.closeli.esd.ShareCameraPublicResult;
import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.model.MagicZoomInfo;
import com.arcsoft.closeli.model.PtzPositionInfo;
import com.arcsoft.closeli.model.VideoClipInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.p2p.StartLanModeResult;
import com.arcsoft.closeli.ptz.GetPtzPositionResult;
import com.arcsoft.closeli.ptz.PtzManager;
import com.arcsoft.closeli.qrcode.QRCodeInfo;
import com.arcsoft.closeli.sdcard.GetSDCardEventListTask;
import com.arcsoft.closeli.sdcard.GetSDCardSectionListTask;
import com.arcsoft.closeli.update.UpdateManager;
import com.arcsoft.closeli.upns.RegisterNotificationServiceResult;
import com.arcsoft.closeli.upns.UPNSManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.arcsoft.closeli.wifi.CameraWiFiManager;
import com.arcsoft.closeli.wifi.GetCameraWiFiListResult;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.List;

public final class Closeli {
	private static Closeli instance = null;
	private static String productKey = null;
	private static String productSecret = null;

	/**
	 * Order matters: preferences and directories are initialised before any file is copied, and
	 * config files are written before the services are initialised. Throws
	 * InvalidParameterException if context is null or either key is null or empty.
	 */
	private Closeli(Context context, String productKey, String productSecret) {
		if (context == null || TextUtils.isEmpty(productKey) || TextUtils.isEmpty(productSecret)) {
			throw new InvalidParameterException("Params can not be null or empty.");
		}
		Closeli.productKey = productKey;
		Closeli.productSecret = productSecret;

		PreferenceUtils.init(context);
		// SDK版本号和上次运行时保存的版本号不同时, 保存当前版本号
		String sdkVersion = Closeli.getSdkVersion();
		String preSdkVersion = PreferenceUtils.getInstance().getString("SDKVersion", null);
		Log.d("CLOSELI", String.format("SDK version=[%s], saved=[%s]", sdkVersion, preSdkVersion));
		// equalsIgnoreCase returns false for a null argument, so the first run, with nothing
		// saved, also stores the version.
		if (!sdkVersion.equalsIgnoreCase(preSdkVersion)) {
			PreferenceUtils.getInstance().putString("SDKVersion", sdkVersion);
		}

		// DirectoryUtils must be ready before the copy helpers call getAppFilesDir.
		DirectoryUtils.init(context);

		// copy common files, always overwriting
		copyServerConfigFiles(context, true);

		// init files in a background thread
		Thread trd = new Thread(new SdkInitTask(this, context), "InitFilesThread");
		// The remaining files are prepared on a separate thread, so the services below can start
		// before that work has finished.
		trd.start();

		// init services
		CloudManager.getInstance().init(context, productKey, productSecret);
		P2pManager.getInstance().init(context, productKey);
		PurchaseManager.getInstance().init(context);
		UPNSManager.getInstance().init(context, productKey, productSecret);
		UpdateManager.getInstance().init();
	}

	/**
	 * Add a camera by scanning its QRCode.
	 *
	 * @param qrCodeInfo Parsed QRCode information.
	 * @param qrCodeWidth
	 * @param qrCodeHeight
	 * @param server
	 * @return
	 */
	public static AddCameraResult addCameraByQrCode(QRCodeInfo qrCodeInfo, int qrCodeWidth, int qrCodeHeight,
			AddCameraByQrCodeTask.IAddCameraByQrCodeCallback server) {
		AddCameraResult result;

		try {
			// Any exception from the task, including one thrown by the callback, is logged and
			// turned into a result with code 4107 instead of propagating.
			result = new AddCameraByQrCodeTask(qrCodeInfo, qrCodeWidth, qrCodeHeight, server).start();
		} catch (Exception e) {
			Log.info("CLOSELI", e, "addCameraByQrCode");
			result = new AddCameraResult(ErrorDef.GenerateQrcodeFailed, null);
		}

		return result;
	}

	/**
	 * Adds a camera in LAN.
	 *
	 * @param srcId
	 * @param password
	 * @return {@code{AddCameraByDeviceIdTask.AddCameraByDeviceIdResult}} object;
	 */
	public static AddCameraResult addCameraByDeviceId(String srcId, String password) {
		return new AddCameraByDeviceIdTask(P2pManager.getInstance().getP2pWrapper(), srcId, password).start();
	}

	/**
	 * change camera settings
	 *
	 * @param context
	 * @param type
	 * @param params
	 * @return
	 */
	public static CameraSettingResult changeCameraSettings(Context context, CameraSettingParams.CameraSettingType type,
			CameraSettingParams params) {
		// A missing type or params is rejected with code 4097 before any task is created.
		if (null == type || null == params) {
			return new CameraSettingResult(ErrorDef.InvalidParams);
		}

		return new CameraSettingTask(context, type, params).start();
	}

	/**
	 * Copies an asset byte for byte into the app files directory. With overwrite false an existing
	 * target is left untouched. IO errors are logged and swallowed, so callers get no sign of
	 * failure.
	 */
	private void copyAssetFile(Context context, String assetFileName, String dstFileName, boolean overwrite) {
		File dstFile;
		InputStream is = null;
		FileOutputStream os = null;

		try {
			is = context.getAssets().open(assetFileName);
			File path = new File(DirectoryUtils.getAppFilesDir());
			if (!path.exists()) {
				path.mkdirs();
			}
			dstFile = new File(DirectoryUtils.getAppFilesDir(), dstFileName);
			// The asset is opened before this check, so a missing asset is logged even when the
			// target already exists.
			if (!overwrite && dstFile.exists()) {
				return;
			}

			byte[] buffer = new byte[1024];
			os = new FileOutputStream(dstFile);
			int length;
			// read returns -1 at end of stream; the loop copies until then in chunks of up to 1024
			// bytes.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.flush();
		} catch (IOException e) {
			Log.info("CLOSELI", e, "Copy asset file failed : " + assetFileName);
		} finally {
			// The output stream is closed here on every path, including the early return and IO
			// failure.
			try {
				if (null != os) {
					os.close();
				}
			} catch (IOException e2) {
				Log.info("CLOSELI", e2, "close os failed");
			}
		}
	}
	
	/*** replace the "LibDir" variable with the real native library path while copying the file ***/
	private void copyAssetFileWithReplace(Context context, String assetFileName, String dstFileName, boolean overwrite) {
		
		File dstFile;
		InputStream is;
		FileOutputStream os;
		BufferedReader br;
		StringBuilder sb = new StringBuilder();
		
		try {
			is = context.getAssets().open(assetFileName);
			File path = new File(DirectoryUtils.getAppFilesDir());
			if (!path.exists()) {
				path.mkdirs();
			}
			dstFile = new File(path, dstFileName);
			if (!overwrite && dstFile.exists()) {
				return;
			}
			
			String strLibDir = context.getApplicationInfo().nativeLibraryDir; // eg: /data/app-lib/XXXX
			br = new BufferedReader(new InputStreamReader(is, "gb2312"));
			String line = null;
			int position = 0;
			int length = 0;
			os = new FileOutputStream(dstFile);
			while((line = br.readLine()) != null) {
				// Clears the builder so each line is written fresh; deleting past the end is
				// allowed by StringBuilder.
				sb.delete(0, sb.length() + 1);
				sb.append(line.replaceFirst("LibDir", strLibDir));
				sb.trimToSize();
				sb.append("\r\n");
				line = sb.toString();
				position = 0;
				// getBytes uses the platform default charset, so the output encoding may differ
				// from the gb2312 input.
				length = line.getBytes().length;
				os.write(line.getBytes(), position, length);
			}
			
			is.close();
			os.flush();

            os.close();
		} 
		catch(IOException e) {
			Log.info("CLOSELI", e, "copyFileFromAssetWithReplace");
		}
		
	}
	
	final void copyArcPluginConfig(Context context, boolean overwrite) {
		copyAssetFileWithReplace(context, "arcplugin.ini", "ArcPlugin.ini", overwrite);
	}
	
	final void copyMv3PluginConfig(Context context, boolean overwrite) {
		copyAssetFileWithReplace(context, "mv3plugin.ini", "MV3Plugin.ini", overwrite);
	}

	/**
	 * ca.crt is always copied. Each server type maps to one cloud asset, always written as
	 * cloud.ini, and an unknown type falls back to the same file as USA.
	 */
	private void copyServerConfigFiles(Context context, boolean overwrite) {
		copyAssetFile(context, "ca.crt", "ca.crt", overwrite);
		switch (ServerConfig.getServer()) {
			case USA:
				copyAssetFile(context, "cloud_aws.ini", "cloud.ini", overwrite);
				break;
			case USASTG:
				copyAssetFile(context, "cloud_aws_stg.ini", "cloud.ini", overwrite);
				break;
			case CHN:
				copyAssetFile(context, "cloud_ali.ini", "cloud.ini", overwrite);
				break;
			case CHNSTG:
				copyAssetFile(context, "cloud_ali_stg.ini", "cloud.ini", overwrite);
				break;
			case CMCC:
				copyAssetFile(context, "cloud_cmcc.ini", "cloud.ini", overwrite);
				break;
			case CMCCSTG:
				copyAssetFile(context, "cloud_cmcc_stg.ini", "cloud.ini", overwrite);
				break;
			case IPC:
				copyAssetFile(context, "cloud_ipc.ini", "cloud.ini", overwrite);
				break;
			case IPCSTG:
				copyAssetFile(context, "cloud_ipc_stg.ini", "cloud.ini", overwrite);
				break;
			default:
				copyAssetFile(context, "cloud_aws.ini", "cloud.ini", overwrite);
				break;
		}
	}

	/**
	 * Change password.
	 *
	 * @param context
	 * @param accountName
	 * @param password
	 * @param verifyCode
	 * @return
	 */
	public static ChangePasswordResult changePassword(Context context, String accountName, String password,
			String verifyCode) {
		return PurchaseManager.getInstance().changePassword(context, accountName, password, verifyCode);
	}

	/**
	 * Checks cameras update information.
	 *
	 * @param cameraInfo Camera information.
	 * @return {@code}CameraUpdateInfo{@code} result.
	 */
	public static List<CameraUpdateInfo> checkCameraUpdate(List<CameraInfo> cameraInfo) {
		return UpdateManager.checkCamerasUpdateInfo(cameraInfo);
	}

	public static int deleteAllTimelineSection(CameraInfo cameraInfo) {
		// Covers every section from time 0 up to the current wall-clock time in milliseconds.
		return CloudManager.getInstance().deleteTimelineSection(cameraInfo, 0, System.currentTimeMillis());
	}

	public static int deleteTimelineSection(CameraInfo cameraInfo, long startTime, long stopTime) {
		return CloudManager.getInstance().deleteTimelineSection(cameraInfo, startTime, stopTime);
	}

	/**
	 * Start a continuous ptz.
	 *
	 * @param cameraInfo
	 * @param action
	 * @return
	 */
	public static int doPtzContinuos(CameraInfo cameraInfo, int action) {
		return PtzManager.doPtzContinuos(cameraInfo, action);
	}

	/**
	 * Do once ptz.
	 *
	 * @param cameraInfo
	 * @param action
	 * @return
	 */
	public static int doPtzOnce(CameraInfo cameraInfo, int action) {
		return PtzManager.doPtzOnce(cameraInfo, action);
	}

	public static void enableDebugLog(boolean yes) {
		// true sets every level bit (0xFF); false sets level 0.
		Closeli.setDebugLogLevel(yes ? 0xFF : 0);
	}

	public static ForgetPasswordResult forgetPassword(String name) {
		return PurchaseManager.getInstance().forgetPassword(name);
	}

	public static GetAvailableCloseliServiceResult getAvailableCloseliServices(CameraInfo cameraInfo) {
		// Uses the account and token held by CloudManager, so this needs a prior login. cameraInfo
		// must not be null.
		return PurchaseManager.getInstance().getAvailableCloseliService(CloudManager.getInstance().getAccount(),
				CloudManager.getInstance().getToken(), cameraInfo.getDid());
	}

	/**
	 * Gets camera list of the logged in account.
	 *
	 * @return Camera-list.
	 */
	public static GetCameraListResult getCameraList() {
		// Depends on the account and token from the current login session.
		return PurchaseManager.getInstance().getCameraList(
				CloudManager.getInstance().getAccount(),
				CloudManager.getInstance().getToken());
	}

	/**
	 * Gets camera settings.
	 *
	 * @param context
	 * @param cameraInfo
	 * @return
	 */
	public static CameraSettingParams getCameraSettings(Context context, CameraInfo cameraInfo) {
		return new GetCameraSettingsTask(context, cameraInfo).start();
	}

	/**
	 * Gets camera thumbnail.
	 *
	 * @param cameraInfo
	 * @param session
	 * @return
	 */
	public static GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo,
			TcpBufferManager.ITcpBufferWrapper session, String savePath) {
		// Uses the caller's TCP buffer session instead of the shared P2P wrapper.
		return new GetCameraThumbnailTask(cameraInfo.getSrcId(), session, savePath).getThumbnail();
	}

	/**
	 * Gets camera thumbnail.
	 *
	 * @param cameraInfo
	 * @param savePath
	 * @return
	 */
	public static GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, String savePath) {
		// Uses the shared P2P wrapper from P2pManager.
		return new GetCameraThumbnailTask(cameraInfo.getSrcId(), P2pManager.getInstance().getP2pWrapper(), savePath)
				.getThumbnail();
	}

	/**
	 * Downloads camera thumbnail.
	 *
	 * @param cameraInfo
	 * @param srcId
	 * @param savePath
	 * @return
	 */
	public static GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, String srcId, String savePath) {
		// The thumbnail task gets both the camera's own srcId and the srcId argument.
		return new GetCameraThumbnailTask(cameraInfo.getSrcId(), srcId, savePath).getThumbnail();
	}

	/**
	 * Get wi-fi list scanned by camera. Opposite method
	 * is {@link #sendWiFiAccountToCamera(CameraInfo , WifiAccountInfo )}.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static GetCameraWiFiListResult getCameraWiFiList(CameraInfo cameraInfo) {
		return CameraWiFiManager.getCameraWiFiList(cameraInfo);
	}

	/**
	 * Get captcha.
	 *
	 * @param accountName
	 * @param captchaType
	 * @return
	 */
	public static int getCaptcha(String accountName, int captchaType) {
		return CloudManager.getInstance().getCaptcha(accountName, captchaType);
	}

	/**
	 * Gets Closeli Service Detail information.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static GetCloseliServiceDetailsResult getCloseliServiceDetailsInfo(CameraInfo cameraInfo) {
		// Only the token from the current session is passed, not the account.
		return PurchaseManager.getInstance().getCloseliServiceDetails(cameraInfo, CloudManager.getInstance().getToken());
	}

	/**
	 * Gets the cameras accessible in local network.
	 *
	 * @return In LAN camera list. Item is srcId.
	 */
	public static List<String> getInLanCameraList() {
		return P2pManager.getInstance().getInLanCameraList();
	}

	/**
	 * Gets full p2p-id.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static String getP2pFullId(CameraInfo cameraInfo) {
		return P2pManager.getFullSrcId(cameraInfo.getSrcId());
	}

	public static long getP2pHandle() {
		return P2pManager.getInstance().getP2pHandle();
	}

	public static String getProductKey() {
		return productKey;
	}

	public static String getProductSecret() {
		return productSecret;
	}

	/**
	 * 查询当前摄像机的ptz坐标.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static GetPtzPositionResult getPtzPosition(CameraInfo cameraInfo) {
		return PtzManager.getCurrentPtzPosition(cameraInfo);
	}

	/**
	 * Get public camera list.
	 *
	 * @return Public camera list.
	 */
	public static GetPublicCameraResult getPublicCameraList() {
		return PurchaseManager.getInstance().getPublicCameraList();
	}

	/**
	 * Get camera's sd card event list.
	 *
	 * @param context
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param count
	 * @param callback
	 */
	public static void getSDCardEvents(Context context, CameraInfo cameraInfo, long beginMs, long endMs, int count,
									   GetSDCardEventListTask.GetSDCardEventListCallback callback) {
		// The same interval of 2 is used by all the SD-card and timeline list requests. The
		// request runs asynchronously and results go to the callback.
		final long interval = 2;
		new GetSDCardEventListTask(context, cameraInfo, beginMs, endMs, count, interval, callback)
				.execute(new Void[0]);
	}

	/**
	 * Get camera's sd card event list.
	 *
	 * @param context
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param callback
	 */
	public static void getSDCardEvents(Context context, CameraInfo cameraInfo, long beginMs, long endMs,
			GetSDCardEventListTask.GetSDCardEventListCallback callback) {
		// A count of -1 is passed when the caller gives no count.
		getSDCardEvents(context, cameraInfo, beginMs, endMs, -1, callback);
	}

	/**
	 * Get camera's sd card event section list.
	 *
	 * @param context
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param count
	 * @param callback
	 */
	public static void getSDCardSections(Context context, CameraInfo cameraInfo, long beginMs, long endMs, int count,
										 GetSDCardSectionListTask.GetSDCardSectionListCallback callback) {
		final long interval = 2;
		new GetSDCardSectionListTask(context, cameraInfo, beginMs, endMs, count, interval, callback)
				.execute(new Void[0]);
	}

	/**
	 * Get camera's sd card event section list.
	 *
	 * @param context
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param callback
	 */
	public static void getSDCardSections(Context context, CameraInfo cameraInfo, long beginMs, long endMs,
			GetSDCardSectionListTask.GetSDCardSectionListCallback callback) {
		// A count of -1 is passed when the caller gives no count.
		getSDCardSections(context, cameraInfo, beginMs, endMs, -1, callback);
	}

	/**
	 * Get sdk version.
	 *
	 * @return sdk version.
	 */
	public static String getSdkVersion() {
		// Compared at startup with the value saved in preferences under "SDKVersion".
		return "1.0.0.53";
	}

	/**
	 * Get how many timeline clips are saved to cloud.
	 *
	 * @param cameraInfo
	 * @param callback
	 */
	public static void getTimelineClips(CameraInfo cameraInfo,
			GetFavoriteInfoTask.GetSavedTimelineClipsCallback callback) {
		// Passes the stored product key and the current session token, so both init and login are
		// needed first.
		new GetFavoriteInfoTask(getProductKey(),CloudManager.getInstance().getToken(), cameraInfo, null, callback).execute(new Void[0]);
	}

	/**
	 * Get timeline event list.
	 *
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param count
	 * @param callback
	 */
	public static void getTimelineEvents(CameraInfo cameraInfo, long beginMs, long endMs, int count,
										 GetTimelineEventListTask.GetTimelineEventListCallback callback) {
		final long interval = 2;
		new GetTimelineEventListTask(cameraInfo, beginMs, endMs, count, interval, callback).execute(new Void[0]);
	}

	/**
	 * Get timeline event list.
	 *
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param callback
	 */
	public static void getTimelineEvents(CameraInfo cameraInfo, long beginMs, long endMs,
			GetTimelineEventListTask.GetTimelineEventListCallback callback) {
		// A count of -1 is passed when the caller gives no count.
		getTimelineEvents(cameraInfo, beginMs, endMs, -1, callback);
	}

	/**
	 * Get timeline section list.
	 *
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param count
	 * @param callback
	 */
	public static void getTimelineSections(CameraInfo cameraInfo, long beginMs, long endMs, int count,
										   GetTimelineSectionListTask.GetTimelineSectionListCallback callback) {
		final long interval = 2;
		new GetTimelineSectionListTask(cameraInfo, beginMs, endMs, count, interval, callback).execute(new Void[0]);
	}

	/**
	 * Get timeline section list.
	 *
	 * @param cameraInfo
	 * @param beginMs
	 * @param endMs
	 * @param callback
	 */
	public static void getTimelineSections(CameraInfo cameraInfo, long beginMs, long endMs,
			GetTimelineSectionListTask.GetTimelineSectionListCallback callback) {
		// A count of -1 is passed when the caller gives no count.
		getTimelineSections(cameraInfo, beginMs, endMs, -1, callback);
	}

	/**
	 * init
	 *
	 * @param context
	 * @param productKey
	 * @return
	 */
	public static boolean init(Context context, String productKey, String productSecret, ServerConfig.ServerType type) {
		// Only the first successful init takes effect; later calls log a warning and return false
		// until uninit clears the instance.
		if (null != instance) {
			Log.w("CLOSELI", "Initialize failed: already initialized");
			return false;
		}

		Closeli.productKey = productKey;
		Closeli.productSecret = productKey;
		// The server type must be set before the constructor runs, because copyServerConfigFiles
		// reads ServerConfig to choose which cloud.ini to write.
		ServerConfig.setServers(type);

		// Keys are validated and stored again by the constructor, and the application context is
		// passed so the singleton does not hold an activity. A null or empty key makes the
		// constructor throw before instance is assigned, so a later init call can still succeed.
		instance = new Closeli(context.getApplicationContext(), productKey, productSecret);

		return true;
	}

	public static boolean isInited() {
		return null != instance;
	}

	/**
	 * Login.
	 *
	 * @param accountName
	 * @param password
	 * @return Whether login succeed or failed.
	 */
	public static LoginResult login(String accountName, String password) {
		LoginResult retLogin;

		// login to cloud
		LoginCloudResult retCloud = CloudManager.getInstance().loginCloud(accountName, password, null);
		// P2P login is tried only after cloud login returns code 0. On cloud failure the cloud
		// result is converted and returned as it is.
		if (retCloud.getCode() == 0) {
			// login to p2p
			retLogin = P2pManager.getInstance().loginP2p(null, retCloud.getUnifiedId(), retCloud.getPassword(),
					retCloud.getToken()).toLoginResult();
			// Account info is filled in only when both logins succeed. If P2P fails, the cloud
			// login stays in effect but no account info is parsed.
			if (0 == retLogin.getCode()) {
				CloudManager.getInstance().getAccountInfo().parse(retCloud);
			}
		} else {
			retLogin = retCloud.toLoginResult();
		}

		return retLogin;
	}

	/**
	 * This method is to login immediately to verify previously stored token.
	 *
	 * @param accountName
	 * @param token
	 * @return Login result.
	 */
	public static LoginResult loginWithToken(String accountName, String token) {
		return loginWithToken(accountName, token, true);
	}

	/**
	 * This method is to login immediately to verify previously stored token.
	 *
	 * @param accountName
	 * @param token
	 * @param logoutAccount
	 * @return Login result.
	 */
	public static LoginResult loginWithToken(String accountName, String token, boolean logoutAccount) {
		LoginResult result;
		// Returns code 4111 without contacting the server when a cloud session already exists;
		// call logout first to switch accounts.
		if (CloudManager.getInstance().isLoggedIn()) {
			Log.d("CLOSELI", "Already logged in.");
			result = new LoginResult(ErrorDef.AlreadyLoggedIn, null);
		} else {
			result = new LoginTask(accountName, token, logoutAccount).login();
		}

		return result;
	}

	/**
	 * Log out.
	 */
	public static void logout() {
		// logout p2p
		P2pManager.getInstance().logoutP2p();

		// logout cloud
		CloudManager.getInstance().logoutCloud();

		// UPNS logout
		UPNSManager.getInstance().logout();
		
		// stop TcpBufferManager
		TcpBufferManager.stop();
	}

	/**
	 * Make a timeline video clip.
	 *
	 * @param cameraInfo
	 * @param filePath   -- local file path of clip.
	 * @param startTime
	 * @param duration
	 * @return
	 */
	public static MakeTimelineClipResult makeTimelineClips(CameraInfo cameraInfo, String filePath, long startTime,
														   long duration) {

		// A timeout of 2 is passed to the task, and start runs synchronously.
		final long timeout = 2;
		return new MakeTimelineClipTask(cameraInfo, filePath, startTime, duration, timeout).start();
	}

	public static int playAudioInCamera(CameraInfo cameraInfo, String audio, String format) {
		// The camera's srcId is used as the XMPP jid for the request.
		String jid = cameraInfo.getSrcId();
		return XmppMessageManager.sendXmppMessage(jid,
				new XmppSettingsRequest(1825, -1, audio, format)).getResponse();
	}

	/**
	 * Register.
	 *
	 * @param accountName
	 * @param password
	 * @param login       True means login immediately.
	 * @return Register is success or not.
	 */
	public static RegisterResult register(String accountName, String password, boolean login) {
		RegisterResult retRegister;

		// register to cloud
		retRegister = CloudManager.getInstance().registerAccount(accountName, password, null);
		// P2P login is attempted only when registration succeeds and the caller asked to log in.
		// The plain password is used because registration gives no derived one.
		if ((0 == retRegister.getCode()) && login) {
			// login to P2P Plugin
			if (0 == P2pManager.getInstance().loginP2p(null, retRegister.getUnifiedId(), password,
					retRegister.getToken()).toLoginResult().getCode()) {
				// loggedIn stays false when P2P login fails, even though registration succeeded.
				retRegister.setLoggedIn(true);
				CloudManager.getInstance().getAccountInfo().parse(retRegister);
			}
		}

		return retRegister;
	}

	/**
	 * Register camera message listener
	 *
	 * @param listener
	 */
	public static void registerCameraMessageListener(OnCameraMessageListener listener) {
		P2pManager.getInstance().addMessageListener(listener);
	}

	/**
	 * Register Notification Service.
	 *
	 * @param context
	 * @return Result.
	 */
	public static RegisterNotificationServiceResult registerNotificationService(Context context, String deviceToken) {
		// Uses the unified id, password and token from the current cloud session, so login must
		// come first.
		return UPNSManager.getInstance().registerUPNS(context,
				CloudManager.getInstance().getUnifiedId(),
				CloudManager.getInstance().getPassword(),
				CloudManager.getInstance().getToken(),
				deviceToken);
	}

	/**
	 * Register By Phone Number.
	 *
	 * @param phoneNumber The user's phone number
	 * @param password The user's password
	 * @param verifyCode The verify code
	 * @return The operation result.
	 */
	public static RegisterResult registerWithPhoneNumber(String phoneNumber, String password, String verifyCode,
			boolean loginImmediately) {
		RegisterResult registerResult = CloudManager.getInstance().registerAccount(phoneNumber, password, verifyCode);

		// Follows the same order as register: P2P login only after successful registration, and
		// loggedIn is set only if it succeeds.
		if (registerResult.getCode() == 0 && loginImmediately) {
			if (P2pManager.getInstance().loginP2p(null,
					registerResult.getUnifiedId(), password, registerResult.getToken()).toLoginResult().getCode() == 0) {
				registerResult.setLoggedIn(true);
				CloudManager.getInstance().getAccountInfo().parse(registerResult);
			}
		}

		return registerResult;
	}

	/**
	 * Remove camera.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static RemoveCameraResult removeCamera(CameraInfo cameraInfo) {
		// A null second argument is passed to the task.
		return new RemoveCameraTask(cameraInfo.getSrcId(), null).start();
	}

	public static DeleteClipsResult removeTimelineClips(CameraInfo cameraInfo, VideoClipInfo clip) {
		// Deletes the clip's file at the exact version held in clip, within the camera's region,
		// and wraps the raw return code.
		return new DeleteClipsResult(
				CoreCloudAPI.getInstance().removeFile(clip.getFileId(), clip.getFileVersion(), cameraInfo.getRegion()));
	}

	/**
	 * Reset password by phone number and verify code.
	 * @param phoneNumber
	 * @param password
	 * @param verifyCode
	 * @return
	 */
	public static int resetPassword(String phoneNumber, String password, String verifyCode) {
		return CloudManager.getInstance().resetPassword(phoneNumber, password, verifyCode);
	}

	/**
	 * 重置ptz坐标.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static int resetPtzPosition(CameraInfo cameraInfo) {
		return PtzManager.resetPtzPosition(cameraInfo);
	}

	/**
	 * Send Message to Camera. The message is sent Base64 encoded.
	 *
	 * @param cameraInfo
	 * @param message
	 * @return Response code.
	 */
	public static int sendMessageToCamera(CameraInfo cameraInfo, String message) {
		try {
			// NO_WRAP keeps the Base64 output on one line, so the message goes as a single token.
			byte[] buf = Base64.encode(message.getBytes("UTF-8"), Base64.NO_WRAP);
			message = new String(buf);
		} catch (UnsupportedEncodingException e) {
			Log.info("CLOSELI", e, "sendMessageToCamera");
		}
		String jid = cameraInfo.getSrcId();
		// -1 is passed as the second request argument, as in playAudioInCamera.
		return XmppMessageManager.sendXmppMessage(jid, new XmppSettingsRequest(8193, -1, message)).getResponse();
	}

	/**
	 * Send Wi-Fi to camera, so that camera can connect to this Wi-Fi AP. Opposite method
	 * {@link #getCameraWiFiList(com.arcsoft.closeli.model.CameraInfo)}.
	 *
	 * @param cameraInfo Camera information.
	 * @param info Wi-Fi Account information, including Wi-Fi AP information and password.
	 * @return Result code.
	 */
	public static int sendWiFiAccountToCamera(CameraInfo cameraInfo, WifiAccountInfo info) {
		return CameraWiFiManager.setCameraWiFiAccount(cameraInfo, info);
	}

	public static void setDebugLogLevel(int level) {
		Log.setLogLevel(level);
	}

	/**
	 * Sets magic zoom of the camera.
	 *
	 * @param cameraInfo
	 * @param info
	 * @return
	 */
	public static int setMagicZoom(CameraInfo cameraInfo, MagicZoomInfo info) {
		return XmppMessageManager.sendXmppMessage(cameraInfo.getSrcId(),
				new XmppSettingsRequest(1793, 68, info)).getResponse();
	}

	/**
	 * 设置ptz位置.
	 *
	 * @param cameraInfo
	 * @param posInfo
	 * @return
	 */
	public static int setPtzPosition(CameraInfo cameraInfo, PtzPositionInfo posInfo) {
		return PtzManager.setPtzPosition(cameraInfo, posInfo);
	}

	/**
	 * Share camera to {@code #PublicCameraInfo}.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static ShareCameraPublicResult shareCameraToPublic(CameraInfo cameraInfo) {
		return PurchaseManager.getInstance().shareCameraPublic(cameraInfo);
	}

	/**
	 * start lan mode.
	 *
	 * @param context
	 */
	public static StartLanModeResult startLanMode(Context context) {
		return P2pManager.getInstance().startLanMode(context);
	}

	/**
	 * stop lan mode.
	 */
	public static void stopLanMode() {
		P2pManager.getInstance().stopLanMode();
	}

	/**
	 * 停止ptz连续动作.
	 *
	 * @param cameraInfo
	 * @return
	 */
	public static int stopPtzContinuos(CameraInfo cameraInfo) {
		return PtzManager.stopPtzContinuos(cameraInfo);
	}

	/**
	 * Subscribe or unsubscribe news letter.
	 *
	 * @param isSubscribe
	 * @return
	 */
	public static SubscribeNewsletterResult subscribeNewsletter(boolean isSubscribe) {
		return CloudManager.getInstance().subscribeNewsletter(isSubscribe);
	}

	/**
	 * Uninit cloud, p2p services.
	 */
	public static void uninit() {
		// The instance is cleared first so init can run again. The managers are released
		// afterwards in the same order they were initialised.
		instance = null;

		CloudManager.uninit();
		P2pManager.uninit();
		PurchaseManager.uninit();
		UPNSManager.uninit();
		UpdateManager.uninit();
	}

	/**
	 * Unregister Notification Service.
	 *
	 * @param context
	 * @return Result.
	 */
	public static RegisterNotificationServiceResult unregisterNotificationService(Context context) {
		return UPNSManager.getInstance().unregisterUPNS(context,
				CloudManager.getInstance().getUnifiedId(),
				CloudManager.getInstance().getPassword(),
				CloudManager.getInstance().getToken());
	}

	/**
	 * unregister camera message listener
	 *
	 * @param listener
	 */
	public static void unreigsterCameraMessageListener(OnCameraMessageListener listener) {
		P2pManager.getInstance().removeMessageListener(listener);
	}
}
