package com.calnolor.wirelesscityahyd;

import android.app.Application;
import android.content.Context;

/** The manifest's application class; its members come from its callers. */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
