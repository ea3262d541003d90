/*
 * Hosts the chat screen and turns VoIP and video call events into local chat messages. onCreate
 * reads the saved init info, takes the chat partner from its platform code, adds a ChatFragment
 * and, when VoIP is enabled, registers this activity as the call callback and status listener.
 * Call results come in through onActivityResult, onCallEvents and onCallFinish, and each one
 * writes a message through chatFragment and redraws the more-menu. State is shared with other
 * screens through static CMConstant flags such as isAudioCall, isVideoCall and the timer counters.
 * Camera and microphone checks use runtime permissions on API 23+, and elsewhere use probe results
 * that onStart saves in SPUtil.
 */
package com.melvera.cmallmediaui.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvera.cmallmedialib.CMClient;
import com.melvera.cmallmedialib.VoipFloatView;
import com.melvera.cmallmedialib.beans.CMInitBean;
import com.melvera.cmallmedialib.beans.CMInitInfo;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CMScreenUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.easypermissions.EasyPermissions;
import com.melvera.cmallmedialib.utils.floatpermission.RomUtilsEx;
import com.melvera.cmallmedialib.utils.ronglian.ActivityStatusListener;
import com.melvera.cmallmedialib.utils.ronglian.ActivityStatusListenerManager;
import com.melvera.cmallmedialib.utils.ronglian.CallFinishEntry;
import com.melvera.cmallmedialib.utils.ronglian.FileAccessor;
import com.melvera.cmallmedialib.utils.ronglian.IVoipCallBack;
import com.melvera.cmallmedialib.utils.ronglian.Voip;
import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.melvera.cmallmediaui.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.Arrays;
import java.util.List;

import static com.melvera.cmallmedialib.CMConstant.REQUEST_CODE_VIDEO_ACTIVITY;
import static com.melvera.cmallmedialib.CMConstant.REQUEST_CODE_VOIP_ACTIVITY;
import static com.melvera.cmallmedialib.CMConstant.isActive;
import static com.melvera.cmallmedialib.CMConstant.isAnswer;
import static com.melvera.cmallmedialib.CMConstant.isAudioCall;
import static com.melvera.cmallmedialib.CMConstant.isFirst;
import static com.melvera.cmallmedialib.CMConstant.isOnphone;
import static com.melvera.cmallmedialib.CMConstant.isRequesting;
import static com.melvera.cmallmedialib.CMConstant.isVideoCall;
import static com.melvera.cmallmedialib.CMConstant.refreshThreadFlag;
import static com.melvera.cmallmedialib.CMConstant.timeCount;
import static com.melvera.cmallmedialib.CMConstant.timerStop;
import static com.melvera.cmallmedialib.CMConstant.videoTime;
import static com.melvera.cmallmedialib.CMConstant.voipTime;

public class ChatActivity extends CMBaseActivity implements EasyPermissions.PermissionCallbacks, ActivityStatusListener, IVoipCallBack {

    /**
     * Chat partner ID. onCreate fills it from the init bean's platform code only while it is still
     * null. It is used for the conversation lookup and compared in onNewIntent.
     */
    String toChatUsername;
    private ChatFragment chatFragment;
    /**
     * Fetched lazily, only when a video call ends with result 402, and passes true so the
     * conversation is created if it does not exist.
     */
    protected EMConversation conversation;
    /**
     * Capture view taken from the call service while a call is proceeding and handed to the setup
     * manager.
     */
    private ECCaptureView mCaptureView;
    /**
     * 刷新时间格式化
     */
    private String formatTime(long length) {
        // Returns an empty string for anything under one second. Callers then send a message that
        // starts with a space, for example for a call that never connected, where the time is 0.
        String time = "";
        // The cast to int is applied to length before dividing, so the millisecond value is
        // truncated to int first. For example, 125000 ms gives recLen 125.
        final int recLen = (int) length / 1000;
        int minute = 0;
        int second = 0;

        if (recLen > 0) {
            //分钟
            minute = recLen / 60;
            //分钟取余
            second = recLen % 60;
            // Minutes are not wrapped into hours. 125 s gives "02:05", and 3725 s gives "62:05".
            time = String.format("%02d:", minute) + String.format("%02d", second);
        }
        return time;
    }

