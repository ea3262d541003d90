/*
 * Bridges Lua calls to Android features: the Lua side calls execute with an action name, a JSON
 * argument array and a callback id, and execute picks one private helper by that name. Synchronous
 * actions return their answer as the result string of a LuaResult. Asynchronous ones, namely the
 * date and time pickers, zip and unzip, store the callback id in a static field and later post a
 * Message to m_Handler, which looks up that stored id and sends the answer through
 * LuaManager.nativeAsyncRet. The date and time pickers share the callback stored by
 * setDateOrTimeListen, so that action must be called before getDate or getTime for the picked
 * value to reach Lua. A separate instance handler runs a delayed runnable that sends a timer event
 * to VenusActivity.
 */
package com.elmerex.video.luatojava;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.PermissionManager;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.VenusApplication;
import com.elmerex.video.appupdate.AppUpdateObserver;
import com.elmerex.video.uzip.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds one lazily created instance via getInstance, but the constructor is public too. mContext
 * is read once from VenusActivity.appActivity at construction, so an instance built while that
 * field is null keeps a null context for the dialogs and notification calls.
 */
public class Utils extends LuaContent
{
	public Context mContext = null;
	/**
	 * Action names are matched with case-sensitive equals in execute, so Lua must send these exact
	 * strings.
	 */
	private final static String ACTION_SetDateOrTimeListen = "setDateOrTimeListen";
	private final static String ACTION_GetDate = "getDate";
	private final static String ACTION_GetTime = "getTime";
	private final static String ACTION_GetStorageSize = "getStorageSize";  //获取某一磁盘的存储空间
	private final static String ACTION_AppRecommend = "appRecommend";
	private final static String ACTION_EXISTS = "exists";
	private final static String ACTION_AddStatusBar = "addStatusBar";
	private final static String ACTION_ClearStatusBar = "clearStatusBar";
	private final static String ACTION_GetRealScreenWidth = "getRealScreenWidth";
	private final static String ACTION_GetRealScreenHeight = "getRealScreenHeight";
	  
	private final static String ACTION_REQUESTANDROIDPERMISSION = "requsetAndroidPermission";
	
	private final static String ACTION_NativeZip = "nativeZip";
	private final static String ACTION_NativeUnZip = "nativeUnZip";
	private final static String ACTION_AppUpdate = "appUpdate";
	
	private final static String ACTION_checkX86 = "checkX86";
	private final static String ACTION_scaleImageAsJpgByNative = "scaleImageAsJpgByNative";
	private final static String ACTION_ClearNotificationById = "clearNotificationById";
	private final static String ACTION_ClearAllNotification = "clearAllNotification";
	private final static String ACTION_GetRealUserAgent = "getRealUserAgent";
	private final static String ACTION_StartSystemTimer = "startSystemTimer";
	private final static String ACTION_ShowProbar = "showProbar";
	
	/**
	 * Message codes posted to m_Handler; each of 257 to 259 selects which stored callback id
	 * receives the message's obj.
	 */
	public final static int Imessage_id = 257;
	public final static int ZipSuccess_id = 258;
	public final static int UnZipSuccess_id = 259;
	public final static int Imessage_SystemTimer = 260;
	
	/**
	 * Lua method name for the permission answer; each requsetAndroidPermission call overwrites it.
	 */
	public static String mRequsetAndroidPermissionMethod = "";
	
