// Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek speech SDK, whose cloud service
// and native library no registry serves. It records from the microphone as the SDK does, finds the
// speech in it by its loudness (the vad_bos, vad_eos and speech_timeout parameters), and answers
// like the service: a dictation result for what it heard, or error 10118 when it heard nothing.
// It has no speech model, so the text of the result tells how long the speech it heard lasted.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class SpeechRecognizer {
    /** The loudness (RMS of 16-bit samples) above which a 20 ms piece counts as speech. */
    private static final int SPEECH_LEVEL = 500;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private volatile Session mSession;

    private SpeechRecognizer() {
    }

    /**
     * Always hands back a recognizer and posts SUCCESS to onInit on the main thread. No engine is
     * loaded, so initialisation never fails here. The SDK expects SpeechUtility to be set up
     * first, and this stub does not check for it.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Sets a parameter; a null value removes it, and a null "params" removes them all. */
    public boolean setParameter(String key, String value) {
        synchronized (mParams) {
            if (SpeechConstant.PARAMS.equals(key) && value == null) {
                mParams.clear();
            } else if (value == null) {
                mParams.remove(key);
            } else {
                mParams.put(key, value);
            }
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (isListening()) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        synchronized (mParams) {
            // Copies the parameters when listening starts. Only sample_rate (or rate), vad_bos,
            // vad_eos, speech_timeout, language and asr_ptt are read, so engine_type, accent,
            // audio_format and asr_audio_path have no effect; the SDK, for one, saves the
            // recording to asr_audio_path.
            mSession = new Session(listener, new HashMap<String, String>(mParams));
        }
        mSession.start();
        return ErrorCode.SUCCESS;
    }

    /** Ends the recording; the result of what was heard follows. */
    public void stopListening() {
        Session session = mSession;
        if (session != null) {
            session.stopRequested = true;
        }
    }

    /** Ends the session with no result. */
    public void cancel() {
        Session session = mSession;
        if (session != null) {
            session.cancelled = true;
        }
    }

    public boolean isListening() {
        Session session = mSession;
        return session != null && session.isAlive();
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private final class Session extends Thread {
        final RecognizerListener listener;
        final HashMap<String, String> params;
        volatile boolean stopRequested;
        volatile boolean cancelled;

        Session(RecognizerListener listener, HashMap<String, String> params) {
            super("SpeechRecognizer");
            this.listener = listener;
            this.params = params;
        }

        private int intParam(String key, int defValue) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return defValue;
            }
        }

        @Override
        public void run() {
            int rate = intParam("sample_rate", intParam("rate", 16000));
            int frame = rate / 50;
            int bos = intParam(SpeechConstant.VAD_BOS, 5000) * rate / 1000;
            int eos = intParam(SpeechConstant.VAD_EOS, 1800) * rate / 1000;
            int max = intParam("speech_timeout", 60000) * rate / 1000;
            AudioRecord record;
            try {
                int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), frame * 2);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                record.startRecording();
            } catch (Exception e) {
                finish(0, rate, new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败"));
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });
            short[] samples = new short[frame];
            int total = 0;
            int speechStart = -1;
            int speechEnd = 0;
            SpeechError error = null;
            try {
                while (!stopRequested && !cancelled && total < max) {
                    int read = record.read(samples, 0, frame);
                    if (read <= 0) {
                        error = new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败");
                        break;
                    }
                    double sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += (double) samples[i] * samples[i];
                    }
                    int level = (int) Math.sqrt(sum / read);
                    total += read;
                    if (level > SPEECH_LEVEL) {
                        if (speechStart < 0) {
                            speechStart = total - read;
                        }
                        speechEnd = total;
                    }
                    final int volume = Math.min(30, level * 30 / 8000);
                    final byte[] data = toBytes(samples, read);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVolumeChanged(volume, data);
                        }
                    });
                    if (speechStart < 0 && total >= bos) {
                        break;
                    }
                    if (speechStart >= 0 && total - speechEnd >= eos) {
                        break;
                    }
                }
            } finally {
                record.stop();
                record.release();
            }
            if (error == null && speechStart < 0) {
                error = new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦");
            }
            finish(speechStart < 0 ? 0 : speechEnd - speechStart, rate, error);
        }

        private void finish(int speechSamples, int rate, final SpeechError error) {
            if (cancelled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                }
            });
            // Gives one result, flagged last, whose text is the measured speech length rather than
            // recognised words: 48000 samples at 16000 Hz give 3.0 seconds, so "语音3.0秒", with a
            // single closing full stop unless asr_ptt is "0". The SDK sends the recognised text,
            // punctuated throughout.
            final String result = error == null ? resultJson(speechSamples / (double) rate) : null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onResult(new RecognizerResult(result), true);
                    }
                }
            });
        }

        /** The dictation result in the service's JSON form, for speech of the given length. */
        private String resultJson(double seconds) {
            boolean english = "en_us".equals(params.get(SpeechConstant.LANGUAGE));
            String text = english ? String.format(Locale.US, "speech of %.1f seconds", seconds)
                    : String.format(Locale.US, "语音%.1f秒", seconds);
            if (!"0".equals(params.get(SpeechConstant.ASR_PTT))) {
                text += english ? "." : "。";
            }
            return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\""
                    + text + "\"}]}]}";
        }

        /** Runs on the main thread unless the session was cancelled meanwhile. */
        private void post(final Runnable event) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && listener != null) {
                        event.run();
                    }
                }
            });
        }
    }

    private static byte[] toBytes(short[] samples, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }
}
