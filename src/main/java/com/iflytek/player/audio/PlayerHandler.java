/*
 * Delivers worker and position messages on the looper it is built with, calling the player's
 * listener for code 0 (start), 2 (error) and 3 (complete). Every case checks the listener for
 * null, because setListener can change it at any time.
 */
package com.iflytek.player.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 播放器消息处理器 */
final class PlayerHandler extends Handler {
	private final AudioPlayer player;

	/**
	 * AudioPlayer passes the main looper, so listener callbacks run on the UI thread.
	 */
	PlayerHandler(AudioPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 开始播放
		case 0:
			if (player.listener != null)
				player.listener.onStart();
			break;

		// 播放进度
		case 1:
			if (player.listener != null) {
				int position = player.seekFrame != -1 ? player.seekFrame : player.position;
				player.getLength();
			}
			break;

		// 播放错误
		case 2:
			if (player.listener != null) {
				msg.obj.toString();
				player.listener.onError();
			}
			break;
		// 播放完成
		case 3:
			if (player.listener != null)
				player.listener.onComplete();
			break;
		case 4:
			if (player.listener != null) {
				int arg1 = msg.arg1;
			}
			break;
		}
	}
}