    /**
     * 判断是否有录音权限
     */
    private static boolean hasRecordPermission() {
        // Tests microphone access by really recording. It returns true only if the recorder is
        // created, reaches the recording state and returns more than zero bytes from one read.
        boolean hasPermission = false;

        // 音频获取源
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        // 采样率
        int sampleRateInHz = 8000;
        // 设置通道
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // 音频格式:PCM编码
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // 缓冲区字节大小
        int bufferSizeInBytes = 0;
        // Minimum buffer size for 8 kHz mono 16-bit PCM, the smallest configuration the recorder
        // is built with.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = null;
        // 640 bytes hold 320 16-bit samples, which is 40 ms of audio at 8000 Hz.
        byte[] buf = new byte[320 * 2]; // 16bit
        // If building or starting the recorder throws, that counts as no permission, and any
        // recorder already created is released.
        try {
            // 创建AudioRecord,用于采集
            audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (null != audioRecord) {
                audioRecord.release();
            }
            hasPermission = false;
            return hasPermission;
        }
        // A recorder that did not reach the recording state is treated as denied and is stopped
        // and released before returning.
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            // A read of zero or fewer bytes means no audio data came through, so the result is
            // false.
            int size = audioRecord.read(buf, 0, buf.length);
            if (size <= 0) {
                if (null != audioRecord) {
                    audioRecord.stop();
                    audioRecord.release();
                }
                hasPermission = false;
                CmosLog.d("ChatActivity", "没有获取到录音数据，无录音权限");
                return hasPermission;
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = false;
            if (null != audioRecord) {
                audioRecord.stop();
                audioRecord.release();
            }
            return hasPermission;
        }
        // On success the recorder is still stopped and released, so the probe never keeps the
        // microphone open.
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
        }
        return hasPermission;
    }

    /**
     * Releases the call and then ends it on the shared call service. It is used when a call
     * finishes and when camera or audio permission is missing.
     */
    private static void quitCall() {
        Voip.getCallService().releaseCall();
        Voip.getCallService().callEnd();
    }

    /**
     * Shows the RTC floating window for the current video call.
     */
    private void suspensionWindow() {
        CMClient.getInstance().showRtcFloatView(ChatActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers this activity as the VoIP callback again before any result is handled.
        Voip.setVoipRtcCallBackRonglian(this);

        // Result 101 means the voice call screen has closed. talkResult 0 records no response, 1
        // records a cancel, and 2 records the duration string plus the end text. Any other value
        // writes no message.
        if (requestCode == REQUEST_CODE_VOIP_ACTIVITY && resultCode == 101) {
            VoipFloatView.hideVoipFloatView();
            // Resets the shared voice call variables once the float view is hidden.
            CMClient.setVoipVariable(this.getApplicationContext());
            int type = data.getIntExtra("talkResult", -1);
            String talkingDuration = data.getStringExtra("talkingDuration");
            CmosLog.e("ChatActivity", "type:" + type + " talkingDuration" + talkingDuration);
            if (type == 0) {
                chatFragment.sendVoipMessageLocal(getString(R.string.cmui_voip_noResponse));
            } else if (type == 1) {
                chatFragment.sendVoipMessageLocal(getString(R.string.cmui_voip_cancel));
            } else if (type == 2) {
                chatFragment.sendVoipMessageLocal(talkingDuration + " " + getString(R.string.cmui_voip_end));
            }
        }
        // Result 104 asks to shrink the voice call into a float view. Without overlay permission
        // it clears isAudioCall and shows a toast instead.
        if (requestCode == REQUEST_CODE_VOIP_ACTIVITY && resultCode == 104) {
            boolean canFloat = RomUtilsEx.checkPermission(this);
            if (canFloat) {
                CMClient.showVoipFloatView(this);
            } else {
                isAudioCall = false;
                Toast.makeText(this, "悬浮窗授权失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Result 402 means a video call ended. isCallIn chooses direction 0 for incoming or 1 for
        // outgoing in the message. A null intent still clears the flags but sends nothing.
        if (requestCode == REQUEST_CODE_VIDEO_ACTIVITY && resultCode == 402) {
            isVideoCall = false;
            isFirst = true;
            if (conversation == null) {
                conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, CMCommonUtil.getConversationType(1), true);
            }
            if (data != null) {
                boolean isCallIn = data.getBooleanExtra("isCallIn", false);
                if (isCallIn) {
                    chatFragment.sendRtcMessageLocal(data.getStringExtra("content"), 0);
                } else {
                    chatFragment.sendRtcMessageLocal(data.getStringExtra("content"), 1);
                }
            }
        }
        // Result 403 shrinks the video call into the floating window, with the same overlay
        // permission check as for voice.
        if (requestCode == REQUEST_CODE_VIDEO_ACTIVITY && resultCode == 403) {
            boolean canFloat = RomUtilsEx.checkPermission(this);
            if (canFloat) {
                suspensionWindow();
            } else {
                isVideoCall = false;
                Toast.makeText(this, "悬浮窗授权失败", Toast.LENGTH_SHORT).show();
            }

        }
        CmosLog.e("ChatActivity", " onActivityResult requestCode=" + requestCode + " resultCode" + resultCode);
        // Runs after every result, so the menu items that depend on the call flags are redrawn.
        chatFragment.inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment.
        chatFragment.onBackPressed();
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {


        System.out.println("ChatActivity onCallEvents status=" + voipCall.callState +
                "   mCallId=" + voipCall.callId);
        CmosLog.d("ChatActivity", "[onCallEvents] caller:" + voipCall.caller + ",reason:" + voipCall.reason);
        // Only the proceeding and answered states are handled. All other states are only logged.
        switch (voipCall.callState) {
            case ECCALL_PROCEEDING:
                ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
                /**
                 * 视频通话使用硬编解码时
                 * 1、需要调用ECVoIPSetupManager.setCaptureView(ECCaptureView)
                 * 传递自定义的采集视图渲染采集数据
                 */
                mCaptureView = Voip.getCallService().getmCaptureView();
                // The capture view is set only when both the setup manager and the view exist.
                if (ecVoIPSetupManager != null && mCaptureView != null) {
                    ecVoIPSetupManager.setCaptureView(mCaptureView);
                }
                break;
            case ECCALL_ANSWERED:

                // Any call type that is not VOICE is counted as a video call here.
                if (voipCall.callType.equals(ECVoIPCallManager.CallType.VOICE)) {
                    isAudioCall = true;
                } else {
                    isVideoCall = true;
                }
                isAnswer = true;
                CmosLog.d("ChatActivity onEvenAnswer", "dataType=" + voipCall.callType);
                // When a video call is answered, any floating window is hidden, the phone flags
                // are set, the window is shown again and the shared video timer starts.
                if (voipCall.callType.equals(ECVoIPCallManager.CallType.VIDEO)) {
                    CMClient.getInstance().getRtcFloatView().hideRtcFloatView();
                    isOnphone = true;
                    isRequesting = false;

                    this.suspensionWindow();
                    startVideoTimer();
                } else {
                    // The voice timer is started only while timeCount is false. The flag is set
                    // here as well, so it reads true even before the timer thread runs.
                    if (!timeCount) {
                        this.startVoiceTimer();
                        refreshThreadFlag = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onCallFinish(CallFinishEntry entry) {
        // Duration is computed only for STATE_100. Every other status passes 0, so formatTime
        // returns an empty string.
        long time = 0;
        if (entry.status == CallFinishEntry.STATE_100) {
            time = entry.endTime - entry.startTime;
        }
        // For voice calls, 100 records the duration, 101 a cancel, 102 no response, and any other
        // status a zero-length end.
        if (entry.callType.equals(ECVoIPCallManager.CallType.VOICE)) {
            quitCall();
            VoipFloatView.hideVoipFloatView();
            CMClient.setVoipVariable(this.getApplicationContext());
            if (entry.status == CallFinishEntry.STATE_100) {
                chatFragment.sendVoipMessageLocal(formatTime(time) + " " + getString(R.string.cmui_voip_end));
            } else if (entry.status == CallFinishEntry.STATE_101) {
                chatFragment.sendVoipMessageLocal(getString(R.string.cmui_voip_cancel));
            } else if (entry.status == CallFinishEntry.STATE_102) {
                chatFragment.sendVoipMessageLocal(getString(R.string.cmui_voip_noResponse));
            } else {
                chatFragment.sendVoipMessageLocal(formatTime(time) + " " + getString(R.string.cmui_voip_end));
            }
            chatFragment.inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
        }
        if (entry.callType.equals(ECVoIPCallManager.CallType.VIDEO)) {
            quitCall();
            CMClient.getInstance().getRtcFloatView().hideRtcFloatView();
            CMClient.setRtcVariable(this.getApplicationContext());

            // Incoming video calls use statuses 201 and 202 for cancel and reject, and outgoing
            // calls use 101 and 102. The second argument is 0 for incoming and 1 for outgoing.
            if (entry.isComingCall) {
                if (entry.status == CallFinishEntry.STATE_100) {
                    chatFragment.sendRtcMessageLocal(formatTime(time) + "  已结束视频通话", 0);
                } else if (entry.status == CallFinishEntry.STATE_201) {
                    chatFragment.sendRtcMessageLocal("已取消视频通话", 0);
                } else if (entry.status == CallFinishEntry.STATE_202) {
                    chatFragment.sendRtcMessageLocal("已拒绝视频通话", 0);
                } else {
                    chatFragment.sendRtcMessageLocal(formatTime(time) + "  已结束视频通话", 0);
                }
            } else {
                if (entry.status == CallFinishEntry.STATE_100) {
                    chatFragment.sendRtcMessageLocal(formatTime(time) + "  已结束视频通话", 1);
                } else if (entry.status == CallFinishEntry.STATE_101) {
                    chatFragment.sendRtcMessageLocal("已取消视频通话", 1);
                } else if (entry.status == CallFinishEntry.STATE_102) {
                    chatFragment.sendRtcMessageLocal("已拒绝视频通话", 1);
                } else {
                    chatFragment.sendRtcMessageLocal(formatTime(time) + "  已结束视频通话", 1);
                }
            }
            chatFragment.inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
        }
        CmosLog.d("ChatActivity", "[onCallFinish] entry:" + entry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs for a restored
        // instance.
        if (savedInstanceState != null) {
            finish();
        }
        CMScreenUtil.setTranslucent(ChatActivity.this);//设定状态栏为透明状态
        setContentView(R.layout.cm_activity_chat);
        // Init info saved under "cmInitInfo". When it is null, only a toast is shown and
        // chatFragment is never created.
        CMInitInfo cmInitInfo = (CMInitInfo) SPUtil.getObject(this, "cmInitInfo");
        CmosLog.d("ChatActivity", " cmInitInfo    " + cmInitInfo);
        if (!"".equals(cmInitInfo) && cmInitInfo != null) {
            if (toChatUsername == null) {
                CMInitBean mInitBean = cmInitInfo.getBean();
                if (mInitBean != null) {
                    toChatUsername = mInitBean.getPlatformCode();
                }
            }
            chatFragment = new ChatFragment();
            //传入参数
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
            // "FIRSTStart" defaults to true. On first launch five permissions are requested with
            // code 0, and the flag is turned off whether or not they are granted. "isFirstStart"
            // then stays true for this launch only.
            if (SPUtil.getBoolean(this, "FIRSTStart", true)) {//第一次启动
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,//文件
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件
                        Manifest.permission.CAMERA,//相机
                        Manifest.permission.RECORD_AUDIO,//录音
                        Manifest.permission.READ_PHONE_STATE//电话
                };
                if (EasyPermissions.hasPermissions(this, perms)) {
                    CmosLog.d("ChatActivity", "已获取权限");
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, getString(R.string.cmui_request_permissions_tips), 0, perms);
                }
                SPUtil.putBoolean(this, "isFirstStart", true);
                SPUtil.putBoolean(this, "FIRSTStart", false);
            } else {
                SPUtil.putBoolean(this, "isFirstStart", false);
            }
            // "isEnableVoipRTC" defaults to true. When it is false, no call callbacks or status
            // listener are registered.
            if (SPUtil.getBoolean(this, "isEnableVoipRTC", true)) {
                Voip.setVoipRtcCallBackRonglian(this);
                ActivityStatusListenerManager.getInstance().setActivityStatusListener(this);
            }


        } else {
            CmosLog.d("ChatActivity", " cmInitInfo    " + cmInitInfo);
            Toast.makeText(this, "参数不合法!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // enter the new chat page
        String username = intent.getStringExtra("userId");
        // The same user keeps this activity. A different or missing userId closes this screen and
        // starts a new one with the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onPermissionRequest(Intent intent) {
        // On API 23+ (outside the ROM check), camera and microphone are requested with code 1333,
        // and the result is handled in onPermissionsGranted or onPermissionsDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !RomUtilsEx.isMeizuRom()) {
            String[] perms = {Manifest.permission.CAMERA,//相机
                    Manifest.permission.RECORD_AUDIO,//录音
            };
            if (EasyPermissions.hasPermissions(this, perms)) {
                CmosLog.d("ChatActivity", "已获取权限");
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.cmui_request_permissions_tips), 1333, perms);
            }
        } else {
            // These flags are written by the probes in onStart and default to true when no probe
            // ran. If either flag is false, the call is ended.
            boolean CameraPermissions = SPUtil.getBoolean(CMAllMediaHelper.getInstance().getAppContext(), "CameraPermissions", true);
            boolean AudioPermissions = SPUtil.getBoolean(CMAllMediaHelper.getInstance().getAppContext(), "AudioPermissions", true);

            if (!CameraPermissions || !AudioPermissions) {
                quitCall();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only code 1333 is handled. A denial from the first-launch request with code 0 is
        // ignored.
        switch (requestCode) {
            case 1333:
                quitCall();
                Toast.makeText(this.getApplicationContext(), getString(R.string.cmui_request_permissions_tips1), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Storage setup runs whenever write access is among the granted permissions, whatever the
        // request code.
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FileAccessor.initFileAccess();
            }
        }


        switch (requestCode) {
            case 1333:
                // Both permissions are checked again because perms can list only part of the
                // request. The video call screen is then opened by class name and listeners are
                // told of the incoming call.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    CmosLog.d("onPermissionsGranted", "已获取权限");
                    CMClient.jumpToActivity("com.melvera.voiprtc.ui.VideoCallActivity", CMAllMediaHelper.getInstance().getAppContext());
                    ActivityStatusListenerManager.getInstance().onVideoCallIn();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted CAMERA entry starts device setup, but only while VoIP is enabled.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    CmosLog.e("ChatActivity", "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
                    if (SPUtil.getBoolean(this.getApplicationContext(), "isEnableVoipRTC", true)) {
                        ECDevice.getECVoIPSetupManager().initDeviceInApp();
                    }

                }
            }
        }
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive becomes true on every resume. It is cleared in onStop only when the app has
        // left the foreground.
        if (!isActive) {
            isActive = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API levels below M, or when the ROM check is true, camera access is tested by opening
        // the camera and writing its parameters back. Any exception stores false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || RomUtilsEx.isMeizuRom()) {
            Camera camera = null;
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.release();
                SPUtil.putBoolean(this, "CameraPermissions", true);
            } catch (Exception e) {
                e.printStackTrace();
                SPUtil.putBoolean(this, "CameraPermissions", false);
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
            // Stores the microphone probe result for onPermissionRequest to read.
            if (hasRecordPermission()) {
                SPUtil.putBoolean(this, "AudioPermissions", true);
            } else {
                SPUtil.putBoolean(this, "AudioPermissions", false);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving this screen for another screen of the same app keeps isActive true.
        if (!CMCommonUtil.isForeground(this)) {
            isActive = false;
        }
    }

    @Override
    public void onVideoCallFinish(String content) {
        // Resets the shared RTC variables and records the message with direction 0.
        CMClient.setRtcVariable(this);
        chatFragment.sendRtcMessageLocal(content, 0);
        chatFragment.inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
    }

    @Override
    public void onVideoCallIn() {
        // Marking a video call in progress and redrawing the menu lets the items reflect the call
        // flag.
        isVideoCall = true;
        chatFragment.inputMenu.getMoreMenu().getItemAdapter().notifyDataSetChanged();
    }

    @Override
    public void onVideoZoomOut() {
        // Same overlay check as result 403. Without permission the video flag is cleared and a
        // toast is shown.
        boolean canFloat = RomUtilsEx.checkPermission(this);
        if (canFloat) {
            suspensionWindow();
        } else {
            isVideoCall = false;
            Toast.makeText(this, "悬浮窗授权失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVoipBindView(Context context, String userId, ImageView floatView) {

    }

    /**
     * start a video call timer
     */
    public void startVideoTimer() {
        // A background thread adds 1 to the shared videoTime about once a second until timerStop
        // becomes true, and then resets videoTime to 0. Interruptions are only logged, and the
        // loop continues.
        Thread refreshThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // timerStop is reset as soon as the thread starts, so the loop keeps running until
                // some later code sets it to true.
                timerStop = false;
                while (timerStop == false) {
                    try {
                        Thread.sleep(1000);// 休眠时间为1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    videoTime++;
                }
                videoTime = 0;
            }
        });
        refreshThread.start();
    }

    /**
     * start a voice call timer
     */
    public void startVoiceTimer() {
        // Works like the video timer, but counts voipTime and runs while refreshThreadFlag stays
        // true.
        Thread refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshThreadFlag = true;
                while (refreshThreadFlag == true) {
                    try {
                        Thread.sleep(1000);// 休眠时间为1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    voipTime++;
                }
                // Resetting voipTime after the loop ends means the next voice call starts counting
                // from zero.
                voipTime = 0;
            }
        });
        refreshThread.start();
    }
}
