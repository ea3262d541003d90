/*
 * Derives the played time from AudioTrack periodic notifications, which ReaderCallback sets to
 * fire every 20 ms of audio, and forwards each tick as a progress event.
 */
package com.iflytek.player.mp3;

import android.media.AudioTrack;

import com.iflytek.player.mp3.StreamPlayer.PlayState;

final class PositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    final StreamPlayer player;

    PositionListener(StreamPlayer player) {
        this.player = player;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
        //播放状态
        if (this.player.state == PlayState.playing) {
            //计算播放时间
            if (player.seekTarget != -1) {
                // While a seek is pending, the played time is held at the target instead of
                // advancing.
                player.playedTime = player.seekTarget;
            } else {
                // Each notification stands for 20 ms of frames, matching the period set in
                // ReaderCallback.onAudioParam.
                player.playedTime += 20;
            }

            if (player.notifyProgress) {
                // markerMode calls the listener directly on the AudioTrack callback thread, which
                // skips both the 30 ms throttle and the handler.
                if (player.markerMode) {
                    player.listener.onProgress();
                } else {
                    if (player.notifyProgress && player.listener != null) {
                        player.eventSender.onProgress();
                    }
                }
            }


        }

    }
}
