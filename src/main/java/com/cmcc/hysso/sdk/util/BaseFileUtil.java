package com.cmcc.hysso.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the sign-on SDK, on the SD card or in the app's own storage.
 */
public class BaseFileUtil {
	/** True when no SD card is mounted. */
	public static boolean IS_REMOVED_SDCARD = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

	private static byte[] read(InputStream in) throws IOException {
		try {
			// The array is sized by available() once. The loop stops when the array is full or the
			// stream ends, so no byte beyond that size is read.
			byte[] data = new byte[in.available()];
			int off = 0;
			// A read of 0 or -1 ends the loop.
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
				off += n;
			}
			return data;
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}

	public static byte[] readFileFromPhone(String name, Context context) throws IOException {
		return read(context.openFileInput(name));
	}

	public static void saveToPhone(String name, byte[] data, Context context, int mode) throws IOException {
		// mode is a Context.MODE_ constant such as MODE_PRIVATE.
		FileOutputStream out = context.openFileOutput(name, mode);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Null when the file is not on the card. */
	public static byte[] getFileFromSDCard(String path) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// The path is relative to the external storage root.
		return file.exists() ? read(new FileInputStream(file)) : null;
	}

	/** False when the card cannot be written. */
	public static boolean saveToSDCard(String path, byte[] data) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), path);
			// mkdirs' result is not checked; if the folder is missing, the open below fails
			// instead.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
