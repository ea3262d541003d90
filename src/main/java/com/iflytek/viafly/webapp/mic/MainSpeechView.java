/*
 * Builds a bottom voice-input bar from extracted layout resources and switches its visuals among
 * idle, init, recording and waiting_result. Two paths drive it: the SpeechHandlerCallback methods
 * are called directly, while recognizerListener only posts messages to mHandler, which does the UI
 * work on that handler's thread. Text from each onResult call builds up in mContent. The handler
 * passes it to SpeechUpdateUIListener after the last piece and then clears it, and errors or
 * handleSpeechCancle also clear it. Every state change goes through setCurState, and hint text
 * appears in a SpeechTipsView popup that is created on first use.
 */
package com.iflytek.viafly.webapp.mic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.viafly.utils.JsonParser;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.SpeechHandlerCallback;
import com.iflytek.yd.speech.ViaAsrResult;

/**
 * 主界面语音View
 *
 */
public class MainSpeechView extends FrameLayout implements SpeechHandlerCallback {

    private static final String TAG = "ViaFly_MainSpeechView";

    /**
     * 显示录音动画的imageView
     */
    private ImageView mVoiceBar;

    /**
     * 录音状态文本控件
     */
    private SpeechTipsView mSpeechStateTips;
    /**
     * 语音按钮区域
     */
    private RelativeLayout mSpeakButton;

    /**
     * 语音按钮图
     */
    private ImageView mMic;

    /**
     * 等待识别结果状态图
     */
    private ImageView mMicWaiting;

    /**
     * 音量状态图
     */
    private Drawable mWaves[];

    /**
     * 等待识别图
     */
    private Bitmap mLoadingBitmaps[];

    /**
     * 语音按钮底座区域
     */
    private FrameLayout mSpeechNewLayout;

    /**
     * 取消按钮
     */
    private ImageView mCancelButton;

    /**
     * idle is the resting state and is restored after a result, error or cancel; init comes from
     * updateUIInInitState, recording from the start of speech, and waiting_result from the end of
     * speech until the outcome arrives.
     */
    public enum SpeakButtonState {
        idle, init, recording, waiting_result
    }

    /**
     * Called from setCurState only when the new state differs from the current one.
     */
    public interface OnSpeakBtnStateChangeListener {
        public void onSpeakBtnStateChange(SpeakButtonState newState);
    }

    /**
     * May stay null, in which case state changes are not reported.
     */
    private OnSpeakBtnStateChangeListener mSpeakBtnStateChangeListener;

    /**
     * 当前的状态
     */
    private SpeakButtonState mCurState;

    /**
     * 波浪图片数量
     */
    private static final int NUM_WAVE_MIC = 6;

    /**
     * 等待时的图片数量
     */
    private static final int NUM_LOADING_MIC = 23;

    /**
     * The Activity given to the constructor; initView casts it to Activity.
     */
    private Context mContext;

    /**
     * Receives the final text and error reports; null is allowed and skips forwarding.
     */
    private SpeechUpdateUIListener mListener;

    /**
     * 转圈动画view
     */
    private XSurfaceView surfaceView;

    /**
     * Root of the extracted layout, exposed through getShade.
     */
    private FrameLayout mShade;


    /**
     * Message codes that recognizerListener posts to mHandler.
     */
    private static final int MSG_HANDLE_RESULT = 0;

    private static final int MSG_ERROR = 1;

    private static final int MSG_VOLUME_CHANGE = 2;

    private static final int MSG_BEGIN_SPEECH = 3;

    private static final int MSG_END_SPEECH = 4;

    /**
     * 语音识别内容
     */
    private String mContent = "";

    /**
     * 浮层背景,记录静态背景图片Bitmap
     */
    private Bitmap mSurfaceBitmap;

