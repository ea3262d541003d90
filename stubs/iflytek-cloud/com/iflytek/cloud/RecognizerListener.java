// Stand-in for com.iflytek.cloud.RecognizerListener of the iFlytek speech SDK: the events of one
// recognition session, delivered on the main thread.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /** The loudness, 0 to 30, with the audio of the piece just recorded. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
