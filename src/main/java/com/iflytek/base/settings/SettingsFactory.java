/*
 * Returns a new SettingsImpl for the given context and name on every call, typed only as
 * ISettings.
 */
package com.iflytek.base.settings;

import android.content.Context;

import com.iflytek.yd.util.ISettings;

public final class SettingsFactory {
    private SettingsFactory() {
    }

    public static ISettings newInstance(Context context, String name) {
        return new SettingsImpl(context, name);
    }
}
