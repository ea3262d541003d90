/*
 * Streams an MP3 from a URL through a decoder, a bounded chunk queue and an AudioTrack. start()
 * launches an AudioStreamDecoder whose ReaderCallback builds the AudioTrack and sets state to
 * prepare. play() then spawns PlaybackThread, which drains chunkQueue into the track. pause(),
 * play() and stop() coordinate with that thread through the volatile running, paused and
 * stopRequested flags and this object's monitor. Events from all threads reach the listener
 * through eventSender and the main-looper handler.
 */
package com.iflytek.player.mp3;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.utils.AppUtils2;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放器实现，字节流
 */
public final class StreamPlayer {

  /**缓冲块**/
  public static final class AudioChunk {

    /**
     * The array can be larger than the bytes in use; length gives how many are valid.
     */
    public byte[] data;
    public int length;

    /**
     * Arrays are at least 0x2000 bytes: AudioChunk(100) gets 8192 and AudioChunk(10000) gets
     * 10000. length stays 0 here.
     */
    public AudioChunk(int length) {
      if (length < 0x2000) {
        data = new byte[0x2000];
      } else {
        data = new byte[length];
      }
    }
  }

  /**播放状态**/
  public enum PlayState {
    /**
     * Starts at release. It becomes prepare after onAudioParam and playing after play(), pause
     * while the playback thread waits, complete or stop when that thread ends, and release after
     * stop().
     */
    prepare,
    playing,
    pause,
    stop,
    complete,
    release
  }

  /**声道**/
  public static final class ChannelMode {
    public static final int RIGHT = 1;//右声道
    public static final int LEFT = 2;//左声道
    public static final int CENTER = 3;//左右都播放
    /**
     * values() returns a copy so callers cannot change this array.
     */
    private static final int[] MODES = { RIGHT, LEFT, CENTER };

    public static int[] values() {
      return MODES.clone();
    }

    protected ChannelMode() {
    }
  }

  /**
   * The playback thread reads this once per chunk, so a change applies from the next chunk.
   */
  volatile int channelMode;
  private Context context;
  private String url;                                                           //url
  private String cachePath;                                                     //download path
  AudioTrack audioTrack;
  Mp3FrameInfo streamInfo;                                                      //数据圳信息
  AudioStreamDecoder decoder;                                                     //解码器
  /**
   * Holds at most 6 decoded chunks between the decoder and the playback thread.
   */
  LinkedBlockingQueue<AudioChunk> chunkQueue = new LinkedBlockingQueue<>(6);    //播放队列
  PlayerListener listener;
  long position;                                                                //当前位置
  long duration;                                                                //总长度
  float leftVolume = 1.0f;                                                      //左声道音量
  float rightVolume = 1.0f;                                                     //右声道音量
  /**
   * Set to the AudioTrack minimum buffer size in onAudioParam; playback writes in slices of this
   * size.
   */
  int bufferLength = 0;                                                         //缓冲区大小
  int minBufferTime;                                                            //最小缓冲时间
  /**
   * Advanced by 20 ms per position notification and set directly by seekTo.
   */
  int playedTime = 0;                                                           //播放过得时间
  int frameOffset = 0;                                                          //解码帧偏移量
  /**
   * -1 means no seek is pending. seekTo sets it and ReaderCallback.onDataReady clears it.
   */
  volatile int seekTarget = -1;                                                 //seeking
  volatile boolean running = false;
  private volatile boolean paused = false;
  /**
   * Separates an explicit stop from a natural end when the playback thread exits mid-chunk.
   */
  volatile boolean stopRequested = false;                                       //停止播放
  PlayState state = PlayState.release;
  int frameSize = 0;                                                            //采样点字节宽度
  boolean reportProgress = true;
  boolean notifyProgress = true;
  /**
   * When true, PositionListener calls the listener directly instead of going through the throttled
   * dispatcher.
   */
  boolean markerMode = false;
  boolean mono = false;                                                         //是否为单声道   默认false
  /**
   * Either a scratch buffer for channel conversion or, in CENTER or mono mode, the current chunk's
   * own array.
   */
  byte[] outBuffer = null;                                                      //输出缓存

  /**
   * Built on the main looper, so listener callbacks sent through eventSender run on the UI thread.
   */
  Handler handler = new EventHandler(this, Looper.getMainLooper());
  PlayerListener eventSender = new ListenerDispatcher(this);

