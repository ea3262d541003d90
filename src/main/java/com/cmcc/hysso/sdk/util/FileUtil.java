package com.cmcc.hysso.sdk.util;

import android.content.Context;

/**
 * Picks the SD card or internal storage based on the inherited IS_REMOVED_SDCARD flag.
 */
public class FileUtil extends BaseFileUtil {

	/** read file from SDCard or phone */
	public static byte[] readFile(String filepath, Context context) {
		byte[] data = null;

		try {
			if (IS_REMOVED_SDCARD) {// phone
				data = readFileFromPhone(filepath, context);
			} else {
				data = getFileFromSDCard(filepath);
				// A null read from the SD card is taken as "not there", so internal storage is
				// tried next.
				if (data == null) {// not on SDCard, fall back to phone
					data = readFileFromPhone(filepath, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/** save file to SDCard or phone */
	public static void saveFile(String filepath, byte[] data, Context context, int flags) {

		try {
			if (IS_REMOVED_SDCARD) {
				saveToPhone(filepath, data, context, flags);
			} else {
				// Internal storage is used only when the SD card write reports failure; an
				// exception is logged and the data is not written.
				if (!saveToSDCard(filepath, data)) {//failed
					saveToPhone(filepath, data, context, flags);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
