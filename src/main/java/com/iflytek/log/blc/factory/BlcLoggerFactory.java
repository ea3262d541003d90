/*
 * Lazily builds one shared business logger and one shared SDK logger, each from the first Context
 * passed in; later calls return the cached object and ignore their argument. Both getters are
 * class-synchronized, so concurrent first calls create only one instance.
 */
package com.iflytek.log.blc.factory;

import android.content.Context;

import com.iflytek.log.blc.helper.BlcLoggerImpl;
import com.iflytek.log.blc.helper.SdkLoggerImpl;
import com.iflytek.log.blc.interfaces.IBlcLogger;
import com.iflytek.log.blc.interfaces.ISdkLogger;
import com.iflytek.yd.log.Logging;

/**
 * 
 * 创建IBlcLogger对象的工厂类
 * 
 *
 */
public class BlcLoggerFactory {
	
	private static IBlcLogger mLogger = null;
	private static ISdkLogger mSdkLogger = null;
	
	/**
	 * 获取IBlcLogger单例
	 * @param context 上下文
	 * @return IBlcLogger对象
	 */
	public synchronized static IBlcLogger getLogManager(Context context) {
		if(mLogger==null){
			mLogger = new BlcLoggerImpl(context);
		}
		
		return mLogger;
	}
	
	public static void setDebugLogging(boolean bDebug) {
		Logging.setDebugLogging(bDebug);
	}
	
	public synchronized static ISdkLogger getSdkLogger(Context context) {
		if(mSdkLogger==null){
			mSdkLogger = new SdkLoggerImpl(context);
		}
		return mSdkLogger;
	}
}
