/*
 * Adapts the camera message listener for FullRelayProxy: each camera message and its parameter go
 * straight to the owner's handleCameraMessage, while online and offline notices are ignored.
 */
package com.arcsoft.closeli.fullrelay;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

class FullRelayMessageListener implements OnCameraMessageListener {

    final FullRelayProxy owner;

    FullRelayMessageListener(final FullRelayProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraMessage(MessageType command, Object param) {
        owner.handleCameraMessage(command, param);
    }

    @Override
    public void onCameraOnline(String srcId) {

    }

    @Override
    public void onCameraOffline(String srcId) {

    }
}
