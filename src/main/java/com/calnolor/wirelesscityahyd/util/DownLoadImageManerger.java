/*
 * Downloads an advert image in the background and saves it as a JPEG in the app's files directory,
 * named downAdvertImager plus contId. The constructor starts an AsyncTask at once. Its background
 * step stores the decoded bitmap in the shared bitmap field, and onPostExecute posts message 291
 * to the handler. The handler then calls SavaImage on the thread that created this object.
 * SavaImage also stores disPlayTime in HshConfigData when the current time falls between
 * onlineTime and offlineTime. getLoacalBitmap reads the saved file back by contId.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

public class DownLoadImageManerger {
	/**
	 * Written by the background task and read by the handler; the message carries only contId, not
	 * the image.
	 */
	Bitmap bitmap;

	private Context context;
	private String imageUrl;
	private String linkApp;
	private String operateType;
	private String bannerUrl;
	private String disPlayTime;
	private String title;
	private String adUrl;
	private String onlineTime;
	private String offlineTime;
	private String isShare;
	private String contId;

	private SharedPreferences configPrefs;

	public DownLoadImageManerger(Context context, String imageUrl, String onlineTime,
			String offlineTime, String adUrl, String linkApp, String operateType, String bannerUrl,
			String disPlayTime, String title,String isShare, String contId) {
		this.context = context;
		this.onlineTime = onlineTime;
		this.offlineTime = offlineTime;
		this.imageUrl = imageUrl;
		this.adUrl = adUrl;
		this.linkApp = linkApp;
		this.operateType = operateType;
		this.bannerUrl = bannerUrl;
		this.disPlayTime = disPlayTime;
		this.title = title;
		this.isShare = isShare;
		this.contId = contId;
		// Constructing the object is what starts the download.
		new Task(contId).execute(imageUrl);
	}

	/**
	 * Returns null on any failure, including a response that BitmapFactory cannot decode. The
	 * connect timeout is 6 seconds.
	 */
	public Bitmap GetImageInputStream(String imageurl) {
		URL url;
		HttpURLConnection connection = null;
		Bitmap bitmap1 = null;
		try {
			url = new URL(imageurl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(6000); // 超时设置
			connection.setDoInput(true);
			connection.setUseCaches(false); // 设置不使用缓存
			InputStream is = connection.getInputStream();
			bitmap1 = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap1;
	}

	/**
	 * 保存图片到文件
	 */
	public void SavaImage(Bitmap bitmap, String filename1, String contId) {
		// Nothing is written when imageUrl is null or empty.
		if (!TextUtils.isEmpty(imageUrl)) {
			File file = new File(filename1);
			if (!file.exists()) {
				file.mkdir();
			}

			try {
				// The file path is filename1 + contId + ".JPEG", which is the same path
				// getLoacalBitmap rebuilds. JPEG quality is 100.
				FileOutputStream fos = new FileOutputStream(filename1 + contId + ".JPEG");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				configPrefs = context.getSharedPreferences("HshConfigData", context.MODE_PRIVATE);
				SharedPreferences.Editor editor = configPrefs.edit();

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Both bounds are exclusive and are parsed as yyyy-MM-dd HH:mm:ss in the default
				// time zone. A parse failure or a non-numeric disPlayTime falls into the catch
				// after the image has already been saved.
				if (System.currentTimeMillis() > simpleDateFormat.parse(onlineTime).getTime()
						&& System.currentTimeMillis() < simpleDateFormat.parse(offlineTime).getTime()) {
					editor.putInt("disPlayTime", Integer.parseInt(disPlayTime));
				}
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param contId
	 * @return
	 */
	public static Bitmap getLoacalBitmap(Context context, String contId) {
		Bitmap bitmap = null;
		try {
			// Returns null when no file exists for this contId.
			String path = context.getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/downAdvertImager" + contId + ".JPEG";
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	class Task extends AsyncTask<String, Integer, Void> {
		String contId;

		public Task(String contId) {
			this.contId = contId;
		}

		@Override
		protected Void doInBackground(String... params) {
			bitmap = GetImageInputStream((String) params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message message = new Message();
			// 291 is the code the handler switches on; contId travels in the Bundle.
			message.what = 291;
			message.obj = contId;
			Bundle bundle = new Bundle();
			bundle.putString("contId", contId);
			message.setData(bundle);
			handler.sendMessage(message);

		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so saving
	 * runs there, not in the background.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 291:
				SavaImage(bitmap, context.getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/downAdvertImager", message.getData().getString("contId"));
				LogUtil.d("%s", "图片地址》》" + context.getApplicationContext().getFilesDir()
						.getAbsolutePath());
				break;
			}

		}
	};

}
