/*
 * Home screen that combines a translation panel with a speech input bar. Clicks from both children
 * are routed through onClick. Mode switching and sample phrases go to the TranslateViewLayout and
 * the TranslatePresenter, while the mic and cancel buttons drive the SpeechRecognizer. Final
 * recognition text comes back through handleLastResult and is sent to the presenter, whose
 * onSuccess and onFail update the panel or show a toast. WebView load errors swap the speech bar
 * for an ErrorPage that is created when first needed.
 */
package com.iflytek.viafly.webapp.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.base.settings.IflySetting;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.common.permission.sdk23.PermissionHelper;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.HandleBlackboard;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.viafly.webapp.mic.MainSpeechView;
import com.iflytek.viafly.webapp.mic.SpeechUpdateUIListener;
import com.iflytek.viafly.webapp.translate.IHomePageBrowserView;
import com.iflytek.viafly.webapp.translate.TranslateData;
import com.iflytek.viafly.webapp.translate.TranslateMode;
import com.iflytek.viafly.webapp.translate.TranslatePresenter;
import com.iflytek.viafly.webapp.translate.TranslateViewLayout;
import com.iflytek.yd.log.Logging;

public class HomePageBrowserView extends LinearLayout implements View.OnClickListener, BrowserCoreListener,
        SpeechUpdateUIListener, IHomePageBrowserView {
    public final static String TAG = "ViaFly_HomePageBrowserView";
    public final static long DELAY_TIME = 3000;
    private final static int MSG_STOP_TIMER = 0;

    private TranslatePresenter mTranslatePresenter;

    private OnTitleBackClickListener mListener;

    private Context mContext;

    private String mWebappUrl;

    /**
     * Null until supplied by the constructor or setSpeechHandle. handleMicClick, setParam and the
     * cancel click use it without a null check, so it must be set before those run.
     */
    private SpeechRecognizer mAsr;

    private ErrorPage mErrorPage;

    private TranslateViewLayout mTranslateContainer;
    private MainSpeechView mMainSpeechView;

    /**
     * Only stored and returned by the accessors; nothing in this class changes its behavior based
     * on it.
     */
    private PageState mPageState = PageState.MAIN_PAGE;

    private boolean mNetPageLoadFinish = false;

    public interface OnTitleBackClickListener {
        public void onClick();

        public void onMicClick();
    }

    /**
     * The one-argument chain builds the views first, and the recognizer is attached afterwards.
     */
    public HomePageBrowserView(Context context, SpeechRecognizer asr) {
        this(context);
        mAsr = asr;
    }

    public HomePageBrowserView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HomePageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView(mContext);

        // Runs after initView, so the child views exist before the permission helper is set up.
        PermissionHelper.init(mContext);
    }


    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        mListener = listener;
    }

    public void setSpeechHandle(SpeechRecognizer asr) {
        mAsr = asr;
    }

    public PageState getPageState() {
        return mPageState;
    }

    public void setPageState(PageState state) {
        mPageState = state;
    }

    public void loadNetPageSuccess() {
        mNetPageLoadFinish = true;
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Weight 1 lets the translation panel take the space left over by the speech bar below it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        mTranslateContainer = new TranslateViewLayout(context);
        addView(mTranslateContainer, params);
        mTranslateContainer.getTitleBackLayout().setOnClickListener(this);
        mTranslateContainer.getTitleModeSwitchText().setOnClickListener(this);
        mTranslateContainer.getCaseViewTopText().setOnClickListener(this);
        mTranslateContainer.getCaseViewMidText().setOnClickListener(this);
        mTranslateContainer.getCaseViewBottomText().setOnClickListener(this);

        mMainSpeechView = new MainSpeechView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The negative margin pulls the speech bar 10 pixels up over the bottom of the translation
        // panel.
        params.topMargin = -10;
        addView(mMainSpeechView, params);
        mMainSpeechView.getSpeechNewLayout().setOnClickListener(this);
        mMainSpeechView.getCancelButton().setOnClickListener(this);
        mMainSpeechView.setSpeechUpdateUIListener(this);

        initPresenter();
    }

    private void initPresenter() {
        mTranslatePresenter = new TranslatePresenter(this, mContext);
    }

    public void startMainPage() {
    }

    /**
     * Prefers the cached home URL stored under the same key that UrlRequestHelper.getCacheHomeUrl
     * reads. Falls back to the default web-app URL when that setting is null or empty.
     */
    @SuppressWarnings("unused")
    private String getUrl() {
        String defaultUrl = IflySetting.getInstance().getString("com.iflytek.cmcc.IFLY_HOME_URL");

        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = BliUrlConstant.getWebAppUrl();
        }

        return defaultUrl;
    }

    public MainSpeechView getSpeechView() {
        return mMainSpeechView;
    }

    @Override
    public void onClick(View v) {
        if (v == mMainSpeechView.getSpeechNewLayout()) {
            // On API 23 and later the mic click goes to the listener, so permission handling
            // happens outside this class; older versions start recognition directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mListener != null) {
                    mListener.onMicClick();
                }
            } else {
                handleMicClick();
                DebugLog.d(TAG, "below 23, no need requestPermission");
            }
        } else if (v == mMainSpeechView.getCancelButton()) {
            // Stops the recognizer and resets the speech view.
            mAsr.stopListening();
            mMainSpeechView.handleSpeechCancle();
        } else if (v == mTranslateContainer.getTitleBackLayout()) {
            Logging.d(TAG, "onClick  getTitleBackLayout");
            if (mListener != null) {
                mListener.onClick();
            }
        } else if (v == mTranslateContainer.getTitleModeSwitchText()) {
            Logging.d(TAG, "onClick  getTitleModeSwitchText");
            mTranslateContainer.setNextMode();
        } else if (v == mTranslateContainer.getCaseViewTopText()) {
            Logging.d(TAG, "onClick  getCaseViewTopText");
            mTranslateContainer.onTopCaseViewClick();
        } else if (v == mTranslateContainer.getCaseViewMidText()) {
            Logging.d(TAG, "onClick  getCaseViewMidText");
            // Each sample phrase is sent in the source language of the current mode: Chinese text
            // for CnToEn, English otherwise. With no network, only a toast appears.
            if (IflyHelper.isConnectNetwork(mContext)) {
                if (TranslateMode.CnToEn == HandleBlackboard.getTranslateMode()) {
                    mTranslatePresenter.queryTranslateInfo("很高兴认识你");
                } else {
                    mTranslatePresenter.queryTranslateInfo("nice to meet you");
                }
            } else {
                Toast.makeText(mContext, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        } else if (v == mTranslateContainer.getCaseViewBottomText()) {
            Logging.d(TAG, "onClick  getCaseViewBottomText");
            if (IflyHelper.isConnectNetwork(mContext)) {
                if (TranslateMode.CnToEn == HandleBlackboard.getTranslateMode()) {
                    mTranslatePresenter.queryTranslateInfo("早上好");
                } else {
                    mTranslatePresenter.queryTranslateInfo("Good morning");
                }
            } else {
                Toast.makeText(mContext, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works as a toggle: idle starts a new session with fresh parameters, recording stops it, and
     * any other state is ignored. Results go to the speech view's recognizer listener.
     */
    public void handleMicClick() {
        if (mMainSpeechView.getCurState() == MainSpeechView.SpeakButtonState.idle) {
            if (IflyHelper.isConnectNetwork(mContext)) {
                setParam();
                mAsr.startListening(mMainSpeechView.getRecognizerListener());
            } else {
                Toast.makeText(mContext, "网络未连接,请查看连接状态", Toast.LENGTH_SHORT).show();
            }
        } else if (mMainSpeechView.getCurState() == MainSpeechView.SpeakButtonState.recording) {
            mAsr.stopListening();
        }

    }

    public void setParam() {
        // Passing null for "params" clears earlier settings before the ones below are applied.
        mAsr.setParameter("params", null);
        mAsr.setParameter("engine_type", "cloud");

        // Any mode other than CnToEn recognizes English speech; CnToEn recognizes Mandarin
        // Chinese.
        if (TranslateMode.CnToEn != HandleBlackboard.getTranslateMode()) {
            mAsr.setParameter("language", "en_us");
        } else {
            mAsr.setParameter("language", "zh_cn");
            mAsr.setParameter("accent", "mandarin");
        }

        mAsr.setParameter("vad_bos", "4000");
        mAsr.setParameter("vad_eos", "1000");
        mAsr.setParameter("asr_ptt", "1");

        mAsr.setParameter("rate", "8000");
    }

    @Override
    public void handleLastResult(String content) {
        Logging.d(TAG, "content = " + content);
        // An empty or null final result produces a toast instead of a translation query.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "无识别结果", Toast.LENGTH_SHORT).show();
        } else {
            mTranslatePresenter.queryTranslateInfo(content);
        }
    }

    @Override
    public void updateUIInErrorState(int errorCode, int errorType, int resId) {
        Toast.makeText(mContext, "无识别结果", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logging.d(TAG, "onPageFinished | url = " + url);
        if (url.equals(mWebappUrl)) {
            if (!mNetPageLoadFinish) {
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logging.d(TAG, "onPageStarted | url = " + url);
    }

    @Override
    public void onProgressChanged(WebView view, int arg1) {
        Logging.d(TAG, "onProgressChanged | arg1 = " + arg1);
    }

    /**
     * Every reported load error shows the error page, whatever the failing URL.
     */
    @Override
    public void onReceivedError(WebView arg0, int arg1, String arg2, String failingUrl) {
        LogUtil.w(TAG, "onReceivedError, failingUrl is " + failingUrl);

        loadErrorPage();
    }

    public void reloadHomePage() {
    }

    /**
     * Only swaps visibility back when the network is connected; it does not reload any page.
     */
    private void refresh() {
        if (IflyHelper.isConnectNetwork(mContext)) {
            mErrorPage.setVisibility(View.GONE);
            mMainSpeechView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(mContext, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadErrorPage() {
        // The error page is created and added once and then reused on later errors, so its refresh
        // listener is wired only once.
        if (mErrorPage == null) {
            mErrorPage = new ErrorPage(mContext);
            addView(mErrorPage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mErrorPage.getRefreshBtn().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    refresh();
                }

            });
        }

        mErrorPage.setVisibility(View.VISIBLE);
        mMainSpeechView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(TranslateData data) {
        mTranslateContainer.addTranslateResult(data);
    }

    @Override
    public void onFail() {
        Toast.makeText(mContext, "未查询到数据，请稍后重试", Toast.LENGTH_SHORT).show();

    }

}
