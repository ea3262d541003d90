/*
 * Keeps one random UUID per app install in a file named INSTALLATIONUTILS under the app files
 * directory, caches it in memory after the first read, and turns an MD5 of it into a MAC-style
 * string. The value stays the same across launches as long as that file is kept.
 */
package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 本地生成固定的序列号
 *
 */
final class InstallationUtils {
	/**
	 * Written only inside the synchronized getInstallationId. It stays null after a failed read,
	 * so the next call tries again.
	 */
	private static String cachedInstallationId = null;

	// 由安装标识的MD5生成mac格式的字符串
	public static String getMacAddress() {
		String macWithHyphen = MD5Utils.md5(
				InstallationUtils.getInstallationId()).substring(0, 12);
		// Six two-character groups plus five colons give 12 + 5 = 17. If the first 12 characters
		// are a1b2c3d4e5f6, the result is a1:b2:c3:d4:e5:f6.
		int lengthOfMac = 17;
		char[] buffer = new char[lengthOfMac];
		for (int index = 0; index < 6; index++) {
			macWithHyphen.getChars(index * 2, 2 + index * 2, buffer, index * 3);
			if (index < 5) {
				buffer[index * 3 + 2] = ':';
			}
		}

		String mac = new String(buffer);
		Log.d("INSTALLATIONUTILS", String.format("mac=[%s]", mac));
		return mac;
	}

	private static String readFile(File file) throws IOException {
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) randomAccessFile.length()];
		randomAccessFile.readFully(bytes);
		randomAccessFile.close();
		return new String(bytes);
	}

	/**
	 * 获取客户端唯一标识
	 *
	 * @return
	 */
	synchronized public static String getInstallationId() {
		if (cachedInstallationId == null) {
			File installation = new File(DirectoryUtils.getAppFilesDir(), "INSTALLATIONUTILS");
			try {
				// The file is created only when absent, which keeps the ID fixed. Synchronization
				// stops two first callers from both writing a new UUID.
				if (!installation.exists()) {
					writeNewInstallationId(installation);
				}
				cachedInstallationId = readFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedInstallationId;

	}

	private static void writeNewInstallationId(File installation)
			throws IOException {
		FileOutputStream outputStream = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		outputStream.write(id.getBytes());
		outputStream.close();
	}

}
