package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Context;

import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * <p>Title: AbstractVoip.java</p>
 * <p>Description:一些视频通话时相应操作</p>
 */
public interface AbstractVoip {
	/**
	 * 视频预览
	 * @param view
	 */
	void setCaptureView(ECCaptureView view);
	/**
	 * Overload of the preview setter for a texture-backed capture view; the implementation decides
	 * which one is in use.
	 */
	void setCaptureView(ECCaptureTextureView view);
	/**
	 * 更改设置视频通话窗口的大小
	 * @param type VideoRatio
	 */
	void setVideoAspectMode(VideoRatio type);

	/**
	 * Receives the raw call state code as an int; its meaning is set by the call layer, not here.
	 */
	void onVoipStateChange(int state);
	/**
	 * 关闭麦克风
	 * @param mute
	 */

	void setVoipMicEnabled(boolean mute);
	/**
	 * 选择语音通道
	 * @param mode
	 */

	void setVoipSpeakerMode(int mode);
	/**
	 * 显示时间
	 * @param time
	 */
	void setVoipTime(long time);

	void tryShowNetStatusWarning();

	void dismissNetStatusWarning();

	/**
	 * Releases what the implementation set up for the call.
	 */
	void unInit();

	/**
	 * 显示媒体流事件，包括语音和媒体流断连、视频分辨率变化以及本地画面的方向发送变化
	 * @param event
	 * @param val
	 */
	 boolean onVoipEvent(int event, int val) ;

	/**
	 * 返回上下文对象。
	 * @return
	 */
	Context getContext();
}
