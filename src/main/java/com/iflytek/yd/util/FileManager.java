package com.iflytek.yd.util;

import com.iflytek.yd.log.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Line files of the logs: append, count and drop lines from the start.
 */
public class FileManager {
	private static final String TAG = "FileManager";
	private static final String CHARSET = "utf-8";

	/**
	 * Writes text to a file, replacing what it holds when cover is true, else after it.
	 * @return the file's size afterwards, or -1 when it cannot be written
	 */
	public static int writeString(String filePath, String content, boolean cover) {
		// Missing parent folders are created; if that fails, the open below throws and -1 is
		// returned.
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Append mode is the inverse of cover.
			out = new FileOutputStream(file, !cover);
			out.write(content.getBytes(CHARSET));
		} catch (IOException e) {
			Logging.d(TAG, "writeString failed " + filePath);
			return -1;
		} finally {
			close(out);
		}
		// The size of the whole file in bytes after the write, not the number of bytes written.
		return (int) file.length();
	}

	/**
	 * The line is written as given and no newline is added here, so the caller ends it.
	 */
	public static boolean appendLine(String filePath, String line, boolean cover) {
		return writeString(filePath, line, cover) >= 0;
	}

	public static int getFileLineCount(String filePath) {
		return readLines(filePath).size();
	}

	/** Drops the first count lines of the file. */
	public static boolean deleteLines(String filePath, int count) {
		// A count at or past the line total empties the file; a count of zero rewrites it with
		// every line ending in '\n'.
		List<String> lines = readLines(filePath);
		StringBuilder rest = new StringBuilder();
		for (int i = count; i < lines.size(); i++) {
			rest.append(lines.get(i)).append('\n');
		}
		return writeString(filePath, rest.toString(), true) >= 0;
	}

	/**
	 * A missing file gives an empty list; a read error gives the lines read so far. Never null.
	 */
	private static List<String> readLines(String filePath) {
		List<String> lines = new ArrayList<String>();
		File file = new File(filePath);
		if (!file.exists()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			Logging.d(TAG, "readLines failed " + filePath);
		} finally {
			close(reader);
		}
		return lines;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
