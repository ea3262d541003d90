/*
 * Delivers player events to the PlayerListener on the Looper it is built with. StreamPlayer builds
 * it on the main looper, so callbacks that ListenerDispatcher queues from decoder and playback
 * threads run on the UI thread. Each message reads player.listener when it is delivered, so a
 * listener cleared after posting gets nothing.
 */
package com.iflytek.player.mp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EventHandler extends Handler {

  /**
   * Message codes that must match the ones ListenerDispatcher posts.
   */
  static final int MSG_PREPARED = 99990;  //准备
  static final int MSG_PROGRESS = 99991;  //播放进度
  static final int MSG_ERROR = 99992;     //出错
  static final int MSG_COMPLETE = 99993;  //播放完成
  static final int MSG_BUFFER = 99994;    //缓冲进度

  final StreamPlayer player;

  EventHandler(StreamPlayer player, Looper loop) {
    super(loop);
    this.player = player;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_BUFFER:
        if (player.listener != null) {
          player.listener.onBuffering(msg.arg1);
        }
        break;
      case MSG_COMPLETE:
        if (player.listener != null) {
          player.listener.onComplete();
        }
        break;
      case MSG_PREPARED:
        if (player.listener != null) {
          player.listener.onPrepared(player);
        }
        break;
      case MSG_ERROR:
        if (player.listener != null) {
          // msg.obj holds the error string that ListenerDispatcher.onError stores, so it must be
          // non-null here.
          player.listener.onError(msg.obj.toString());
        }
        break;
      case MSG_PROGRESS:
        if (player.listener != null) {
          player.listener.onProgress();
        }
        break;
    }
  }
}
