package com.selririx.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures for sharing: fetched from an address, or given in Base64 by the game.
 */
public class BitmapUtil {

	/** Null when the picture cannot be fetched. */
	public static Bitmap bitmapFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The picture's bytes; a "data:image/...;base64," prefix is left out. */
	public static byte[] base64ToBitmapBytes(String base64) {
		int comma = base64.indexOf(',');
		return Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
	}
}
