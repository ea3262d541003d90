/*
 * Shared base for managers: init stores the Android Context and creates a new NetInterface; both
 * fields stay null until init runs.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;

import com.ralreno.oncon.api.core.im.network.NetInterface;

public class BaseManager {
    protected Context mContext;
    protected NetInterface mNetInterface;

    public void init(Context context) {
        mContext = context;
        mNetInterface = new NetInterface();
    }
}
