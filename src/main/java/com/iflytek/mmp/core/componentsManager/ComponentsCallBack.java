/*
 * Lets a component drive the page through the manager object it received in init. When that object
 * is a ComponentsManager, each method calls it directly. Otherwise each method looks up a public
 * method with the same name and parameter types on the object's class and invokes it by
 * reflection. The reflective path only logs failures such as a missing method, so callers on that
 * path see no exception.
 */
package com.iflytek.mmp.core.componentsManager;

import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.util.LogUtil;

import java.lang.reflect.Method;

public class ComponentsCallBack {

	private static final String tag = ComponentsCallBack.class.getSimpleName();
	/**
	 * Set only when the constructor saw a ComponentsManager; every method tests it to choose
	 * between the direct and reflective paths.
	 */
	private ComponentsManager componentsManager;
	private Object componentsManagerObj;

	public ComponentsCallBack(Object componentsManagerObj) {
		this.componentsManagerObj = componentsManagerObj;
		// The instanceof test is against ComponentsManager as seen from this class; any object
		// that fails it takes the reflective path in every method.
		if (this.componentsManagerObj instanceof ComponentsManager) {
			this.componentsManager = (ComponentsManager) this.componentsManagerObj;
			LogUtil.i(tag, "this components is a static components");
		} else {
			LogUtil.i(tag, "this components is a dynamic components");
		}
	}

	public void addBrowserCoreListener(Object listener) {
		if (componentsManager != null) {
			// The direct path casts to BrowserCoreListener, so the listener must implement it
			// here, while the reflective path passes it as a plain Object.
			componentsManager.addBrowsercoreListener((BrowserCoreListener) listener);
		} else {
			try {
				// Matches ComponentsManager.addBrowsercoreListener(Object), whose name uses a
				// lowercase c, unlike this method.
				Method mh = componentsManagerObj.getClass().getMethod("addBrowsercoreListener",
						new Class[] { Object.class });
				Object[] args = new Object[] { listener };
				LogUtil.i(tag, "reflect addBrowsercoreListener, args[0] is " + args[0]);
				mh.invoke(componentsManagerObj, args);
			} catch (Exception e) {
				LogUtil.e(tag, "reflect addBrowsercoreListener", e);
			}
		}
	}

	public void addJavascriptInterface(Object object, String name) {
		if (componentsManager != null) {
			componentsManager.addJavascriptInterface(object, name);
		} else {
			try {
				Method mh = componentsManagerObj.getClass().getMethod("addJavascriptInterface",
						new Class[] { Object.class, String.class });
				Object[] args = new Object[] { object, name };
				LogUtil.i(tag, "reflect addJavascriptInterface, args[0] is " + args[0]);
				mh.invoke(componentsManagerObj, args);
			} catch (Exception e) {
				LogUtil.e(tag, "reflect addJavascriptInterface", e);
			}
		}
	}

	public void goBackOrForward(int steps) {
		if (componentsManager != null) {
			componentsManager.goBackOrForward(steps);
		} else {
			try {
				Method mh = componentsManagerObj.getClass().getMethod("goBackOrForward", new Class[] { int.class });
				// steps is boxed to Integer for invoke and unboxed again to match the int
				// parameter looked up above.
				Object[] args = new Object[] { steps };
				LogUtil.i(tag, "reflect goBackOrForward, args[0] is " + args[0]);
				mh.invoke(componentsManagerObj, args);
			} catch (Exception e) {
				LogUtil.e(tag, "reflect goBackOrForward error", e);
			}
		}
	}

	public void loadJavaScript(String javaScript) {
		if (componentsManager != null) {
			componentsManager.loadJavaScript(javaScript);
		} else {
			try {
				// Looks up loadJavaScript(String) by name; a receiver without that exact signature
				// fails here and the error is only logged.
				Method mh = componentsManagerObj.getClass().getMethod("loadJavaScript", new Class[] { String.class });
				Object[] args = new Object[] { javaScript };
				LogUtil.i(tag, "reflect loadJavaScript, args[0] is " + args[0]);
				mh.invoke(componentsManagerObj, args);
			} catch (Exception e) {
				LogUtil.e(tag, "reflect loadJavaScript error", e);
			}

		}
	}

	public void loadUrl(String url) {
		if (componentsManager != null) {
			componentsManager.loadUrl(url);
		} else {
			try {
				Method mh = componentsManagerObj.getClass().getMethod("loadUrl", new Class[] { String.class });
				Object[] args = new Object[] { url };
				LogUtil.i(tag, "reflect loadUrl, args[0] is " + args[0]);
				mh.invoke(componentsManagerObj, args);
			} catch (Exception e) {
				LogUtil.e(tag, "reflect loadUrl error", e);
			}
		}
	}

}
