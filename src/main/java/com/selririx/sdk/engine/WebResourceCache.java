package com.selririx.sdk.engine;

import com.selririx.sdk.DomainWhiteList;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Keeps a game's static files (scripts, pictures, sounds) on the device after the first load, so
 * that the next start does not fetch them again. Other requests go to the network as usual.
 */
class WebResourceCache {
	private static final String[][] TYPES = {
			{".js", "application/javascript"}, {".css", "text/css"}, {".png", "image/png"},
			{".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".gif", "image/gif"},
			{".mp3", "audio/mpeg"}, {".ogg", "audio/ogg"}, {".json", "application/json"}};
	private final File dir;

	/** In the game screen's cache folder. */
	WebResourceCache() {
		dir = new File(H5Activity.mInstance.getCacheDir(), "h5game");
		dir.mkdirs();
	}

	boolean checkDomainWhiteList(String url) {
		return DomainWhiteList.isWhiteListDomain(url);
	}

	/** The file from the cache, fetched first when it is not there yet; null to let the page load it. */
	WebResourceResponse cacheResponse(String url) {
		String path = url.split("[?#]")[0].toLowerCase();
		for (String[] type : TYPES) {
			if (path.endsWith(type[0]) && url.startsWith("http")) {
				try {
					File file = new File(dir, name(url));
					if (!file.exists()) {
						fetch(url, file);
					}
					return new WebResourceResponse(type[1], "UTF-8", new FileInputStream(file));
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private static String name(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void fetch(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
