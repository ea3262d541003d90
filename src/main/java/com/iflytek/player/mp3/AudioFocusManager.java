/*
 * Process-wide holder of the system AudioManager and of the focus state that AudioFocusListener
 * writes. getInstance lazily builds one instance under a class lock, and abandonFocus, reached
 * from the listener on loss, gives up focus only while hasFocus is set.
 */
package com.iflytek.player.mp3;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频焦点管理器
 */
@Deprecated
public class AudioFocusManager {
    private static AudioFocusManager instance;

    private AudioFocusManager(Context context) {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     */
    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(context);
                }
            }
        }

        return instance;
    }

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    private List<Object> callbacks = new ArrayList<>();

    /**
     * Package-private so the listener can set and clear it directly.
     */
    boolean hasFocus;

    final synchronized void notifyListeners() {
        for (Object listener : this.callbacks) {
        }

    }

    final synchronized void abandonFocus() {
        for (Object callback : this.callbacks) {
        }

        if (this.hasFocus) {
            audioManager.abandonAudioFocus(this.focusListener);
            this.hasFocus = false;
        }

    }

}
