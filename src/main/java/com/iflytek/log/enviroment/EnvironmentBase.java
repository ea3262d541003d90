/*
 * Holds an Android context, a fresh Configuration, an app name, an HTTP proxy host, its
 * credentials and a ready flag. Only the proxy and the credentials can be read back.
 */
package com.iflytek.log.enviroment;

import android.content.Context;
import android.content.res.Configuration;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

// 配置类
public class EnvironmentBase
{
	private Configuration configuration;

	private Context context;

	private String appName;

	private HttpHost proxy;

	private UsernamePasswordCredentials credentials;

	private boolean ready;

	/**
	 * Starts with no app name, proxy or credentials and with ready false, so both getters return
	 * null until something assigns them.
	 */
	public EnvironmentBase(Context context)
	{
		this.context = context;
		configuration = new Configuration();
		appName = null;
		proxy = null;
		credentials = null;
		ready = false;
	}

	public HttpHost getProxy()
	{
		return proxy;
	}

	public UsernamePasswordCredentials getCredentials()
	{
		return credentials;
	}
}
