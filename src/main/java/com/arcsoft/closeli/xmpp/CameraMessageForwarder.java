/*
 * Relays camera messages from the p2p listener into a SendXmppMessageTask. Online and offline
 * events are ignored, and only onCameraMessage passes its type and value on to the task.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

/**
 * 相机消息转发
 * TODO 没有判断是否是同一个相机的消息，消息可能出现混乱
 *
 */
class CameraMessageForwarder implements OnCameraMessageListener {
    final SendXmppMessageTask task;

    CameraMessageForwarder(SendXmppMessageTask task) {
        this.task = task;
    }

    @Override
    public void onCameraOnline(String srcId) {
    }

    @Override
    public void onCameraOffline(String srcId) {
    }

    @Override
    public void onCameraMessage(MessageType type, Object value) {
        task.onMessage(type, value);
    }
}
