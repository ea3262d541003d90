/*
 * Player callbacks, delivered on the main thread when they are routed through ListenerDispatcher
 * and EventHandler.
 */
package com.iflytek.player.mp3;

public interface PlayerListener {
  
  public void onProgress();
  
  public void onBuffering(int percent);
  
  public void onPrepared(StreamPlayer player);
  
  public void onError(String error);
  
  public void onComplete();
}
