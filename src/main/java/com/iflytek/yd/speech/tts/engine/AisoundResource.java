/*
 * Serves byte ranges of one resource file to the native synthesizer, opening the file on the first
 * read and keeping it open until close.
 */
package com.iflytek.yd.speech.tts.engine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.iflytek.yd.speech.log.SpeechLog;

public final class AisoundResource {

	private static final String TAG = "AisoundRes";
	private String path;
	private RandomAccessFile file = null;
	private boolean valid = false;

	public AisoundResource(String res) {
		this.path = res;
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			valid = true;
		} else {
			valid = false;
		}
		SpeechLog.debug(TAG, "create path=" + res + " check=" + valid);
	}

	private byte[] readChunk(int startIndex, int BufferLength,
			String targetFilePath) {
		// The buffer always has the requested length; on a null path, an exception or a short
		// read, the unread bytes stay zero, so callers cannot tell failure from data.
		byte[] file_data = new byte[BufferLength];
		if (targetFilePath == null) {
			SpeechLog.debug(TAG, "destDir is null");
			return file_data;
		}
		try {
			// Example: readBytes(100, 16) seeks to offset 100 and reads up to 16 bytes; later
			// reads reuse the open handle until close sets it back to null.
			if (file == null)
				file = new RandomAccessFile(targetFilePath, "r");
			file.seek(startIndex);
			file.read(file_data, 0, BufferLength);
		} catch (Exception e) {
			SpeechLog.error(TAG, "readResFromAssert  IOException.", e);
			return file_data;
		}
		return file_data;
	}

	public final void close() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		file = null;
	}

	public final byte[] readBytes(int pos, int size) {
		return readChunk(pos, size, path);
	}
}
