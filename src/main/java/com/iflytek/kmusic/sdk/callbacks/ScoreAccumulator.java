/*
 * Receives sentence scores from the engine, keeps a running sum and count, and writes their mean
 * into ScoreEngine.score. If a listener is set, it posts each sentence's own score to the main
 * thread through ScorePoster.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.ses.ScoreResponse;
import com.iflytek.ses.SesLocalEngine;

final class ScoreAccumulator implements SesLocalEngine.OnSesScoredListener {
    final ScoreEngine engine;

    ScoreAccumulator(ScoreEngine engine) {
        this.engine = engine;
    }

    private int count;
    private float total;

    @Override
    public final void onSesScored(ScoreResponse response) {
        if (response != null) {
            float sentenceScore = response.getSentenceScore();
            total += sentenceScore;
            count++;
            // Example: scores 80 then 60 give total 140 and count 2, so the mean is 70.
            engine.score = total / count;
            if (engine.scoreListener != null) {
                engine.handler.post(ScorePoster.create(this, response, sentenceScore));
            }
        }
    }
}
