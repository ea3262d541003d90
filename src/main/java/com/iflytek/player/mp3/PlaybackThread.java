/*
 * Feeds decoded PCM chunks from player.chunkQueue into player.audioTrack on a thread with audio
 * priority. Each iteration takes one chunk, may rewrite it to a single channel, and writes it in
 * bufferLength slices. Between slices it checks for stop, a pending seek and pause. An empty queue
 * either ends playback, when the decoder has finished, or pauses the track until data arrives. On
 * exit it releases the track, reports completion if it was reached, and calls player.stop().
 */
package com.iflytek.player.mp3;

import android.os.Process;

import com.iflytek.lib.libutil.NativeUtil;
import com.iflytek.player.mp3.StreamPlayer.AudioChunk;
import com.iflytek.player.mp3.StreamPlayer.ChannelMode;
import com.iflytek.player.mp3.StreamPlayer.PlayState;

import java.util.concurrent.TimeUnit;

final class PlaybackThread implements Runnable {

  final StreamPlayer player;

  PlaybackThread(StreamPlayer player) {
    this.player = player;
  }

  public final void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
    player.audioTrack.play();

    // 播放出现缓冲
    boolean isBuffering = false;

    AudioChunk audioChunk = null;

    while (player.running) {

      //播放出现缓冲
      if (player.chunkQueue.size() == 0) {
        // The queue is drained and the decoder is done, so this is the end of the stream: state
        // becomes complete unless decoding failed.
        if (player.decoder.isDecodeFinished()) {
          synchronized (player.state) {
            if (player.decoder.isDecodeFailed()) {
              player.state = PlayState.stop;
            } else {
              player.state = PlayState.complete;
            }
          }
          break;
        }
        // The decoder is still producing, so the track is paused to avoid running dry and is
        // restarted once a chunk arrives.
        player.audioTrack.pause();
        isBuffering = true;
      }

      try {
        // The 2 s timeout lets the loop recheck running and the decoder state instead of blocking
        // forever.
        audioChunk = player.chunkQueue.poll(2_000, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if (audioChunk == null){
        continue;
      }

      if (isBuffering) {
        //播放器开始播放
        player.audioTrack.play();
        isBuffering = false;
      }

      //语音流buff程度播放次数  ceil 向上取整
      boolean finish = true;
      // Number of writes the chunk needs: length 10000 with bufferLength 4096 gives ceil(2.44) = 3
      // writes of 4096, 4096 and 1808 bytes.
      int tryCount = (int) Math.ceil(audioChunk.length * 1.0F / player.bufferLength);
        // Single-channel output is made only for stereo sources with LEFT or RIGHT selected. The
        // native call writes into outBuffer, which is allocated once at the size of the first such
        // chunk.
        if (player.channelMode != ChannelMode.CENTER && !player.mono) {
          if (player.outBuffer == null) {
            player.outBuffer = new byte[audioChunk.data.length];
          }

          // LEFT maps to native mode 1; RIGHT maps to 2.
          int mode = ChannelMode.LEFT == this.player.channelMode ? 1 : 2;
          NativeUtil.nativeChannelSwitch(mode, player.frameSize, audioChunk.data, 0, audioChunk.length, player.outBuffer, 0);
        } else {
          //中间
          player.outBuffer = audioChunk.data;
        }

        for (int i = 0; i < tryCount; ++i) {
          if (!player.running) {
            finish = false;
            break;
          }
          // A pending seek abandons the rest of this chunk. awaitResume blocks while paused and
          // returns true if the player was stopped in the meantime.
          if (player.seekTarget != -1 || player.awaitResume()) {
            break;
          }
          //最后一个缓冲数据块的长度是不同的
          int dataLen = tryCount - 1 == i ? audioChunk.length - (tryCount - 1) * player.bufferLength : player.bufferLength;

          int wn = player.audioTrack.write(player.outBuffer, player.bufferLength * i, dataLen);
          if (wn < 0){
            System.err.println("play_error:" + wn);
          }
        }
      if (finish) {
        // The decoder is repositioned only after the current chunk is abandoned. seekTarget stays
        // set until ReaderCallback.onDataReady clears it.
        if (player.seekTarget != -1) {
          //seek时，解码器重新定位
          player.decoder.seek(player.seekTarget);
        }
      } else {
        //播放被中断，更新播放状态
        synchronized (player.state) {
          // running went false mid-chunk: an explicit stop gives state stop, and anything else
          // gives complete.
          if (player.stopRequested) {
            player.state = PlayState.stop;
          } else {
            player.state = PlayState.complete;
          }
        }
        break;
      }
    }
    //结束播放
    player.audioTrack.stop();
    player.audioTrack.flush();
    player.audioTrack.release();
    player.audioTrack.setPlaybackPositionUpdateListener(null);
    player.audioTrack = null;

    // Final progress, then completion, both through eventSender so they arrive on the handler
    // thread.
    if (player.state == PlayState.complete && player.listener != null) {
      player.eventSender.onProgress();
      player.eventSender.onComplete();
    }

    // Stops the decoder, clears the queue and sets state to release.
    player.stop();
  }
}
