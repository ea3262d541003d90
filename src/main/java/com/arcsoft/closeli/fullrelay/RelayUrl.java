package com.arcsoft.closeli.fullrelay;

import android.content.Context;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;

class RelayUrl {


    public CameraInfo mCameraInfo;
    public boolean mIsFullRelay;

    public static String buildPlayUrl(Context context, String srcId, String streamName) {
        return String.format("rtpliveview://%s&%s&param=streamname=%s", P2pManager.getFullSrcId(srcId),
                        P2pManager.getInstance().getP2pHandle(), streamName);
    }
}
