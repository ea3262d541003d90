/*
 * Keeps one process-wide IMediaPlayer in a static field and starts this service with an explicit
 * intent; setPlayer is the swap point that stops and releases the previous player before storing
 * the next.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {
    private static IMediaPlayer player;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Intent newStartIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        context.startService(newStartIntent(context));
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(IMediaPlayer player) {
        // Passing the already stored instance again keeps it alive; passing null releases the
        // current player and leaves the field empty.
        if(MediaPlayerService.player!=null&&MediaPlayerService.player!=player){
            if(MediaPlayerService.player.isPlaying()) {
                MediaPlayerService.player.stop();
            }
            MediaPlayerService.player.release();
            MediaPlayerService.player=null;
        }
        MediaPlayerService.player = player;
    }
}
