/*
 * Carries one sentence's score from ScoreAccumulator to the main thread. There, run reads the
 * sentence index from the stored response and hands it, together with the score captured when
 * scoring happened, to the engine's scoreListener.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.ses.ScoreResponse;

final class ScorePoster implements Runnable {
    private final ScoreAccumulator listener;
    private final ScoreResponse response;
    private final float score;

    private ScorePoster(ScoreAccumulator listener, ScoreResponse response, float score) {
        this.listener = listener;
        this.response = response;
        this.score = score;
    }

    public static Runnable create(ScoreAccumulator listener, ScoreResponse response, float score) {
        return new ScorePoster(listener, response, score);
    }

    @Override
    public final void run() {
        // scoreListener may have been set to null after posting, so it is checked again here.
        if (listener.engine.scoreListener != null) {
            listener.engine.scoreListener.accept(response.getSentenceIndex(), score);
        }
    }
}
