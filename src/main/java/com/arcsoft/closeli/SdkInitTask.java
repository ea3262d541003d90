/*
 * Runs on whatever thread executes it, calling Closeli's copyMv3PluginConfig and then
 * copyArcPluginConfig with the stored context and true.
 */
package com.arcsoft.closeli;

import android.content.Context;

class SdkInitTask implements Runnable {
    final Closeli closeli;
    private final Context context;

    SdkInitTask(Closeli closeli, Context context) {
        this.closeli = closeli;
        this.context = context;
    }

    public void run() {
        this.closeli.copyMv3PluginConfig(this.context, true);
        this.closeli.copyArcPluginConfig(this.context, true);
    }
}
