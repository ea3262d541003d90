/*
 * Plays a voice message's local audio file with a MediaPlayer and marks its icon as selected while
 * it plays. Static fields record which message is playing and which listener is playing it, so any
 * instance can stop another. A click first stops any playback and returns if that playback was the
 * same message. The adapter is refreshed whenever playback stops.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/** Plays a voice message; only one plays at a time, and tapping the playing one stops it. */
public class CMChatRowVoicePlayClickListener implements View.OnClickListener {
    /**
     * Shared by all instances; true from a successful start until stopPlayVoice runs.
     */
    public static boolean isPlaying = false;
    public static CMChatRowVoicePlayClickListener currentPlayListener = null;
    /**
     * The playing message's id, compared on click to tell a second tap on the same message from a
     * tap on another one.
     */
    private static String playMsgId;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final BaseAdapter adapter;
    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public CMChatRowVoicePlayClickListener(EMMessage message, ImageView voiceIconView, BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * Also clears the shared static state, which is why onClick calls it on currentPlayListener,
     * the instance that started playback.
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        voiceIconView.setSelected(false);
        isPlaying = false;
        playMsgId = null;
        currentPlayListener = null;
        // Refreshes the list so the rows redraw their icons.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Read before stopping, because stopPlayVoice clears playMsgId.
            boolean same = message.getMsgId().equals(playMsgId);
            currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        // A missing path or a file that does not exist is reported with a short toast, and nothing
        // plays.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            // Completion stops and releases the player through the same path as a manual stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure during setup releases the player and leaves the shared state as it is,
            // so isPlaying stays false.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(activity, "无法播放该语音", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shared state is set only after start succeeds.
        isPlaying = true;
        playMsgId = message.getMsgId();
        currentPlayListener = this;
        voiceIconView.setSelected(true);
    }
}
