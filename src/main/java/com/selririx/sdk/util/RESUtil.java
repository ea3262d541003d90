package com.selririx.sdk.util;

import android.content.Context;

/**
 * The SDK's resources by name, in whatever app it is built into.
 */
public class RESUtil {
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static String getStringByName(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	/** -1 when the app has no such drawable. */
	public static int getDrawableId(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? -1 : id;
	}
}
