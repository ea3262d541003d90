/*
 * Serves audio bytes from a file for test runs through one shared static file handle. initFile
 * opens the file, discards the header, stores the caller's source code and, for positive codes, a
 * timestamp id. readData then hands out fixed-size chunks until end of file closes the handle.
 * onTestFinish clears the source code, moves the current id and error code into the last-test
 * fields, and closes the file.
 */
package com.iflytek.base.recorder;

import android.util.Log;

import com.iflytek.yd.log.Logging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PcmTestFile {
	private static final String TAG = "SPEECH_PcmTestFile";
	/**
	 * Header bytes read and dropped by initFile before any sample reads.
	 */
	private static final int HEAD_LEN = 44;

	private static RandomAccessFile mTestRecordFile = null;
	private static int mLastErrorCode = 0;

	private static String mCurrentTestId = null;
	private static int mTestFromWhere = 0;
	private static String mLastTestId = null;

	public static synchronized int initFile(String pcmFullPath, int fromWhere) {
		// Reopening replaces any earlier file, so only one handle is held.
		if (null != mTestRecordFile) {
			closeFile();
		}

		try {
			mTestRecordFile = new RandomAccessFile(pcmFullPath, "r");
			byte[] head = new byte[HEAD_LEN];

			// Skip the file header so that only audio samples are read later
			mTestRecordFile.read(head);
			
			
			Logging.d(TAG, "initFile " + pcmFullPath);

		} catch (FileNotFoundException e) {
			mTestRecordFile = null;
			 e.printStackTrace();

		} catch (IOException e) {
			closeFile();
			mTestRecordFile = null;

			 e.printStackTrace();
		}

		// A failed open resets the source to 0, so callers can check the return value for success.
		if (null != mTestRecordFile)
			mTestFromWhere = fromWhere;
		else
			mTestFromWhere = 0;

		
		
		// An id is made only for positive sources; fromWhere 0 keeps the previous mCurrentTestId.
		if(mTestFromWhere > 0)
		{
			SimpleDateFormat max = new SimpleDateFormat("yyMMddHHmmss",Locale.getDefault());
			mCurrentTestId = max.format(new Date());
			Log.d("wmtest",mCurrentTestId);
		}
		return mTestFromWhere;
	}

	/**
	 * Returns null only when no file is open; otherwise the buffer is always size bytes,
	 * zero-padded past a short read.
	 */
	public static byte[] readData(int size) {
		byte[] audioData = null;
		if (null == mTestRecordFile) {
			Logging.d(TAG, "readData NULL ");
			return audioData;
		}

		int ret = 0;

		audioData = new byte[size];

		try {
			ret = mTestRecordFile.read(audioData);

			// At end of file this call still returns a zero-filled buffer, and the next call gets
			// null.
			if (ret < 0) {
				Logging.d(TAG, "readData not data will close");
				closeFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Logging.d(TAG, "readData ret=" + ret);
		return audioData;
		
	}

	public static int testFromWhere() {
		return mTestFromWhere;
	}

	public static String getCurrentTestId() {
		return mCurrentTestId;
	}
	
	public static String getLastTestId() {
		return mLastTestId;
	}
	
	public static int getLastErrId() {
		return mLastErrorCode;
	}

	/**
	 * A second call finds no current id, so it clears the last id and sets the error code to 0.
	 */
	public static void onTestFinish(int errId) {
		mTestFromWhere = 0;
		if(null != mCurrentTestId){
			mLastTestId = new String(mCurrentTestId);
			mCurrentTestId = null ;
			mLastErrorCode = errId;
		}else{
			mLastTestId = null;
			mLastErrorCode = 0;
		}
		closeFile();
	}

	private static void closeFile() {
		if (null != mTestRecordFile) {
			try {
				mTestRecordFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mTestRecordFile = null;
		}
	}
}
