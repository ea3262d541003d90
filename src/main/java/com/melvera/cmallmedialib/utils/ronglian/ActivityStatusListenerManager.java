/*
 * Holds a single process-wide ActivityStatusListener and forwards each of its four events to it.
 * Callers reach the one instance through getInstance, register a listener with
 * setActivityStatusListener, then fire events. Until a listener is registered, each event only
 * prints a note to standard output and is dropped.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Intent;

public class ActivityStatusListenerManager {

    private static final ActivityStatusListenerManager manager = new ActivityStatusListenerManager();

    /**
     * Setting a new listener replaces the old one, and passing null makes every event a dropped
     * one again.
     */
    private ActivityStatusListener mListener;

    private ActivityStatusListenerManager() {
        //单例，防止外部实例化
    }

    public static ActivityStatusListenerManager getInstance() {
        return manager;
    }

    public void onPermissionRequest(Intent intent) {
        if (mListener != null) {
            mListener.onPermissionRequest(intent);
        } else {
            System.out.println("mListener null");
        }
    }

    public void onVideoCallFinish(String sessionId) {
        if (mListener != null) {
            mListener.onVideoCallFinish(sessionId);
        } else {
            System.out.println("mListener null");
        }
    }

    public void onVideoCallIn() {
        if (mListener != null) {
            mListener.onVideoCallIn();
        } else {
            System.out.println("mListener null");
        }
    }

    public void onVideoZoomOut() {
        if (mListener != null) {
            mListener.onVideoZoomOut();
        } else {
            System.out.println("mListener null");
        }
    }

    public void setActivityStatusListener(ActivityStatusListener listener) {
        this.mListener = listener;
    }
}
