/*
 * Provides a static logging front end plus helpers that append diagnostic records to files under
 * DIR_EXT_VIAFLY. The level methods (v, d, i, w, e) forward to Logging. The file helpers open
 * their file in append mode and start most records with app details from the Environment singleton
 * (version, OS id|download id, user agent), so Environment must be creatable from the given
 * context. logUncaughtException installs an inner handler that writes a crash record to the same
 * file saveLbsLog uses, then logs the throwable and kills the process.
 */
package com.iflytek.base.debug;

import android.content.Context;
import android.util.Log;

import com.iflytek.base.enviroment.Environment;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DebugLog extends Logging{
	public static final String APP_PREFIX = "";
	
	/**
	 * Every file path here is built by plain string concatenation with this prefix, so its
	 * trailing slash is what separates directory from file name.
	 */
	public static final String DIR_EXT_VIAFLY = "/sdcard/ViaFly/";
	
	public static final String FILE_EXCEPITON_LOG = "UncaughtException.log";
	
	private static final String FILE_EXCEPTION_TRACE = "ExceptionTrace.log";
	private static final String FILE_USER_LOG = "UseInfo.log";
	private static final String FILE_AUTH_LOG = "AuthInfo.log";
	/**
	 * Threshold used by saveOpLog and saveCmccLog: 5*1024*1024 = 5242880 bytes.
	 */
	private static final int MAX_FILE_SIZE = 5*1024*1024;
	private static final String FILE_CMCCLOG="sdk_cmcc.log";
	private static final String FILE_OPLOG="sdk_operation.log";

	public static final String SCHEDULE_PATH = "/sdcard/ViaFly/schedule/";
	public static final String SCHEDULE_RUN_LOG_FILE_NAME = "ScheduleRunLog.log";
	public static final String SCHEDULE_CASE_FILE_NAME = "ScheduleCaseLog.log";
	public static final String SCHEDULE_RESULT_FILE_NAME = "ScheduleResultLog.log";
	
	private static final boolean mLoggingEnabled = false;
	/**
	 * Each level method prepends APP_PREFIX to the tag and returns whatever the matching Logging
	 * method returns.
	 */
	public static int v(String tag, String msg) {
		return Logging.v(APP_PREFIX + tag, msg);
	}
	
	public static int v(String tag, String msg, Throwable tr) {
		return Logging.v(APP_PREFIX  + tag, msg, tr);
	}

	public static int d(String tag, String msg) {
		return Logging.d(APP_PREFIX + tag, msg);
	}
	
	public static int d(String tag, String msg, Throwable tr) {
		return Logging.d(APP_PREFIX + tag, msg, tr);
	}

	public static int i(String tag, String msg) {
		return Logging.i(APP_PREFIX + tag, msg);
	}
	
	public static int i(String tag, String msg, Throwable tr) {
		return Logging.i(APP_PREFIX + tag, msg, tr);
	}
	
	public static int w(String tag, String msg) {
		return Logging.w(APP_PREFIX + tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, msg, tr);
	}

	public static int w(String tag, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, tr);
	}

	public static int e(String tag, String msg) {
		return Logging.e(APP_PREFIX + tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return Logging.e(APP_PREFIX + tag, msg, tr);
	}
	
	// 不输出任何内容，始终返回0
	public static int getElapsedRealtime(String tag, String msg){
		
		int ret = 0;
		return ret;
	}
	
	// 不输出任何内容，始终返回0
	public static int getSystemCurrentTime(String tag, String msg){
		
		int ret = 0;
		return ret;
	}
	/**
	 * 获取当前异常的堆栈
	 * @param ex
	 * @return
	 */
	public static String getExceptionTrace(Throwable ex) {
		// printStackTrace into a StringWriter gives the same text the console trace would show,
		// including any cause chain; a null ex yields null rather than an empty string.
		String trace = null;
		if (ex != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
		 	ex.printStackTrace(pw);
		 	trace = sw.toString();
		}
		return trace;
	}
	
	/**
	 * 保存捕获到的异常堆栈。
	 * @param context
	 * @param ex
	 */
	public static void saveExceptionTrace(Context context,Throwable ex) {
		// If ex is null this is null, and writing it below throws NullPointerException, which
		// neither catch handles; the finally block still runs before it propagates.
		String exceptionStr = getExceptionTrace(ex);
		
		File dir = new File(DIR_EXT_VIAFLY);
		File file = new File(DIR_EXT_VIAFLY + FILE_EXCEPTION_TRACE);
		FileOutputStream trace = null;
		try {
			dir.mkdirs();
			// Append mode, so each call adds a record and earlier ones are kept; unlike the other
			// helpers, this record carries no timestamp.
			trace = new FileOutputStream(file,true);
			trace.write(Environment.getInstance(context).getAppConfig().getVersion().getBytes());
			trace.write('\n');
			// The second record line is OS id and download source id joined by a pipe.
			trace.write((Environment.getInstance(context).getAppConfig().getOSID()+"|"+Environment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
			trace.write('\n');
			trace.write(Environment.getInstance(context).getAppConfig().getUserAgent().getBytes());
			trace.write('\n');
			trace.write(exceptionStr.getBytes());
			trace.write('\n');
			trace.write('\n');
			trace.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}finally{
			// Runs whether the file write succeeded or failed, so the throwable always reaches
			// logcat even when the file could not be opened.
			Log.e("", "", ex);
		}
	}
	
	public static void saveOpLog(String log) {		
		// FileManager.writeString returns a size that decides whether the same line is written a
		// second time with the last argument true; that happens only once the result exceeds
		// 5242880.
		int fileSize = FileManager.writeString(DebugLog.DIR_EXT_VIAFLY+DebugLog.FILE_OPLOG,log+"\n",false);
		if (fileSize > MAX_FILE_SIZE) {
			FileManager.writeString(DebugLog.DIR_EXT_VIAFLY+DebugLog.FILE_OPLOG,log+"\n", true);
		}
	}
	
	public static void saveCmccLog(String log) {		
		// Same size-check pattern as saveOpLog, applied to the CMCC log file.
		int fileSize = FileManager.writeString(DebugLog.DIR_EXT_VIAFLY+DebugLog.FILE_CMCCLOG,log+"\n",false);
		if (fileSize > MAX_FILE_SIZE) {
			FileManager.writeString(DebugLog.DIR_EXT_VIAFLY+DebugLog.FILE_CMCCLOG,log+"\n", true);
		}
	}
	
	
	public static void saveUserLog(Context context, String logid, String logmemo) {		
		File dir = new File(DIR_EXT_VIAFLY);
		File file = new File(DIR_EXT_VIAFLY + FILE_USER_LOG);
		FileOutputStream trace = null;
		try {
			dir.mkdirs();
			trace = new FileOutputStream(file,true);
			// Record layout: timestamp, version, OS id|download id, user agent, IMEI|uid,
			// logid|logmemo, then a blank line as the separator. IO failures are silently dropped.
			trace.write(getDate().getBytes());
			trace.write('\n');
			trace.write(Environment.getInstance(context).getAppConfig().getVersion().getBytes());
			trace.write('\n');
			trace.write((Environment.getInstance(context).getAppConfig().getOSID()+"|"+Environment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
			trace.write('\n');
			trace.write(Environment.getInstance(context).getAppConfig().getUserAgent().getBytes());
			trace.write('\n');
			trace.write((Environment.getInstance(context).getAppConfig().getIMEI()+"|"+Environment.getInstance(context).getAppConfig().getUid()).getBytes());
			trace.write('\n');
			trace.write((logid+"|"+logmemo).getBytes());
			trace.write('\n');
			trace.write('\n');
			trace.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	public static void saveAuthLog(Context context, String logid, String logmemo) {
	}
	
	public static void initScheduleRunFile(Context context) {
	}
	
	public static void saveScheduleRunLog(String tag, String msg) {
		d(tag, msg);
	}
	
	public static void initScheduleCaseFile(Context context) {
	}
	
	public static void saveScheduleCaseLog(String tag, String msg) {
	}
	
	public static void initScheduleResultFile(Context context) {
	}
	
	public static void saveScheduleResultLog(Context context, String tag, String msg) {
	}
	
	public static void saveLbsLog(Context context,String msg,Exception ex) {
		File dir = new File(DIR_EXT_VIAFLY);
		// Writes to the same file as the uncaught-exception handler, so LBS records and crash
		// records interleave in one file.
		File file = new File(DIR_EXT_VIAFLY + FILE_EXCEPITON_LOG);
		FileOutputStream trace = null;
		try {
			dir.mkdirs();
			trace = new FileOutputStream(file,true);
			trace.write(getDate().getBytes());
			trace.write('\n');
			trace.write(Environment.getInstance(context).getAppConfig().getVersion().getBytes());
			trace.write('\n');
			trace.write((Environment.getInstance(context).getAppConfig().getOSID()+"|"+Environment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
			trace.write('\n');
			trace.write(Environment.getInstance(context).getAppConfig().getUserAgent().getBytes());
			trace.write('\n');
			// The PrintStream wraps the same output stream, so the stack trace lands between the
			// header lines and msg; a null ex throws NullPointerException here, which is not
			// caught.
			PrintStream ps = new PrintStream(trace);
			ex.printStackTrace(ps);
			trace.write('\n');
			trace.write(msg.getBytes());
			// The record ends with msg and no trailing newline, so the next appended record's
			// timestamp starts on the same line.
			trace.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}


	/**
	 * A non-static inner class, so it can only be created through a DebugLog instance;
	 * logUncaughtException supplies that instance.
	 */
	private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
		
		private Context mContext;
		
		public MyUncaughtExceptionHandler(Context ctx) {
			mContext = ctx;
		}
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex){
			// The thread argument is ignored; every uncaught exception, whichever thread raised
			// it, is written to the same file.
			saveUncaughtException(mContext,ex);
		}
		
		private void saveUncaughtException(Context context,Throwable ex) {
			File dir = new File(DIR_EXT_VIAFLY);
			File file = new File(DIR_EXT_VIAFLY + FILE_EXCEPITON_LOG);
			FileOutputStream trace = null;
			try {
				dir.mkdirs();
				trace = new FileOutputStream(file,true);
				// The crash record has the same header as saveLbsLog, followed by the stack trace
				// and a blank line.
				trace.write(getDate().getBytes());
				trace.write('\n');
				trace.write(Environment.getInstance(context).getAppConfig().getVersion().getBytes());
				trace.write('\n');
				trace.write((Environment.getInstance(context).getAppConfig().getOSID()+"|"+Environment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
				trace.write('\n');
				trace.write(Environment.getInstance(context).getAppConfig().getUserAgent().getBytes());
				trace.write('\n');
				PrintStream ps = new PrintStream(trace);
				ex.printStackTrace(ps);
				trace.write('\n');
				trace.write('\n');
				trace.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}finally{
				// After logging, killProcess is called in all cases. Because this handler replaced
				// the default one without keeping it, this block is where handling ends.
				Log.e("", "", ex);
				android.os.Process.killProcess(android.os.Process.myTid());
			}
		}
	}

	public void logUncaughtException(Context context) {
		// Replaces the process-wide default handler, so calling this again installs a new one in
		// place of the last. The context is held for the rest of the process and is used to reach
		// Environment when a crash is written.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(context));
	}

	/**
	 * 获取系统时间
	 * @return
	 */
	private static String getDate() {
		// Uses the default locale's calendar and time zone; the pattern gives a four-digit year
		// and a 24-hour clock.
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append(sdf.format(calendar.getTime()));
		return sb.toString();
	}

	private static String getFormatDate(){
		long today=System.currentTimeMillis();
		String str="";
		DateFormat df=new SimpleDateFormat(str);
		String date=df.format(today);
		return date;
	}
}
