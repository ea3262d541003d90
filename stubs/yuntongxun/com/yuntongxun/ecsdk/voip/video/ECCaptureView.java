/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.view.View;

/** The local camera view: no call connects, so it shows nothing. */
public class ECCaptureView extends View {
    private int resolution;

    public ECCaptureView(Context context) {
        super(context);
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