    /**
     * Both constructors run initView, so context must be an Activity or the cast there throws.
     */
    public MainSpeechView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public MainSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        Activity activity = (Activity) context;
        // Keeps the soft keyboard hidden and pans the window instead of resizing it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layParam);
        int nScreenWidth = IflyHelper.getScreenWidth(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        // If the layout cannot be extracted, nothing below runs and every child view field stays
        // null.
        View speechView = ResourceUtils.extractView(mContext, "viafly_main_speech_layout", null);
        if (speechView != null) {
            // Children are looked up by tag rather than by id.
            mVoiceBar = (ImageView) speechView.findViewWithTag("speech_voice_bar");
            mSpeakButton = (RelativeLayout) speechView.findViewWithTag("main_button");
            mMic = (ImageView) speechView.findViewWithTag("main_button_mic");
            mMicWaiting = (ImageView) speechView.findViewWithTag("main_button_mic_waiting");
            mSpeechNewLayout = (FrameLayout) speechView.findViewWithTag("speech_view_new_layout");
            mCancelButton = (ImageView) speechView.findViewWithTag("speech_cancel");
            mShade = (FrameLayout) speechView;

            // 添加无限转圈Drawable
            surfaceView = new XSurfaceView(mContext);
            // Zero-size placeholder; initPic later resizes it to the dimensions of mSurfaceBitmap.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(0, 0);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSpeakButton.addView(surfaceView, param);

            int nMargin = IflyHelper.dip2px(context, 7);

            LinearLayout.LayoutParams centerLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            centerLayout.leftMargin = nMargin;
            centerLayout.rightMargin = nMargin;
            LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            if (nScreenWidth == 720) {
                lp.bottomMargin = 4;
            } else {
                lp.bottomMargin = 3;
            }

            addView(speechView);

            // A failure loading any drawable is only logged, so the remaining images in this block
            // are skipped.
            try {
                // 背景
                Drawable drawable = ResourceUtils.getDrawable(mContext, "mainpage_btm_bg.9");
                setBackgroundDrawable(drawable);

                // mic
                String[] states = { "mic_normal", "mic_press" };
                // Builds a state list from the normal and pressed image names.
                Drawable micDrawable = ResourceUtils.getStateDrawList(mContext, null, states);
                mMic.setImageDrawable(micDrawable);

                // 取消按钮
                String[] cancels = { "btn_cancel_nor", "btn_cancel_press" };
                Drawable delDrawable = ResourceUtils.getStateDrawList(mContext, null, cancels);
                mCancelButton.setImageDrawable(delDrawable);

                Drawable micBaseDrawable = ResourceUtils.getDrawable(context, "btn_mic_base.9");

                mSpeechNewLayout.setBackgroundDrawable(micBaseDrawable);

            } catch (Exception e) {
                Logging.d(TAG, "", e);
            }

            // 初始化状态
            setCurState(SpeakButtonState.idle);
            // Runs after the views exist because it sets layout params on surfaceView.
            initPic();
        }

    }

    public void setSpeechUpdateUIListener(SpeechUpdateUIListener listener) {
        this.mListener = listener;
    }

    public FrameLayout getSpeechNewLayout() {
        return mSpeechNewLayout;
    }

    public ImageView getVoiceBar() {
        return mVoiceBar;
    }

    public RelativeLayout getSpeakButton() {
        return mSpeakButton;
    }

    public ImageView getMic() {
        return mMic;
    }

    public ImageView getCancelButton() {
        return mCancelButton;
    }

    /**
     * Besides returning the state, each call is logged.
     */
    public SpeakButtonState getCurState() {
        Logging.d(TAG, "getCurState, currentState is " + mCurState);
        return mCurState;
    }

    /**
     * States are compared by identity, so repeating the current state, e.g. idle to idle, neither
     * changes anything nor notifies the listener.
     */
    public void setCurState(SpeakButtonState newState) {
        Logging.d(TAG, "setCurState, currentState is " + mCurState + " ,newState is " + newState);

        if (newState != mCurState) {
            mCurState = newState;
            if (mSpeakBtnStateChangeListener != null) {
                mSpeakBtnStateChangeListener.onSpeakBtnStateChange(newState);
            }
        }
    }

    public FrameLayout getShade() {
        return mShade;
    }

