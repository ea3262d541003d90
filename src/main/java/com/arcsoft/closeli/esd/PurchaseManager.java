/*
 * Single entry point over the native ESD library. The class loads its native libraries once, init
 * configures LeCam, and each method forwards an account, camera or service request either to ESD
 * directly or to a per-request task object whose execute result it returns. getInstance lazily
 * creates the shared instance, and uninit drops it and sets the LeCam log level to 0, so a later
 * getInstance builds a fresh one. The instance keeps no fields of its own; the token and account
 * come from CloudManager at each call.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;

public class PurchaseManager {

	static {
		System.loadLibrary("stlport_shared");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("ESD");
	}

	private static PurchaseManager instance;

	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}

		return instance;
	}

	public static void uninit() {
		LeCam.SetLogLevel(0);
		instance = null;
	}

	/**
	 * 通过路径保存摄像头设置
	 * 
	 * @param srcId
	 *            摄像头srcId
	 * @param profile
	 *            设置Profile
	 * @param paths
	 *            设置路径
	 */
	public int SaveSettingByPaths(final Context context, final String srcId,
			final Profile profile, final int[] paths) {
		final int timeout = -1;
		final String token = CloudManager.getInstance().getToken();
		// Besides the token and paths, ESD also receives this app's own srcId from P2pManager and
		// the current time in milliseconds as a string.
		final int ret = Setting.SaveSettingByPaths(srcId, token, paths, profile,
				P2pManager.getSelfSrcId(context), String.valueOf(System.currentTimeMillis()),
				timeout);
		Log.d("PURCHASEMANAGER",
				String.format("SaveSettingByPaths result=[%s], error=[%s]", ret,
						LeCam.GetLastErrorString()));
		return ret;
	}

	public ChangePasswordResult changePassword(final Context context, String account,
			String oldPassword, String newPassword) {
		return new ChangePasswordTask(context, account, oldPassword, newPassword).execute();
	}

	public int deleteCamera(String srcId) {
		// Sets the curl timeout to 150 before unregistering, above the 30 that init sets.
		LeCam.SetCurlTimeout(150);
		int result = LeCam.DeviceUnregistration(CloudManager.getInstance().getToken(), null,
				CloudManager.getInstance().getAccount(), srcId, 0);
		return result;
	}

	public ForgetPasswordResult forgetPassword(String account) {
		return new ForgetPasswordTask(account).execute();
	}

	public GetAvailableCloseliServiceResult getAvailableCloseliService(String srcId, String did,
			String account) {
		return new GetAvailableCloseliServiceTask(srcId, account, did).execute();
	}

	public GetCameraListResult getCameraList(String account, String token) {
		return new GetCameraListTask(account, token).execute();
	}

	public GetCloseliServiceDetailsResult getCloseliServiceDetails(CameraInfo camera, String token) {
		return new GetCloseliServiceDetailsTask(camera, token).execute();
	}

	public GetPublicCameraResult getPublicCameraList() {
		return new GetPublicCameraListTask().execute();
	}

	public boolean init(Context context) {
		if (Log.isSDKLogEnabled()) {
			LeCam.SetLogLevel(3);
		}
		LeCam.SetCurlTimeout(30);
		// Reads cloud.ini from the app files directory and the certificate path from ServerConfig,
		// along with the product key and secret.
		LeCam.Init(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
				Closeli.getProductKey(), Closeli.getProductSecret(), false, false, "");
		return true;
	}

	public ShareCameraPublicResult shareCameraPublic(CameraInfo camera) {
		return new SharePublicCameraTask(camera).execute();
	}
}
