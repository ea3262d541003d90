/*
 * Supplies subclasses with a Context and a ComponentsCallBack, both stored by init; subclasses
 * read the context in exec, so init must come first, and onDestroy only logs the class name.
 */
package com.iflytek.mmp.core.componentsManager;

import android.content.Context;

import com.iflytek.util.LogUtil;

public abstract class BaseComponents implements Components {
    protected Context context;
    protected ComponentsCallBack componentsCallback;

    public void init(Context context, Object componentsManager) {
        this.context = context;
        this.componentsCallback = new ComponentsCallBack(componentsManager);
    }

    public void onDestroy() {
        LogUtil.i(getClass().getSimpleName(), "onDestroy");
    }
}
