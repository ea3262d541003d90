/*
 * Buffers serialized operation records in memory, writes them to a local file and uploads the
 * file's leading lines, with all file and upload work on one dedicated HandlerThread. appendLog
 * adds to a pending list, requests a flush once 5 records accumulate and queues an upload 3
 * seconds later; scheduleUpload replaces queued uploads with a trigger 2 seconds out. The handler
 * first builds the LogFile and the uploader, and drops every other message until the uploader
 * exists. An upload records how many lines it sent; the result callback deletes those lines on
 * success and clears the in-flight markers either way.
 */
package com.iflytek.log.blc.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.log.business.ServerUrls;
import com.iflytek.log.blc.operation.entities.ForbidTimeInfo;
import com.iflytek.log.blc.operation.impl.OperationFactory;
import com.iflytek.log.blc.operation.interfaces.OperationCallback;
import com.iflytek.log.blc.operation.interfaces.OperationStats;
import com.iflytek.log.enviroment.AppEnvironment;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * 业务日志操作管理器
 * 
 * 
 */
public class OperationLogManager {
	/**Handler**/
	private OperationHandler mHandler;
	/**子线程对应的looper**/
	private Looper mLooper;
	/**日志处理对象**/
	private LogFile mFileLog;
	/**缓存暂存写入的日志**/
	private ArrayList<String> mPendingLogs;
	/**Context**/
	private Context mContext;
	/**日志文件存放路径**/
	private String mLogDir;
	
	/**
	 * Null until MSG_INIT_LOG has run on the worker thread; handleMessage uses this null check as
	 * its initialized flag.
	 */
	private OperationStats mUploader;
	/**APP环境**/
	private AppEnvironment mEnvironment;
	
	/**业务日志操作回调接口**/
	private OperationCallback mOpCallback = new OperationCallback() {
		@Override
		public void onOperation(int opCode, OperationInfo info, long filesize,
				int count) {

			// The uploader's result is posted back to the worker thread, so line deletion runs on
			// the same thread as flushes and reads.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_GET_RESULT;
			msg.obj = info;
			msg.arg1 = opCode;

			mHandler.sendMessage(msg);
		}
	};
	
	/**HttpContext接口，封装了HttpProxy,HttpCredentials,application Context</br>
	 * 作为send to internet函数中的第一个参数，传递给send to internet函数。**/
	private HttpContext mHttpContext = new HttpContext() {
		
		@Override
		public Context getContext() {
			return mContext;
		}
	
		@Override
		public HttpHost getHttpHost() {
			// Proxy and credentials are fetched from the environment on each call rather than
			// captured once.
			return mEnvironment.getProxy();
		}
	
		@Override
		public UsernamePasswordCredentials getUserPasswordCred() {
			return mEnvironment.getCredentials();
		}
	};

	// ------------------------------//
	// ////////// 构造函数 ///////////
	// ------------------------------//
	public OperationLogManager(Context context,AppEnvironment env) {
		// Only the application context is kept. The file directory still comes from the given
		// context, with a fixed per-package path when getFilesDir returns null.
		mContext = context.getApplicationContext();
		mEnvironment = env;
		
		if (context.getFilesDir() == null) {
			mLogDir = "/data/data/" + context.getPackageName() + "/files";
		} else {
			mLogDir = context.getFilesDir().getAbsolutePath();
		}

		// 工作线程
		HandlerThread thread = new HandlerThread("OperationLogManager", 2);
		// The worker runs at priority 2, and getLooper blocks until the thread's looper is ready.
		thread.start();

		mLooper = thread.getLooper();
		mHandler = new OperationHandler(mLooper);
		mPendingLogs = new ArrayList<String>();

		// Initialization is itself the first message sent, so it runs on the worker thread before
		// any later message.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT_LOG));
	}