  public StreamPlayer(Context context) {
    // Keeps only the application context.
    this.context = context.getApplicationContext();
    this.channelMode = ChannelMode.CENTER;
  }

  /**
   * 播放线程等待暂停    此方法一定要加锁   否则 wait  notify 不配对
   */
  final synchronized boolean awaitResume() {
    // Called by the playback thread between writes. The loop rechecks paused after every wakeup.
    // Returning !running lets stop(), which clears paused through resume(), end playback.
    if (paused) {
      audioTrack.pause();
      synchronized (state) {
        state = PlayState.pause;
      }
    }
    while (paused) {
      try {
        wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return !running;
  }

  /**
   * 恢复播放
   */
  private synchronized void resume() {
    // notify wakes the playback thread blocked in awaitResume. The track restarts only if playback
    // is still running, so a resume triggered by stop does not replay audio.
    if (paused) {
      paused = false;
      if (running) {
        audioTrack.play();
        synchronized (state) {
          state = PlayState.playing;
        }
      }
      notify();
    }
  }

  /**
   * 开始解码
   */
  public final synchronized void start() {
    // A decoder is created on the first call and again after stop; other calls do nothing.
    if (decoder == null || !decoder.playing) {
      // Each decoder gets a fresh ReaderCallback and shares chunkQueue with the playback thread.
      decoder = new AudioStreamDecoder(context, url, cachePath, chunkQueue, new ReaderCallback(this));
      decoder.start();
    }
  }

  /**
   * 设置声道模式
   */
  public final void setChannelMode(int channelMode) {
    this.channelMode = channelMode;
  }

  /**
   * 设置播放状态监听
   */
  public final void setListener(PlayerListener listener) {
    this.listener = listener;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  /**
   * 读取声道模式
   */
  public final int getChannelMode() {
    return this.channelMode;
  }

  /**
   * seekTo 偏移量
   *
   * @param playedTime 毫秒数
   */
  public final synchronized void seekTo(int playedTime) {
    // Setting playedTime as well makes getPlayedTime report the target at once, before the
    // playback thread abandons its chunk and repositions the decoder.
    this.seekTarget = playedTime;
    this.playedTime = playedTime;
  }

  /**
   * 获取mp3文件相关信息
   */
  public final Mp3FrameInfo getStreamInfo() {
    return streamInfo;
  }

  /**
   * 播放时间
   */
  public final int getPlayedTime() {
    return playedTime;
  }

  /**
   * 当前时间
   */
  public final int getCurrentMs() {
    // Returns 0 until start() has created a decoder.
    return decoder != null ? decoder.getDuration() : 0;
  }

  /**
   * 暂停播放
   */
  public final synchronized void pause() {
    // Only sets the flag. The playback thread pauses the track and switches state in awaitResume
    // before its next write.
    if (!paused) {
      paused = true;
    }
  }

  /**
   * 开始播放
   */
  public final synchronized void play() {
    AudioFocusManager.getInstance(AppUtils2.getApplication());
    if (decoder != null) {
      decoder.beginDecoding();
    }
    // Only a prepared player starts a playback thread. Before onAudioParam has run, play() only
    // calls beginDecoding.
    if (state == PlayState.prepare) {
      running = true;
      synchronized (state) {
        state = PlayState.playing;
      }
      new Thread(new PlaybackThread(this)).start();
    } else if (state == PlayState.pause || paused) {
      // Also resumes when paused is set but the thread has not yet reached awaitResume.
      resume();
    }
  }

  /**
   * 结束播放
   */
  public final void stop() {
    // The flags are cleared first so the playback thread leaves its write loop.
    running = false;
    stopRequested = true;

    try{
      if (audioTrack != null){
        // Silences the track at once; the playback thread stops and releases it when it exits.
        audioTrack.setStereoVolume(0, 0);
      }
    }catch (Exception e){}

    // Wakes a playback thread blocked in awaitResume so it can see that running is false.
    resume();

    if (decoder != null) {
      decoder.stop();
    }

    // Drops chunks that were never played.
    chunkQueue.clear();

    AudioTrack track = audioTrack;
    if (track != null) {
      track.setPlaybackPositionUpdateListener(null);
    }

    synchronized (state) {
      // Also reached when the playback thread ends and calls stop(), and after
      // ReaderCallback.onError.
      state = PlayState.release;
    }
  }
}
