/*
 * Callback contract for a VoIP layer: bind a user's image into an ImageView, receive SDK VoIPCall
 * event objects, and receive a CallFinishEntry when a call finishes.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

public interface IVoipCallBack {
    void onVoipBindView(Context context, String userId, ImageView imageView);
    void onCallEvents(ECVoIPCallManager.VoIPCall voipCall);
    void onCallFinish(CallFinishEntry callFinishEntry);
}
