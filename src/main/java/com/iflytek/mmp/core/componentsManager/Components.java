package com.iflytek.mmp.core.componentsManager;

import android.content.Context;

/**
 * A native component that the pages call through the web core: exec(action, args) runs one action.
 */
public interface Components {

	/**
	 * BrowserCore.registerComponents calls this before the component is added, so it runs before
	 * any page can reach the component.
	 */
	void init(Context context, Object componentsManager);

	ComponentsResult exec(String action, String args);

	void onDestroy();
}
