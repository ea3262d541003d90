package com.iflytek.util;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads a component class from an apk outside the app.
 */
public class MyClassLoader {

    /** The class, or null when the apk or the class is missing. */
    public static Class<?> load(Context context, String apkPath, String className) {
        if (!new File(apkPath).exists()) {
            return null;
        }
        try {
            DexClassLoader loader = new DexClassLoader(apkPath, context.getDir("dex", 0).getAbsolutePath(), null,
                    context.getClassLoader());
            return loader.loadClass(className);
        } catch (Exception e) {
            LogUtil.w("MyClassLoader", "load " + className, e);
            return null;
        }
    }
}
