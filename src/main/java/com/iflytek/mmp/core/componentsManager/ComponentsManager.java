/*
 * Routes calls from the page to named components and gives those components access to the WebView.
 * exec looks a service name up in two caches and creates the component on first use, from the
 * app's class path or else from an apk in the app's files directory. It then calls the component's
 * init with this manager, runs its exec and turns the result into the reply string. Class-path
 * components are called through the Components interface, apk components through reflection. The
 * navigation and script methods use BrowserCore's own methods when the WebView is one, and
 * onDestroy tears down every cached component.
 */
package com.iflytek.mmp.core.componentsManager;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.util.LogUtil;
import com.iflytek.util.MyClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentsManager
{
	private static final String tag = ComponentsManager.class.getSimpleName();
	private Context context;
	private WebView webview;
	/**
	 * Keyed by service name; holds Components instances, both those added through addComponents
	 * and those created from the class path.
	 */
	private ConcurrentHashMap staticComponentsMap = new ConcurrentHashMap();
	/**
	 * Holds instances loaded from the apk, stored as plain Objects and reached only by reflection.
	 */
	private ConcurrentHashMap dynamicComponentsMap = new ConcurrentHashMap();


	public ComponentsManager(Context context, WebView webview)
	{
		this.context = context;
		this.webview = webview;
	}

	public void addBrowsercoreListener(Object listener)
	{
		if ((this.webview instanceof BrowserCore))
			((BrowserCore)this.webview).addListener(listener);
		else
			LogUtil.w(tag, "normal WebView not surppot this method, should be BrowserCore");
	}

	/**
	 * exec checks this map before any class loading, so a component registered under a name takes
	 * precedence over a class of that name.
	 */
	public void addComponents(String componentsName, Components componentsObj)
	{
		staticComponentsMap.put(componentsName, componentsObj);
	}

	public void addJavascriptInterface(Object JavascriptInterface, String Name)
	{
		if ((this.webview instanceof BrowserCore))
		{
			((BrowserCore)this.webview).addJavascriptInterface(JavascriptInterface, Name);
		}
		else
		{
			this.webview.addJavascriptInterface(JavascriptInterface, Name);
		}
	}

	public String exec(String serviceName, String action, String args)
	{
		Log.i(tag, "exec begin, serviceName and aciton is " + serviceName + " , " + action + " , args is " + args);

		String jsonResult = null;
		// The static map is checked first, so a name present in both maps resolves to the static
		// entry.
		Components componentsObj = (Components)this.staticComponentsMap.get(serviceName);

		Object dynamicComponentsObj = null;
		if (componentsObj == null) {
			dynamicComponentsObj = this.dynamicComponentsMap.get(serviceName);
		}

		if ((componentsObj == null) && (dynamicComponentsObj == null))
		{
				try
				{
					// The service name is taken as a fully qualified class name, such as the full
					// name of NetworkComponents; without a public no-argument constructor or the
					// Components type, construction or the cast throws and the apk path is tried.
					componentsObj = (Components)Class.forName(serviceName).newInstance();
					componentsObj.init(this.context, this);
					this.staticComponentsMap.put(serviceName, componentsObj);

				}
				catch (Exception e)
				{
					// not a built-in component: try the external apk
					Log.w(tag, "load inner class faile, so load it from outer", e);
					try
					{
						// The apk sits at a fixed path under the app's files directory; a null
						// class is reported as Class not found.
						Class<?> loadclass = MyClassLoader.load(this.context, this.context.getFilesDir().getPath() + "/iflytekmmp/test.apk", serviceName);
						if (loadclass == null)
						{
							Log.e(tag, "not found " + serviceName);
							return new ComponentsResult("Class not found", "Class not found").getJSONString();
						}
						else
						{
							dynamicComponentsObj = loadclass.newInstance();
			
							// init is found by the exact parameter types (Context, Object), which
							// BaseComponents.init matches.
							Method mh = loadclass.getMethod("init", new Class[] { Context.class, Object.class });
							Object[] initArgs = new Object[] { this.context, this };
							Log.i(tag, "initArgs[0] is " + initArgs[0]);
							mh.invoke(dynamicComponentsObj, initArgs);
			
							// Cached only after init succeeded; if init throws, Error is returned
							// and the next call tries to load the class again.
							this.dynamicComponentsMap.put(serviceName, dynamicComponentsObj);
							
						}
			
					}
					catch (Exception e1)
					{
						Log.e(tag, "init dynamic components error", e1);
						return new ComponentsResult("Error", "Error").getJSONString();
			
					}
				}
		}

		if (componentsObj != null)
		{
			ComponentsResult componentsResult = componentsObj.exec(action, args);
			if (componentsResult != null)
			{
				jsonResult = componentsResult.getJSONString();
			}
			else
			{
				// A component returning null still produces an OK reply.
				jsonResult = "{ code: 'OK', message: 'OK' }";
			}
		}
		else
		{
			try
			{
				Method mh2 = dynamicComponentsObj.getClass().getMethod("exec", new Class[] { String.class, String.class });
				Object obj = mh2.invoke(dynamicComponentsObj, new Object[] { action, args });

				// The returned object must itself declare fields named code and message;
				// getDeclaredField does not search superclasses.
				Field code = obj.getClass().getDeclaredField("code");
				code.setAccessible(true);
				String codeStr = (String)code.get(obj);

				Field message = obj.getClass().getDeclaredField("message");
				message.setAccessible(true);
				String messageStr = (String)message.get(obj);

				// When the result is a ComponentsResult, whose fields already hold quoted or
				// serialized text, this builds the same form as getJSONString.
				jsonResult = "{code:" + codeStr + ",message:" + messageStr + "}";
			}
			catch (Exception e)
			{
				Log.e(tag, "dynamic components exec error", e);
				return new ComponentsResult("Error", "Error").getJSONString();
			}
		}
		Log.i(tag, "exec end, result is " + jsonResult);
		return jsonResult;
	}

	public void goBackOrForward(int steps)
	{
		if ((this.webview instanceof BrowserCore))
			((BrowserCore)this.webview).goBackOrForward(steps);
		else
			this.webview.goBackOrForward(steps);
	}

	public void loadJavaScript(String javaScript)
	{
		// A plain WebView runs the script as a javascript: URL; for example, "alert(1)" becomes
		// "javascript:alert(1)".
		if ((this.webview instanceof BrowserCore))
			((BrowserCore)this.webview).loadJavaScript(javaScript);
		else
			this.webview.loadUrl("javascript:" + javaScript);
		
	}

	public void loadUrl(String url)
	{
		if ((this.webview instanceof BrowserCore))
			((BrowserCore)this.webview).loadUrl(url);
		else
			this.webview.loadUrl(url);
	}

	public void onDestroy()
	{
		// An exception from a static component's onDestroy propagates out of this method, while
		// each dynamic component's is caught and logged.
		Iterator iteratorstatic = this.staticComponentsMap.entrySet().iterator();
		Components components = null;
		while(iteratorstatic.hasNext())
		{
			Map.Entry entry = (Map.Entry)iteratorstatic.next();
			components = (Components)entry.getValue();
			components.onDestroy();
			
		}

		Iterator iteratordynamic = this.dynamicComponentsMap.entrySet().iterator();
		while (iteratordynamic.hasNext())
		{
			try
			{
				Map.Entry entry = (Map.Entry)iteratordynamic.next();
				Object dynamiccomponents = entry.getValue();
	
				Method methd = dynamiccomponents.getClass().getMethod("onDestroy", new Class[0]);
				Object[] objs = new Object[0];
				Log.i(tag, "reflect onDestroy ");
				methd.invoke(dynamiccomponents, objs);
			}
			catch (Exception e)
			{
				Log.e(tag, "reflect onDestroy error", e);
			}
		}
	}

	/**
	 * Removes the name from both caches without calling onDestroy, so a later exec creates and
	 * inits a fresh instance.
	 */
	public void removeComponents(String name)
	{
		staticComponentsMap.remove(name);
		dynamicComponentsMap.remove(name);
	}

	
}
