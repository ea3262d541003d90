/*
 * Holds one scoring result, built through the constructor marked @CalledByNative. Java code reads
 * the return code, sentence index, type and per-aspect float scores through getters. No setters
 * are provided, so a response keeps the values it was built with.
 */
package com.iflytek.ses;

import android.support.annotation.Keep;

import com.iflytek.ses.annotations.CalledByNative;

@Keep
public class ScoreResponse {
    /**
     * The parameter order and types (three ints, then six floats) form the constructor's JNI
     * signature. Reordering or retyping them breaks any native lookup that uses that signature.
     */
    @CalledByNative
    public ScoreResponse(int retCode, int sentenceIndex, int sesType, float sentenceScore, float pitchScore, float lyricScore, float rhythmScore, float elecWavScore, float sexScore) {
        this.retCode = retCode;
        this.sentenceIndex = sentenceIndex;
        this.sesType = sesType;
        this.sentenceScore = sentenceScore;
        this.pitchScore = pitchScore;
        this.lyricScore = lyricScore;
        this.rhythmScore = rhythmScore;
        this.elecWavScore = elecWavScore;
        this.sexScore = sexScore;
    }

    private int retCode;
    private int sentenceIndex;
    private int sesType;
    private float sentenceScore;
    private float pitchScore;
    private float lyricScore;
    private float rhythmScore;
    private float elecWavScore;
    private float sexScore;

    public float getElecWavScore() {
        return elecWavScore;
    }

    public float getLyricScore() {
        return lyricScore;
    }

    public float getPitchScore() {
        return pitchScore;
    }

    public int getRetCode() {
        return retCode;
    }

    public float getRhythmScore() {
        return rhythmScore;
    }

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public float getSentenceScore() {
        return sentenceScore;
    }

    public int getSesType() {
        return sesType;
    }

    public float getSexScore() {
        return sexScore;
    }
}
