/*
 * Downloads an update APK on a background thread and shows its progress in a status-bar
 * notification. onStartCommand reads the URL from the app_url extra. If no download is active, it
 * creates the target file, posts a notification at 0% and starts the worker thread. The worker
 * writes the response body to FileUtil.updateFile and posts progress, success or failure messages
 * to a Handler, which rewrites the notification. notification_id also marks whether a download is
 * active: createNotification sets it to 101, and the success, failure and default branches reset
 * it to 0 and stop the service.
 */
package com.elmerex.video.appupdate;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.elmerex.video.Util;
import com.elmerex.video.VenusApplication;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载更新APK跟进Service
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	private static final int DOWN_ING = 2;
	private static final int TIMEOUT = 10000;
	/**
	 * Copied from AppUpdateObserver on every start command; the handler passes it to stopService
	 * when the download ends.
	 */
	private Intent mUpdateServiceIntent;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private int notification_id = 0;
	private String app_name;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	// 保存下载URL
	private static String down_url = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mUpdateServiceIntent = AppUpdateObserver.mUpdateIntent;
		app_name = getResources().getString(
				getResources().getIdentifier("app_name", "string",
						getPackageName()));

		// Without a URL no download starts, and 0 is returned instead of the superclass's start
		// mode.
		if (intent == null || intent.getStringExtra("app_url") == null) {
			return 0;
		} else {
			down_url = intent.getStringExtra("app_url");
			Util.Trace("UpdateService=onStartCommand==down_url===@@@="
					+ down_url);
		}

		// 获取通知
		if (notification_id == 0) {
			// 下载目录文件创建
			FileUtil.createFile(app_name);
			// 创建通知，下载文件
			createNotification();
			// 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
			createThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 主要功能 部分 ======开始====== 这里可以通过获取的通知刷新通知进度，达到动态显示下载进度的问题 ========步骤=======
	 * ========= 1、createNotification 2、createThread 3、downloadUpdateFile 4、主线程
	 * recevie 数据, 触发 notificationManager 刷新
	 */
	@SuppressLint("HandlerLeak")
	public void createThread() {
		// The Handler is bound to the thread that calls createThread, which is the main thread
		// when called from onStartCommand, so notification updates run there while the download
		// runs on the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:
					Util.Trace("UpdateService=handleMessage==DOWN_OK===@@@=");
					// 下载完成,点击安装
					// Android 7起安装器经FileProvider读取文件，之前的安装器只认file:地址
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", FileUtil.updateFile)
							: Uri.fromFile(FileUtil.updateFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					// Replaces the broadcast pendingIntent made in createNotification, so tapping
					// the finished notification opens the package installer.
					pendingIntent = PendingIntent.getActivity(
							UpdateService.this, 0, intent, 0);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(UpdateService.this,
							app_name, "下载成功，点击安装", pendingIntent);
					notificationManager.notify(notification_id, notification);
					stopService(mUpdateServiceIntent);
					notification_id = 0;
					break;
				case DOWN_ING:
					// msg.obj is the boxed step percentage sent by downloadUpdateFile; for
					// example, 35 is shown as 已下载35%.
					String count = msg.obj.toString();
					notification.setLatestEventInfo(UpdateService.this,
							app_name, "已下载" + count + "%", pendingIntent);
					notificationManager.notify(notification_id, notification);
					break;
				case DOWN_ERROR:
					notification.setLatestEventInfo(UpdateService.this,
							app_name, "下载失败", pendingIntent);
					notificationManager.notify(notification_id, notification);
					stopService(mUpdateServiceIntent);
					notification_id = 0;
					break;
				default:
					stopService(mUpdateServiceIntent);
					notification_id = 0;
					break;
				}
			}
		};

		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				Message message = new Message();

				try {
					long downloadSize = downloadUpdateFile(down_url,
							FileUtil.updateFile.toString(), handler);
					Util.Trace("UpdateService=Thread==downloadSize=@@@="
							+ downloadSize);
					// Success is signalled only when the last reported step reached 100. Any
					// thrown exception, including the 404 case, becomes DOWN_ERROR instead.
					if (downloadSize == 100) {
						Util.Trace("UpdateService=Thread==downloadSize=100=@@@=");
						message.what = DOWN_OK;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR;
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	// 创建通知到状态栏，在下载过程中显示通知栏
	public void createNotification() {
		Util.Trace("UpdateService===createNotification333==@@@=");
		// 创建通知管理器
		notificationManager = (NotificationManager) getSystemService("notification");
		// 创建一个新的通知
		notification = new Notification();
		notification.icon = getResources().getIdentifier("notification",
				"drawable", getPackageName());
		notification.tickerText = FileUtil.updateAppName + "下载";
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		updateIntent = new Intent(FileUtil.updatePackageName
				+ ".appupdateclick");
		// FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent for this action and refreshes
		// its extras each time the notification is created.
		pendingIntent = PendingIntent.getBroadcast(VenusApplication
				.getInstance().getApplicationContext(), 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification.setLatestEventInfo(this, app_name, "已下载0%", pendingIntent);
		// 非0的id同时表示下载正在进行
		notification_id = 101;
		notificationManager.notify(notification_id, notification);
	}

	/***
	 * 下载远程服务器上的文件
	 * 
	 * @return 最后一次通知的下载进度（百分比）
	 * @throws Exception
	 */
	public long downloadUpdateFile(String down_url, String file, Handler handler)
			throws Exception {
		int down_step = 5;// 提示步骤
		int totals;// 总大小
		int downloaded = 0;// 已经下载的大小
		int updateCount = 0;
		URL url = new URL(down_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// 获取文件大小
		totals = conn.getContentLength();
		// A 404 response is turned into an exception so that the worker thread reports DOWN_ERROR.
		if (conn.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream is = conn.getInputStream();
		// append=false truncates anything already at this path before writing.
		OutputStream outStream = new FileOutputStream(file, false);
		byte[] buffer = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, readsize);
			// 把下载的大小赋给已经下载的变量，再与总大小计算，得到准确值
			downloaded += readsize;
			// The first read always reports 5. After that, the reported step rises by 5 at most
			// once per read, and only while the real percentage is at least 5 above it. For
			// example, with totals 10240 and 1024-byte reads, the first read reports 5. At 2048
			// bytes it reports 10 (20 - 5 >= 5), trailing the true 20%. It reaches 100 only when
			// updateCount is 95 and the whole file has arrived (100 - 5 >= 95).
			if (updateCount == 0
					|| ((long) downloaded * 100 / totals - down_step) >= updateCount) {
				updateCount += down_step;
				// 改变通知栏
				Util.Trace("UpdateService=downloadUpdateFile==updateCount=@@@="
						+ updateCount);
				Message message = new Message();
				message.what = DOWN_ING;
				message.obj = updateCount;
				handler.sendMessage(message);
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		is.close();
		outStream.close();
		Util.Trace("UpdateService=downloadUpdateFile==downloadCount=@@@="
				+ updateCount);
		// Returns the last step sent to the handler, not a byte count.
		return updateCount;
	}

	/*
	 * 主要功能 部分 ======结束======
	 */
}
