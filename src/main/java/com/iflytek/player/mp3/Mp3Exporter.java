/*
 * Public entry for turning an EffectPlayer's PCM into an MP3 file. setSource must come first;
 * convert runs a ConvertJob on the calling thread and returns false without work while an earlier
 * job still holds running.
 */
package com.iflytek.player.mp3;

import com.iflytek.player.audio.EffectPlayer;

public final class Mp3Exporter {
    EffectPlayer source;
    boolean running = false;

    public interface Listener {
    }

    public final Mp3Exporter setSource(EffectPlayer pcmSource) {
        this.source = pcmSource;
        return this;
    }

    public final boolean convert(String outMp3Path) {
        if (this.running) {
            return false;
        } else {
            this.running = true;
            return (Boolean) (new ConvertJob(this, outMp3Path)).get();
        }
    }
}
