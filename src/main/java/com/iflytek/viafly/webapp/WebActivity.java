/*
 * Hosts the web app's screen. It first configures the environment, settings, speech recognizer and
 * credentials from the launching intent. It then shows a home page browser view in a full-screen
 * layout, with an external page view added on demand. Page scripts call back through
 * MainContainerComponents to switch pages, show toasts, read the uid or channel and stop
 * recognition. The back key goes to the current key listener first, and a mic click requests the
 * recording permission before mic handling starts. Log upload begins when onInit is called, and
 * onDestroy releases the log controller, network receiver and recognizer.
 */
package com.iflytek.viafly.webapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.base.enviroment.Environment;
import com.iflytek.base.settings.IflySetting;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.common.permission.sdk23.PermissionHelper;
import com.iflytek.common.permission.sdk23.base.PermissionListener;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.HandleBlackboard;
import com.iflytek.viafly.log.WebAppLogController;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.viafly.webapp.translate.TranslateMode;
import com.iflytek.viafly.webapp.urlrequest.UrlRequestHelper;
import com.iflytek.viafly.webapp.web.HomePageBrowserView;
import com.iflytek.viafly.webapp.web.OnKeyWebListener;
import com.iflytek.viafly.webapp.web.OutPageBrowserView;
import com.iflytek.viafly.webapp.web.PageState;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebActivity extends Activity implements View.OnClickListener,
        WebAppLogController.LogInitListener, UrlRequestHelper.OnGetUrlListener,
        HomePageBrowserView.OnTitleBackClickListener, OutPageBrowserView.OnBackHomeListener {
    private static final String TAG = "ViaFly_WebActivity";

    /**
     * Message code handled by mHandler to start a log upload on the main thread.
     */
    private static final int MSG_TRIGGER_UPLOAD = 1;

    private String mUid = "";
    private LinearLayout mRoot;
    private HomePageBrowserView mHomePageBrowserView;           // 首页容器
    private OutPageBrowserView mOutPageBrowserView;             // 外链容器
    private OnKeyWebListener mOnKeyWebListener;                 // code_key回调
    private WebAppLogController mAppLogController;              // 日志上传控制器
    private SpeechRecognizer mAsr;
    /**
     * Set by onMicClick. It drops READ_PHONE_STATE from the permission request and makes the
     * result handler start mic handling on grant. It is cleared only in onDestroy.
     */
    private boolean isMicClickTrigger = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before initView, because the home page view is built with mAsr, which init
        // creates.
        init(getIntent());

        initView();

        mAppLogController = WebAppLogController.getInstance(getApplicationContext());
        // Passing this registers the activity as the LogInitListener, so the later onInit callback
        // triggers the first upload.
        mAppLogController.init(this);
    }

    /**
     * 基本数据初始化
     */
    private void init(Intent intent) {
        // A null intent skips all setup, including recognizer creation and network receiver
        // registration.
        if (intent == null) {
            return;
        }

        Logging.setDebugLogging(CustomConstant.DEBUG_LOG_FLAG);
        LogUtil.setDebugLogging(CustomConstant.DEBUG_LOG_FLAG);

        IflySetting.createInstance(this);

        // 配置blc的应用appid
        Environment.getInstance(WebActivity.this).getAppConfig().setBlcAppId(CustomConstant.WEB_APPID);

        // 配置uid
        mUid = intent.getStringExtra("extra_uid");
        Environment.getInstance(WebActivity.this).getAppConfig().setUid(mUid);

        // 配置IME版本号
        String imeVersionName = intent.getStringExtra("extra_ime_version");
        IflySetting.getInstance().setSetting("com.iflytek.cmcc.IFLY_IME_VERSION", imeVersionName);

        // 初始化Sdk口令和appid
        mAsr = SpeechRecognizer.createRecognizer(WebActivity.this, null);
        HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
        // Stored in the shared VerifyManager, where other code reads them through the getters.
        VerifyManager.getInstance().setAppid("YOUR_APP_ID");
        VerifyManager.getInstance().setAppkey("YOUR_APP_KEY");

        // 检查日志上传service是否注册
        boolean hasRegisterLogService = IflyHelper.queryRegisterService(this, "com.iflytek.lingxiwebapp.action.log");
        Log.d(TAG, "hasRegisterLogService = " + hasRegisterLogService);
        // finish() only schedules closing, so the rest of init and initView still run and the
        // receiver below is still registered. onDestroy later unregisters it.
        if (!hasRegisterLogService) {
            Toast.makeText(this, "请在manifest注册WebAppLogService", Toast.LENGTH_SHORT).show();
            finish();
        }

        NetChangeController.getInstance(getApplicationContext()).registerNetChangerReceiver();
    }

    /**
     * 页面view初始化
     */
    private void initView() {
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mRoot = new LinearLayout(this);
        setContentView(mRoot);

        mRoot.setBackgroundColor(Color.parseColor("#e1e2e5"));

        mHomePageBrowserView = new HomePageBrowserView(this, mAsr);
        mHomePageBrowserView.setOnTitleBackClickListener(this);
        mRoot.addView(mHomePageBrowserView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mHomePageBrowserView.startMainPage();
        // Runtime permission requests exist only from API 23, so older versions just log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.d(TAG, "below 23, no need requestPermission");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }
    }

    /**
     * RECORD_AUDIO is always requested, and READ_PHONE_STATE only when the request does not come
     * from a mic click. Results arrive in mListener.
     */
    private void requestPermission() {
        List<String> permissionStrList = new ArrayList<String>();
        if (!isMicClickTrigger) {
            permissionStrList.add(Manifest.permission.READ_PHONE_STATE);
        }
        permissionStrList.add(Manifest.permission.RECORD_AUDIO);
        PermissionHelper.requestPermission(WebActivity.this, permissionStrList, mListener);
    }

    /**
     * For a mic-click request, starts mic handling when RECORD_AUDIO is granted. It collects every
     * permission that is not granted and shows a toast only for a denied RECORD_AUDIO. Other
     * denials are only logged.
     */
    private PermissionListener mListener = new PermissionListener() {
        @Override
        public void onRequestPermissionsResult(List<PermissionEntity> permissionInfoList) {
            // Stays null when every permission is granted or the list is null, which selects the
            // success branch below.
            List<PermissionEntity> deniedList = null;
            if (permissionInfoList != null) {
                for (PermissionEntity permission : permissionInfoList) {
                    DebugLog.d(TAG, "get permission " + permission.toString());
                    if (isMicClickTrigger) {
                        DebugLog.d(TAG, "isMicClickTrigger is true");
                        if (Manifest.permission.RECORD_AUDIO.equals(permission.getAction())
                                && permission.getStatus() == PermissionStatus.granted) {
                            mHomePageBrowserView.handleMicClick();
                        }
                    }

                    if (permission.getStatus() != PermissionStatus.granted) {
                        if (deniedList == null) {
                            deniedList = new ArrayList<PermissionEntity>();
                        }
                        deniedList.add(permission);
                    }
                }
            }

            if (deniedList != null) {
                DebugLog.d(TAG, "get denied");
                for (PermissionEntity permission : deniedList) {
                    if (Manifest.permission.RECORD_AUDIO.equals(permission.getAction())) {
                        // The toast helper takes a list, so the single denied entry is wrapped.
                        // The break stops after the first match.
                        List<PermissionEntity> lists = new ArrayList<PermissionEntity>();
                        lists.add(permission);
                        PermissionHelper.showToast(WebActivity.this, lists, null);
                        break;
                    }
                }
            } else {
                DebugLog.d(TAG, "get Success");
            }
        }
    };

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any running recognition when the activity leaves the screen.
        stopReco();
    }

    public void onDestroy() {
        super.onDestroy();
        if (mAppLogController != null) {
            mAppLogController.release();
        }
        isMicClickTrigger = false;

        // Matches the registration made in init, through the same shared instance.
        NetChangeController.getInstance(getApplicationContext()).unRegisterNetChangeReceiver();
        // mAsr is null after this, so stopReco and onKeyDown must not run once onDestroy has
        // finished.
        mAsr.destroy();
        mAsr = null;
        PermissionHelper.unPermission();
    }

    @Override
    public void onGetUrl(String url) {
        Logging.d(TAG, "onGetUrl | url = " + url);
        // Stores the home URL together with the time it was received, in milliseconds since the
        // epoch.
        IflySetting.getInstance().setSetting("com.iflytek.cmcc.IFLY_HOME_URL", url);
        IflySetting.getInstance().setSetting("com.iflytek.cmcc.IFLY_HOME_URL_REQUEST_TIME", System.currentTimeMillis());
    }

    /**
     * 打开链接外链页面接口
     */
    public void gotoOutPage(final String url) {
        // Runs on the UI thread because it changes views and can be reached from
        // MainContainerComponents.exec.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "gotoOutPage | url = " + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // The external view is created and added once, on the first call, then reused for
                // later URLs.
                if (mOutPageBrowserView == null) {
                    mOutPageBrowserView = new OutPageBrowserView(WebActivity.this);
                    mOutPageBrowserView.setBackHomeListener(WebActivity.this);
                    mRoot.addView(mOutPageBrowserView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }

                mHomePageBrowserView.setVisibility(View.GONE);
                mOutPageBrowserView.setVisibility(View.VISIBLE);
                mOutPageBrowserView.loadUrl(url);
                stopReco();
                // Routing back keys to the external view lets it handle back presses while it is
                // showing.
                setOnKeyWebListener(mOutPageBrowserView);
            }
        });
    }

    /**
     * 返回首页接口
     */
    @Override
    public void backHome() {
        Logging.d(TAG, "backHome");
        // Expects gotoOutPage to have run first, since mOutPageBrowserView is created only there.
        mOutPageBrowserView.setVisibility(View.GONE);
        mHomePageBrowserView.setVisibility(View.VISIBLE);
        // Clearing the listener returns back-key handling to the recognizer and default branches
        // of onKeyDown.
        setOnKeyWebListener(null);
    }

    /**
     * Dispatches page script actions by groupName. For openUrl and showToast, data is a JSON array
     * string whose first element is the argument. getUid and getChannel return OK with a value. A
     * parse failure returns a "JSON error" result, and every other case, including unknown names,
     * returns an empty result.
     */
    public class MainContainerComponents extends BaseComponents {
        private static final String TAG = "ViaFly_MainContainerComponents";

        @Override
        public ComponentsResult exec(String groupName, String data) {
            Logging.d(TAG, "exec start, aciton is " + groupName + " ,args is " + data);
            if ("openUrl".equals(groupName)) {// 直接打开某个页面
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // For data [""] the empty URL reaches gotoOutPage, which then returns without
                    // changing views.
                    String url = jsonArray.getString(0);
                    gotoOutPage(url);
                } catch (JSONException e) {
                    LogUtil.w(TAG, "openUrl error", e);
                    return new ComponentsResult("JSON error", "");
                }
            } else if ("entryChannel".equals(groupName)) {// 进入频道
                Logging.d(TAG, "entryChannel");
                // Entering or leaving a channel also stops recognition, so speech does not
                // continue across page state changes.
                mHomePageBrowserView.setPageState(PageState.CHANNEL_PAGE);
                stopReco();
            } else if ("cancelChannel".equals(groupName)) {// 取消频道
                Logging.d(TAG, "cancelChannel");
                mHomePageBrowserView.setPageState(PageState.MAIN_PAGE);
                stopReco();
            } else if ("showToast".equals(groupName)) {// Toast消息
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    String content = jsonArray.getString(0);
                    // For data ["hello"] a short toast shows "hello".
                    Toast.makeText(WebActivity.this, content, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    LogUtil.w(TAG, "showToast error", e);
                    return new ComponentsResult("JSON error", "");
                }
            } else if ("loadNetHomePage".equals(groupName)) {// 加载首页
                mHomePageBrowserView.startMainPage();
            } else if ("getUid".equals(groupName)) {// uid获取
                return new ComponentsResult("OK", mUid);
            } else if ("getChannel".equals(groupName)) {// 获取渠道号
                // The download-source id from the app config serves as the channel number.
                String channel = Environment.getInstance(WebActivity.this).getAppConfig().getDownloadFromId();
                Logging.d(TAG, "channel = " + channel);
                return new ComponentsResult("OK", channel);
            } else if ("netPageLoadFinish".equals(groupName)) {// 在线页面加载完成
                Logging.d(TAG, "netPageLoadFinish success");
                mHomePageBrowserView.loadNetPageSuccess();
            } else if ("startSearchText".equals(groupName)) {// 开始文本搜索时停止识别
                stopReco();
            } else if ("reloadHomePage".equals(groupName)) {// 重新加载首页
                Logging.d(TAG, "reloadHomePage");
                mHomePageBrowserView.reloadHomePage();
            }
            return new ComponentsResult();
        }
    }

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRIGGER_UPLOAD:
                    Logging.d(TAG, "MSG_TRIGGER_UPLOAD");
                    if (mAppLogController != null) {
                        mAppLogController.triggerUpload();
                    }
                    break;
            }
        }
    };

    @Override
    public void onInit() {
        Logging.d(TAG, "service bind onInit");
        // Posting through mHandler makes the upload start on the main thread, whichever thread
        // calls onInit.
        mHandler.sendEmptyMessage(MSG_TRIGGER_UPLOAD);
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    public void onMicClick() {
        // The flag must be set before requestPermission, since it decides which permissions are
        // requested.
        isMicClickTrigger = true;
        requestPermission();
    }

    private void stopReco(){
        mHomePageBrowserView.getSpeechView().getRecognizerListener();
        // Stops only while listening, so calling it when idle does nothing.
        if (mAsr.isListening()){
            mAsr.stopListening();
        }
    }

    public void setOnKeyWebListener(OnKeyWebListener listener) {
        this.mOnKeyWebListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logging.d(TAG, "--------------->> onKeyDown()");
        // Back is handled in order. The current web key listener consumes it if one is set.
        // Otherwise active listening is cancelled and the speech view updated. Otherwise default
        // handling applies, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnKeyWebListener != null) {
                mOnKeyWebListener.onKeyDown(keyCode, event);
                return true;
            } else {
                if (mAsr.isListening()) {
                    mAsr.cancel();
                    mHomePageBrowserView.getSpeechView().handleSpeechCancle();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
