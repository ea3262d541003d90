/*
 * Checks a fixed set of seven permissions that must be requested from the user against the current
 * grant state. When ApiVersionUtil.hasM() is false, every permission counts as granted.
 */
package com.iflytek.common.permission.sdk23;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.iflytek.viafly.util.ApiVersionUtil;
import com.iflytek.viafly.util.string.StringUtil;

import java.util.ArrayList;

/**
 * 描述: 需要向用户申请的权限的检查工具.
 */
public class RequestPermissionUtil {

	private static final String[] PERMISSIONS_NEED_ASK_USER = {Manifest.permission.READ_CONTACTS,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.SEND_SMS
			};

	/**
	 * 获取未被授权的权限列表
	 * @param ctx Context对象
	 *            
	 * @return 未授权的权限列表
	 */
	public static ArrayList<String> getUnGrantedPermissions(Context ctx) {
		// Returns null here rather than an empty list, so callers must check for null.
		if (!ApiVersionUtil.hasM()) {
			return null;
		}
		ArrayList<String> unSureList = new ArrayList<>();
		for (String permission : PERMISSIONS_NEED_ASK_USER) {
			boolean ret = hasBeenGranted(ctx, permission);
			if (!ret) {
				unSureList.add(permission);
			}
		}
		return unSureList;
	}

    /**
     * True only when all seven are granted; returns true early through hasBeenGranted when hasM()
     * is false.
     */
    public final static boolean isAllPermissionHasBeenGranted(Context context){
        for (String permission : PERMISSIONS_NEED_ASK_USER) {
			boolean ret = hasBeenGranted(context, permission);
			if (!ret) {
				return false;
			}
		}
        return true;
    }

	@TargetApi(23)
	public static boolean hasBeenGranted(Context ctx, String permission) {
		if (!ApiVersionUtil.hasM()) {
			return true;
		}
		// A null context or empty permission name is treated as granted.
		if (ctx == null || StringUtil.isEmpty(permission)) {
			return true;
		}
		// checkSelfPermission needs API 23, which the hasM check above guards.
		return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

}
