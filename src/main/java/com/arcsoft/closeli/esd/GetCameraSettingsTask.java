/*
 * Reads a camera's current settings from ESD and turns them into CameraSettingParams. start takes
 * srcId and did from the camera and the token from CloudManager, fetches a Profile with
 * Setting.GetCurrentSetting, and hands it to CameraSettingParams.parseFromProfile. Invalid input
 * or a missing profile yields null.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;

public class GetCameraSettingsTask {

	private static final String TAG = "GETCAMERASETTINGSTASK";
	private final Context context;
	private final CameraInfo camera;

	public GetCameraSettingsTask(final Context context, final CameraInfo camera) {
		this.context = context;
		this.camera = camera;
	}

	/**
	 * 获取摄像头设置。成功返回CameraSettingParams，失败返回null
	 */
	public CameraSettingParams start() {
		CameraSettingParams result = null;
		if ((this.camera == null) || (context == null)) {
			Log.d(
					TAG,
					String.format("Invalid params, camera=[%s], context=[%s]", this.camera,
							this.context));
		} else {
			final String srcId = this.camera.getSrcId();
			final String did = this.camera.getDid();
			// Only whether the token is empty gets logged, not its value.
			final String token = CloudManager.getInstance().getToken();
			Log.d(TAG, String.format("start, srcId=[%s], did=[%s], tokenIsEmpty=[%s]", srcId,
					did, TextUtils.isEmpty(token)));

			if (this.camera != null) {
				final int timeoutInMs = -1;
				final Profile profile = Setting.GetCurrentSetting(srcId, did, token, timeoutInMs);
				// A null profile from ESD is the failure case and leaves result null.
				if (profile != null) {
					result = CameraSettingParams.parseFromProfile(context, this.camera, profile);
					Log.d(TAG, String.format("success, result=[%s]", result));
				} else {
					Log.d(TAG, "failed.");
				}
			} else {
				Log.d(TAG, "failed.");
			}
		}

		return result;
	}
}
