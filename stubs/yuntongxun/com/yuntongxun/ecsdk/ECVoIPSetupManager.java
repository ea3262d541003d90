/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/** Call settings: mute and loudspeaker are kept; gains, audio modes and recordings have no call to act on. */
public class ECVoIPSetupManager {
    public enum AudioType { AUDIO_AGC, AUDIO_EC, AUDIO_NS }

    public enum AudioMode { EC_Unchanged, EC_Aec, EC_Aecm }

    private boolean mute;
    private boolean loudSpeaker;
    private ECCaptureView captureView;
    private VoIPCallUserInfo userInfo;

    public boolean getMuteStatus() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean getLoudSpeakerStatus() { return loudSpeaker; }

    public int enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
        return 0;
    }

    public void setCaptureView(ECCaptureView view) { captureView = view; }
    public void setVoIPCallUserInfo(VoIPCallUserInfo info) { userInfo = info; }
    public void setPlayoutGain(String callId, float gain) { }
    public void setAudioMicrophoneGain(String callId, float gain) { }
    public void setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) { }
    public void setIncomingCallRingSilent() { }
    public void initDeviceInApp() { }
    public void startRecordMicrophone(String path) { }
    public void stopRecordMicrophone() { }
    public void startRecordPlayout(String callId, String path) { }
    public void stopRecordPlayout(String callId) { }
    public void startRecordSendVoice(String path) { }
    public void stopRecordSendVoice() { }
}
