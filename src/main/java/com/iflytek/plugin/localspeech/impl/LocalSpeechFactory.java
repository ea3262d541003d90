/*
 * Lazily builds one process-wide AisoundEngine, configures it from the resource path and settings,
 * and returns it as an IAisoundEngine; a separate static switch turns speech logging on or off.
 */
package com.iflytek.plugin.localspeech.impl;

import android.content.Context;

import com.iflytek.framework.plugin.interfaces.speech.IAisoundEngine;
import com.iflytek.yd.speech.log.SpeechLog;
import com.iflytek.yd.speech.tts.config.AisoundConfig;
import com.iflytek.yd.speech.tts.engine.AisoundEngine;
import com.iflytek.yd.util.ISettings;

public class LocalSpeechFactory {
    private static AisoundConfig mAisoundConfig = null;
    private static AisoundEngine mAisound = null;

    /**
     * Synchronized so that concurrent first calls create only one engine. Later calls ignore
     * context, resPath and settings and return the existing instance.
     */
    public static synchronized IAisoundEngine createAisound(Context context,
            String resPath, ISettings settings) {
        if (mAisound == null) {
            mAisound = new AisoundEngine();
            mAisoundConfig = new AisoundConfig(resPath, settings);
            mAisound.setConfig(mAisoundConfig);
        }
        return mAisound;
    }

    public static void setDebugFlag(boolean flag) {
        SpeechLog.setEnabled(flag);
    }
}
