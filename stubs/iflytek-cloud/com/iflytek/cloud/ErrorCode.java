// Stand-in for com.iflytek.cloud.ErrorCode of the iFlytek speech SDK (not served by any registry):
// the result codes of the recognizer.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The session heard no speech before its begin-of-speech timeout. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** A session is already running. */
    public static final int ERROR_ENGINE_BUSY = 20017;
    /** The microphone could not be opened or read. */
    public static final int ERROR_AUDIO_RECORD = 20006;
}
