/*
 * Runs a full-screen hold-to-talk panel that either streams speech to the iFlytek cloud recognizer
 * for text or records a voice file through CMVoiceRecorder. The "isSpeech2Text" preference
 * (default true) is read again at each step to choose between them. A host forwards touch events
 * to onPressToSpeakBtnTouch or onLongClickListener. A press creates a fresh recognizer and shows
 * the panel, and 200 ms later micImageHandler starts capture and schedules a 50 s countdown and a
 * 60 s auto-stop. Sliding and releasing move mCurState among five states, and that state decides
 * whether a result reaches the CMVoiceRecorderCallback captured at press time.
 */
package com.melvera.cmallmediaui.widget.voicerecorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CMScreenUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.utils.JsonParser;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowVoicePlayClickListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CMVoiceRecorderView extends RelativeLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected CMVoiceRecorder voiceRecorder;
    protected Drawable[] micImages;
    protected ImageView micImage;
    protected TextView recordingHint;
    protected PowerManager.WakeLock wakeLock;

    private static final String TAG = "CMVoiceRecorderView";
    /**
     * The five values of mCurState. NORMAL is idle and RECORDERING is capturing. WANT_TO_CALCEL is
     * entered by sliding above the button. LONG_TIME is set by the 60 s auto-stop. ACTION_UP marks
     * a speech session that has been released and is waiting for its final result.
     */
    private static final int STATE_NORMAL = 1;  //初始状态
    private static final int STATE_RECORDERING = 2;   //录音中
    private static final int STATE_WANT_TO_CALCEL = 3;   //取消中
    private static final int STATE_LONG_TIME = 4; //录音大于1分钟
    private static final int STATE_ACTION_UP = 5; //手离开屏幕

    /**
     * Reset to STATE_NORMAL by printResult, by onError and, in file mode, at the end of ACTION_UP.
     * printResult and onError deliver to the callback only while the state is not
     * STATE_WANT_TO_CALCEL.
     */
    private int mCurState = STATE_NORMAL;   //当前录音状态
    LinearLayout ll_bottom;
    CMVoiceRecorderCallback recorderCallback;
    /**
     * Counts up from 0 once a second through runnableTimer while a session runs. It is reset on
     * release and when the countdown finishes.
     */
    private int timer = 0;      //递增时间长度
    private TextView time_tips; //录音时长提示

    private View view_long;     //录音时长过长
    private View view_short;    //录音时长过短

    private RelativeLayout tips_long_short_view;
    /**
     * Countdown value, decremented by each message 257 before it is shown. Starting at 11, the
     * first tick at 50 s shows "10s", and the tick at 60 s reaches 0 and hides the tip.
     */
    private int recLen = 11;
    private SineWave sineWave;
    /**
     * Length in whole seconds of the last recognized utterance, stored by onEndOfSpeech and
     * returned by stopRecoding in speech mode.
     */
    private int seconds;
    private SpeechRecognizer mIat;// 语音听写对象
    /**
     * Partial recognizer results keyed by their sn field. The LinkedHashMap keeps arrival order,
     * so joining the values rebuilds the sentence, and a repeated sn replaces its earlier text in
     * place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
    private String mEngineType = SpeechConstant.TYPE_CLOUD;//引擎类型
    int ret = 0;// 函数调用返回值
    /**
     * Wall-clock millis stored by onBeginOfSpeech. onError and onEndOfSpeech subtract it to
     * measure how long the user spoke.
     */
    private long startTime = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CMVoiceRecorderView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CMVoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public CMVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CMVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by every constructor. It builds the views first, then hands micImageHandler to
     * CMVoiceRecorder, and creates a screen-dim wake lock. startRecording acquires that lock, and
     * the stop, discard and release-touch paths let it go.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        voiceRecorder = new CMVoiceRecorder(micImageHandler);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.cm_widget_voice_recorder, this);
        RelativeLayout recorder_bottom_rellayout = (RelativeLayout) findViewById(R.id.recorder_bottom_rellayout);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        time_tips = (TextView) findViewById(R.id.recording_hint_tips);
        sineWave = (SineWave) findViewById(R.id.sineWave);
        sineWave.startAni();
        ll_bottom = (LinearLayout) findViewById(R.id.recorder_bottom_layout);
        // 设置底部父布局的高度为屏幕的1/3
        int screenHeight = CMScreenUtil.getScreenHeight(context);
        ViewGroup.LayoutParams recorderBottomParams = ll_bottom.getLayoutParams();
        // The bottom panel and both tip views each take a third of the screen height, e.g. 640 px
        // on a 1920 px screen, so the tips fill the same area as the panel they replace.
        recorderBottomParams.height = screenHeight / 3;
        ll_bottom.setLayoutParams(recorderBottomParams);

        tips_long_short_view = (RelativeLayout) findViewById(R.id.tips_voice_dialog);
        view_short = findViewById(R.id.cm_voice_time_short);
        ViewGroup.LayoutParams viewShortParams = view_short.getLayoutParams();
        viewShortParams.height = screenHeight / 3;
        view_short.setLayoutParams(viewShortParams);
        view_long = (LinearLayout) findViewById(R.id.cm_voice_time_long);
        ViewGroup.LayoutParams viewLongParams = view_long.getLayoutParams();
        viewLongParams.height = screenHeight / 3;
        view_long.setLayoutParams(viewLongParams);

    }


    /**
     * Called for each recognizer result. Only the last one, with a callback set and no pending
     * cancel, delivers the joined text with length 0, then hides the panel and resets the state
     * for the next press.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON does not parse, sn stays null and the text is stored under the null key,
            // which LinkedHashMap permits.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }


        CmosLog.d(TAG, "printResult  :  mCurState :" + mCurState + "   isLast  " + isLast);
        if (isLast) {
            CmosLog.d(TAG, "printResult  :  resultBuffer.toString() :" + resultBuffer.toString());

        }
        // STATE_ACTION_UP and STATE_LONG_TIME both pass this check, so a result that finishes
        // after release or after the 60 s stop is still delivered.
        if (recorderCallback != null && isLast && mCurState != STATE_WANT_TO_CALCEL) {
            ll_bottom.setVisibility(INVISIBLE);
            sineWave.setVisibility(GONE);
            setVisibility(INVISIBLE);
            recorderCallback.onVoiceRecordComplete(resultBuffer.toString(), 0);
            mIatResults.clear();
            mCurState = CMVoiceRecorderView.STATE_NORMAL;
        }

    }

    /**
     * 设置Tips显示和隐藏
     */
    private void setTipsVisibility(int flag) {
        // Acts only during a session. Flag 1 shows the too-short view and flag 2 the too-long
        // view; any other value leaves both as they were. After 500 ms the tips and the whole
        // widget are hidden.
        if (mCurState != STATE_NORMAL) {
            ll_bottom.setVisibility(View.INVISIBLE);
            sineWave.setVisibility(View.GONE);
            tips_long_short_view.setVisibility(View.VISIBLE);
            if (flag == 1) {
                view_short.setVisibility(VISIBLE);
                view_long.setVisibility(INVISIBLE);

            } else if (flag == 2) {
                view_short.setVisibility(INVISIBLE);
                view_long.setVisibility(VISIBLE);

            }
            micImageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tips_long_short_view.setVisibility(GONE);
                    setVisibility(INVISIBLE);
                }
            }, 500);
        }
    }


    private void setVoiceVisibility() {
        ll_bottom.setVisibility(View.VISIBLE);
        tips_long_short_view.setVisibility(View.GONE);
    }


    /**
     * 开始听写 语音转文字
     */
    private void startRecognize() {
        // Clearing first keeps results from an earlier session out of the joined text. setParams
        // uses mIat, so this must run only after startRecording has created the recognizer.
        mIatResults.clear();
        // 设置参数
        setParams();
        ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
        }
    }


    /**
     * 触摸在按住说话按钮上的响应
     *
     * @param v     按住说话按钮
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, CMVoiceRecorderCallback recorderCallback) {
        // Returns true to keep the gesture. It returns false when the press is refused for lack of
        // network, or when an unhandled action ends the gesture, which also discards the
        // recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a connection the press is refused before mCurState or the callback are
                // touched.
                if (!CMCommonUtil.isNetWorkConnected(context)) {
                    Toast.makeText(context, context.getString(R.string.cmui_connect_failuer_toast), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    event.getY();
                    mCurState = STATE_RECORDERING;
                    // The callback is captured per press, so each gesture can deliver to a
                    // different receiver.
                    this.recorderCallback = recorderCallback;
                    try {
                        if (CMChatRowVoicePlayClickListener.isPlaying)
                            CMChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        // 按住说话
                        v.setPressed(true);
                        startRecording();
                    } catch (Exception e) {
                        v.setPressed(false);
                    }
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                // Touch y is relative to this button's top, so offset < -100 means the finger is
                // more than 100 px above it. E.g. y = -150 enters the cancel state and a later y =
                // 50 leaves it; between -100 and 36 nothing changes.
                float offset = event.getY() - 0;
                // In speech mode the slide hints apply at any time; in file mode only while the
                // recorder reports it is recording.
                if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                    if (offset < -100) { //上滑的offset
                        showMoveUpToCancelHint();
                    } else if (offset > 36) { //下滑的offset
                        showReleaseToCancelHint();
                    }
                } else if (isRecording()) {
                    if (offset < -100) { //上滑的offset
                        showMoveUpToCancelHint();
                    } else if (offset > 36) { //下滑的offset
                        showReleaseToCancelHint();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (mCurState == STATE_LONG_TIME) {
                    break;
                }
                // Removing the timers and the delayed start message means a release within 200 ms
                // of the press never starts capture, and no countdown or auto-stop fires after the
                // gesture ends.
                micImageHandler.removeCallbacks(runnableTimer);
                micImageHandler.removeCallbacks(runnableCountDown);
                micImageHandler.removeCallbacks(runnable);
                micImageHandler.removeMessages(HANDLER_SHOW_MOVE_TO_CANCEL_HINT);
                float val = event.getY();
                // Releasing above the button's top edge discards, whatever the current state.
                if (val < 0) {
                    discardRecording();
                } else {
                    if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                        sineWave.setVisibility(GONE);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (mIat != null)
                            mIat.stopListening();
                        // Speech mode delivers nothing here. The recognizer's final result later
                        // reaches printResult, which accepts STATE_ACTION_UP and then resets to
                        // STATE_NORMAL.
                        mCurState = STATE_ACTION_UP;

                    } else {
                        try {
                            int length = stopRecoding();
                            // File mode sends a positive length with the file path, first showing
                            // the too-long tip if it is 60 s or more. Zero or a negative value
                            // shows the too-short tip instead.
                            if (length > 0) {
                                if (length >= 60) {
                                    setTipsVisibility(2);
                                }
                                if (recorderCallback != null)
                                    recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                            } else if (length == 401) { // 没有录音权限
                                Toast.makeText(context, R.string.cmui_Recording_without_permission, Toast.LENGTH_SHORT).show();
                            } else {
                                setTipsVisibility(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.cmui_send_failure_please, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The counters are reset on every release. In speech mode mCurState is left for
                // printResult or onError to reset once the recognizer answers.
                recLen = 11;  //倒计时
                timer = 0;  //递增时间长度
                if (!SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                    mCurState = STATE_NORMAL;
                }
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                break;
            // Any other action, such as ACTION_CANCEL, stops the timers and discards the
            // recording.
            default:
                micImageHandler.removeCallbacks(runnableTimer);
                micImageHandler.removeCallbacks(runnableCountDown);
                micImageHandler.removeCallbacks(runnable);
                micImageHandler.removeMessages(HANDLER_SHOW_MOVE_TO_CANCEL_HINT);
                discardRecording();
                return false;
        }
        return true;
    }

    /**
     * 触摸长按语音按钮时候的响应
     */
    public boolean onLongClickListener(View view, MotionEvent event, CMVoiceRecorderCallback recorderCallback) {
        // Unlike the press handler, DOWN and MOVE both start capture, guarded by mCurState so MOVE
        // events during STATE_RECORDERING do nothing. Every other action, UP included, is ignored
        // and returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!CMCommonUtil.isNetWorkConnected(context)) {
                    Toast.makeText(context, context.getString(R.string.cmui_connect_failuer_toast), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (mCurState != STATE_RECORDERING) {
                        event.getY();
                        mCurState = STATE_RECORDERING;
                        this.recorderCallback = recorderCallback;
                        try {
                            if (CMChatRowVoicePlayClickListener.isPlaying)
                                CMChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
                            // 按住说话
                            view.setPressed(true);
                            startRecording();
                        } catch (Exception e) {
                            view.setPressed(false);
                        }
                    }

                }


                // Returning true for DOWN keeps the following MOVE events coming to this listener.
                return true;

            default:
                return true;
        }
    }

    /**
     * 显示松手取消的提示
     */
    public void showReleaseToCancelHint() {
        // Acts only from STATE_WANT_TO_CALCEL. It restores the wave, timer text and recording
        // hint, and returns to STATE_RECORDERING.
        if (mCurState == STATE_WANT_TO_CALCEL) {
            recordingHint.setText(context.getString(R.string.cmui_move_up_to_cancel));
            sineWave.setVisibility(View.VISIBLE);
            time_tips.setVisibility(View.VISIBLE);
            micImage.setVisibility(GONE);
            mCurState = STATE_RECORDERING;
        }
    }

    /**
     * 显示上滑取消的提示
     */
    public void showMoveUpToCancelHint() {
        // Acts only from STATE_RECORDERING. It hides the wave and timer text, shows the microphone
        // image with the release hint, and enters STATE_WANT_TO_CALCEL, which blocks delivery and
        // makes message 258 do nothing.
        if (mCurState == STATE_RECORDERING) {
            recordingHint.setText(context.getString(R.string.cmui_release_to_cancel));
            sineWave.setVisibility(View.GONE);
            time_tips.setVisibility(View.INVISIBLE);
            micImage.setVisibility(VISIBLE);
            mCurState = STATE_WANT_TO_CALCEL;
        }
    }

    /**
     * Sent 200 ms after startRecording; its handling begins capture and starts all timers.
     */
    final static int HANDLER_SHOW_MOVE_TO_CANCEL_HINT = 259;       //显示上划取消录音
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * message and Runnable posted here runs on that thread.
     */
    protected Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 256 carries a float level in obj that sets the sine wave amplitude.
                case 256:
                    float db = (float) msg.obj;
                    sineWave.setValue(db);
                    break;
                case 257:
                    // 257 is a countdown tick. The tip is made visible again only while recording,
                    // so ticks during a cancel slide do not reveal it.
                    if (time_tips.getVisibility() == INVISIBLE && mCurState == STATE_RECORDERING) {
                        time_tips.setVisibility(VISIBLE);
                    }
                    recLen--;
                    time_tips.setText(recLen + "s");
                    // After the tick that reaches 0, the countdown Runnable is removed and recLen
                    // and timer return to their start values.
                    if (recLen < 1) {
                        time_tips.setVisibility(INVISIBLE);
                        micImageHandler.removeCallbacks(runnableCountDown);
                        recLen = 11;  //倒计时
                        timer = 0;
                    }
                    break;
                case 258:         //结束录制
                    // At the 60 s mark a session not being cancelled is stopped. stopRecoding
                    // still acts because STATE_LONG_TIME is not STATE_NORMAL. Speech mode then
                    // waits for the final result, while file mode delivers the path and length at
                    // once.
                    if (mCurState != STATE_WANT_TO_CALCEL) {

                        int length = stopRecoding();
                        if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                            if (mIat != null)
                                mIat.stopListening();
                        } else {
                            if (recorderCallback != null)
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                        }
                        setTipsVisibility(2); //提示长按时间太长
                        micImageHandler.removeCallbacks(runnableCountDown);
                        micImageHandler.removeCallbacks(runnableTimer);
                    }
                    break;
                case HANDLER_SHOW_MOVE_TO_CANCEL_HINT:
                    // Starts capture: speech mode opens a recognizer session, file mode starts the
                    // recorder. countDownTips then measures the countdown and auto-stop from this
                    // moment rather than from the press.
                    recordingHint.setText(context.getString(R.string.cmui_move_up_to_cancel));
                    time_tips.setVisibility(View.INVISIBLE);
                    micImage.setVisibility(GONE);
                    sineWave.setVisibility(View.VISIBLE);
                    sineWave.startAni();
                    if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                        startRecognize();
                    } else {
                        voiceRecorder.startRecording(context);
                    }
                    countDownTips();
                    break;
                case 260:
                    try {
                        // 260 carries the speech length in whole seconds from onEndOfSpeech. E.g.
                        // 0 after a quick tap shows the too-short tip, 65 shows the too-long tip,
                        // and 1 to 59 shows nothing.
                        int sec = msg.arg1;
                        if (sec > 0) {
                            if (sec >= 60) {
                                setTipsVisibility(2); //提示长按时间太长
                            }
                        } else {
                            if (sec == 401) { // 没有录音权限
                                Toast.makeText(context, R.string.cmui_Recording_without_permission, Toast.LENGTH_SHORT).show();
                            } else {
                                setTipsVisibility(1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.cmui_send_failure_please, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    Runnable runnableTimer = new Runnable() {

        @Override
        public void run() {
            timer++;
            // Reposts itself every second until ACTION_UP, the default touch case or message 258
            // removes it.
            micImageHandler.postDelayed(this, 1000);
        }
    };
    Runnable runnableCountDown = new Runnable() {
        @Override
        public void run() {

            // UI操作
            android.os.Message message = new android.os.Message();

            // Hands the tick to the handler instead of touching views here, then repeats every
            // second until it is removed.
            message.what = 257;
            micImageHandler.sendMessage(message);

            micImageHandler.postDelayed(this, 1000);
        }
    };
    Runnable runnable = new Runnable() {
        // Fires 60 s after recording starts. Unless the user is cancelling, it sets STATE_LONG_TIME
        // before posting the stop message, so the ACTION_UP that follows is ignored and does not
        // stop the session a second time.
        @Override
        public void run() {
            if (mCurState != STATE_WANT_TO_CALCEL)
                mCurState = STATE_LONG_TIME;
            android.os.Message message = new android.os.Message();
            message.what = 258;
            micImageHandler.sendMessage(message);
        }
    };

    /**
     * 开始说话或开始录音,并显示相应提示
     */
    public void startRecording() {

        //录音前先判断sd卡是否存在
        if (!CMCommonUtil.isSdcardExist()) {
            // Without external storage nothing starts and nothing is shown, though the caller has
            // already set STATE_RECORDERING.
            Toast.makeText(context, R.string.cmui_sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
        }else{
            // A fresh recognizer is created for every press. release() cancels and destroys the
            // previous one first.
            release();
            mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
            try {
                wakeLock.acquire();
                // The panel appears at once, but the start message waits 200 ms, giving ACTION_UP
                // a chance to remove it before capture begins.
                setVisibility(VISIBLE);
                setVoiceVisibility();

                android.os.Message message = new android.os.Message();
                message.what = HANDLER_SHOW_MOVE_TO_CANCEL_HINT;
                micImageHandler.sendMessageDelayed(message, 200);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the wake lock, recorder and panel visibility are rolled back before
                // the failure toast.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (voiceRecorder != null) {
                    voiceRecorder.discardRecording();
                }
                setVisibility(INVISIBLE);
                Toast.makeText(context, R.string.cmui_recoding_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        }

    }

    /**
     * 倒计时提示
     */
    public void countDownTips() {
        // The counters are reset here so a new session starts from 0 and 11. runnableTimer fires
        // at once, the countdown from 50 s, and the auto-stop at 60 s.
        recLen = 11;  //倒计时
        timer = 0;  //递增时间长度
        micImageHandler.postDelayed(runnableTimer, 0);
        micImageHandler.postDelayed(runnableCountDown, 50000);
        micImageHandler.postDelayed(runnable, 60000);
    }

    /**
     * 丢弃已经录制的语音
     */
    public void discardRecording() {
        // Speech mode always schedules the stop and hide 100 ms later. File mode does so only if
        // the recorder was still recording, after discarding its output.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {

            if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                micImageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sineWave != null)
                            sineWave.stopAni();
                        setVisibility(INVISIBLE);
                        if (mIat != null)
                            mIat.stopListening();
                    }
                }, 100);
            } else if (voiceRecorder.isRecording()) {

                voiceRecorder.discardRecording();
                micImageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (sineWave != null)
                            sineWave.stopAni();
                        setVisibility(INVISIBLE);
                        if (mIat != null)
                            mIat.stopListening();

                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //释放语音识别资源
            release();
        }

    }

    /**
     * 停止录制语音
     */
    public int stopRecoding() {
        // Returns 0 with no side effects when the state is STATE_NORMAL.
        int length = 0;
        if (mCurState == STATE_NORMAL) {
            return length;
        }
        // The hide waits 500 ms, the same delay setTipsVisibility uses before hiding.
        micImageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sineWave != null)
                    sineWave.stopAni();
                setVisibility(INVISIBLE);
            }
        }, 500);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // In speech mode the length comes from the speech timing, and the recognizer is stopped
        // here so its final result still arrives. Otherwise the recorder reports the length.
        if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
            length = getSeconds();
            if (mIat != null)
                mIat.stopListening();
        } else
            length = voiceRecorder.stopRecoding();
        return length;
    }


    /**
     * 录音文件路径
     */
    public String getVoiceFilePath() {
        // Delegates to CMVoiceRecorder; the result describes only the file-mode recording.
        return voiceRecorder.getVoiceFilePath();
    }

    /**
     * 录音文件名称
     */
    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }


    /**
     * 录音过程检测
     */
    public boolean isRecording() {
        // Reflects only the file recorder, not the speech recognizer session.
        return voiceRecorder.isRecording();
    }

    /**
     * 录音结束的回调接口
     */
    public interface CMVoiceRecorderCallback {

        /**
         * 录音结束的方法
         *
         * @param voiceFilePath 录音文件保存地址
         * @param voiceTimeLength 录制时长
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }



    /* 语音听写 */

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // An initialization failure is only logged; startRecognize still calls startListening
            // later.
            CmosLog.d("mInitListener", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                CmosLog.d("mInitListener", "初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            CmosLog.d(TAG, "开始说话");
            // This time is the base for the second counts in onError and onEndOfSpeech.
            startTime = new Date().getTime();
        }

        @Override
        public void onError(SpeechError error) {
            long nowTime = new Date().getTime();
            long l = (nowTime - startTime);
            // The long is cast to int before dividing, giving whole seconds truncated toward zero,
            // e.g. 2500 ms gives 2.
            int sec = (int) l / 1000;
            CmosLog.d(TAG, "onError : " + error.getPlainDescription(true) + "  sec :" + sec);
            // Errors within the first second show the too-short tip. Later errors end the session
            // with empty text and length 0, so the host still gets a completion, unless a cancel
            // is pending.
            if (sec < 1) {
                setTipsVisibility(1);
            } else {
                CmosLog.d(TAG, "onError  :  mCurState :" + mCurState);
                if (recorderCallback != null && mCurState != STATE_WANT_TO_CALCEL) {
                    ll_bottom.setVisibility(View.INVISIBLE);
                    sineWave.setVisibility(View.GONE);
                    recorderCallback.onVoiceRecordComplete("", 0);
                    setVisibility(INVISIBLE);
                    mIatResults.clear();
                    mCurState = CMVoiceRecorderView.STATE_NORMAL;
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            long l = (new Date().getTime() - startTime);
            int sec = (int) l / 1000;
            CmosLog.d(TAG, "结束说话  sec = " + sec);
            // The length is stored for stopRecoding and also sent as message 260, so the tip is
            // chosen on the handler's thread.
            setSeconds(sec);
            android.os.Message mm = new android.os.Message();
            mm.what = 260;
            mm.arg1 = sec;
            micImageHandler.sendMessage(mm);
        }


        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            printResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            // Volume 0 is raised to 1 so log10 stays finite. The level is 20·log10(volume) + 11,
            // e.g. 1 gives 11 and 10 gives 31, capped at 100 before it goes to the wave as message
            // 256.
            if (volume == 0) volume = 1;
            float db = 0;
            if (volume > 0) {
                db = (float) (20 * Math.log10(volume) + 11);
                CmosLog.i("SineWave", "db=" + db);
                if (Float.compare(db, 100) > 0) {
                    db = 100;
                }
            }
            CmosLog.d(TAG, "db  :  " + db);
            android.os.Message message = new android.os.Message();
            message.what = 256;
            message.obj = db;
            micImageHandler.sendMessage(message);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 参数设置
     */
    public void setParams() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // With lag set to "mandarin", the else branch applies, so the recognizer gets zh_cn with
        // accent mandarin.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // Values are milliseconds. With the VAD settings below, a session with no speech ends
        // after 4 s and finished speech ends after 5 s of silence, both well before the 60 s
        // auto-stop.
        mIat.setParameter("timeout", "3000");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "5000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Every session uses this same path under external storage, so startRecording checks that
        // storage exists before creating a recognizer.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Cancels the session and destroys the recognizer. mIat keeps pointing at the destroyed
     * instance until startRecording assigns a new one.
     */
    public void release() {

        if (null != mIat) {
            mIat.cancel(); //取消会话
            mIat.destroy(); // 退出时释放连接
        }
    }

}
