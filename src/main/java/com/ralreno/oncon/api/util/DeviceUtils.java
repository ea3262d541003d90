/*
 * Static helpers that read device and app facts from Android system services: screen state, IMEI
 * and IMSI, tablet size class, app version name and a coarse network label. genIMResource combines
 * part of the id from getUDID with the IM app key into one resource string.
 */
package com.ralreno.oncon.api.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.IMConfig;

import org.OpenUDID.a_2;

public class DeviceUtils {

	public static boolean isScreenOn(Context context) {
		return ((PowerManager) context.getSystemService( Context.POWER_SERVICE)).isScreenOn();
	}
	
	public static String genIMResource(Context context) {
	    String imResource = "3_android";
	    try {
	        String udid = DeviceUtils.getUDID(context);
            // Appends the last six characters of the UDID, so an id ending 9f3a21 gives
            // 3_android_9f3a21. A UDID shorter than six characters, including an empty one, makes
            // substring throw, and the catch keeps plain 3_android.
            imResource = imResource + "_" + udid.substring(udid.length() - 6);
        } catch (Exception e) {
        }
        try {
            // This is caught separately, so a failed UDID step still lets the key be appended. A
            // non-empty key gives, for example, 3_android_9f3a21_KEY, while an empty or null key
            // adds nothing.
            String appkey = IMConfig.getInstance().APPKEY;
            if (!TextUtils.isEmpty(appkey)) {
                imResource = imResource + "_" + appkey;
            }
        } catch (Exception e) {
        }
	    return imResource;
	}

	public static String getUDID(final Context context) {
	    String udid = "";
		// a_2.a(context) runs only when the first a_2.b() is false, and then b() is checked once
		// more. If it is still false, the result stays empty.
		if (a_2.b()) {
			udid = a_2.a();
		}else{
			a_2.a(context);
			if (a_2.b()) {
				udid = a_2.a();
			}else{
			    udid = "";
			}
		}
		return udid;
	}
	
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * 是否为平板（屏幕尺寸large及以上）
	 * @param context
	 * @return
	 */
	public static boolean isPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Keeps only the size bits of screenLayout, so large and xlarge screens pass and small and
        // normal screens do not.
        return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * app版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// Only an unknown package leaves the empty default.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	/**
	 * 获取网络类型 2G、3G、4G
	 * @param context
	 * @return
	 */
	public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                return "WIFI";

            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only GPRS, EDGE and CDMA count as 2G, and only LTE counts as 4G. Every other
                // mobile subtype, such as HSPA or an unknown one, falls through to 3G.
                if (TelephonyManager.NETWORK_TYPE_GPRS == info.getSubtype()
                        || TelephonyManager.NETWORK_TYPE_EDGE == info.getSubtype()
                        || TelephonyManager.NETWORK_TYPE_CDMA == info.getSubtype())
                    return "2G";
                else if (TelephonyManager.NETWORK_TYPE_LTE == info.getSubtype()) {
                    return "4G";
                }
                {
                    return "3G";
                }
            }
        }
	    // Returns an empty string when there is no active network, or when the active one is
	    // neither Wi-Fi nor mobile.
	    return "";
	}
		
}
