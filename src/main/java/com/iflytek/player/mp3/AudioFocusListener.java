/*
 * Translates Android audio-focus changes into the shared hasFocus flag of an AudioFocusManager.
 * Any of the three gain kinds sets the flag, and full or transient loss clears it and asks the
 * manager to abandon focus. Only a full gain makes the manager notify its listeners.
 */
package com.iflytek.player.mp3;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    AudioFocusListener(AudioFocusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Values without a case, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, reach default and
        // leave hasFocus unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: { // reacquire focus
                this.manager.hasFocus = true;
                this.manager.notifyListeners();
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                this.manager.hasFocus = true;
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                this.manager.hasFocus = true;
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                this.manager.hasFocus = false;
                this.manager.abandonFocus();
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                this.manager.hasFocus = false;
                this.manager.abandonFocus();
                break;
            }
            default:
                break;
        }

    }

    final AudioFocusManager manager;
}
