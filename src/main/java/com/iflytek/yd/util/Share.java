package com.iflytek.yd.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.base.skin.Orientation;
import com.iflytek.base.skin.ThemeManager;
import com.iflytek.yd.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/***
 * 分享至其他
 */
public class Share {
	/**
	 * LOG_TAG
	 */
	private static final String TAG = "share";
	/**
	 * SD卡内存储路径
	 */
	private static final String PATH_STORAGE_CARD = Environment
			.getExternalStorageDirectory() + "/ViaFly/";
	/**
	 * 媒体类型：图片
	 */
	private static final String MEDIA_TYPE_IMAGE = "image/*";
	/**
	 * 媒体类型：文字
	 */
	private static final String MEDIA_TYPE_TEXT = "text/plain";
	/**
	 * 
	 * @param inStream
	 *            InputStream流
	 * @return byte保存数据
	 * @throws IOException
	 */
	private static byte[] getByteFromStream(InputStream inStream)
			throws IOException {
		// Reads the whole stream into memory in 1024-byte chunks until read returns -1, then
		// closes both streams, so the caller's stream cannot be reused afterwards.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}
	/**
	 * 获取截屏图片
	 * @param rootView
	 * @param pathDir
	 * @param picName
	 * @return
	 */
	public static String getScreenShot(View rootView, String pathDir,
			String picName) {
		// Returns the written file path, or null when the view is null, either name part is blank,
		// the directory cannot be created, or the capture or the write fails.
		Logging.d(TAG, "getScreenShot()");
		String picPath = null;
		if (rootView == null) {
			Logging.e(TAG, "rootView=null | return!");
			return picPath;
		}
		if ((pathDir == null) || (pathDir.trim().length() == 0)) {
			Logging.e(TAG, "pathDir or picName = null | return!");
			return picPath;
		}
		if ((picName == null) || (picName.trim().length() == 0)) {
			Logging.e(TAG, "pathDir or picName = null | return!");
			return picPath;
		}
		try {
			File file = new File(pathDir);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					return picPath;
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, "getScreenShot()", e);
			return picPath;
		}
		// The path is plain concatenation, so pathDir must end with a separator: "/sdcard/dir/" +
		// "shot.png" gives "/sdcard/dir/shot.png", while "/sdcard/dir" would give
		// "/sdcard/dirshot.png".
		picPath = pathDir + picName;
		try {
			File fPic = new File(picPath);
			// A file already at this path is removed first; a failed delete is only logged, and
			// the FileOutputStream below truncates the file anyway.
			if (fPic.exists()) {
				boolean succDel = fPic.delete();
				if (!succDel) {
					Logging.d(TAG, "delete fail");
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, "getScreenShot()", e);
			return null;
		}
		// The cache must be enabled and built before getDrawingCache returns a bitmap; it can
		// still be null, and that case is logged and returns null.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		Bitmap bmScreenShot = rootView.getDrawingCache();
		if (bmScreenShot != null) {
			try {
				FileOutputStream fos = new FileOutputStream(picPath);
				// The data is written as JPEG at quality 100 whatever extension picName has;
				// shareToOther passes "shot.png".
				bmScreenShot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				Logging.d(TAG, "pic file: " + picPath + " output ok.");
				return picPath;
			} catch (Exception e) {
				Logging.e(TAG, "getScreenShot()", e);
			} finally {
				// This finally releases the cache on the success return as well; the
				// destroyDrawingCache after the if covers the null-bitmap branch.
				rootView.destroyDrawingCache();
			}
		} else {
			Logging.w(TAG, "screenShot get fail!");
		}
		rootView.destroyDrawingCache();
		return null;
	}
	/**
	 * 获取天气截屏图片
	 * @param context
	 * @param pathDir
	 * @param picName
	 * @return
	 */
	public static String getWeatherScreenShot(Context context, String pathDir,
			String picName) {
		// No view is captured here: the current theme's share.png asset is copied to pathDir +
		// picName, and that path is returned.
		Logging.d(TAG, "getWeatherScreenShot()");
		String picPath = null;
		// 1.先判断给定的地址是否存在
		// 2.如果不存在，建立地址
		try {
			// Unlike getScreenShot, the arguments are not checked; a null pathDir makes new File
			// throw NullPointerException, which this catch turns into a null return.
			File file = new File(pathDir);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					return picPath;
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, "getWeatherScreenShot()", e);
			return picPath;
		}
		// 给定截屏地址名称
		picPath = pathDir + picName;
		try {
			File fPic = new File(picPath);
			if (fPic.exists()) {
				boolean succDel = fPic.delete();
				if (!succDel) {
					Logging.d(TAG, "delete fail");
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, "getWeatherScreenShot()", e);
			return null;
		}
		InputStream is;
		FileOutputStream output = null;
		// The asset is opened at <themeDir>/default/res/share.png; openFd throws for an asset
		// stored compressed in the package, and that IOException is logged while the path is still
		// returned.
		try {

			is = context.getAssets().openFd(
					ThemeManager.getInstance().getCurrentThemeInfo()
							.getThemeDir()
							+ "/default/res/share.png").createInputStream();
			byte[] myByte = new byte[1024];
			try {
				myByte = getByteFromStream(is);
			} catch (Exception e) {
				Logging.e(TAG, "getWeatherScreenShot()", e);
			}

			// The directory and old-file steps run again here; if picPath is an existing
			// directory, the method returns null instead of writing.
			if (null != myByte && myByte.length > 0) {

				try {

					File dir = new File(pathDir);

					if (!dir.exists()) {
						dir.mkdirs();
					}

					File file = new File(picPath);
					if (!file.isDirectory()) {
						if (file.exists()) {
							file.delete();
						}

						output = new FileOutputStream(file);
						output.write(myByte);
						output.close();
						// Clearing output after a successful close stops the finally from closing
						// it twice; the finally closes it only when the write fails partway.
						output = null;
					} else {
						return null;
					}

				} catch (Exception e) {
					Logging.e(TAG, "getWeatherScreenShot()", e);
				} finally {
					if (output != null) {
						output.close();
						output = null;
					}
				}
			}

		} catch (IOException e) {
			Logging.e(TAG, "getWeatherScreenShot()", e);
		}

		// Reached both on success and after logged failures, so a non-null path does not show that
		// the file was written.
		return picPath;
	}
	/**
	 * 是否可以分享 微信，qq，注意，找出注册好的activity
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isShareAvaiable(Context context, String packageName) {
		int sendFlag = 0;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType(MEDIA_TYPE_IMAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Activity activity = (Activity) context;
			PackageManager pManager = activity.getPackageManager();
			List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent,
					PackageManager.GET_RESOLVED_FILTER);

			List<ResolveInfo> resolves = new ArrayList<ResolveInfo>();
			for (ResolveInfo info : resInfo) {
				ActivityInfo actInfo = info.activityInfo;
				if (actInfo != null) {
					String activityName = actInfo.name;
					String packName = actInfo.packageName;
					if (packName != null && packName.equals(packageName)
							&& !TextUtils.isEmpty(activityName)) {
						resolves.add(info);

					}
				}
			}
			if (resolves.size() > 0) {
				sendFlag = resolves.size();
			}

		} catch (Exception e) {
			Logging.e(TAG, "queryIntentActivities()" + e);
		}

		return sendFlag > 0;
	}
	/**
	 * 是否可以分享至微信朋友圈
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isTimelinShareAvailable(Context context,
			String packageName) {
		// True only if packageName has an image-send activity whose class name contains
		// ShareToTimeLineUI; the loop stops at the first match. It needs an Activity context, as
		// isShareAvaiable does.
		int sendFlag = 0;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType(MEDIA_TYPE_IMAGE);
		PackageManager pManager = null;
		try {
			Activity activity = (Activity) context;
			pManager = activity.getPackageManager();
			List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent,
					PackageManager.GET_RESOLVED_FILTER);
			for (ResolveInfo info : resInfo) {
				ActivityInfo actInfo = info.activityInfo;
				if (actInfo != null) {
					String activityName = actInfo.name;
					String packName = actInfo.packageName;
					if (packName != null && packName.equals(packageName)
							&& activityName != null
							&& activityName.contains("ShareToTimeLineUI")) {
						sendFlag = 1;
						break;
					}
				}
			}
		} catch (Exception e) {
			Logging.e(TAG, "queryIntentActivities()" + e);
		}

		return sendFlag > 0;
	}
	/**
	 * 游记链接图片
	 * @param spPic
	 * @return
	 */
	public static Bitmap linkPicture(Bitmap spPic) {

		// Draws onto a fixed 480×800 ARGB_8888 canvas: a translucent red fill (alpha 0x64 = 100 of
		// 255), then the theme drawable at the top-left, then spPic scaled into the space below
		// the drawable.
		Bitmap dPic = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvers = new Canvas(dPic);
		canvers.drawARGB(0x64, 0xff, 0x00, 0x00);
		Paint paint = new Paint();

		paint.setColor(0xff0000ff);

		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);

		paint.setTextSize(28);

		// The cast expects the theme to return a BitmapDrawable; any other type throws
		// ClassCastException, and a null drawable throws when getBitmap is called.
		BitmapDrawable imgDraw = (BitmapDrawable) ThemeManager.getInstance()
				.getDrawable("image.setting_btn_on_enabled",
						Orientation.UNDEFINE);
		Bitmap bmDraw = imgDraw.getBitmap();
		canvers.drawBitmap(bmDraw, 0, 0, null);

		// drawBitmap takes the source first, so destRect is the whole of spPic and srcRect is the
		// target: the full canvas width, from the drawable's bottom edge to y=800. A
		// 100-pixel-high drawable leaves a 480×700 slot, and spPic is stretched to fill it.
		Rect destRect = new Rect(0, 0, spPic.getWidth(), spPic.getHeight());
		RectF srcRect = new RectF(0, bmDraw.getHeight(), canvers.getWidth(), 800);
		canvers.drawBitmap(spPic, destRect, srcRect,
				paint);

		return dPic;

	}
	/**
	 * 分享至微信朋友圈
	 * @param context
	 * @param imgPath 图片路径
	 * @param packageName 分享的包名
	 * @param title 分享的标题
	 */
	public static void shareToTimeLine(Context context, String imgPath, String packageName, String title) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (imgPath != null) {
			intent.setType(MEDIA_TYPE_IMAGE);
			File f = null;
			try {
				f = new File(imgPath);
			} catch (Exception e) {
				Logging.e(TAG, "分享失败，sd卡中途移除" + e);
				return;
			}
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		} else {
			intent.setType(MEDIA_TYPE_TEXT);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityInfo shareTimelineTarget = null;
		try {
			Activity activity = (Activity) context;
			PackageManager pManager = activity.getPackageManager();
			List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent,
					PackageManager.GET_RESOLVED_FILTER);

			List<ResolveInfo> resolves = new ArrayList<ResolveInfo>();
			for (ResolveInfo info : resInfo) {
				ActivityInfo actInfo = info.activityInfo;
				if (actInfo != null) {
					String activityName = actInfo.name;
					String packName = actInfo.packageName;
					if (packName != null && packName.equals(packageName)
							&& !TextUtils.isEmpty(activityName)) {
						resolves.add(info);
					}
				}
			}
			// A single match is launched directly. With several matches, an activity whose name
			// contains ShareToTimeLineUI is chosen. With no matches, nothing happens.
			if (resolves.size() == 1) {
				shareTimelineTarget = resolves.get(0).activityInfo;
				startShareActivity(context, shareTimelineTarget, imgPath, title);
			} else if (resolves.size() > 1) {
				for (int i = 0; i < resolves.size(); i++) {
					if (resolves.get(i).activityInfo.name.contains("ShareToTimeLineUI")) {
						// 直接分享至朋友圈
						shareTimelineTarget = resolves.get(i).activityInfo;
						startShareActivity(context, shareTimelineTarget, imgPath, title);
						return;
					}
				}

				// maxIndex starts at 0, so the first match is launched unless the loop below
				// chooses another entry.
				int maxCnt = 0;
				int maxIndex = 0;
				int typeCnt = 0;
				for (int j = 0; j < resolves.size(); j++) {
					if (resolves.get(j).filter != null) {
						typeCnt = resolves.get(j).filter.countDataTypes();
						if (typeCnt < maxCnt) {
							maxIndex = j;
							maxCnt = typeCnt;
						}
					}
				}
				startShareActivity(context, resolves.get(maxIndex).activityInfo, imgPath, title);
			}
		} catch (Exception e) {
			Logging.e(TAG, "queryIntentActivities()" + e);
		}
	}
	/**
	 * 分享至微信
	 * @param context
	 * @param imgPath 图片路径
	 * @param packageName 分享的包名
	 * @param title 分享的标题
	 */
	public static void shareToApplication(Context context, String imgPath,
			String packageName, String title) {
		// Works like shareToTimeLine, but prefers an activity whose name contains ShareImgUI and
		// logs the name and package of each resolved activity.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (imgPath != null) {
			intent.setType(Share.MEDIA_TYPE_IMAGE);
			File f = null;
			try {
				f = new File(imgPath);
			} catch (Exception e) {
				Logging.e(TAG, "分享失败，sd卡被中途移除" + e);
				return;
			}
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		} else {
			intent.setType(Share.MEDIA_TYPE_TEXT);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityInfo shareWechatTarget = null;
		try {
			Activity activity = (Activity) context;
			PackageManager pManager = activity.getPackageManager();
			List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent,
					PackageManager.GET_RESOLVED_FILTER);

			List<ResolveInfo> resolves = new ArrayList<ResolveInfo>();
			for (ResolveInfo info : resInfo) {
				ActivityInfo actInfo = info.activityInfo;
				if (actInfo != null) {
					String activityName = actInfo.name;
					String packName = actInfo.packageName;
					Logging.d(TAG, "shareToApplication, activityName is " + activityName);
					Logging.d(TAG, "shareToApplication, packageName is " + packName);
					if (packName != null && packName.equals(packageName)
							&& !TextUtils.isEmpty(activityName)) {
						resolves.add(info);
					}
				}
			}
			if (resolves.size() == 1) {
				shareWechatTarget = resolves.get(0).activityInfo;
				startShareActivity(context, shareWechatTarget, imgPath, title);
			} else if (resolves.size() > 1) {
				for (int i = 0; i < resolves.size(); i++) {
					if (resolves.get(i).activityInfo.name.contains("ShareImgUI")) {
						// 直接分享至朋友
						shareWechatTarget = resolves.get(i).activityInfo;
						startShareActivity(context, shareWechatTarget, imgPath, title);
						return;
					}
				}

				// Picks the match whose intent filter declares the most data types and keeps the
				// first one on ties. Counts 1, 3, 3 choose index 1. If no count is above zero,
				// index 0 is used.
				int maxCnt = 0;
				int maxIndex = 0;
				int typeCnt = 0;
				for (int j = 0; j < resolves.size(); j++) {
					if (resolves.get(j).filter != null) {
						typeCnt = resolves.get(j).filter.countDataTypes();
						if (typeCnt > maxCnt) {
							maxIndex = j;
							maxCnt = typeCnt;
						}
					}
				}
				startShareActivity(context, resolves.get(maxIndex).activityInfo,
						imgPath, title);
			}
		} catch (Exception e) {
			Logging.e(TAG, "queryIntentActivities()" + e);
		}
	}
	/**
	 * 通过intent开启分享界面的activity，需要Activity上下文
	 * @param context
	 * @param info
	 * @param strShareContent
	 * @param strTitle
	 */
	public static void startShareActivity(Context context, ActivityInfo info,
			String strShareContent, String strTitle) {
		// Names the activity explicitly by its application's package and its class name, so no
		// chooser appears; info and info.applicationInfo must not be null.
		String packageName = info.applicationInfo.packageName;
		String activityName = info.name;
		Intent intent = new Intent(Intent.ACTION_SEND);
		ComponentName componentName = new ComponentName(packageName, activityName);
		intent.setComponent(componentName);
		Logging.d(TAG, "image path is " + strShareContent);
		if (strShareContent != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strShareContent)));
			intent.setType(MEDIA_TYPE_IMAGE);
		} else {
			intent.setType(MEDIA_TYPE_TEXT);
		}
		final String os = Build.MODEL;
		// 判断是否是s4
		if (!TextUtils.isEmpty(strTitle) && "GT-I9502".equals(os)) {
			intent.putExtra(Intent.EXTRA_TEXT, strTitle);
		} else if (!TextUtils.isEmpty(strTitle)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			intent.putExtra(Intent.EXTRA_TITLE, strTitle);
			intent.putExtra(Intent.EXTRA_TEXT, strTitle);
			intent.putExtra("sms_body", strTitle);
		}
		
		// NEW_TASK lets a non-Activity context start the activity; if the start fails, for example
		// with no matching activity, a short toast is shown.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 截屏并分享到其他应用
	 * @param context	        context
	 * @param rootView	        root view
	 * @param shareContent      分享内容
	 * @param needScreenShot    是否需要截屏
	 */
	public static void shareToOther(Context context, View rootView,
			String shareContent, boolean needScreenShot) {

		/*
		 * 判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
		 */
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Requires mounted external storage, optionally captures rootView to shot.png in the app's
		// folder on external storage, then opens the chooser; each failure shows a toast. Without
		// a screenshot, picPath stays null and a text-only share is sent.
		String picPath = null;
		if (!sdCardExist) {
			Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_LONG).show();
			Logging.d(TAG, "SD card is not mounted -> return null");
		} else {
			// 进行屏幕截取
			if (needScreenShot) {
				// A null result ends the method with a toast before any sharing starts.
				picPath = getScreenShot(rootView, PATH_STORAGE_CARD,
						"shot.png");
				if (picPath == null) {
					Toast.makeText(context, "截图失败",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					Toast.makeText(context, "截图成功",
							Toast.LENGTH_LONG).show();
				}
			}
			// 分享到其他应用
			if (!shareToOther(context, "截屏分享", shareContent, picPath)) {
				Toast.makeText(context, "分享失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 截屏和分享其他应用
	 * @param context
	 * @param subject  邮件或分享的Subject
	 * @param shareContent  分享的内容
	 * @param picPath    截屏保存的图片路径
	 * @return
	 */
	public static boolean shareToOther(Context context, String subject,
			String shareContent, String picPath) {
		// Returns true once the chooser has been started, not when the user completes a share; it
		// returns false only if startActivity throws.
		boolean startShare = false;
		Logging.d(TAG, "shareToOther()");
		Intent intent = new Intent();
		String mediaType = MEDIA_TYPE_TEXT;
		/**
		 * 是否有截图文件
		 */
		boolean hasPic = !(picPath != null && new File(picPath).exists()) ? false
				: true;
		if (hasPic) {
			mediaType = MEDIA_TYPE_IMAGE;
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(picPath)));
		}
		intent.setType(mediaType);
		intent.setAction(Intent.ACTION_SEND);
		// shareContent fills both sms_body and EXTRA_TEXT, while subject fills EXTRA_SUBJECT,
		// EXTRA_TITLE and the chooser title.
		intent.putExtra("sms_body", shareContent);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TITLE, subject);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Wrapping the intent in createChooser shows the app picker every time instead of
			// using a remembered default.
			context.startActivity(Intent.createChooser(intent, subject));
			startShare = true;
		} catch (Exception e) {
			Logging.e(TAG, "shareToOther()", e);
			startShare = false;
		}
		return startShare;
	}
	/**
	 * 获取除微信以外可以分享的应用
	 * @param filterList 微信列表
	 * @param context  在Activity的上下文传入
	 * @param imgPath 分享的图片的路径
	 * @return
	 */
	public static List<ActivityInfo> isMoreShareSelection(
			List<String> filterList, Context context, String imgPath) {
		// Returns every activity that can handle the share intent, except those whose package is
		// in filterList. The list can be empty, and it is null when the query throws, for example
		// with a non-Activity context or a null filterList reached during the check.
		List<ActivityInfo> listTarget = new ArrayList<ActivityInfo>();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(imgPath)) {
			intent.setType(MEDIA_TYPE_IMAGE);
			try {
				File f = new File(imgPath);
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			} catch (Exception e) {
				Logging.e(TAG, "Uri.fromFile()", e);
				// 读取图片失败则直接分享文本
				intent.setType(MEDIA_TYPE_TEXT);
			}
		} else {
			intent.setType(MEDIA_TYPE_TEXT);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Activity activity = (Activity) context;
			PackageManager pManager = activity.getPackageManager();
			List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent,
					PackageManager.GET_RESOLVED_FILTER);

			Logging.d(TAG, "resolveInfos size is " + resInfo.size());
			for (ResolveInfo resInf : resInfo) {
				ActivityInfo actInfo = resInf.activityInfo;
				if (actInfo == null) {
					continue;
				}
				// Filtering is by package name only, so every activity of a listed package is left
				// out.
				if (filterList.contains(actInfo.packageName)) {
					// 排除微信的分享应用
					continue;
				}
				listTarget.add(actInfo);
			}
		} catch (Exception e) {
			Logging.e(TAG, "queryIntentActivities()", e);
			listTarget = null;
		}
		return listTarget;
	}
}