    public void setOnSpeakBtnStateChangeListener(OnSpeakBtnStateChangeListener listener) {
        mSpeakBtnStateChangeListener = listener;
    }

    /**
     * Loads images once. Index i maps to name i + 1, so mWaves holds mic_wave_1 to mic_wave_6 and
     * mLoadingBitmaps holds mic_loading_1 to mic_loading_23. The guard returns if either array is
     * already set.
     */
    private void initPic() {
        if (mWaves != null || mLoadingBitmaps != null) {
            return; // already inited
        }

        try {
            mWaves = new Drawable[NUM_WAVE_MIC];
            for (int i = 0; i < mWaves.length; i++) {
                mWaves[i] = ResourceUtils.getDrawable(mContext, "mic_wave_" + (i + 1));
            }

            mLoadingBitmaps = new Bitmap[NUM_LOADING_MIC];
            for (int i = 0; i < mLoadingBitmaps.length; i++) {
                // Each loading frame must be a BitmapDrawable. A failed cast or lookup ends the
                // loop, and the catch below logs it.
                mLoadingBitmaps[i] = ((BitmapDrawable) ResourceUtils.getDrawable(mContext,
                        "mic_loading_" + (i + 1))).getBitmap();
            }
            // This static frame is drawn whenever the spinner stops, and its size also sets the
            // size of surfaceView.
            mSurfaceBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(mContext, "mic_loading_null")).getBitmap();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mSurfaceBitmap.getWidth(),
                    mSurfaceBitmap.getHeight());
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(param);

        } catch (Exception e) {
            Logging.d(TAG, "", e);
        }
    }

    /**
     * Only the first result's text is used, and null or empty input gives "". The UI goes back to
     * idle, and the text goes to mListener directly without touching mContent.
     */
    @Override
    public void handleLastResult(ViaAsrResult[] results) {
        final String content = (results != null && results.length > 0) ? results[0].mContent : "";
        Logging.d(TAG, "handleLastResult | content = " + content);
        setCurState(SpeakButtonState.idle);
        surfaceView.stopAnimation();
        surfaceView.drawPic(mSurfaceBitmap);
        mVoiceBar.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        dismissSpeechTip();

        if (mListener != null) {
            mListener.handleLastResult(content);
        }
    }

    /**
     * Partial results are ignored on this path, and so are the other empty callbacks below.
     */
    @Override
    public void handleParticalResult(ViaAsrResult[] results) {

    }

    @Override
    public void updateUIAfterResult() {

    }

    /**
     * Does the same reset as a final result but informs no listener and leaves mContent unchanged.
     */
    @Override
    public void updateUIInCancelState() {
        Logging.d(TAG, "updateUIInCancelState");
        setCurState(SpeakButtonState.idle);

        surfaceView.stopAnimation();
        surfaceView.drawPic(mSurfaceBitmap);

        mVoiceBar.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        dismissSpeechTip();

    }

    /**
     * Resets to idle like a cancel, then forwards the three codes unchanged.
     */
    @Override
    public void updateUIInErrorState(int errorCode, int extra1, int extra2) {

        Logging.d(TAG, "updateUIInErrorState()");
        setCurState(SpeakButtonState.idle);
        surfaceView.stopAnimation();
        surfaceView.drawPic(mSurfaceBitmap);

        mMic.setVisibility(View.VISIBLE);
        mVoiceBar.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        dismissSpeechTip();

        if (mListener != null) {
            mListener.updateUIInErrorState(errorCode, extra1, extra2);
        }
    }

    /**
     * Shows the lowest volume frame, mWaves[0]; this needs initPic to have loaded the waves.
     */
    @Override
    public void updateUIInInitState(Intent intent) {
        Logging.d(TAG, "updateUIInInitState()");
        setCurState(SpeakButtonState.init);
        mMic.setVisibility(View.INVISIBLE);
        mVoiceBar.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mVoiceBar.setImageDrawable(mWaves[0]);
    }

    /**
     * Unlike the MSG_BEGIN_SPEECH handler, this does not hide the mic or reset the volume frame.
     */
    @Override
    public void updateUIInRecodingState() {
        Logging.d(TAG, "updateUIInRecodingState()");
        setCurState(SpeakButtonState.recording);
        showSpeechTip("请说话...");
        mCancelButton.setVisibility(View.VISIBLE);
        mMicWaiting.setVisibility(View.VISIBLE);
        mVoiceBar.setVisibility(View.VISIBLE);
    }

    /**
     * Values above 5 are capped to fit the six wave frames. For example, volume 9 becomes 5 and
     * shows mWaves[5], which is mic_wave_6. The hint changes to listening only when the level is
     * above 0 while recording.
     */
    @Override
    public void updateUIInRecodingState(int volume) {
        volume = volume > 5 ? 5 : volume;

        mVoiceBar.setImageDrawable(mWaves[volume]);
        if (volume > 0 && mCurState == SpeakButtonState.recording) {
            showSpeechTip("倾听中...");
        }
    }

    @Override
    public void updateUIInSNState() {

    }

    @Override
    public void updateUIInTimeout() {

    }

    /**
     * Starts the loading animation over the 23 frames, sized to the static frame.
     */
    @Override
    public void updateUIInWaitingResultState() {
        Logging.d(TAG, "updateUIInWaitingResultState");
        setCurState(SpeakButtonState.waiting_result);
        showSpeechTip("识别中...");
        mCancelButton.setVisibility(View.VISIBLE);
        mVoiceBar.setVisibility(View.GONE);
        mMic.setVisibility(View.INVISIBLE);
        surfaceView.startAnimation(mLoadingBitmaps, mSurfaceBitmap.getWidth(), mSurfaceBitmap.getHeight(), 80);

    }

    /**
     * 显示录音提示
     * 
     * @param tip
     */
    private void showSpeechTip(String tip) {
        // Created once and reused for every later hint.
        if (null == mSpeechStateTips) {
            mSpeechStateTips = new SpeechTipsView(getContext());
            Logging.d(TAG, "showSpeechTip | SpeechStateTips == null and create one");
        }
        // While the popup is visible only its text changes, because showTips would dismiss and
        // reopen it.
        if (mSpeechStateTips.isShowing()) {
            mSpeechStateTips.setContent(tip);
            Logging.d(TAG, "showSpeechTip | setContent tip = " + tip);
        } else {
            int axisYOffset = IflyHelper.dip2px(mContext, 4);
            mSpeechStateTips.showTips(tip, MainSpeechView.this, MainSpeechView.this.getHeight() - axisYOffset);
            Logging.d(TAG, "showSpeechTip | showTips content = " + tip);
        }
    }

    /**
     * Any exception from dismiss is logged so the reset steps that call this still finish.
     */
    private void dismissSpeechTip() {
        if (null != mSpeechStateTips) {
            try {
                Logging.d(TAG, "dismissSpeechTip");
                mSpeechStateTips.dismiss();
            } catch (Exception e) {
                Logging.e(TAG, "dismissSpeechTip error!", e);
            }
        }
    }

    /**
     * Its callbacks touch no views; each one posts a message so mHandler does the work. Callers
     * get it through getRecognizerListener and register it with the recognizer.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onEvent(int eventType, int param1, int param2, Bundle obj) {

        }

        @Override
        public void onBeginOfSpeech() {
            Logging.d(TAG, "onBeginningOfSpeech");
            mHandler.sendEmptyMessage(MSG_BEGIN_SPEECH);
        }

        @Override
        public void onEndOfSpeech() {
            Logging.d(TAG, "onEndOfSpeech");
            mHandler.sendEmptyMessage(MSG_END_SPEECH);
        }

        @Override
        public void onError(SpeechError error) {
            Logging.d(TAG, "onError = " + error);
            // The SpeechError is only logged; the message carries no details.
            mHandler.sendEmptyMessage(MSG_ERROR);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Called once per partial result; each piece is appended to mContent, which is handed
            // on and cleared after the isLast message, an error or a cancel.
            String text = JsonParser.parseIatResult(result.getResultString());
            mContent += text;
            Logging.d(TAG, "onResults | mContent = " + mContent);
            if (isLast) {
                mHandler.sendEmptyMessage(MSG_HANDLE_RESULT);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Logging.d(TAG, "onVolumeChanged = " + volume);
            // The volume travels in arg1, and arg2 is unused.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_VOLUME_CHANGE, volume, 0));
        }
    };

    /**
     * MainSpeechView Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that constructed the view, since the Handler is
            // created without one.
            switch (msg.what) {
            case MSG_HANDLE_RESULT:
                String content = "";
                // onResult posts this message without an obj, so in that case nothing is appended
                // and the text built in onResult is used.
                if (msg.obj != null) {
                    content = (String) msg.obj;
                }
                mContent += content;
                Logging.d(TAG, "handleLastResult | content = " + content);
                setCurState(SpeakButtonState.idle);
                surfaceView.stopAnimation();
                surfaceView.drawPic(mSurfaceBitmap);
                mVoiceBar.setVisibility(View.GONE);
                mMic.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);
                mMic.setVisibility(View.VISIBLE);
                dismissSpeechTip();

                if (mListener != null) {
                    mListener.handleLastResult(mContent);
                }
                // Cleared after hand-off so the next session starts from empty text.
                mContent = "";
                break;
            case MSG_ERROR:
                Logging.d(TAG, "updateUIInErrorState()");
                setCurState(SpeakButtonState.idle);
                surfaceView.stopAnimation();
                surfaceView.drawPic(mSurfaceBitmap);

                mMic.setVisibility(View.VISIBLE);
                mVoiceBar.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.GONE);
                dismissSpeechTip();

                if (mListener != null) {
                    // The listener always gets zeros here, because no error details reach this
                    // message.
                    mListener.updateUIInErrorState(0, 0, 0);
                }
                mContent = "";
                break;
            case MSG_VOLUME_CHANGE:
                // Capped at 5 as in updateUIInRecodingState(int), e.g. arg1 of 8 shows mWaves[5].
                int level = msg.arg1 > 5 ? 5 : msg.arg1;
                mVoiceBar.setImageDrawable(mWaves[level]);
                
                if (level > 0 && mCurState == SpeakButtonState.recording) {
                	showSpeechTip("倾听中...");
                }
                break;
            case MSG_BEGIN_SPEECH:
                // Besides the recording UI, this hides the mic and resets the bar to the lowest
                // frame.
                mMic.setVisibility(View.INVISIBLE);
                setCurState(SpeakButtonState.recording);
                showSpeechTip("请说话...");
                mCancelButton.setVisibility(View.VISIBLE);
                mMicWaiting.setVisibility(View.VISIBLE);
                mVoiceBar.setVisibility(View.VISIBLE);
                mVoiceBar.setImageDrawable(mWaves[0]);
                break;
            case MSG_END_SPEECH:
                // Same steps as updateUIInWaitingResultState.
                setCurState(SpeakButtonState.waiting_result);
                showSpeechTip("识别中...");
                mCancelButton.setVisibility(View.VISIBLE);
                mVoiceBar.setVisibility(View.GONE);
                mMic.setVisibility(View.INVISIBLE);
                surfaceView.startAnimation(mLoadingBitmaps, mSurfaceBitmap.getWidth(), mSurfaceBitmap.getHeight(), 80);
                break;
            default:
                break;
            }
        }
    };

    public RecognizerListener getRecognizerListener() {
        return recognizerListener;
    }

    /**
     * Same UI reset as updateUIInCancelState, and mContent is cleared here as well.
     */
    public void handleSpeechCancle() {
        Logging.d(TAG, "updateUIInCancelState");
        setCurState(SpeakButtonState.idle);

        surfaceView.stopAnimation();
        surfaceView.drawPic(mSurfaceBitmap);

        mVoiceBar.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mMic.setVisibility(View.VISIBLE);
        dismissSpeechTip();
        // Clearing here keeps text from a cancelled session from being put in front of the next
        // result.
        mContent = "";
    }
}
