/*
 * Caches device, display, version and network-proxy state for the app, filled in by explicit calls
 * rather than at construction. onConfigurationChanged measures the screen, records density once
 * and reads the package version. networkConnectionChange stores the context, refreshes
 * connectivity, and either sets JVM-wide HTTP proxy properties plus host and credential objects
 * from the default APN, or clears them on Wi-Fi. Channel id and name are parsed lazily from an XML
 * asset by a small tag-state machine, and are retried on each call while still null.
 */
package com.iflytek.base.enviroment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.system.APNEntity;
import com.iflytek.yd.system.ApnManager;
import com.iflytek.yd.system.ConnectionManager;
import com.iflytek.yd.system.SimInfoManager;
import com.iflytek.yd.util.security.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseEnvironment {
	
    public static final String PLATFORM = "android";
    private static final String TAG = "BaseEnvironment";
	
	/**
	 * 当前网络是否可用
	 */
	private boolean mNetworkAvailable;
	
    private int mScreenWidth;
    private int mScreenHeight;
    private int mSdkVersion;//手机的sdk版本
    private boolean mIsLandscape;
	
	private Context mContext;
	/**
	 * Holds the configuration from the previous onConfigurationChanged call; the next call
	 * compares against it to decide whether to re-measure the screen.
	 */
	private Configuration mConfig = new Configuration();

	
	/**
	 * 网络设置
	 */
	private String mBasicLogin = null;
	/**
	 * mHttpHost, mCreds and mBasicLogin are set by setNetworkProxy and cleared together by
	 * removeNetwordProxy; null means no proxy or no credentials.
	 */
	private HttpHost mHttpHost = null;
	private UsernamePasswordCredentials mCreds = null;
		
	private String mVersionName;//版本号
	private int mVersionCode;//版本顺序
		
	private String mChannelId;
	private String mChannelName;
	
	private float mDensity;
	private int mDisplayMetricsWidth;
	/**
	 * Keeps mDensity at the first value read, even if later calls see a different density.
	 */
	private boolean mDensityFetched = false;
	
	// 240*160
	public static final int LDPI_240 = 240;
	// 320*480
	public static final int MDPI_320 = 320;
	// 480*800
	public static final int HDPI_480 = 480;
	// 540*960
	public static final int HDPI_540 = 540;
	// 640*960
	public static final int HDPI_640 = 640;
	// 720*1280
	public static final int HDPI_720 = 720;
	
	public void onConfigurationChanged(Configuration newConfig,Context mContext){
		// Measures the display. mDisplayMetricsWidth is refreshed on every call, but the screen
		// size is refreshed only in the case below.
		Display disply_ = ((WindowManager)(mContext.getSystemService((Context.WINDOW_SERVICE)))).getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics();
		disply_.getMetrics(dm);
		mDisplayMetricsWidth = dm.widthPixels;
		// Re-measure when the orientation changed since the last call, or when the size is not yet
		// known. On the first call mConfig is a blank Configuration and both sizes are 0, so the
		// measurement always happens.
		if((mConfig.orientation != newConfig.orientation)||mScreenWidth<=0||mScreenHeight<=0) {
			mScreenWidth = disply_.getWidth();
			mScreenHeight = disply_.getHeight();
		}
		//屏幕密度只在首次获取
		if(!mDensityFetched) {
			mDensity = dm.density;
			mDensityFetched = true;
		}
		// A square screen counts as landscape, since only a height strictly greater than the width
		// gives portrait.
		if(mScreenHeight > mScreenWidth) {
			mIsLandscape = false;
		}else {
			mIsLandscape = true;
		}		
		
		try {
			mVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			mVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only the name gets a fallback; mVersionCode keeps its earlier value, which is 0 if
			// no lookup ever succeeded.
			mVersionName = "1.1.0";
		}
		// Done last so the orientation check above compared against the previous configuration,
		// not the new one.
		mConfig.updateFrom(newConfig);
	}
	
	/**
	 * 获取当前版本号
	 * @return
	 */
	public String getVersionName(){
		return mVersionName;
	}
	
	public int getVersionCode(){
		return mVersionCode;
	}
	
	/**
	 * 网络是否可用
	 * @return
	 */
	public boolean isNetworkAvailable(){
		// Uses mContext, which is assigned only in networkConnectionChange; calling this before
		// that call passes a null context to ConnectionManager.
		ConnectionManager cm = new ConnectionManager(mContext);
		mNetworkAvailable = cm.isNetworkConnected();
		return mNetworkAvailable;
	}
	
	/**
	 * 网络状态改变
	 */
	public void networkConnectionChange(Context mContext, SimInfoManager siminfo){
		ConnectionManager cm = new ConnectionManager(mContext);
		this.mContext = mContext;
		mNetworkAvailable = cm.isNetworkConnected();
		// Wi-Fi always clears the proxy; any other network type derives it from the SIM's default
		// APN.
		if(cm.getCurrentNetworkType() == ConnectivityManager.TYPE_WIFI ) {
			removeNetwordProxy();
		}else {
			setNetworkProxy(mContext, siminfo);
		}	
	}
	
	/**
	 * 设置proxy
	 * @param ctx
	 * @param siminfo 
	 */
	private void setNetworkProxy(Context ctx, SimInfoManager siminfo) {
		ApnManager httpApnManager = new ApnManager(ctx ,siminfo);
		APNEntity httpApn = httpApnManager.getDefaultAPN();
		// A proxy is set only when the APN gives both a non-empty host and a non-empty port;
		// otherwise every proxy setting is removed.
		if( null != httpApn && null != httpApn.getProxy()
				&& httpApn.getProxy().length() > 0
				&& null != httpApn.getPort()
				&& httpApn.getPort().length() > 0) {
				Properties props = System.getProperties(); 
	        	props.put("proxySet", "true");  
	        	props.setProperty("http.proxyHost", httpApn.getProxy());  
	        	props.setProperty("http.proxyPort", httpApn.getPort());
	        	Logging.i(TAG, "set proxy:" + httpApn.getProxy() + " / " + httpApn.getPort());
	        	// The port string is parsed here after the system properties have already been
	        	// set, so a non-numeric port throws NumberFormatException with the properties left
	        	// in place.
	        	mHttpHost = new HttpHost(httpApn.getProxy(),  
	                    Integer.parseInt(httpApn.getPort()));  
		}else {
			removeNetwordProxy();
		}
		
		// Credentials depend only on a non-empty user and a non-null password, regardless of
		// whether a proxy host was found above.
		if(null != httpApn && null != httpApn.getUser() && httpApn.getUser().length() > 0
				&& null != httpApn.getPassword() ){
	        String str = Base64.encode((httpApn.getUser() + "" + httpApn.getPassword()).getBytes());
	        mBasicLogin = str;
	        mCreds = new UsernamePasswordCredentials(httpApn.getUser(), httpApn.getPassword());
		}else {
			mBasicLogin = null;
			mCreds = null;
		}
	}
	
	private void removeNetwordProxy() {
		// These are JVM-wide system properties, so clearing them affects every HTTP client in the
		// process that reads them.
		Properties props = System.getProperties(); 
		props.remove("proxySet");  
		props.remove("http.proxyHost");  
		props.remove("http.proxyPort"); 
		mBasicLogin = null;  
		mHttpHost = null;  
		mCreds = null;
	}
	
	public HttpHost getHttpHost() {
		return mHttpHost;  
	}  

	public UsernamePasswordCredentials getUserPasswordCred() {
		return mCreds;  
	}  

	public String getBasicLogin() {
		return mBasicLogin;  
	}
	
	public Configuration getConfiguration(){
		return mConfig;
	}
	
	/**
	 * 获取系统分辨率
	 * @return 屏幕短边的像素值
	 */
	public String getSysResolution(){
		// Returns the short side, e.g. "720" for a 1280x720 landscape screen (mScreenHeight) or a
		// 720x1280 portrait one (mScreenWidth).
		if(isScreenLandscape())return String.valueOf(mScreenHeight);
		return String.valueOf(mScreenWidth);
	}
	
    /**
     * 获取sysResolution的宽
     * @return
     */
    public int getScreenWidth(){
    	return mScreenWidth;
    }
    
    /**
     * 获取sysResolution的高
     * @return
     */
    public int getScreenHeight(){
    	return mScreenHeight;
    }
    
    /**
     * 获取系统分辨率短的边
     * @return
     */
    public int getAbsScreenWidth(){
    	if(mIsLandscape)return mScreenHeight;
    	return mScreenWidth;
    }
    
    /**
     * 获取系统分辨率长的边
     * @return
     */
    public int getAbsScreenHeight(){
    	if(mIsLandscape)return mScreenWidth;
    	return mScreenHeight;
    }
    
    /**
     * 获取手机的sdk版本
     * @return
     */
    public int getSdkVersion(){
    	// Build.VERSION.SDK is a string and is parsed only once; 0 serves as the "not yet read"
    	// marker.
    	if(mSdkVersion==0)
    		mSdkVersion = Integer.parseInt(Build.VERSION.SDK);
    	return mSdkVersion;
    }
    
    /**
     * 获取屏幕是否是横屏
     * @return
     */
    public boolean isScreenLandscape(){
    	return mIsLandscape;
    }
    
    public String getChannelId(Context context, String channelPath) {
    	// A null result is not cached, so a missing or unparsable asset is re-read on every call.
    	if(mChannelId==null){
    		readChannelConfig(context, channelPath);
    	}
    	return mChannelId;
	}
    
    public String getChannelName(Context context, String channelPath) {
    	if(mChannelName==null){
    		readChannelConfig(context, channelPath);
    	}
    	return mChannelName;
	}
	
	private void readChannelConfig(Context context, String channelPath) {
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		InputStream in = null;
		try {
			in =context.getAssets().open(channelPath);
			parser.setInput(in, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		try {
			// status tracks which element is open: 1 sends the next text to mChannelId, 2 (element
			// "name") sends it to mChannelName, and any end tag resets it to 0. If the same
			// element appears more than once, the last text wins.
			int eventType = parser.getEventType(); //获得事件类型
			int status = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) { //如果不是文档结束事件
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: //文档开始事件不做处理
					break;
				case XmlPullParser.START_TAG: //如果事件类型为元素开始事件
					String currentName = parser.getName();
					if(currentName.equalsIgnoreCase("")) {
						status = 1;
					}else if(currentName.equalsIgnoreCase("name")) {
						status = 2;
					}
					break;
				case XmlPullParser.END_TAG: //如果事件类型为元素结束事件
					// Resetting here keeps text that follows a closing tag, such as whitespace
					// between elements, from overwriting a value.
					status = 0;
					break; 
				case XmlPullParser.TEXT: //如果事件类型为获取文本事件
					if(status == 1) {
						mChannelId  = parser.getText(); //获取当前解析的文本内容
					}else if(status == 2) {
						mChannelName  = parser.getText(); //获取当前解析的文本内容
					}
					break;
				}
				eventType = parser.next(); //获取下一个事件类型
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		
		// Closed in every path that opened it, since neither catch block above returns early.
		if(in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public float getDensity() {
		return mDensity;
	}
	
	public int getDisplayMetricsWidth() {
		return mDisplayMetricsWidth;
	}
    
}
