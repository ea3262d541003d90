/*
 * Requests Android runtime permissions for features started from native code, then sends each
 * result to the feature that asked for it or back to native code. The constructor stores the
 * context, activity, package manager and package name in static fields and looks up the permission
 * methods by reflection, so it must run before any static method here. requestPermission starts a
 * request with a code, and the result later comes to onRequestPermissionsResult with that same
 * code. That switch uses the code to pick the next step: resume the pending camera, call, SMS,
 * contacts or update action, or report a denial through nativeSendPermissionResult and show a
 * toast.
 */
package com.elmerex.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.elmerex.video.appupdate.AppUpdateObserver;
import com.elmerex.video.luatojava.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PermissionManager {
	private static Context mContext;
	private static VenusActivity mVa;
	private static PackageManager mPM;
	private static String mPackageName;
	/**
	 * Action-type numbers 1 to 10, equal one for one to the RSPCODE_PERMISSION_* values below.
	 */
	public static final int TYPE_ACTION_INFO_IMSI = 1;
	public static final int TYPE_ACTION_INFO_IMEI = 2;
	public static final int TYPE_ACTION_INFO_CAMERA = 3;
	public static final int TYPE_ACTION_INFO_CALL = 4;
	public static final int TYPE_ACTION_INFO_AUDIO = 5;
	public static final int TYPE_ACTION_INFO_STORAGE = 6;
	public static final int TYPE_ACTION_INFO_SMS = 7;
	public static final int TYPE_ACTION_INFO_QRC = 8;
	public static final int TYPE_ACTION_INFO_LOCATION = 9;
	public static final int TYPE_ACTION_INFO_CONTACTS = 10;
	/**
	 * Request codes passed to requestPermission and switched on in onRequestPermissionsResult;
	 * each is also the first value given to Util.buildInt8 when a result is reported to native
	 * code.
	 */
	public static final int RSPCODE_PERMISSION_IMSI   = 0x00000001;
	public static final int RSPCODE_PERMISSION_IMEI   = 0x00000002;
	public static final int RSPCODE_PERMISSION_CAMERA = 0x00000003;
	public static final int RSPCODE_PERMISSION_CALL   = 0x00000004;
	public static final int RSPCODE_PERMISSION_AUDIO  = 0x00000005;
	public static final int RSPCODE_PERMISSION_STORAGE  = 0x00000006;
	public static final int RSPCODE_PERMISSION_SMS  = 0x00000007;
	public static final int RSPCODE_PERMISSION_QRC  = 0x00000008;
	public static final int RSPCODE_PERMISSION_LOCATION  = 0x00000009;
	public static final int RSPCODE_PERMISSION_CONTACTS = 0x0000000a;
	
	/**
	 * Sub-codes compared only against the paperExternStoragePermission preference to choose what a
	 * storage grant resumes; they reuse the values 1 to 4 of the request codes above but never
	 * serve as request codes in this class.
	 */
	public static final int RSPCODE_PERMISSION_ALBUM_STORAGE = 0x00000001;
	public static final int RSPCODE_PERMISSION_CAMERA_STORAGE = 0x00000002;
	public static final int RSPCODE_PERMISSION_APPUPDATE_STORAGE = 0x00000003;
	public static final int RSPCODE_PERMISSION_FILECOPY_STORAGE = 0x00000004;

	/**
	 * Permission names for requestPermission and isGranted; the camera case in
	 * onRequestPermissionsResult looks up CAMEAR and STORAGE by these exact strings.
	 */
	public static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static String CALL_PHONE = "android.permission.CALL_PHONE";

	public static String CAMEAR = "android.permission.CAMERA";
	public static String AUDIO = "android.permission.RECORD_AUDIO";
	public static String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	public static String SMS = "android.permission.SEND_SMS";
	public static String LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	public static String CONTACTS = "android.permission.READ_CONTACTS";
	/**
	 * Reflected platform methods, null until the constructor runs on SDK 21 or above, and still
	 * null there if the lookup throws.
	 */
	public static Method mRequestPermissions = null;
	public static Method mshouldShowRequestPermissionRationale = null;
	public static Method mCheckSelfPermission = null;
	
	
	/**
	 * Takes the package manager and package name from VenusActivity's static appActivity and
	 * appContext rather than from c, so those must be set first; c is kept for the toast and as
	 * the target of the reflected calls.
	 */
	public PermissionManager(Context c, VenusActivity va) {
		Util.Trace("context===: " + c);
		mContext = c;
		mPM = VenusActivity.appActivity.getPackageManager();
		mPackageName = VenusActivity.appContext.getPackageName();
		mVa = va;
		// Below SDK 21 the lookups are skipped and the Method fields stay null; requestPermission
		// never reaches them on those versions.
		if(Util.GetSDK()>=21){
			try {
				mRequestPermissions = Activity.class.getDeclaredMethod(
						"requestPermissions", String[].class, int.class);

				mshouldShowRequestPermissionRationale = Activity.class
						.getDeclaredMethod("shouldShowRequestPermissionRationale",
								String.class);
				
				mCheckSelfPermission = Context.class.getDeclaredMethod(
						"checkSelfPermission", String.class);
			} catch (NoSuchMethodException e) {
				Util.Trace("error message: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	/*
	 * Below API 21 only the reason toast is shown; otherwise the
	 * permission is requested through reflection.
	 */
	public static void requestPermission(String permission, int requestCode) {
		if (Util.GetSDK() < 21) {
			showReason();
		} else {
			requestDetailPermission(permission, requestCode);
		}

	}

	/**
	 * Invokes Activity.requestPermissions on mContext with a one-element array, so mContext must
	 * be an Activity; any exception from the reflective call is traced and dropped, and that
	 * request code then gets no result.
	 */
	private static void requestDetailPermission(String permission,
			int requestCode) {
		try {
			mRequestPermissions.invoke(mContext, new String[] { permission },
					requestCode);
		} catch (Exception e) {
			Util.Trace("exception: " + e.getMessage());
		}
	}

	/**
	 * Shows a long toast with the permission_granted_tips resource string; it serves as the pre-21
	 * fallback and follows denials in onRequestPermissionsResult.
	 */
	private static void showReason() {
		Toast.makeText(mContext, VenusApplication.getInstance()
				.getResString("permission_granted_tips"), Toast.LENGTH_LONG).show();

	}

	/**
	 * Asks the platform whether to explain the permission before requesting it; returns false
	 * whenever the reflective call throws.
	 */
	private static boolean shouldShowDialog(String permission) {
		boolean result = false;
		try {
			Util.Trace("shouldShowDialog permission: " + permission);
			result = (Boolean) mshouldShowRequestPermissionRationale.invoke(
					mContext, permission);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses PackageManager.checkPermission for this app's package, so it needs no reflection and
	 * works at any SDK level; mPM stays null until the constructor has run.
	 */
	public static boolean isGranted(String permission) {
		Util.Trace("mPM==isGranted=: " + mPM);
		boolean isGranted=false;
		if(mPM.checkPermission(permission, mPackageName) == PackageManager.PERMISSION_GRANTED){
			isGranted = true;
		}
		Util.Trace(permission+" is granted?"+isGranted);
		return isGranted;
	}

	/**
	 * The requestCode must be one of the RSPCODE_PERMISSION_* values 1 to 10, and any other code
	 * is ignored. An empty result array, as delivered on an interrupted request, is treated as a
	 * single denial before any case reads grantResults[0].
	 */
	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Util.Trace("onRequestPermissionsResul====requestCode===: "
				+ requestCode);
		if (grantResults == null || grantResults.length == 0) {
			grantResults = new int[] { PackageManager.PERMISSION_DENIED };
		}
		switch (requestCode) {
		// Grant fetches the IMSI through javaGetMachineInfo; denial reports the code to native
		// code and shows the toast. Most cases below follow this shape with a different follow-up.
		case RSPCODE_PERMISSION_IMSI: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("READ_PHONE_STATE permssion is granted.");
				mVa.javaGetMachineInfo(VenusActivity.EMachineInfo_IMSI);
			} else {
				Util.Trace("READ_PHONE_STATE permssion isn't granted.");
				// Sends the request code paired with 0 through Util.buildInt8, and an empty string
				// as the second argument.
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_IMSI,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_IMEI: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("READ_PHONE_STATE permssion is granted.");
				mVa.javaGetMachineInfo(VenusActivity.EMachineInfo_IMEI);
			} else {
				Util.Trace("READ_PHONE_STATE permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_IMEI,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_CAMERA: {
			Util.Trace("onRequestPermissionsResul====RSPCODE_PERMISSION_CAMERA===: ");
			
			// permissions missing from the result count as granted
			Map<String,Integer> perms = new HashMap<String, Integer>();
			perms.put(PermissionManager.CAMEAR, PackageManager.PERMISSION_GRANTED);
			perms.put(PermissionManager.STORAGE, PackageManager.PERMISSION_GRANTED);
			// Overwrites the defaults index by index; e.g. permissions [CAMERA] with results
			// [GRANTED] leaves STORAGE at its default GRANTED, so runCamera runs, while [CAMERA,
			// STORAGE] with [GRANTED, DENIED] reports a denial.
			for(int i=0;i<permissions.length;i++){
				perms.put(permissions[i], grantResults[i]);
			}
			
			if (perms.get(PermissionManager.CAMEAR) == PackageManager.PERMISSION_GRANTED
					&& perms.get(PermissionManager.STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CAMERA And Storage permssion is granted.");
				mVa.cameraObserver.runCamera();
			} else {
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_CAMERA,
								(short) 0), "");
				showReason();
			}
			break;
		}
		case RSPCODE_PERMISSION_CALL: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CALL permssion is granted.");
				// Resumes the call with the number, type and call value callObserver saved before
				// the request.
				mVa.callObserver.initCall(mVa.callObserver.getPhoneNumber(),
						mVa.callObserver.getType(), mVa.callObserver.getCall());
			} else {
				Util.Trace("CALL permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_CALL,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_AUDIO: {
			// A grant starts nothing here; only a denial has an effect.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("AUDIO permssion is granted.");
			} else {
				Util.Trace("AUDIO permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_AUDIO,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_STORAGE: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("STORAGE permssion is granted.");
				// The preference records which action asked for storage; 0, the default when it is
				// unset, or any value outside 1 to 4 matches no case, so the grant then does
				// nothing.
				int paperStoragePermission = VenusActivity.getInstance().mSharePrefs.getInt("paperExternStoragePermission", 0);
				Util.Trace("paperStoragePermission = "+paperStoragePermission);
				switch(paperStoragePermission){
				
				case RSPCODE_PERMISSION_ALBUM_STORAGE:
					//从相册获取
					mVa.cameraObserver.runAlbum(1);
					break;
				case RSPCODE_PERMISSION_CAMERA_STORAGE:
					//拍照
					mVa.cameraObserver.runCamera();
					break;
				case RSPCODE_PERMISSION_APPUPDATE_STORAGE:
					//处理应用更新，下载A包
					AppUpdateObserver.getInstance().startAppUpdate(AppUpdateObserver.mUrl);
					break;
				case RSPCODE_PERMISSION_FILECOPY_STORAGE:
					//处理拷贝文件
					Util.Trace("paperStoragePermission default==== ");
					// Only the file-copy grant sends 1 as the second value, and it passes
					// Utils.mRequsetAndroidPermissionMethod instead of an empty string.
					nativeSendPermissionResult(
							Util.buildInt8(
									(short) PermissionManager.RSPCODE_PERMISSION_STORAGE,
									(short) 1),Utils.mRequsetAndroidPermissionMethod);
					
					break;
				default:
					break;
				}
			} else {
				Util.Trace("STORAGE permssion isn't granted.");
				
				// Read again on denial; each known sub-code reports the STORAGE code with 0, and
				// the toast below is shown for any value, including 0.
				int paperStoragePermission = VenusActivity.getInstance().mSharePrefs.getInt("paperExternStoragePermission", 0);
				Util.Trace("paperStoragePermission =======isn't granted=== "+paperStoragePermission);
				switch(paperStoragePermission){
				
				case RSPCODE_PERMISSION_ALBUM_STORAGE:
					
					nativeSendPermissionResult(
							Util.buildInt8(
									(short) PermissionManager.RSPCODE_PERMISSION_STORAGE,
									(short) 0), "");
					break;
				case RSPCODE_PERMISSION_CAMERA_STORAGE:
					//拍照
					nativeSendPermissionResult(
							Util.buildInt8(
									(short) PermissionManager.RSPCODE_PERMISSION_STORAGE,
									(short) 0), "");
					break;
					
				case RSPCODE_PERMISSION_APPUPDATE_STORAGE:
					//处理应用更新，下载A包
					nativeSendPermissionResult(
							Util.buildInt8(
									(short) PermissionManager.RSPCODE_PERMISSION_STORAGE,
									(short) 0), "");
					break;
					
				case RSPCODE_PERMISSION_FILECOPY_STORAGE:
					//处理拷贝文件
					Util.Trace("paperStoragePermission default==== ");
				    // File copy passes Utils.mRequsetAndroidPermissionMethod on denial too, so
				    // native code gets the same string argument for both outcomes.
				    nativeSendPermissionResult(
							Util.buildInt8(
									(short) PermissionManager.RSPCODE_PERMISSION_STORAGE,
									(short) 0),Utils.mRequsetAndroidPermissionMethod);
					
					break;
				default:
					break;
				
				}
				
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_SMS: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("SMS permssion is granted.");
				// call java method
				mVa.javaSendSMS(VenusActivity.mAddress,
						VenusActivity.mContent, VenusActivity.isSilent);
			} else {
				Util.Trace("SMS permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_SMS,
								(short) 0), "");
				showReason();
			}
		}
			 break;
		case RSPCODE_PERMISSION_QRC: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CAMERA permssion is granted.");
			} else {
				Util.Trace("CAMERA permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_QRC,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_LOCATION: {
			// As with AUDIO and QRC, a grant only traces; nothing is resumed.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("LOCATION permssion is granted.");
			} else {
				Util.Trace("LOCATION permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_LOCATION,
								(short) 0), "");
				showReason();
			}
		}
			break;
		case RSPCODE_PERMISSION_CONTACTS: {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CONTACTS permssion is granted.");
				// call java method
				mVa.getContactsAsync();
			} else {
				Util.Trace("CONTACTS permssion isn't granted.");
				nativeSendPermissionResult(
						Util.buildInt8(
								(short) PermissionManager.RSPCODE_PERMISSION_CONTACTS,
								(short) 0), "");
				showReason();
			}
		}
			break;

		default:
			break;
		}
	}



	/**
	 * Implemented in native code, so the native library must be loaded before any result is
	 * reported; the int comes from Util.buildInt8 and the string is empty except on the file-copy
	 * paths.
	 */
	public static native void nativeSendPermissionResult(int int1, String adid);
}
