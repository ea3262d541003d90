/*
 * Presses and releases a CMVoiceRecorderView through onPressToSpeakBtnTouch while
 * ShadowAudioRecord supplies an endless square wave at a real-time pace. After the press the view
 * must be visible and show the cancel hint. After about 1.8 s the release must pass recognised
 * text and a seconds value to the callback, and the view must be hidden again. Real sleeps and
 * main-looper advances alternate because recording runs on another thread while the view updates
 * are posted to the main looper.
 */
package com.melvera.cmallmediaui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvera.cmallmediaui.widget.voicerecorder.CMVoiceRecorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    @Test
    public void pressStartsListeningAndReleaseHandsOnWhatWasHeard() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 3000 : -3000);
                }
                try {
                    // Sleeping size / 16 ms paces reads at 16 samples per ms, or 16000 per second;
                    // a read of 1600 shorts takes 100 ms.
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread that is reading can still see it.
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMVoiceRecorderView recorder = new CMVoiceRecorderView(activity);
        Button speak = new Button(activity);
        // The one-element array lets the anonymous callback hand its result back to the test.
        final String[] outcome = new String[1];
        CMVoiceRecorderView.CMVoiceRecorderCallback callback = new CMVoiceRecorderView.CMVoiceRecorderCallback() {
            @Override
            public void onVoiceRecordComplete(String text, int seconds) {
                // Text and seconds are joined with "/" so one regex checks both.
                outcome[0] = text + "/" + seconds;
            }
        };

        recorder.onPressToSpeakBtnTouch(speak, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0), callback);
        // Runs the UI updates that the press posted, so visibility and hint can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, recorder.getVisibility());
        assertEquals(activity.getString(R.string.cmui_move_up_to_cancel),
                ((TextView) recorder.findViewById(R.id.recording_hint)).getText().toString());

        // The real sleep lets the recording thread read audio. The looper advance puts the
        // main-thread clock near 300 + 1500 = 1800 ms, matching the release event's time.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        recorder.onPressToSpeakBtnTouch(speak, MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 10, 10, 0), callback);
        // Polls for at most 1000 × 10 ms = 10 s.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The outcome is also passed as the failure message, so the actual value shows if it
        // fails. The text must carry a decimal duration, while the seconds value must be 0.
        assertTrue(outcome[0], outcome[0].matches("语音[0-9.]+秒/0"));
        assertEquals(View.INVISIBLE, recorder.getVisibility());
    }
}
