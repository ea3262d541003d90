// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent, not served by any registry): Huawei
// push is not rebuilt. Connecting answers at once that HMS is not there.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.a.a_2;

public final class HMSAgent {

    /** The result of a connection when this device has no HMS service. */
    public static final int NO_HMS_SERVICE = -1;

    public static void connect(Activity activity, a_2 handler) {
        if (handler != null) {
            handler.a(NO_HMS_SERVICE);
        }
    }
}
