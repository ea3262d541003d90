/*
 * Receives decoder events and turns them into player state. onAudioParam is the setup step: from
 * the stream's frame info it sizes the buffers, builds the AudioTrack, sets state to prepare and
 * posts onPrepared, after which StreamPlayer.play() can start the playback thread. Download and
 * buffering progress either update shared fields or are forwarded. Errors are forwarded and stop
 * the player.
 */
package com.iflytek.player.mp3;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.player.mp3.StreamPlayer.PlayState;
import com.iflytek.utils.LogUtils;

final class ReaderCallback implements AudioStreamDecoder.PlayerListener {

  final StreamPlayer player; //player

  ReaderCallback(StreamPlayer player) {
    this.player = player;
  }

  @Override
  public final void onDataReady() {
    // Data after a seek is arriving, so the playback thread and PositionListener stop treating the
    // seek as pending.
    player.seekTarget = -1;   //重置seek标志
  }

  @Override
  public final void onBufferProgress(int pos) {
    if (player.listener != null) {
      player.eventSender.onBuffering(pos);
    }
  }

  @Override
  public final void onDownloadProgress(long pos, long total) {
    // 当前位置
    player.position = pos;
    //总长度
    player.duration = total;
    //换算帧偏移量
    if (player.decoder != null) {
      // Converts the downloaded byte count into a duration through the decoder.
      player.frameOffset = player.decoder.getDurationForBytes((int) pos);
    }
  }

  @Override   //初始化播放器相关数据
  public final void onAudioParam(Mp3FrameInfo streamInfo) {

    try{
      player.streamInfo = streamInfo;
      // A seek requested before the format was known is applied now.
      if (player.seekTarget != -1) {
        player.decoder.seek(player.seekTarget);
      }

      // The values from getFrameLength, getChannelMode and getVersion are passed to AudioTrack as
      // sample rate, channel configuration and encoding.
      int sampFreq = streamInfo.getFrameLength();
      //声道配置
      int channelConf = streamInfo.getChannelMode();
      int pcmFormat = streamInfo.getVersion();

      //播放器缓冲区大小
      int mBufSize = AudioTrack.getMinBufferSize(sampFreq, channelConf, pcmFormat);
      // getMinBufferSize returns a negative error code for unsupported parameters. The throw lands
      // in the catch below and ends in onError.
      if (mBufSize < 0) {
        throw new IllegalArgumentException("AudioTrack.getMinBufferSize Illegal Argument");
      }
      // The decoder and the playback thread's write slices both use the AudioTrack minimum buffer
      // size.
      player.decoder.setBufferSize(mBufSize);         //更新解码器缓冲区大小
      // 最小缓冲时间
      player.minBufferTime = AudioPlayer.bytesToMillis(pcmFormat == 2 ? 16 : 8, sampFreq, streamInfo.getChannels(), mBufSize);

      //创建播放器
      player.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampFreq, channelConf,
              pcmFormat, mBufSize, AudioTrack.MODE_STREAM);

      //是否为单声道  映射左右声道
      player.mono = streamInfo.getChannels() == 1 ? true : false;
      //设置音量
      if (player.leftVolume >= 0.0F && player.rightVolume >= 0.0F) {
        player.audioTrack.setStereoVolume(player.leftVolume, player.rightVolume);
      }

      // 每次采样点的字节数
      player.frameSize = pcmFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 * 2 : 1 * 2;
      // frameSize is bytes per sample frame: 16-bit stereo is 4 and 8-bit stereo is 2. Mono halves
      // these, so 16-bit mono is 2.
      if (channelConf == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
        player.frameSize /= 2;
      }
      //修改解码器时间转换偏移量
      if (player.decoder != null) {
        player.decoder.setFrameSize(player.frameSize);
      }

      // PlaybackThread writes each chunk in slices of this size.
      player.bufferLength = mBufSize;

      LogUtils.debug("sample: " + sampFreq + " channel: " + channelConf + " format: " + pcmFormat + " size:" + streamInfo.getFrameSize() + " minBufSize" + mBufSize +
              " bufferLength:" + player.bufferLength + " minBufferTime:" + player.minBufferTime);

      synchronized (player.state) {
        player.state = PlayState.prepare;
      }

      // A 20 ms period expressed in frames: 44100 Hz gives 882 frames, and PositionListener adds
      // 20 ms for each notification.
      int periodInFrames = sampFreq * 20 / 1000;
      player.audioTrack.setPositionNotificationPeriod(periodInFrames);

      // The long cast avoids int overflow, since 44100 Hz times 60000 ms is about 2.6 billion.
      int posInFrames = (int) ((long) sampFreq * player.getCurrentMs() / 1000L);
      player.audioTrack.setNotificationMarkerPosition(posInFrames);
      player.audioTrack.setPlaybackPositionUpdateListener(new PositionListener(player));

      if (player.listener != null) {
        player.eventSender.onPrepared(player);
      }
    }catch (Exception e){
      // Any failure during setup is reported and stops the player.
      onError("创建AudioTrack失败!");
    }
  }

  @Override
  public final void onError(String error) {
    if (player.listener != null) {
      player.eventSender.onError(error);
    }
    // Both setup failures and decoder errors end here.
    player.stop();
  }
}
