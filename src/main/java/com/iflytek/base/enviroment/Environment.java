/*
 * Extends BaseEnvironment into a process-wide singleton that also owns an AppConfig built with a
 * SimInfoManager. On each configuration change it first lets the base class measure the screen,
 * then pushes the channel id from a fixed asset and the resolution string into AppConfig.
 */
package com.iflytek.base.enviroment;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.system.SimInfoManager;

public class Environment extends BaseEnvironment {

	private static final String ASSET_CHANNEL_CONFIG = "webappchannel/channel_config.xml";

	private static Environment mInstance;

	
	private AppConfig mAppConfig;
	
	private Environment(Context context){
		mAppConfig = new AppConfig(context);
		mAppConfig.setSimInfoManager(new SimInfoManager(context));
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static Environment getInstance(Context context){
		// Created lazily on first use; the first caller's context is the one kept in AppConfig,
		// and later contexts are ignored.
		if(mInstance==null)
			mInstance = new Environment(context);
		return mInstance;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig, Context context){
		super.onConfigurationChanged(newConfig, context);
		// Must run after super so the screen sizes are current; the resolution is stored as
		// "short*long", e.g. "720*1280".
		mAppConfig.setChannelId(getChannelId(context));
		Log.i("CHANNEL", "channel id = "+mAppConfig.getDownloadFromId() + " version = " + mAppConfig.getVersion());
		mAppConfig.setSymResolution(getAbsScreenWidth() + "*" + getAbsScreenHeight());
	}

	public String getChannelId(Context context){
		return super.getChannelId(context, ASSET_CHANNEL_CONFIG);
	}
	
	public AppConfig getAppConfig() {
		return mAppConfig;
	}
}
