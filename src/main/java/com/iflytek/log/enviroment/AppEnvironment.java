/*
 * Lazily created singleton environment that extends the base configuration holder and owns one
 * AppConfig. The constructor initialises the AppConfig with the context and gives it a
 * SimInfoManager.
 */
package com.iflytek.log.enviroment;

import android.content.Context;

import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.system.SimInfoManager;

public class AppEnvironment extends EnvironmentBase
{
	private static AppEnvironment instance = null;

	private AppConfig appConfig;

	private AppEnvironment(Context context)
	{
		super(context);

		appConfig = new AppConfig(context);
		// Failures in init or setSimInfoManager are only logged, so appConfig is still non-null
		// but may be partly set up.
		try
		{
			appConfig.init(context);
			appConfig.setSimInfoManager(new SimInfoManager(context));
		}
		catch (Exception e)
		{
			Logging.e("Environment", "", e);
		}
	}

	public static AppEnvironment getInstance(Context context)
	{
		// Only the first caller's context is used, and later calls get the same instance whatever
		// context they pass.
		if (instance == null)
		{
			instance = new AppEnvironment(context);
		}
		return instance;
	}

	public AppConfig getAppConfig()
	{
		return appConfig;
	}
}
