/*
 * Singleton holding two pieces of server state: a clock offset kept in PreferenceStore and the
 * last fetched list of version config items. refresh runs both fetches in one task given to
 * TaskScheduler.once, and ConfigRefreshCallback then calls notifyListeners. The task always
 * returns true, so listeners run whether or not either fetch succeeded and may see an old or empty
 * item list.
 */
package com.iflytek.kmusic.sdk.module;

import android.text.TextUtils;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.PreferenceStore;
import com.iflytek.module.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public enum ServerConfig2 {
    INSTANCE;

    /**
     * Copy-on-write, so notifyListeners can iterate while listeners are added or removed.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
    /**
     * refresh replaces the contents only when the config response has a body; otherwise the
     * previous items stay.
     */
    private final List<API.GetVersionConfig.VersionConfigItem> configItemList = new ArrayList<>();

    /**
     * The complete flag is ignored, and each listener runs on the thread that delivers the
     * callback.
     */
    static void notifyListeners(ServerConfig2 receiver, Boolean complete) {
        if (!receiver.listeners.isEmpty()) {
            for (Runnable callback : receiver.listeners) {
                callback.run();
            }
        }
    }

    /**
     * Linear search that returns the version of the first item whose name equals key; it returns
     * null for an empty or null key, an empty list, or no match.
     */
    public final String getItemInfo(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (!this.configItemList.isEmpty()) {
                for (API.GetVersionConfig.VersionConfigItem dataSource : this.configItemList) {
                    if (key.equals(dataSource.name)) {
                        return dataSource.version;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stored offset plus local epoch seconds; before any successful refresh the offset is 0. E.g.
     * server 1000 and local 990 at refresh store 10, so a later local 1500 yields 1510.
     */
    public final long getTime() {
        return PreferenceStore.INSTANCE.getLong("server_time", 0) +
                (System.currentTimeMillis() / 1000L);
    }

    public final void refresh() {
        TaskScheduler.INSTANCE.once(() -> {
            IChangAPI.Response2<Map<String, Long>> timeResponse =
                    new API.GetSystemTime().getRespObj();
            if (null != timeResponse && null != timeResponse.body) {
                long timestamp = timeResponse.body.get("time") - (System.currentTimeMillis() / 1000L);
                PreferenceStore.INSTANCE.setLong("server_time", timestamp);
            }

            IChangAPI.Response2<API.GetVersionConfig.VersionConfigResult> configResponse =
                    new API.GetVersionConfig().getRespObj();
            if (null != configResponse && null != configResponse.body) {
                this.configItemList.clear();
                if (configResponse.body.items != null) {
                    this.configItemList.addAll(configResponse.body.items);
                }
            }
            return true;
        }, ConfigRefreshCallback.create(this));
    }

    public final ServerConfig2 registerListener(Runnable listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        return this;
    }

    public final ServerConfig2 unregisterListener(Runnable listener) {
        if (listener != null && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
        return this;
    }
}