	private static Utils instance = null;
	/**
	 * Static callback ids set by execute; only the most recent caller of each kind gets results,
	 * and while a field is null the matching messages are dropped.
	 */
	public static String Utils_Loading = null;
	public static String Utils_NativeZip = null;
	public static String Utils_NativeUnZip = null;
	/**
	 * Value handed to nativesendevent when the delayed runnable fires.
	 */
	private int mSystemTimerMsg ;
	public  Utils()
	{		
		mContext = VenusActivity.appActivity;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Utils getInstance(){
		if(instance == null){
			instance = new Utils();
		}
		return instance;
	}

	/**
	 * A no-arg Handler binds to the Looper of the thread that initializes this class, so
	 * handleMessage runs there. Each known code is answered with an OK LuaResult carrying
	 * String.valueOf(msg.obj); unknown codes are ignored.
	 */
	public static Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Util.Trace("[Utils]...msg.what ==" + msg.what);
			switch(msg.what)
			{
			case Imessage_id:
				if(Utils_Loading != null)
				{
					Util.Trace("[Utils]...Utils_Loading ==" + Utils_Loading);
					LuaManager.getInstance().nativeAsyncRet(Utils_Loading, new LuaResult(LuaResult.Status.OK, String.valueOf(msg.obj)).getJSONString());
				}
				break;
			case ZipSuccess_id:
				if(Utils_NativeZip != null)
				{
					Util.Trace("[Utils]...Utils_NativeZip ==" + Utils_NativeZip);
					LuaManager.getInstance().nativeAsyncRet(Utils_NativeZip, new LuaResult(LuaResult.Status.OK, String.valueOf(msg.obj)).getJSONString());
				}
				break;
			case UnZipSuccess_id:
				if(Utils_NativeUnZip != null)
				{
					Util.Trace("[Utils]...Utils_NativeUnZip ==" + Utils_NativeUnZip);
					LuaManager.getInstance().nativeAsyncRet(Utils_NativeUnZip, new LuaResult(LuaResult.Status.OK, String.valueOf(msg.obj)).getJSONString());
				}
				break;
			}
		}
	};

	/**
	 * Result defaults to an empty string with OK status. addStatusBar, clearStatusBar, appUpdate
	 * and startSystemTimer return null instead of a result, an unknown action gives
	 * INVALID_ACTION, and a JSONException from reading arguments gives JSON_EXCEPTION.
	 * NumberFormatException from the parseInt calls is not caught here and leaves execute.
	 */
	@Override
	public LuaResult execute(String action, JSONArray argArray, String callbackId)
	{		
		LuaResult.Status status = LuaResult.Status.OK;
		LuaResult luaReslt;
		String result = "";

		Util.Trace("[Utils]...action =" + action + "...callbackId==" + callbackId);

		try
		{
			
			// Only records the callback; both the date and the time picker later answer through it
			// under Imessage_id.
			if(action.equals(ACTION_SetDateOrTimeListen))
			{

				Utils_Loading = callbackId;

			} else if(action.equals(ACTION_GetDate)){

				// Returns at once with an empty result; the chosen date arrives later through
				// m_Handler.
				getDate();

			}  else if(action.equals(ACTION_GetTime)){

				getTime();

			} else if(action.equals(ACTION_GetStorageSize)) {

				// Argument 0 is a path and argument 1 is the type: 0 asks for available space, any
				// other value for total space, both in megabytes.
				result = String.valueOf(getStorageSize(argArray.getString(0), argArray.getInt(1)));

			} else if(action.equals(ACTION_AppRecommend)) {

				appRecommend(argArray.getString(0));

			} else if(action.equals(ACTION_EXISTS)) {
				result = isWXAppInstalledAndSupported();
				Util.Trace("result ==ACTION_EXISTS=" + result);

			} else if(action.equals(ACTION_AddStatusBar)) {
				Util.Trace("action ==ACTION_AddStatusBar=");
				addStatusBar();
				return null;

			} else if(action.equals(ACTION_ClearStatusBar)) {
				Util.Trace("action ==ACTION_ClearStatusBar=");
				clearStatusBar();
				return null;

			} else if(action.equals(ACTION_GetRealScreenWidth)){ 
				Util.Trace("action ==ACTION_GetRealScreenWidth=");
				int width = getRealScreenWidth();
				result = String.valueOf(width);
				Util.Trace("action ==ACTION_GetRealScreenWidth=result=" + result);
				
			} else if(action.equals(ACTION_GetRealScreenHeight)){ 
				Util.Trace("action ==ACTION_GetRealScreenHeight=");
				int height = getRealScreenHeight();
				result = String.valueOf(height);
				Util.Trace("action ==ACTION_GetRealScreenHeight=result=" + result);
				
			} else if (action.equals(ACTION_NativeZip)) {
				
				Util.Trace("action ==ACTION_NativeZip=");
				// The callback is stored before the worker starts. The worker posts "zip ok" under
				// ZipSuccess_id after nativeZip returns; nativeZip reports its own problems only
				// to the trace log.
				Utils_NativeZip = callbackId;
				// parm1 is a semicolon-separated list of source paths.
				final String parm1 = argArray.getString(0);
				final String zipFilePath = argArray.getString(1);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						nativeZip(parm1,zipFilePath);
						Message msg = m_Handler.obtainMessage();
						msg.what = ZipSuccess_id;
						msg.obj = "zip ok";
						m_Handler.sendMessage(msg);
					}
				}).start();

			} else if (action.equals(ACTION_NativeUnZip)) {
				
				Util.Trace("action ==ACTION_NativeUnZip=");
				Utils_NativeUnZip = callbackId;
				final String StrZipPath = argArray.getString(0);
				final String strUnzipPath = argArray.getString(1);

				// The unzip worker sets obj to "zip ok" or "zip fail", and what is assigned after
				// the try so both outcomes post UnZipSuccess_id.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						File zipFile = new File(StrZipPath);
						Message msg = m_Handler.obtainMessage();
						try {
							ZipUtils.upZipFile(zipFile, strUnzipPath);
							msg.obj = "zip ok";
							
						} catch (ZipException e) {
							msg.obj = "zip fail";
							e.printStackTrace();
							
						} catch (IOException e) {
							msg.obj = "zip fail";
							e.printStackTrace();
						}
						
						msg.what = UnZipSuccess_id;

						m_Handler.sendMessage(msg);
					}
				}).start();
				
			} else if (action.equals(ACTION_AppUpdate)) {

				Util.Trace("action ==ACTION_AppUpdate=");
				String url = argArray.getString(0);
				appUpdate(url);
				return null;
				
			} else if (action.equals(ACTION_checkX86)) {

				Util.Trace("action ==ACTION_checkX86=");
				boolean  isX86 = false;
				isX86 = VenusApplication.getInstance().checkCPUX86();
				// Reports the CPU check to Lua as "1" or "0".
				if(isX86){
					result = "1";
				}else{
					result = "0";
				}
				Util.Trace("isX86 ==ACTION_checkX86=" + result);
				
			} else if (action.equals(ACTION_scaleImageAsJpgByNative)) {

				Util.Trace("action ==ACTION_scaleImageAsJpgByNative=");
				// Arguments in order: source path, destination path, target width, target height,
				// fitness, JPEG quality.
				String src = argArray.getString(0);
				String dest = argArray.getString(1);
				int newWidth = argArray.getInt(2);
				int newHeight = argArray.getInt(3);
				int fitness = argArray.getInt(4);
				int quality = argArray.getInt(5);
				scaleImageAsJpgByNative(src, dest, newWidth, newHeight, fitness, quality);
				
			} else if (action.equals(ACTION_ClearNotificationById)){
				Util.Trace("action ==ACTION_ClearNotificationById=");
				String msgstr = argArray.getString(0);
				// The notification id arrives as a string and is parsed before cancelling.
				int msgId = Integer.parseInt(msgstr);
				clearNotificationById(msgId);

			} else if (action.equals(ACTION_ClearAllNotification)){
				Util.Trace("action ==ACTION_ClearAllNotification=");
				clearAllNotification();

			} else if(action.equals(ACTION_GetRealUserAgent)) {
				Util.Trace("action ==ACTION_GetRealUserAgent=");
				result = getRealUserAgent();
				Util.Trace("action ==ACTION_GetRealUserAgent==ua=result="+result);
				
			}else if(action.equals(ACTION_StartSystemTimer)){
				
				Util.Trace("action ==ACTION_StartSystemTimer=");
				// Both arguments arrive as strings; the second is a delay in seconds.
				String strmsg = argArray.getString(0);
				String strtime = argArray.getString(1);
				int msg = Integer.parseInt(strmsg);
				int time = Integer.parseInt(strtime);
				
				startSystemTimer(msg,time);
				return null;
				
			}else if(action.equals(ACTION_REQUESTANDROIDPERMISSION)){
				Util.Trace("action ==ACTION_REQUESTANDROIDPERMISSION===param1==="+argArray.getInt(0)+"===param2===="+argArray.getString(1));
				int mPermission = argArray.getInt(0);
				mRequsetAndroidPermissionMethod =argArray.getString(1);
				// Only permission code 6 is handled; any other code does nothing and still returns
				// an empty OK result.
				switch (mPermission) {
				case 6:
					// Below Lollipop, or when storage is already granted, the answer is sent at
					// once. Otherwise the preference is stored as 4 before the request, and the
					// answer depends on the request outcome.
					if (Util.GetSDK() >= Build.VERSION_CODES.LOLLIPOP) {
						if (!PermissionManager.isGranted(PermissionManager.STORAGE)) {
							SharedPreferences.Editor editor = VenusActivity.getInstance().mSharePrefs.edit();
							editor.putInt("paperExternStoragePermission", 4);
							editor.commit();
							PermissionManager.requestPermission(PermissionManager.STORAGE, 6);
						} else {
							PermissionManager.nativeSendPermissionResult(Util.buildInt8((short)6, (short)1),
									mRequsetAndroidPermissionMethod);	
						}
					} else {
						PermissionManager.nativeSendPermissionResult(Util.buildInt8((short)6, (short)1),
								mRequsetAndroidPermissionMethod);	
					}
					break;
				}
			}else if(action.equals(ACTION_ShowProbar)){
				String isShow = argArray.getString(0);
				Util.Trace("$$$ACTION_ShowProbar=="+isShow);
				// Any value other than "true", ignoring case, clears the flag.
				if("true".equalsIgnoreCase(isShow)){
					VenusActivity.showProbar = true;
				}else{
					VenusActivity.showProbar = false;
				}
			} else
			return new LuaResult(LuaResult.Status.INVALID_ACTION);
			

			luaReslt = new LuaResult(status, result);
		} catch(JSONException e)
		{
			luaReslt = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return luaReslt;
	}
	
	/**
	 * removeCallbacks before postDelayed keeps at most one pending run, so a new call replaces an
	 * earlier one. The delay is time*1000 ms: 5 gives 5000 ms, and values above 2147483 overflow
	 * int.
	 */
	private void startSystemTimer(int msg,int time){
		Util.Trace("msg==startSystemTimer="+msg);
		Util.Trace("time==startSystemTimer="+time);
		
		mSystemTimerMsg = msg;
		mSystemTimerMsg = msg;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, time*1000);
	}
	
	/**
	 * Builds a throwaway WebView on the app activity only to read its default user agent string.
	 */
	private String getRealUserAgent(){
		WebView webview = new WebView(VenusActivity.appActivity);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String userAgent = settings.getUserAgentString();
		Util.Trace("userAgent==@@@="+userAgent);
		return userAgent;
	}
	
	private TimerTask task; 

	private final Timer timer = new Timer();
	
	/**
	 * Instance handler bound to the Looper of the thread constructing this object. The runnable
	 * does nothing if VenusActivity has no instance when it fires.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			Util.Trace("[Utils]...Imessage_SystemTimer ==260");
			if(VenusActivity.getInstance() != null)
			{
				Util.Trace("[Utils]...Imessage_SystemTimer =VenusActivity.getInstance() != null=");
				VenusActivity.getInstance().nativesendevent(280, 8,mSystemTimerMsg);
			}
		}
	};

	
	
	/**
	 * Opens a date picker starting at today's date; the listener formats the pick and posts it to
	 * m_Handler.
	 */
	private void getDate() {

		Util.Trace("[Utils]...getDate");
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		DateFormat.getDateTimeInstance();

		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener()
		{

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{

				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DATE, dayOfMonth);

				// The picker counts months from 0, so 1 is added: January gives "2024-1-5". The
				// result reaches the Lua side through m_Handler under the callback stored by
				// setDateOrTimeListen.
				String str = new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();

				Message msg = m_Handler.obtainMessage();
				msg.what = Imessage_id;
				msg.obj = str;

				m_Handler.sendMessage(msg);
			}
		};

		new DatePickerDialog(mContext, d, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DATE)).show();
	}

	/**
	 * Opens a 24-hour time picker at the current time. The answer is not zero-padded: 9:05 is sent
	 * as "9:5".
	 */
	private void getTime() {

		Util.Trace("[Utils]...getTime");
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		DateFormat.getDateTimeInstance();

		TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener()
		{

			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{

				dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				dateAndTime.set(Calendar.MINUTE, minute);

				String str = new StringBuilder(String.valueOf(hourOfDay)).append(":").append(minute).toString();

				Message msg = m_Handler.obtainMessage();
				msg.what = Imessage_id;
				msg.obj = str;
				m_Handler.sendMessage(msg);
			}
		};

		new TimePickerDialog(mContext, t, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
	}

	/**
	 * Returns 0 when the path does not exist. Blocks times block size is computed in long, then
	 * divided down to megabytes and cast to int: 1,000,000 blocks of 4096 bytes give 4,096,000,000
	 * bytes, which becomes 3906.
	 */
	public static int getStorageSize(final String path, final int nNeedType) {
		File pPath = new File(path);
		int nSize = 0;
		if (!pPath.exists()) {
			return nSize;
		}
		StatFs statfs = new StatFs(pPath.getPath());
		long bs = statfs.getBlockSize();
		if (nNeedType == 0) {
			long availableBlocks = statfs.getAvailableBlocks();
			nSize = (int) (availableBlocks * bs / 1024 / 1024);
			Util.Trace("getStorageSize path: " + path + ", availablesize: " + nSize);
		} else {
			long allBlocks =  statfs.getBlockCount();
			nSize = (int) (allBlocks * bs / 1024 / 1024);
			Util.Trace("getStorageSize path: " + path + ", allsize: " + nSize);
		}
		return nSize;
	}

	/**
	 * Leaves fullscreen, records that the status bar is shown, and re-applies venusView layout
	 * params sized to the render width and height at the origin; clearStatusBar does the reverse.
	 */
	private void addStatusBar(){ 
		Util.Trace("[Utils]......addStatusBar==");
		VenusActivity.appActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VenusActivity.getInstance().mRealityHaveStatusBar = true;
		VenusActivity.getInstance().venusView.setLayoutParams(new AbsoluteLayout.LayoutParams(VenusActivity.getInstance().javaGetRenderWidth(), VenusActivity.getInstance().javaGetRenderHeight(), 0, 0));
	}

	private void clearStatusBar(){ 
		Util.Trace("[Utils]......clearStatusBar==");
		VenusActivity.appActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VenusActivity.getInstance().mRealityHaveStatusBar = false;
		VenusActivity.getInstance().venusView.setLayoutParams(new AbsoluteLayout.LayoutParams(VenusActivity.getInstance().javaGetRenderWidth(), VenusActivity.getInstance().javaGetRenderHeight(), 0, 0));
	}
	
	/**
	 * Reports the activity's render width rather than querying display metrics;
	 * getRealScreenHeight does the same for height.
	 */
	private int getRealScreenWidth(){
		int width = VenusActivity.getInstance().javaGetRenderWidth();
		Util.Trace("[Utils]......getRealScreenWidth=width="+width);
		return width;
	}
	
	private int getRealScreenHeight(){
		int height = VenusActivity.getInstance().javaGetRenderHeight();
		Util.Trace("[Utils]......getRealScreenHeight=height="+height);
		return height;
	}

	/**
	 * Scans every installed package for an exact match with the id below and answers with the
	 * string "true" or "false" rather than a boolean.
	 */
	private String isWXAppInstalledAndSupported() {
		Util.Trace("isWXAppInstalledAndSupported===");
		String result = "";
		String appInfo = "";
		String id = "com.tencent.mm";
		PackageManager localPackageManager = VenusActivity.appActivity.getPackageManager();
		List<PackageInfo> packagesInfo = localPackageManager.getInstalledPackages(0);
		Util.Trace("[getInstalledAppInfoById] id ="+id);

		for (int i = 0; i < packagesInfo.size(); i++)
		{
			PackageInfo packageInfo = packagesInfo.get(i);
			if(packageInfo.packageName.equals(id))
			{
				appInfo = packageInfo.packageName;
			}
		}
		Util.Trace("[getInstalledAppInfoById] appInfo"+appInfo);
		if(!appInfo.equals("")){
			Util.Trace("appInfo==not=equals=kong==");
			result = "true";
		}else{
			result = "false";
		}
		return result;
	}

	/**
	 * Starts an ACTION_VIEW intent for the parsed URL from the app activity.
	 */
	private void appRecommend(String url){
		Util.Trace("[Utils]...appRecommend...url=="+url);
		Uri content_url = Uri.parse(url);
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(content_url);
		VenusActivity.appActivity.startActivity(it);
	}

	/**
	 * Splits the list on ";" and keeps only paths that exist, so "a.txt;gone.txt" zips just a.txt.
	 * When none exist, no archive is written, and an IOException from zipping is only printed.
	 */
	private void nativeZip(String parm1,String zipFilePath){
		String[] path = parm1.split(";");
		ArrayList<File> resFileList = new ArrayList<File>();
		for (int i = 0; i < path.length; i++) {
			File file = new File(path[i]);
			if (!file.exists()) {
				Util.Trace("paths[i] is not exists");
			} else {
				resFileList.add(file);
			}
		}
		File zipFile = new File(zipFilePath);
		if (!resFileList.isEmpty()) {
			try {
				ZipUtils.zipFiles(resFileList, zipFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Util.Trace("NativeZip parm is error");
		}
	}
	
	private void scaleImageAsJpgByNative(String src, String dest, int newWidth, int newHeight, int fitness, int quality){
		Util.Trace("[Utils]......scaleImageAsJpgByNative=src="+src+"=="+"dest===="+dest+"=="+"newWidth===="+newWidth+"=="+"newHeight===="+newHeight+"=="+"fitness===="+fitness+"=="+"quality===="+quality);
		// decodeFile gives null for a missing or undecodable file, and then nothing is written.
		Bitmap bm = BitmapFactory.decodeFile(src);
		if (bm != null) {
			zoomImg(bm, dest, newWidth, newHeight, fitness, quality);
		}
	}
	
	/**
	 * Width and height are scaled independently, so the aspect ratio is not kept: 800x600 to
	 * 400x400 uses factors 0.5 and about 0.667. The filtered bitmap is written as JPEG, and
	 * try-with-resources closes the stream on both paths.
	 */
	public static void zoomImg(Bitmap bm, String dest, int newWidth ,int newHeight, int fitness, int quality) {
		// 获得图片的宽高  
		int width = bm.getWidth();   
		int height = bm.getHeight();   
		// 计算缩放比例  
		float scaleWidth = ((float) newWidth) / width;   
		float scaleHeight = ((float) newHeight) / height;   
		// 取得想要缩放的matrix参数  
		Matrix matrix = new Matrix();   
		matrix.postScale(scaleWidth, scaleHeight); 
		// 得到新的图片   
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
		try (FileOutputStream out = new FileOutputStream(dest)) {
			// The output is written as JPEG with the requested quality.
			newbm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the URL to AppUpdateObserver, which performs the update.
	 */
	private void appUpdate(String url){
		Util.Trace("[Utils]......appUpdate=url="+url);
		AppUpdateObserver.getInstance().startAppUpdate(url);
	}
	
	/**
	 * Uses the context captured in the constructor to reach the NotificationManager.
	 */
	private void clearNotificationById(int id){
		
		Util.Trace("[Utils]......clearNotificationById=id="+id);
		NotificationManager mNotificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}
	
	private void clearAllNotification(){
		Util.Trace("[Utils]......clearAllNotification=id=");
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/**
	 * Reports every action as synchronous, including zip, unzip and the pickers, which answer
	 * later through m_Handler.
	 */
	@Override
	public boolean isSynch(String action)
	{
		return true;
	}
}
