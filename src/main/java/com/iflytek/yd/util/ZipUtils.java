/*
 * Compresses a byte array with GZIP in memory and returns the compressed bytes.
 */
package com.iflytek.yd.util;

import com.iflytek.yd.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {

	public static byte[] gZip(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			// Closing writes the GZIP trailer, so the buffer is complete only after it.
			gzip.close();
		} catch (IOException e) {
			Logging.e("ZipUtils", "gZip error", e);
		}
		return bos.toByteArray();
	}
}
