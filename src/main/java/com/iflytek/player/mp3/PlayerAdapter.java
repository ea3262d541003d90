/*
 * No-op PlayerListener for subclasses that override only the callbacks they need.
 */
package com.iflytek.player.mp3;

public abstract class PlayerAdapter implements PlayerListener {
  
  public void onProgress() {

  }
  
  /**
   * This method is final and empty, so subclasses never receive buffering percentages.
   */
  public final void onBuffering(int pos) {

  }

  public void onPrepared(StreamPlayer player) {

  }

  public void onError(String error) {

  }

  public void onComplete() {

  }
}