	// ----------------------------------//
	// ////////// 外部接口 ////////////
	// ----------------------------------//
	/**
	 * 添加一条操作日志记录
	 * 
	 * @param logItem
	 */
	public void appendLog(final String logItem) {

		// Each record is also copied to a separate custom debug log before it is buffered.
		Logging.saveCustomLog("/lingxi_sdk_op.log", logItem);

		synchronized (mPendingLogs) {
			mPendingLogs.add(logItem);

			// With MAX_OP_LOG_LINES at 5, the fifth pending record requests a flush, and each
			// later add before that flush runs requests another.
			if (mPendingLogs.size() >= MAX_OP_LOG_LINES) {
				mHandler.sendEmptyMessage(MSG_FLUSH_OP_LOG);
			}

			// Every append queues its own delayed upload message; repeated uploads are held back
			// only by the lastUploadTime check in uploadLogs.
			mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_LOG, 3 * 1000);
		}
	}

	/**
	 * 触发上传操作日志
	 */
	public void scheduleUpload() {
		// Removing queued MSG_UPLOAD_LOG messages collapses the backlog from appendLog into one
		// trigger.
		mHandler.removeMessages(MSG_UPLOAD_LOG);
		mHandler.sendEmptyMessageDelayed(MSG_TRIGGER_UPLOAD, 2 * 1000);
	}

	// ---------------------------------------------//
	// ///////////// MSG_OP 内部实现 ---------------////////
	// ---------------------------------------------//

	// 消息处理
	private final static int MSG_INIT_LOG = 0;
	private final static int MSG_UPLOAD_LOG = 1;
	private final static int MSG_FLUSH_OP_LOG = 2;
	private final static int MSG_TRIGGER_UPLOAD = 3;
	private final static int MSG_GET_RESULT = 4;

	// 最大保存行数
	public static final int MAX_SAVE_LINES = 2000;
	/**
	 * MAX_SAVE_LINES also caps how many lines one upload reads.
	 */
	public static final int MAX_OP_LOG_LINES = 5;
	
	/**
	 * 内部消息处理类
	 */
	final class OperationHandler extends Handler {

		public OperationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message other than init that arrives while mUploader is null is logged and
			// discarded, not retried.
			if (msg.what != MSG_INIT_LOG && mUploader == null) {
				Logging.e("OperationLogManager", "Initing. not deal msg:" + msg);
			} else {
				switch (msg.what) {
				case MSG_INIT_LOG:
					initUploader();

					break;
				
				case MSG_UPLOAD_LOG:
					Logging.d("OperationLogManager", "MSG_UPLOAD_LOG");
					uploadLogs();

					break;
				
				case MSG_FLUSH_OP_LOG:
					Logging.d("OperationLogManager", "MSG_FLUSH_OP_LOG");
					flushLogs();
					
					break;
				
				case MSG_TRIGGER_UPLOAD:
					Logging.d("OperationLogManager", "MSG_TRIGGER_UPLOAD");
					uploadLogs();

					break;
				
				case MSG_GET_RESULT:
					Logging.d("OperationLogManager", "MSG_GET_RESULT");
					int errorCode = msg.arg1;
					// A result that is null or not a ForbidTimeInfo is treated as a failure and
					// leaves the file unchanged.
					if (msg.obj == null || !(msg.obj instanceof ForbidTimeInfo)) {
						Logging.e("OperationLogManager", "upload errorCode = " + errorCode);
					} else {
						try {
							ForbidTimeInfo info = (ForbidTimeInfo) msg.obj;
							// On success the first uploadedCount lines, the ones read for this
							// request, are removed; lines appended since then sit after them and
							// remain.
							if (info.isSuccessful()) {
								// 服务器成功收到
								mFileLog.deleteLines(mFileLog.getUploadedCount());
							} else {
								Logging.e("OperationLogManager", "upload error = " + info.getDesc());
							}
						} catch (Exception e) {
							Logging.e("OperationLogManager", "", e);
						}
					}

					// 成功或失败都是完成一次上传动作
					mFileLog.setLastUploadTime(0);
					// Resetting both markers (a time of 0 means idle) lets the next uploadLogs
					// start a new request; after a failure the same lines are sent again.
					mFileLog.setUploadedCount(0);

					break;
				
				default:
					Logging.e("OperationLogManager", "error msg:" + msg);
					break;
				}
			}
		}
	}

	// ---------------------------------------------//
	// ////////// 内部辅助函数 --------------////////
	// ---------------------------------------------//
	/**
	 * 初始化文件，运行后台任务（上传日志）
	 */
	private void initUploader() {
		// The file sits in the app files directory under the same name as the custom debug log,
		// and the uploader is wired to the result callback and HTTP context above.
		mFileLog = new LogFile(mLogDir + "/lingxi_sdk_op.log");
		mUploader = OperationFactory.create(mOpCallback, //回调接口
											mHttpContext, //http环境,包括proxy,credential等
											mEnvironment.getAppConfig(), //app配置
											ServerUrls.getUploadLogUrl());
		
		Logging.d("OperationLogManager", "UPLOG_URL " + ServerUrls.getUploadLogUrl());
	}

	/**
	 * 将暂存的日志写入文件中
	 */
	private void flushLogs() {
		if (mFileLog == null) {
			Logging.d("OperationLogManager", "onMsgFlushOpLog mFileLog null");
			return;
		}

		synchronized (mPendingLogs) {

			// 如果日志累积量过大,删除很早以前的数据,删除大约1/2数据
			if (mFileLog.getLineCount() > MAX_SAVE_LINES) {
				// When the file holds more than 2000 lines, the oldest 1000 are deleted before the
				// new records are appended; for example, 2001 lines become about 1001 plus the
				// pending ones.
				mFileLog.deleteLines(MAX_SAVE_LINES / 2);
				LoggingTime.d("OperationLogManager",
						"flushOpLog > MAX_SAVE_LINES DELETE 1/2 old.");
			}

			for (String line : mPendingLogs) {
				// This filter matches LogFile.appendLine's own check, and each record is written
				// with its own call.
				if (line != null && line.length() > 1 && mFileLog != null) {
					// 保存用于发送自己服务器
					int FILE_LINE = mFileLog.appendLine(line);
					LoggingTime.d("OperationLogManager", "flushOpLog OK LINE="
							+ FILE_LINE);
				}
			}
			// Pending records are cleared whether or not each file write succeeded.
			mPendingLogs.clear();
		}
	}

	/**
	 * 判断网络连接是否可用
	 * @param this_context
	 * @return
	 */
	private boolean isNetworkAvailable(Context this_context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) this_context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null ConnectivityManager or an exception falls through to the final true, so the
			// upload proceeds; only a null or disconnected active network blocks it.
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					Logging.d("OperationLogManager",
							"get network type = " + ni.isConnected());
					return ni.isConnected();
				}
				return false;
			}
		} catch (Exception e) {
			Logging.e("OperationLogManager", "", e);
		}
		// 没有执行上面的代码，可以上传日志
		return true;
	}
	
	/**
	 * 将本地日志写入文件及上传日志到服务器
	 */
	private void uploadLogs() {
		int count = 0;
		if (mFileLog == null) {
			Logging.d("OperationLogManager", "onMsgUploadLog mFileLog null");
			return;
		}

		// An offline attempt returns before flushing, so pending records stay in memory until a
		// later flush or upload.
		if (!isNetworkAvailable(mContext)) {
			Logging.i("OperationLogManager", "onMsgUploadLog network error");
			return;
		}

		// 如果有需要刷新的，立即写入文件
		flushLogs();

		// 上一次上传尚未完成
		if (mFileLog.getLastUploadTime() > 0) {
			Logging.i("OperationLogManager", "startUpload is uploading.");
			return;
		}

		// 从日志文件读取信息待上传
		ArrayList<String> dataList = new ArrayList<String>();
		// Up to 2000 leading lines are read and handed to the uploader, and their count is stored
		// so that the success callback deletes exactly that many.
		ArrayList<String> tmpList = mFileLog.readLines(MAX_SAVE_LINES);
		if( tmpList != null ){
			count = tmpList.size();
			dataList.addAll(tmpList);
		}
		if (dataList.size() > 0) {
			long time = mUploader.getTotalOf(dataList);
			// 记录本次上传的行数
			mFileLog.setUploadedCount(count);
			// The value from getTotalOf becomes lastUploadTime; while it is positive, further
			// uploads return early until MSG_GET_RESULT resets it to 0.
			mFileLog.setLastUploadTime(time);
		} else {
			Logging.d("OperationLogManager", "onMsgUploadLog no fileLogs");
		}
	}
}
