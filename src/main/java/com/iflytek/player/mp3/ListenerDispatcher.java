/*
 * Turns listener callbacks raised on worker threads into messages on player.handler, which
 * EventHandler replays on its looper thread. Progress is limited to one message per 30 ms and is
 * switched off when reportProgress is false.
 */
package com.iflytek.player.mp3;

import android.os.Message;

final class ListenerDispatcher implements PlayerListener {

  final StreamPlayer player;

  /**
   * Start of the 30 ms window. It is seeded at construction, so progress that arrives within 30 ms
   * of creating the player is dropped.
   */
  long lastNotifyTime;

  ListenerDispatcher(StreamPlayer player) {
    this.player = player;
    lastNotifyTime = System.currentTimeMillis();
  }

  @Override
  public final void onProgress() {
    if (player.reportProgress && System.currentTimeMillis() - lastNotifyTime >= 30L) {
      lastNotifyTime = System.currentTimeMillis();
      player.handler.sendEmptyMessage(EventHandler.MSG_PROGRESS);
    }
  }

  @Override
  public final void onBuffering(int percent) {
    Message msg = Message.obtain();
    msg.arg1 = percent;
    msg.what = EventHandler.MSG_BUFFER;
    player.handler.sendMessage(msg);
  }

  @Override
  public final void onPrepared(StreamPlayer player) {
    this.player.handler.sendEmptyMessage(EventHandler.MSG_PREPARED);
  }

  @Override
  public final void onError(String error) {
    Message msg = Message.obtain();
    msg.what = EventHandler.MSG_ERROR;
    msg.obj = error;
    player.handler.sendMessage(msg);
  }

  @Override
  public final void onComplete() {
    player.handler.sendEmptyMessage(EventHandler.MSG_COMPLETE);
  }
}
