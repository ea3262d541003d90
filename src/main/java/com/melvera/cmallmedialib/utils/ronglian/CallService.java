/*
 * Runs one VoIP call at a time on the ECDevice SDK. It builds a CallEntry from an Intent, then
 * dials, accepts, rejects or releases the call through ECVoIPCallManager, and turns SDK call
 * events into integer states sent to the attached AbstractVoip UI and to the IVoipCallBack from
 * Voip. initCall fetches the call and setup managers again and registers the listeners before most
 * operations, so each step uses whatever managers ECDevice currently returns. The shared state is
 * mCallEntry (the current call), mAbstractVoip (the current UI, which may be null) and the flags
 * mSetUp, isCallFinish and isHoldingCall. Video frames arrive through a frame listener and are
 * drawn into one of two OpenGL views chosen by mMaxSizeRemote. The last frame is cached in
 * DataBytes so it can be redrawn after a swap or when new views are attached.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.melvera.cmallmedialib.CMClient;
import com.melvera.cmallmedialib.VoipFloatView;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallService {
    private static final String TAG = "RongXin.VoipService";
    private static final String ACTION_IM_VIDEO_CALL_LOG_INIT = "com.yuntongxun.rongxin.intent.ACTION_IM_VIDEO_CALL_LOG_INIT";
    private static final String ACTION_IM_CALL_LOG_INIT = "com.yuntongxun.rongxin.intent.ACTION_IM_CALL_LOG_INIT";
    private static final String MEETING_NUMBER = "0000000000";

    /**
     * Prefixes matched with startsWith against each remote metadata string in startCall; the value
     * is taken from the string with CMCommonUtil.getLastWords(value, "="). "conftype" does not
     * start with "confid", so the two keys never match the same entry.
     */
    private static final String KEY_NAME = "nickname";
    private static final String KEY_TEL = "tel";
    /**
     * 会议号码
     */
    private static final String KEY_CONFIG = "confid";
    /**
     * 会议类型
     */
    private static final String KEY_CONFIG_TYPE = "conftype";
    /**
     * 注册的分机号
     */
    private static final String KEY_DPNAME = "dpname";
    /**
     * Last ratio reported by the SDK; onVoipUICreated replays it to a newly attached UI, so the
     * value must outlive any single UI.
     */
    private VideoRatio mVideoRatio;
    /**
     * The single SDK listener, created in the constructor and registered by every initCall.
     * onCallEvents maps SDK states to codes 1 proceeding, 2 alerting, 3 answered, 4 released and 5
     * failed, and passes them with a reason to AbstractVoip.onVoipEvent.
     */
    private class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener {
        // 通话事件回调
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
            if(voipCall == null) {
                CmosLog.e(TAG, "handle call event error , voipCall null");
                return;
            }
            // Reset first so any state the switch does not handle leaves mCallStatus at -1.
            mCallStatus = -1;
            CmosLog.e(TAG, String.format("[onCallEvents] callState:%s,reason:%s,callId:%s,caller:%s,called:%s,callType:%s,direct:%s", voipCall.callState,voipCall.reason,voipCall.callId,voipCall.called,voipCall.called,voipCall.callType,voipCall.direct));
            // The app-level callback receives the raw SDK event before any local bookkeeping runs.
            IVoipCallBack voIPCallback = Voip.getVoIPCallback();
            if(voIPCallback != null) {
                voIPCallback.onCallEvents(voipCall);
            }

            // Both stay -1 unless a case sets them; only the failure case sets a real reason.
            int state = -1;
            int reason = -1;
            //通话状态判断
            switch (voipCall.callState) {
                case ECCALL_PROCEEDING: {
                	mCallStatus = 1;
                    state = 1;
                    mCallEntry.setState(CallEntry.STATE_PROCEEDING);
                }
                break;
                case ECCALL_ALERTING: {
                	mCallStatus = 2;
                    state = 2;
                    mCallEntry.setState(CallEntry.STATE_ALERTING);
                }
                break;
                case ECCALL_ANSWERED: {
                	isHoldingCall = true;
                    // Answer time in epoch milliseconds; getDuration and the startTime in
                    // onCallFinish are measured from it.
                    mDuration = System.currentTimeMillis();
                    mCallStatus = 3;
                    state = 3;
                    mCallEntry.setState(CallEntry.STATE_ANSWERED);
                    ECVoIPSetupManager setupMgr = ECDevice.getECVoIPSetupManager();
                    // Gains of 1.5 are applied to this callId only, so they are skipped when the
                    // SDK gives no call id.
                    if(setupMgr != null && voipCall.callId != null) {
                        setupMgr.setPlayoutGain(voipCall.callId,1.5F);
                        setupMgr.setAudioMicrophoneGain(voipCall.callId,1.5F);
                        // Echo cancellation in EC_Aec mode is turned on only for the device
                        // families matched by the two checks at the end of the class.
                        if (isHuaweiMate89() || isSamSunSM()) {
                            setupMgr.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_EC, true, ECVoIPSetupManager.AudioMode.EC_Aec);
                        }
                    }
                    startRecordMicrophone();

                    // Brings the UI in line with the live call: start time, mute state, and
                    // speaker mode 1 when the loudspeaker is off or 0 when it is on.
                    if(getAbstractVoip() != null) {
                        getAbstractVoip().setVoipTime(mDuration);
                        getAbstractVoip().setVoipMicEnabled(getMuteStatus());
                        getAbstractVoip().setVoipSpeakerMode(!getSpeakerStatus() ? 1 : 0);
                    }
                }
                break;
                // Order matters here. releaseCall sets mSetUp so no pending direct-call transfer
                // dials. onCallFinish reads isCallAnswered before setState(STATE_RELEASED)
                // overwrites the answered state, giving 100 for an answered call and 201
                // otherwise. isCallFinish is then cleared so the next call can report.
                case ECCALL_RELEASED: {
                    if(voipCall.callType == ECVoIPCallManager.CallType.VOICE) {
                        VoipFloatView.hideVoipFloatView();
                    }else {
                        CMClient.getInstance().getRtcFloatView().hideRtcFloatView();
                    }
                    releaseCall();
                    onCallFinish(isCallAnswered() ? CallFinishEntry.STATE_100 : CallFinishEntry.STATE_201);
                    isCallFinish = false;
                    mCallEntry.setState(CallEntry.STATE_RELEASED);
                    isHoldingCall = false;
                    state = 4;
                    stopRecordMicrophone();
                    releaseCaptureView();
                }
                break;

                // A failure always reports 102. errCode is written after setState because setState
                // resets it to 200.
                case ECCALL_FAILED: {
                    if(voipCall.callType == ECVoIPCallManager.CallType.VOICE) {
                        VoipFloatView.hideVoipFloatView();
                    }else {
                        CMClient.getInstance().getRtcFloatView().hideRtcFloatView();
                    }
                    releaseCall();
                    onCallFinish(CallFinishEntry.STATE_102);
                    isCallFinish = false;
                    state = 5;
                    mCallEntry.setState(CallEntry.STATE_FAILED);
                    isHoldingCall = false;
                    reason = voipCall.reason;
                    mCallEntry.errCode = reason;
                    releaseCaptureView();
                }
                break;
                default: {
                    break;
                }

            }

            // onVoipEvent returns whether the call should fall back to a direct call, which
            // doDirectCallTransfer acts on. After a release (state 4) the UI is un-initialised and
            // detached.
            if (getAbstractVoip() != null) {
                doDirectCallTransfer(getAbstractVoip().onVoipEvent(reason, state));
                if (state == 4) {
                    getAbstractVoip().unInit();
                    mAbstractVoip = null;
                }
            } else {
                CmosLog.e(TAG, "notify error , notifyListener null");
            }

        }

        // 接收DTMF
        @Override
        public void onDtmfReceived(String callid, char dtmf) {
        }

        /**
         * Stores the ratio even with no UI attached, so a UI created later still receives it.
         */
        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            // 视频分辨率改变
            mVideoRatio = videoRatio;
            if(mAbstractVoip != null) {
                mAbstractVoip.setVideoAspectMode(videoRatio);
            }
        }

        @Override
        public void onSwitchCallMediaTypeRequest(String callid,
                                                 ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callid,
                                                  ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {
            // 媒体状态改变
        }
    }

    /**
     * UI currently attached through onVoipUICreated. It is cleared on destroy, minimize, reject
     * and release, so every use checks for null.
     */
    private AbstractVoip mAbstractVoip;
    private CallEntry mCallEntry;
    private ECVoIPCallManager mCallMgr;
    private ECVoIPSetupManager mSetupMgr;
    /**
     * True once the call has been released locally. mDirectCallAction checks it so a transfer
     * posted before the release does not dial.
     */
    private boolean mSetUp = false;
    /**
     * 通话接通时间
     */
    private long mDuration = -1;
    private SubVoIPCallback mVoIPCallback;
    /**
     * Local camera capture view, created lazily at 640*480 and shared between this service and the
     * SDK setup manager.
     */
    private ECCaptureView mCaptureView;
    private ECOpenGlView mRemoteView;
    private ECOpenGlView mSelfView;


    /**
     * A landing call is one whose type is DIRECT, for example after doDirectCallTransfer has
     * switched the entry.
     */
    boolean isLandingCall() {
        if (mCallEntry == null) {
            return false;
        }

        return mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT;
    }

    boolean isMeetingInvite() {
        if(mCallEntry == null) {
            return false;
        }
        return mCallEntry.isMeetingInvite();
    }

    boolean isVideoCall() {
        if(mCallEntry == null) {
            return false;
        }
        return mCallEntry.isVideo();
    }

    /**
     * UI type 2 counts as the mini window; the type is recorded in onVoipUICreated.
     */
    boolean isMiniWindowsing() {
        return mUIType == 2;
    }

    private int mUIType;
    /**
     * Flag recorded by onMinimizeVoip.
     */
    private boolean mOnlyHidenVoip;

    /**
     * Guards onCallFinish so the finish callback fires once per release or failure path; the
     * release, failure and callEnd paths clear it again.
     */
    private boolean isCallFinish = false;

    private VoIPCallUserInfo mUserInfo;

    Point mPoint;


    /**
     * True means remote frames go to mRemoteView and captured frames to mSelfView; false swaps the
     * two targets.
     */
    private boolean mMaxSizeRemote = true;

    /**
     * 通话状态
     */
    public int mCallStatus = -1;

    /**
     * The listener and user info must exist before initCall registers the listener with the call
     * manager.
     */
    public CallService() {
        mVoIPCallback = new SubVoIPCallback();
        mUserInfo = new VoIPCallUserInfo();
        mRemoteDataBytes = new DataBytes();

        initCall();
    }

    public boolean isCallIn() {
        if (mCallEntry == null) {
            return false;
        }

        return mCallEntry.isCallIn();
    }

    public boolean isCallAnswered() {
        if (mCallEntry == null) {
            return false;
        }
        return mCallEntry.isCallAnswered();
    }

    String getCallNumber() {
        return mCallEntry == null ? null : mCallEntry.mCallNumber;
    }

    /**
     * Fills the caller info sent with an outgoing call. VOICE and VIDEO calls use the user id;
     * other types prefer the user phone when it is non-empty. For example, user id "u1" with num
     * "8001" gives "u1;sip_h_X-ext=8001". Nothing changes when there is no client user.
     */
    private void setNumber(ECVoIPCallManager.CallType calltype) {
        ClientUser clientUser = AppMgr.getClientUser();
        if (clientUser != null) {
            CmosLog.d(TAG, "clientUser is " + clientUser);
            mUserInfo.setNickName(clientUser.getUserName());
            if (calltype == ECVoIPCallManager.CallType.VOICE || calltype == ECVoIPCallManager.CallType.VIDEO) {
                mUserInfo.setPhoneNumber(clientUser.getUserId() + ";sip_h_X-ext=" + clientUser.getNum());
            } else if (!TextUtils.isEmpty(clientUser.getUserPhone())) {
                mUserInfo.setPhoneNumber(clientUser.getUserPhone() + ";sip_h_X-ext=" + clientUser.getNum());
            } else {
                mUserInfo.setPhoneNumber(clientUser.getUserId() + ";sip_h_X-ext=" + clientUser.getNum());
            }
        }
    }

    public CallEntry getCallEntry() {
        return mCallEntry;
    }

    private void sendSwitchMsg(final String phone, final String recordId) {


    }

    /**
     * Runs 1200 ms after doDirectCallTransfer posts it. It dials again with the DIRECT entry and
     * reports (-1, -1) when no call id came back, or (200, 6) for STATE_CALL_TO_DIRECT when
     * dialing started.
     */
    private final Runnable mDirectCallAction = new Runnable() {
        @Override
        public void run() {

            if (mSetUp) {
                CmosLog.e(TAG, "release by self , then ignore.");
                return;
            }

            if (mCallEntry != null) {
                mCallEntry.mCallid = makeCall();
                if (getAbstractVoip() != null) {
                    if (TextUtils.isEmpty(mCallEntry.mCallid)) {
                        CmosLog.d(TAG, "Call fail, callId " + mCallEntry.mCallid);
                        getAbstractVoip().onVoipEvent(-1, -1);
                    } else {
                        getAbstractVoip().onVoipEvent(200, 6);
                    }
                }
            }
        }
    };

	/**
	 * Switches the current entry to a DIRECT call to mPhoneNumber. It needs a phone number and
	 * returns early without one. mSetUp is cleared so the delayed dial is not blocked by the
	 * release that preceded it.
	 */
	private void doDirectCallTransfer(boolean isDirectCallTransfer) {

        if (!isDirectCallTransfer) {
            CmosLog.d(TAG, " isDirectCallTransfer false ");
            return;
        }

        if (mCallEntry == null || mCallEntry.mPhoneNumber == null) {
            return;
        }

        mCallEntry.mCallNumber = mCallEntry.mPhoneNumber;
        mCallEntry.mCallType = ECVoIPCallManager.CallType.DIRECT;
        
        CmosLog.d(TAG, "mUserPhone " + mCallEntry.mCallNumber);
        mSetUp = false;
        ECHandlerHelper.postDelayedRunnOnUI(mDirectCallAction, 1200);
    }

    /**
     * 获取通知类型
     */
    private UserData.messagType getCallCellType() {
        // VIDEO maps to VIDEO_CALL and every other type, including DIRECT and null, to VOICE_CALL.
        // mCallEntry must be non-null.
        return mCallEntry.mCallType == ECVoIPCallManager.CallType.VIDEO ? UserData.messagType.VIDEO_CALL : UserData.messagType.VOICE_CALL;
    }

    private AbstractVoip getAbstractVoip() {
        return mAbstractVoip;
    }

    /**
     * Clears the reference only when the destroyed UI is the current one, so a late destroy of a
     * replaced UI does not detach its successor.
     */
    public void onVoipUIDestroy(AbstractVoip voipUI) {
        CmosLog.d(TAG, "onVoipUIDestroy");
        if (mAbstractVoip == voipUI) {
            CmosLog.d(TAG, "same VoipUI, clear it");
            mAbstractVoip = null;
        }
    }

    /**
     * 拨号
     *
     * @param pnumber
     */
    public String startMakeCall(ECVoIPCallManager.CallType calltype, String pnumber) {
        // The caller info must be set on the setup manager before makeCall. The capture views are
        // also prepared first, so video can start as soon as the call does. Returns the SDK call
        // id, or null when there is no call manager.
        setNumber(calltype);
        initCall();
        if (mCallMgr == null) {
            CmosLog.e(TAG, "make call error : ECVoIPCallManager null");
            return null;
        }
        if (mSetupMgr != null) {
            mSetupMgr.setVoIPCallUserInfo(mUserInfo);
        }
        setCaptureView();
        setCaptureView1();
        return mCallMgr.makeCall(calltype, pnumber);
    }

    /**
     * 挂断通话
     *
     */
    public void releaseCall() {
        // Sets mSetUp so a pending direct-call transfer posted earlier does not dial.
        mSetUp = true;
        // Once the call is released the incoming ring is set to silent through the setup manager.
        initCall();
        if (mCallMgr == null || mCallEntry == null) {
            CmosLog.e(TAG, "release call error : ECVoIPCallManager null or mCallEntry null");
            return;
        }
        mCallMgr.releaseCall(mCallEntry.mCallid);
        if(ECDevice.getECVoIPSetupManager() != null){
            ECDevice.getECVoIPSetupManager().setIncomingCallRingSilent();
        }
    }

    /**
     * 接听电话
     */
    public void acceptCall() {
        // With no call manager the UI receives (200, 4), the released state. An entry without a
        // call id replays its stored errCode and state instead of accepting.
        initCall();
        if (mCallMgr == null) {
            CmosLog.e(TAG, "accept call error : ECVoIPCallManager null");
            if (mAbstractVoip != null) {
                mAbstractVoip.onVoipEvent(200, 4);
            }
            return;
        } else if (mCallEntry != null && mCallEntry.mCallid == null) {
            getAbstractVoip().onVoipEvent(mCallEntry.errCode, mCallEntry.mState);
            return;
        }
        mCallMgr.acceptCall(mCallEntry.mCallid);

        if (mCallEntry != null
                && mCallEntry.isMeetingInvite()) {
            // FLAG_ACTIVITY_NEW_TASK allows starting the meeting screen from a context that is not
            // an Activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(SDKCoreHelper.getContext(), "com.yuntongxun.rongxin.ui.meeting.VoiceMeetingActivity");
            SDKCoreHelper.getContext().startActivity(intent);
        }
    }

    /**
     * 拒接来电
     */
    public void rejectCall() {
        // Passes reason code 3 to the SDK, reports 202 (rejected) through onCallFinish, then
        // detaches the UI.
        initCall();
        if (mCallMgr == null) {
            CmosLog.e(TAG, "reject call error : ECVoIPCallManager null");

            return;
        }
        mCallMgr.rejectCall(mCallEntry.mCallid, 3);
        onCallFinish(CallFinishEntry.STATE_202);
        if (mAbstractVoip != null) {
            mAbstractVoip.unInit();
            mAbstractVoip = null;
        }
    }

	private void makeCallBack(String permissions) {
		initCall();
		if(mCallMgr == null){
			CmosLog.e(TAG,"make call error : ECVoIPCallManager null");
			return;
		}
		// Builds the callback entity with the given number as caller and the client user's phone
		// as the called side.
		ECVoIPCallManager.CallBackEntity entity = new ECVoIPCallManager.CallBackEntity();
		entity.caller = permissions;
		entity.callerSerNum = permissions;
		entity.called = AppMgr.getClientUser().getUserPhone();
		entity.calledSerNum = AppMgr.getClientUser().getUserPhone();
	}

    /**
     * Passing a null phone means only the media switch request is made and no switch message is
     * sent.
     */
    private void switchMediaCall(ECVoIPCallManager.CallType callType) {
        switchMediaCall(null, callType);
    }

    public String getCallId() {
        return mCallEntry == null ? null : mCallEntry.mCallid;
    }

    /**
     * 切换通话媒体类型
     *
     * @param callType
     */
    private void switchMediaCall(final String phone, final ECVoIPCallManager.CallType callType) {
        // The switch message needs a phone number, and the SDK request needs an existing call id;
        // each step is skipped without its input.
        if (!TextUtils.isEmpty(phone)) {
            sendSwitchMsg(phone, mCallEntry.mCallid);
        }
        if (!TextUtils.isEmpty(mCallEntry.mCallid)) {
            mCallMgr.requestSwitchCallMediaType(mCallEntry.mCallid, callType);
        }
    }

    /**
     * 获取静音状态
     *
     * @return
     */
    public boolean getMuteStatus() {
        // Returns false when the setup manager is missing, the same as "not muted".
        initCall();
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "get mute error : CallSetInterface null");
            return false;
        }
        return mSetupMgr.getMuteStatus();
    }

    /**
     * 设置静音状态
     */
    public void switchMute() {
        initCall();
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "set mute error : CallSetInterface null");
            return;
        }
        // Toggles by reading the current mute state and writing its inverse.
        mSetupMgr.setMute(!mSetupMgr.getMuteStatus());
    }

    /**
     * 获取免提状态
     *
     * @return
     */
    public boolean getSpeakerStatus() {
        initCall();
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "get hand free error : CallSetInterface null");
            return false;
        }
        return mSetupMgr.getLoudSpeakerStatus();
    }

    /**
     * 免提切换
     */
    public void switchSpeaker() {
        initCall();
        if (mCallMgr == null) {
            CmosLog.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        // Toggles the loudspeaker from its current state and logs the SDK result.
        CmosLog.d(TAG, "switchSpeaker : result " + mSetupMgr.enableLoudSpeaker(!mSetupMgr.getLoudSpeakerStatus()));
    }

    void switchSpeaker(boolean enable) {
        initCall();
        if (mCallMgr == null) {
            CmosLog.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        CmosLog.d(TAG, "switchSpeaker : result " + mSetupMgr.enableLoudSpeaker(enable));
    }

    /**
     * Forces the loudspeaker on rather than toggling it.
     */
    void trySwitchToSpeaker() {
        CmosLog.d(TAG, "trySwitchToSpeaker");
        initCall();
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "set mute error : CallSetInterface null");
            return;
        }
        mSetupMgr.enableLoudSpeaker(true);
    }

    /**
     * Only the UI is torn down; the SDK call and mCallEntry stay alive, so a new UI can attach
     * through onVoipUICreated.
     */
    void onMinimizeVoip(boolean onlyHidenVoip) {
        CmosLog.d(TAG, "showMiniCallWindow miniOnlyHidenVoip " + onlyHidenVoip);
        CmosLog.i(TAG, "onMinimizeVoip, async to minimize");
        mOnlyHidenVoip = onlyHidenVoip;
        if(mAbstractVoip != null) {
            mAbstractVoip.unInit();
            mAbstractVoip = null;
        }

    }

    /**
     * 结束通话，重置状态
     */
    public void callEnd() {
        // Keeps the CallEntry object but clears its fields. After this errCode is -1, unlike the
        // 200 of a fresh entry.
        CmosLog.d(TAG, "callEnd begin ,isCallFinish:" + isCallFinish + ",mCallEntry:" + mCallEntry);
        mDuration = -1;
        mCallStatus = -1;
        isCallFinish = false;
        if(mCallEntry != null){
            mCallEntry.reset();
        }
        CmosLog.d(TAG, "callEnd end ,isCallFinish:" + isCallFinish + ",mCallEntry:" + mCallEntry);
    }

    /**
     * Switches the call to voice. When name is the local user id, this side asked, so the media
     * switch also sends a message to the peer. When the remote peer asked, only the SDK request is
     * made. The entry becomes VOICE in every case with a UI, and the UI gets event 7 with 200 for
     * a remote switch or 100 for a local one.
     */
    public void onSwitchToVoice(boolean fromRemote, String name) {
        CmosLog.d(TAG, "onSwitchToVoice byRemote " + fromRemote
                + " , from " + name);

        if(getAbstractVoip() != null) {
            if(AppMgr.getUserId().equals(name)) {
                switchMediaCall(mCallEntry.mCallNumber, ECVoIPCallManager.CallType.VOICE);
            }else if(fromRemote && mCallEntry.mCallNumber.equals(name)) {
                switchMediaCall(ECVoIPCallManager.CallType.VOICE);
            }
            mCallEntry.mCallType = ECVoIPCallManager.CallType.VOICE;
            switchSpeaker();

            // 通知UI转语音
            AbstractVoip abstractVoip = getAbstractVoip();
            abstractVoip.setVoipTime(mDuration);
            abstractVoip.setVoipMicEnabled(getMuteStatus());
            abstractVoip.setVoipSpeakerMode(!getSpeakerStatus() ? 1 : 0);
            abstractVoip.onVoipEvent(fromRemote ? 200 : 100, 7);
        }
    }

    /**
     * Type 1 un-initialises any existing UI before replacing it; other types overwrite the
     * reference directly. Video calls always get speaker mode 0, and voice calls follow the
     * current loudspeaker state.
     */
    public void onVoipUICreated(AbstractVoip voipui, int ui_type) {
        CmosLog.d(TAG, "onVoipUICreated");
        if(1 == ui_type && mAbstractVoip != null) {
            mAbstractVoip.unInit();
        }
        mAbstractVoip = voipui;
        mUIType = ui_type;

        setCaptureView();
		try {
			mAbstractVoip.setVoipMicEnabled(getMuteStatus());
			mAbstractVoip.setVideoAspectMode(mVideoRatio);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mCallEntry != null && mCallEntry.isVideo()) {
			mAbstractVoip.setVoipSpeakerMode(0);
        }else {
			mAbstractVoip.setVoipSpeakerMode(!getSpeakerStatus() ? 1 : 0);
        }
    }

    void onCallFinish(int state) {
        CmosLog.d(TAG, "onCallFinish state:" + state + ",isCallFinish:" + isCallFinish + ",CallEntry:" + mCallEntry);
        // Skips the report when one was already sent, there is no entry, or there is no remote
        // number to report.
        if (isCallFinish || mCallEntry == null || TextUtils.isEmpty(getCallNumber())) {
            CmosLog.e(TAG, "onCallFinish interface error,because isCallFinish:" + isCallFinish + ",mCallEntry:" + mCallEntry);
            return;
        }
        isCallFinish = true;
        IVoipCallBack callBack = Voip.getVoIPCallback();
        CmosLog.d(TAG, "set isCalLFinish:" + isCallFinish + ",getCallBack:" + callBack);
        if (callBack != null) {
            boolean isComingCall = mCallEntry != null && mCallEntry.mIncomingCall;
            final CallFinishEntry callFinishEntry = new CallFinishEntry();
            callFinishEntry.self = AppMgr.getUserId();
            callFinishEntry.remote = getCallNumber();
            callFinishEntry.isComingCall = isComingCall;
            callFinishEntry.status = state;//100 接通后结束，102 呼叫失败，201 未接通结束，202 拒绝
            callFinishEntry.callType = mCallEntry.mCallType;
            // startTime is -1 when the call was never answered, because mDuration only changes on
            // ECCALL_ANSWERED.
            callFinishEntry.startTime = mDuration;
            callFinishEntry.endTime = System.currentTimeMillis();
            CmosLog.d(TAG, "starting calling interface,callFinishEntry:" + callFinishEntry);
            callBack.onCallFinish(callFinishEntry);
        }
        CmosLog.d(TAG, "onCallFinish Method End.");
    }

    public boolean isHoldingCall() {
        return isHoldingCall;
    }

    private boolean isHoldingCall = false;

    /**
     * 开始拨打电话 ， 来电 、去电 来电回拨打
     */
    public void startCall(Intent intent) {
        // Every start builds a fresh CallEntry, so no state from an earlier call leaks in. The
        // call counts as incoming whenever the CALL_OUT extra is absent or false.
        mSetUp = false;

        String[] metedata;
        CallEntry entry = new CallEntry();
        entry.mUserName = intent.getStringExtra("com.yuntongxun.rongxin.CALL_USERNAME");
        entry.mCallNumber = intent.getStringExtra("com.yuntongxun.rongxin.CALL_NUMBER");
        entry.mPhoneNumber = intent.getStringExtra("com.yuntongxun.rongxin.CALL_PHONE_NUMBER");
        entry.mCallback = intent.getBooleanExtra("com.yuntongxun.rongxin.CALL_BACK", false);

        boolean isCallOut = intent.getBooleanExtra("com.yuntongxun.rongxin.CALL_OUT", false);
        entry.mCallType = (ECVoIPCallManager.CallType) intent.getSerializableExtra("com.ccp.phone.call_type");
        mCallEntry = entry;
        mCallEntry.mIncomingCall = !isCallOut;

        // An incoming call takes its caller and call id from the SDK extras, and the remote
        // metadata can then override the phone number, user name and meeting fields. dpname
        // replaces the call number only when non-empty. Integer.parseInt on conftype throws
        // NumberFormatException for non-numeric text, and the try above does not cover it.
        if (mCallEntry.mIncomingCall) {
            metedata = null;
            entry.mCallNumber = intent.getStringExtra("com.ccp.phone.caller");
            entry.mCallid = intent.getStringExtra("com.ccp.phone.callId");
            try {
                metedata = intent.getExtras().getStringArray("com.ccp.phone.remote");
            } catch (Exception e) {
                e.printStackTrace();
                metedata = null;
            }
            if (metedata != null && metedata.length > 0) {
                for (String value : metedata) {
                    if (value.startsWith(KEY_TEL)) {
                        entry.mPhoneNumber = CMCommonUtil.getLastWords(value,"=");
                    } else if (value.startsWith(KEY_NAME)) {
                        entry.mUserName = CMCommonUtil.getLastWords(value,"=");
                    } else if (value.startsWith(KEY_CONFIG)) {
                        entry.mMeetingNo = CMCommonUtil.getLastWords(value,"=");
                    } else if (value.startsWith(KEY_CONFIG_TYPE)) {
                    	entry.mMeetingType = Integer.parseInt(CMCommonUtil.getLastWords(value,"="));
                    } else if (value.startsWith(KEY_DPNAME)) {
                    	String temStr = CMCommonUtil.getLastWords(value,"=");
                    	if(!CMCommonUtil.isNullOrNil(temStr)){
                    		entry.mCallNumber = temStr;
                    	}
                    }
                }
            }
            // Both capture setups run so the capture view exists even before a UI is attached.
            setCaptureView();
            setCaptureView1();
        } else if (!entry.mCallback) {
            entry.mCallSource = intent.getStringExtra("com.yuntongxun.rongxin.CALL_SOURCE");
            entry.mCallid = makeCall();
        } else {
            makeCallBack(mCallEntry.mPhoneNumber);
        }

        // Display name fallback: a DIRECT call shows its call number; other calls show the phone
        // number, or the literal "未知联系人" when that is empty too.
        if(CMCommonUtil.isNullOrNil(mCallEntry.mUserName)) {
        	//通话类型
        	if(mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT){
                mCallEntry.mUserName = mCallEntry.mCallNumber;
            }else{
            	mCallEntry.mUserName = CMCommonUtil.isNullOrNil(mCallEntry.mPhoneNumber) ? "未知联系人" :mCallEntry.mPhoneNumber;
            }
        }
    }

    /**
     * DIRECT calls dial mPhoneNumber and all others dial mCallNumber. isHoldingCall becomes true
     * only when a non-empty call id comes back.
     */
    private String makeCall() {
        String  callId;
        if (mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT) {
            callId = startMakeCall(mCallEntry.mCallType, mCallEntry.mPhoneNumber);
        } else {
            callId = startMakeCall(mCallEntry.mCallType, mCallEntry.mCallNumber);
        }
        isHoldingCall = CMCommonUtil.isNullOrNil(callId) ? false : true;
        CmosLog.d(TAG, "make call mCallType " + mCallEntry.mCallType + " , mCallNumber " + mCallEntry.mCallNumber+" ,callId "+callId);
        return callId;
    }

    public int getDuration() {
        // Whole seconds since answer, or 0 before it. For example, answered 65,400 ms ago gives
        // 65400 / 1000 = 65.
        return (int) (mDuration == -1 ? 0 : (System.currentTimeMillis() - mDuration) / 1000);
    }

    /**
     * Synchronized on the service so an SDK frame callback and a replay from switchMaxSizeRemote
     * or setGlView never render at the same time.
     */
    private synchronized void onRemoteVideoFrameEvent(String command, byte[] frameData, int length1, int length2, int length3) {
        // A null command is drawn with renderCapture into the view opposite the remote target and
        // is never cached. It is dropped once isCallFinish is set.
        if (command == null) {
            if (isCallFinish) {
                return;
            }
            ECOpenGlView displaySurface = mMaxSizeRemote ? mSelfView : mRemoteView;
            if (displaySurface != null) {
                displaySurface.getRenderer().renderCapture(frameData, length1, length2, frameData.length, length3);
            }
            return;
        }
        // The cache is recreated only for "remote" after releaseCaptureView nulled it. Any command
        // updates an existing cache, so later replays show the newest frame.
        if (mRemoteDataBytes == null && "remote".equals(command)) {
            mRemoteDataBytes = new DataBytes();
        }

        if (mRemoteDataBytes != null) {
            mRemoteDataBytes.init(frameData, length1, length2, length3);
        }

        CmosLog.e(TAG, "uri: " + command + " ,width " + length1 + " , height " + length2 + " , length " + length3);

        ECOpenGlView displaySurface = mMaxSizeRemote ? mRemoteView : mSelfView;

        if (displaySurface != null) {
            displaySurface.getRenderer().renderFrame(frameData, length1, length2, length3);
        }

    }

    /**
     * 是否最大化远端视图
     *
     */
    public boolean isMaxSizeRemote() {
        return mMaxSizeRemote;
    }

    /**
     * 切换最大小视图
     *
     */
    public void switchMaxSizeRemote() {
        // Replays the cached frame right away so the swap is visible without waiting for the next
        // frame.
        mMaxSizeRemote = !mMaxSizeRemote;
        if (mRemoteDataBytes != null) {
            onRemoteVideoFrameEvent("remote", mRemoteDataBytes.frameData, mRemoteDataBytes.width, mRemoteDataBytes.height, mRemoteDataBytes.roate);
        }
    }

    /**
     * 释放采集图像
     *
     */
    private void releaseCaptureView() {
        // The capture reference is dropped, the default layout is restored and the frame cache is
        // cleared. The now-null capture view is then handed to the setup manager.
        if (mCaptureView != null) {
            // 释放本地采集视图
            mCaptureView = null;
        }
        mMaxSizeRemote = true;
        mRemoteDataBytes = null;

        ECVoIPSetupManager setupMgr = ECDevice.getECVoIPSetupManager();
        if (setupMgr != null) {
            setupMgr.setCaptureView(mCaptureView);
        }
    }

    /**
     * New views receive the cached frame at once, so a re-created screen is not blank until the
     * next frame arrives.
     */
    public void setGlView(ECOpenGlView selfView, ECOpenGlView remoteView) {
        mSelfView = selfView;
        mRemoteView = remoteView;
        if (mRemoteDataBytes != null) {
            onRemoteVideoFrameEvent("remote", mRemoteDataBytes.frameData, mRemoteDataBytes.width, mRemoteDataBytes.height, mRemoteDataBytes.roate);
        }
    }

    /**
     * 设置采集视图
     */
    private void setCaptureView() {
        // Applies only to video calls with an attached UI. The capture view is created once and
        // reused, and is given to both the UI and the SDK. The resolution argument is the single
        // product 640*480 = 307200.
        if (null != mAbstractVoip && mCallEntry != null && mCallEntry.isVideo()) {
            if (mCaptureView == null) {
                mCaptureView = new ECCaptureView(SDKCoreHelper.getContext());
                mCaptureView.setResolution(640*480);
            }
            mAbstractVoip.setCaptureView(mCaptureView);

            ECVoIPSetupManager mVoIPSetup = ECDevice.getECVoIPSetupManager();
            if (mVoIPSetup != null) {
                mVoIPSetup.setCaptureView(mCaptureView);
            }
        }
    }

	/**
	 * Same setup without the UI and video checks, used when dialing or receiving a call before any
	 * UI exists.
	 */
	private void setCaptureView1() {
		if (null == mCaptureView) {
			mCaptureView = new ECCaptureView(SDKCoreHelper.getContext());
			mCaptureView.setResolution(640 * 480);
		}
		ECVoIPSetupManager mVoIPSetup = ECDevice.getECVoIPSetupManager();
		if (mVoIPSetup != null) {
			mVoIPSetup.setCaptureView(mCaptureView);
		}
	}

    /**
     * Called before most operations to refresh both managers. It registers the shared call
     * listener and a new frame listener each time, which forwards frames to
     * onRemoteVideoFrameEvent.
     */
    private void initCall() {
        mCallMgr = ECDevice.getECVoIPCallManager();
        mSetupMgr = ECDevice.getECVoIPSetupManager();
        if (mCallMgr != null) {
            mCallMgr.setOnVoIPCallListener(mVoIPCallback);
            mCallMgr.setOnFrameChangeListener(new ECVoIPCallManager.OnFrameChangeListener() {
                @Override
                public void onRemoteVideoFrameEvent(String command, byte[] frameData, int length1, int length2, int length3) {
                    CallService.this.onRemoteVideoFrameEvent(command, frameData, length1, length2, length3);
                }
            });
        }
    }

    public ECCaptureView getmCaptureView() {
        return mCaptureView;
    }

    private DataBytes mRemoteDataBytes;

    /**
     * Holds the last frame passed to onRemoteVideoFrameEvent by reference, without copying, along
     * with its width, height and the value in roate.
     */
    static class DataBytes {
        byte[] frameData;
        int width;
        int height;
        int roate;

        public void init(byte[] frameData, int width, int height, int roate
        ) {
            this.frameData = frameData;
            this.width = width;
            this.height = height;
            this.roate = roate;
        }
    }

    /**
     * 通话实体
     */
    static class CallEntry {

        /**
         * 空闲
         */
        static final int STATE_IDLE = 0;
        /**
         * 过程中
         */
        static final int STATE_PROCEEDING = 1;
        /**
         * 振铃
         */
        static final int STATE_ALERTING = 2;

        /**
         * 通话建立
         */
        static final int STATE_ANSWERED = 3;

        /**
         * 通话释放
         */
        static final int STATE_RELEASED = 4;
        
        /**
         * 通话失败
         */
        static final int STATE_FAILED = 5;
        
        /**
         * 转为直拨
         */
        static final int STATE_CALL_TO_DIRECT = 6;
        
        /**
         * 转换为语音  语音/呼转语音
         */
        static final int SWITCH_TO_VOICE = 7;
        
        /**
         * 回调 类型
         */
        static final int STATE_CALL_BACK = 8;

        /**
         * 通话状态
         */
        private int mState = STATE_IDLE;
        /**
         * 通话失败的错误信息
         */
        int errCode = 200;

        /**
         * True only in STATE_ANSWERED; once released or failed it is false again.
         */
        boolean isCallAnswered() {
            if (mState == CallEntry.STATE_ANSWERED) {
                return true;
            }
            return false;
        }

        /**
         * A meeting invite needs both a non-empty meeting number and a meeting type other than -1.
         */
        boolean isMeetingInvite() {
            if(CMCommonUtil.isNullOrNil(mMeetingNo) || mMeetingType == -1) {
                return false;
            }
            return true;
        }

        /**
         * mCallid is cleared twice; errCode ends at -1, not the 200 a new entry starts with.
         */
        void reset() {
        	this.mUserName = null;
        	this.mCallNumber = null;
        	this.mPhoneNumber = null;
        	this.mMeetingNo = null;
        	this.mMeetingType = -1;
        	this.mCallType = null;
        	this.mCallSource = null;
        	this.mState = STATE_IDLE;
        	this.errCode = -1;
        	this.mCallid = null;
        	this.mIncomingCall = false;
        	this.mCallback = false;
        	this.mCallid = null;

            CmosLog.e(TAG, "CallEntry  reset");
        }

        /**
         * Every state change resets errCode to 200, so callers must set an error code after
         * calling this. STATE_RELEASED also clears mCallid, so getCallId returns null after a
         * release.
         */
        public void setState(int mState) {
            errCode = 200;
            this.mState = mState;
            if(this.mState == STATE_RELEASED) {
                mCallid = null;
            }
        }

        /**
         * True while the call is proceeding or ringing, before answer or release.
         */
        boolean isCallProcess() {
            if (mState == CallEntry.STATE_PROCEEDING
                    || mState == CallEntry.STATE_ALERTING) {
                return true;
            }
            return false;
        }

        boolean isCallIn() {
            return mIncomingCall;
        }

        boolean isVideo() {
            return mCallType == ECVoIPCallManager.CallType.VIDEO;
        }

        String mUserName;
        /**
         * 对方号码
         */
        String mCallNumber;
        /**
         * 对方手机号码
         */
        String mPhoneNumber;
        /**
         * 会议号码
         */
        String mMeetingNo;
        /**
         * 会议类型
         */
        int mMeetingType = -1;

        /**
         * May be null after reset or when the Intent had no call type; isVideo then returns false.
         */
        ECVoIPCallManager.CallType mCallType;

        String mCallSource;

        String mCallid;
        /**
         * 来电去电标示
         */
        boolean mIncomingCall;
        /**
         * 用户回拨
         */
        boolean mCallback;

        @Override
        public String toString() {
            return "CallEntry{" +
                    "errCode=" + errCode +
                    ", mUserName='" + mUserName + '\'' +
                    ", mCallNumber='" + mCallNumber + '\'' +
                    ", mPhoneNumber='" + mPhoneNumber + '\'' +
                    ", mMeetingNo='" + mMeetingNo + '\'' +
                    ", mMeetingType=" + mMeetingType +
                    ", mCallType=" + mCallType +
                    ", mCallSource='" + mCallSource + '\'' +
                    ", mState=" + mState +
                    ", mCallid='" + mCallid + '\'' +
                    ", mIncomingCall=" + mIncomingCall +
                    ", mCallback=" + mCallback +
                    '}';
        }
    }

    /**
     * Silences the incoming ring whether or not recording is on. Recording needs both the Voip
     * switch and a setup manager. The three files share one timestamp, for example
     * <EXPORT_DIR>/<yyyy_MM_dd_HH_mm_ss>_microphone.pcm, and playout is recorded only when a call
     * id exists.
     */
    private void startRecordMicrophone() {
        if(ECDevice.getECVoIPSetupManager() != null) ECDevice.getECVoIPSetupManager().setIncomingCallRingSilent();
        boolean isOpen = Voip.isOpenRecordMicrophone();
        CmosLog.d(TAG, "startRecordMicrophone isOpenRecordMicrophone:" + isOpen);
        if (!isOpen) {
            CmosLog.w(TAG, "isOpenRecordMicrophone is false...");
            return;
        }
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "mSetupMgr is null ");
            return;
        }
        String path = FileAccessor.EXPORT_DIR;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String fileName = path + File.separator + time + "_microphone.pcm";

        String playoutPath = path + File.separator + time + "_playout.pcm";
        String sendVoiceFile = path + File.separator + time + "_sendvoice.pcm";

        CmosLog.d(TAG, "startRecordMicrophone fileTime:" + time + ",callId:" + getCallId());
        mSetupMgr.startRecordMicrophone(fileName);

        if (!TextUtils.isEmpty(getCallId())) {
            mSetupMgr.startRecordPlayout(getCallId(), playoutPath);
        }

        mSetupMgr.startRecordSendVoice(sendVoiceFile);
    }

    /**
     * Mirrors startRecordMicrophone with the same guards; playout recording is stopped only while
     * a call id is still set.
     */
    private void stopRecordMicrophone() {
        boolean isOpen = Voip.isOpenRecordMicrophone();
        CmosLog.d(TAG, "stopRecordMicrophone isOpenRecordMicrophone:" + isOpen);
        if (!isOpen) {
            CmosLog.w(TAG, "isOpenRecordMicrophone is false...");
            return;
        }
        if (mSetupMgr == null) {
            CmosLog.e(TAG, "mSetupMgr is null ");
            return;
        }
        CmosLog.d(TAG, "stopRecordMicrophone callId:" + getCallId());
        mSetupMgr.stopRecordMicrophone();

        if (!TextUtils.isEmpty(getCallId())) {
            mSetupMgr.stopRecordPlayout(getCallId());
        }

        mSetupMgr.stopRecordSendVoice();
    }

    /**
     * Matches brand HUAWEI with board MHA or NXT, compared in upper case.
     */
    private boolean isHuaweiMate89 () {
        String brand = Build.BRAND.toUpperCase();
        String board = Build.BOARD.toUpperCase();
        if("HUAWEI".equals(brand) && ("MHA".equals(board)||"NXT".equals(board))) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Matches manufacturer SAMSUNG with any model starting with "SM", compared in upper case.
     */
    private boolean isSamSunSM() {
        String brand = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();
        if("SAMSUNG".equals(brand) && (model.toUpperCase().startsWith("SM"))) {
            return true;
        }else {
            return false;
        }
    }
}
