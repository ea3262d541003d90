/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.UUID;

/** Places calls. With no VoIP server every call placed fails on the main looper as not connected. */
public class ECVoIPCallManager {
    /** The reason given to a call that could not connect. */
    public static final int REASON_NOT_CONNECTED = 404;

    public enum CallType { VOICE, VIDEO, DIRECT }

    public enum ECCallState { ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_RELEASED, ECCALL_FAILED }

    public enum ECCallDirect { EC_OUTGOING, EC_INCOMING }

    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public CallType callType;
        public String caller;
        public String called;
        public ECCallDirect direct;
        public int reason;
    }

    public static class CallBackEntity {
        public String caller;
        public String callerSerNum;
        public String called;
        public String calledSerNum;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall voipCall);

        void onDtmfReceived(String callId, char dtmf);

        void onVideoRatioChanged(VideoRatio videoRatio);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onMediaDestinationChanged(VoipMediaChangedInfo info);
    }

    public interface OnFrameChangeListener {
        void onRemoteVideoFrameEvent(String command, byte[] frameData, int width, int height, int rotate);
    }

    private OnVoIPListener voipListener;
    private OnFrameChangeListener frameListener;

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        voipListener = listener;
    }

    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        frameListener = listener;
    }

    /** Gives the call an id, then reports it failed. */
    public String makeCall(final CallType callType, final String called) {
        final String callId = UUID.randomUUID().toString();
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (voipListener != null) {
                    VoIPCall call = new VoIPCall();
                    call.callId = callId;
                    call.callState = ECCallState.ECCALL_FAILED;
                    call.callType = callType;
                    call.called = called;
                    call.direct = ECCallDirect.EC_OUTGOING;
                    call.reason = REASON_NOT_CONNECTED;
                    voipListener.onCallEvents(call);
                }
            }
        }, 0);
        return callId;
    }

    public void releaseCall(String callId) {
    }

    public void acceptCall(String callId) {
    }

    public void rejectCall(String callId, int reason) {
    }

    public void requestSwitchCallMediaType(String callId, CallType callType) {
    }
}
