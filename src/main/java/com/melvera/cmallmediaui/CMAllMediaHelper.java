/*
 * Sets up a chat SDK (EMClient) and a voice/video SDK (SDKCoreHelper) for one user, and keeps
 * feature flags in SPUtil preferences. A singleton holds the state that its methods share, chiefly
 * appContext, sdkInited and loginCallBack. initSDK checks and saves the user info, then posts to a
 * tenant URL (zuhuRequest). If that succeeds, userRequest posts to the provisioning URL that came
 * back. If that succeeds too, the code optionally logs into RTC, builds EMOptions from the saved
 * server data (initIM), initializes EMClient once in the main process and then calls login. A
 * failure at any step clears the saved init and user info, and reports through loginCallBack only
 * when one is set; two reCharge posts run alongside and save the recharge URLs.
 */
package com.melvera.cmallmediaui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvera.cardtemplate.bean.ShareBean;
import com.melvera.cardtemplate.row.CMCardManage;
import com.melvera.cmallmedialib.CMClient;
import com.melvera.cmallmedialib.CMConstant;
import com.melvera.cmallmedialib.beans.CMInitBean;
import com.melvera.cmallmedialib.beans.CMInitInfo;
import com.melvera.cmallmedialib.beans.CMNotifier;
import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;
import com.melvera.cmallmedialib.utils.ronglian.SDKCoreHelper;
import com.melvera.cmallmediaui.bean.CMEmojicon;
import com.melvera.cmallmediaui.utils.im.CMMsgListenerMgr;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance, since the constructor is private; every setter and the login
 * flow mutate this one shared object.
 */
public class CMAllMediaHelper {

    protected static final String TAG = "CMAllMediaHelper";
    protected EMMessageListener messageListener = null;
    /**
     * Set to true only when init returns true inside initIM; no shown code ever sets it back to
     * false.
     */
    public boolean isinitIM = false;


    public BackListener backListener;

    /**
     * Holds the messages that showToast receives while handler is null; they are queued, not
     * displayed.
     */
    Queue<String> msgQueue = new ConcurrentLinkedQueue<String>();

    private ExecutorService executor = Executors.newCachedThreadPool();



    private static CMAllMediaHelper instance = null;
    /**
     * Guards init so that EMClient is initialized at most once; logout and setCurrentEnv also read
     * it to tell whether the IM side is live.
     */
    private boolean sdkInited = false;
    private OnMarketingShareListener onMarketingShareListener;

    public static interface CMEmojiconInfoProvider {
        CMEmojicon getEmojiconInfo(String emojiconIdentityCode);
        Map<String, Object> getTextEmojiconMapping();
    }

    /**
     * Null until the first successful init runs initNotifier, so getNotifier returns null before
     * that.
     */
    private CMNotifier notifier = null;
    protected Handler handler = null;
    private CMAllMediaHelper() {
    }

    public interface BackListener {
        void doHandle();
    }

    /**
     * Overwritten by many methods: isEnableVoipRTC, isShowVoiceCall, isShowVideoCall, initSDK and
     * loginRonglian store the raw context, while isSpeech2Text, setCurrentEnv and initIM store the
     * application context. setTitleAvatar, isSilentMessage and login all use whichever was stored
     * last, so one of the storing methods must run first.
     */
    private Context appContext;
    public InterruptUrlJumpCallBack interruptUrlJumpCallBack;
    public interface InterruptUrlJumpCallBack
    {
        void onInterrupt(String istTal);
    }
    public interface DataSyncListener {
        /**
         * sync complete
         * @param success true：data sync successful，false: failed to sync data
         */
        void onSyncComplete(boolean success);
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still yield a single instance.
     */
    public static synchronized CMAllMediaHelper getInstance() {
        if (instance == null) {
            instance = new CMAllMediaHelper();
        }
        return instance;
    }

    public static String getLocalVersionName() {
        return "2.4.9";
    }

    /**
     * getAppName reads appContext, so this needs appContext to be set already; initIM does that
     * just before calling. When the current process name does not match the package name, for
     * example in a separate service process, the method returns false and leaves sdkInited false,
     * so a later call from the main process can still initialize.
     */
    private synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) {
            return true;
        }
        boolean flag = false;
        String processAppName = getAppName(android.os.Process.myPid());
        CmosLog.d(TAG, "process app name : " + processAppName);
        if (processAppName == null ||
                !processAppName.equalsIgnoreCase(context.getPackageName())) {
            CmosLog.d(TAG, "enter the service process!");
            return flag;
        }
        // initIM always passes non-null options, so the initChatOptions defaults are used here
        // only when options is null.
        if (options == null) {
            EMClient.getInstance().init(context, initChatOptions());
        } else {
            EMClient.getInstance().init(context, options);
        }
        // initIM turns debug mode back on after a successful init, so in that path the true
        // setting is the one that lasts.
        EMClient.getInstance().setDebugMode(false);

        initNotifier();

        // Set only after EMClient.init and initNotifier have both returned; if either throws, the
        // next call tries again.
        sdkInited = true;
        flag = true;
        return flag;
    }
    /**
     * Expects both cmInitInfo and cmUserInfo to be saved already, since it dereferences them
     * without null checks; userRequest saves cmUserInfo, and zuhuRequest saved cmInitInfo, before
     * this is called.
     */
    private void initIM(Context context,String currentEnv) {
        appContext = context.getApplicationContext();
        CMInitInfo initinfo = (CMInitInfo)SPUtil.getObject(appContext, "cmInitInfo");
        CMUserInfo userinfo = (CMUserInfo)SPUtil.getObject(appContext, "cmUserInfo");
        CMUserBean userBean = userinfo.getBean();
        CMInitBean initBean = initinfo.getBean();

        EMOptions options = initChatOptions();
        //如果是正式环境,因为是https加密，需要自己加https://
        String restServer = null;
        if("pro_env".equals(currentEnv))
        {
            restServer = userBean != null ? "https://"+userBean.getRestServUrl() + ":" + userBean.getRestServPort() : null;
        }else{
            restServer = userBean != null ? userBean.getRestServUrl() + ":" + userBean.getRestServPort() : null;
        }
        // restServer is null when userBean is null, and that null is passed on as it is.
        options.setRestServer(restServer);
        if (userBean != null) {
            options.setIMServer(userBean.getMsyncServUrl());
            // Integer.parseInt throws NumberFormatException when the saved port is null or not
            // numeric, which stops initIM before init runs.
            options.setImPort(Integer.parseInt(userBean.getMsyncServPort()));
        }
        if (initBean != null) {
            options.setAppKey(initBean.getImAppKey());
        }
        options.enableDNSConfig(false);

        // init also returns true when the SDK was initialized earlier, so a repeated initIM still
        // sets isinitIM and debug mode.
        if (init(appContext, options)) {
            EMClient.getInstance().setDebugMode(true);
            isinitIM = true;
        }
        // The listener reads onMarketingShareListener when a share happens, not when it is
        // registered, so a listener set later through setOnMarketingShareListener still receives
        // shares.
        CMCardManage.getInstance().setOnShareListener(new CMCardManage.OnShareListener() {
            @Override
            public void share(ShareBean shareBean) {
                if(onMarketingShareListener!=null){
                    onMarketingShareListener.share(shareBean);
                }
            }
        });
    }

    /**
     * Uses appContext, so it depends on init having been reached through a path that set it.
     */
    void initNotifier() {
        notifier = createNotifier();
        notifier.init(appContext);
    }

    /**
     * Factory hook that a subclass can override to supply its own CMNotifier.
     */
    protected CMNotifier createNotifier() {
        return new CMNotifier();
    }


    /**
     * Defaults: invitations are not accepted automatically, read acks are required, delivery acks
     * are off, and messages are ordered by local time rather than server time.
     */
    private EMOptions initChatOptions() {
        CmosLog.d(TAG, "init CMAllMediaSDK CMOptions");

        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setSortMessageByServerTime(false);
        options.setGCMNumber("YOUR_GCM_SENDER_ID");
        options.setMipushConfig("YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
        return options;
    }

    public CMEmojiconInfoProvider getEmojiconInfoProvider() {
        return emojiconInfoProvider;
    }

    private CMEmojiconInfoProvider emojiconInfoProvider;

    public void setEmojiconInfoProvider(CMEmojiconInfoProvider emojiconInfoProvider) {
        this.emojiconInfoProvider = emojiconInfoProvider;
    }

    /**
     * Scans the running processes for the given pid. The lookup by package name throws for a
     * process name that is not an installed package; the exception is swallowed and scanning goes
     * on, so that case ends with null, and a null result makes init return false.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = am.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        PackageManager pm = appContext.getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == pID) {
                    // throws when the process name is not an installed package
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 语音识别的使能开关
     * @param context
     * @param isEnableVoice 开关
     * @param appId 设置Appid。 这里的Appid请您一定要到相关网站上申请，否则无法调用语音识别功能
     */
    public CMAllMediaHelper isEnableVoice(Context context, boolean isEnableVoice, String appId)
    {
        // The enable flag is written before the appId check, so a null or empty appId leaves the
        // flag true with no msc_appid saved, and the method then returns null instead of the
        // helper.
        if (isEnableVoice)
        {
            SPUtil.putBoolean(context, "isEnableVoice", true);
            if (appId != null && !"".equals(appId))
            {
                SPUtil.putString(context, "msc_appid", appId);
            } else {
                    return null;
            }

        } else {
            SPUtil.putBoolean(context, "isEnableVoice", false);
        }
        return this;
    }

    public CMAllMediaHelper isEnableVoipRTC(Context context, boolean isEnableVoipRTC)
    {
        // This flag is read with a default of true in initSDK, userRequest and logout, so
        // voice/video stays enabled unless this is called with false.
        appContext = context;
        if (isEnableVoipRTC)
        {
            SPUtil.putBoolean(appContext, "isEnableVoipRTC", true);
        } else {
            SPUtil.putBoolean(appContext, "isEnableVoipRTC", false);
        }
        return this;
    }

    /**
     * 语音识别的使能开关
     * @param context
     * @param isSpeech2Text
     */
    public CMAllMediaHelper isSpeech2Text(Context context, boolean isSpeech2Text){
        // Unlike the neighbouring toggles, this one stores the application context.
        this.appContext = context.getApplicationContext();
        if(isSpeech2Text){
            SPUtil.putBoolean(appContext,"isSpeech2Text",true);
        }else{
            SPUtil.putBoolean(appContext,"isSpeech2Text",false);
        }
        return this;
    }
    /**
     * 是否显示语音通话按钮的使能开关
     * @param context
     * @param isShow 是否显示
     */
    public CMAllMediaHelper isShowVoiceCall(Context context, boolean isShow){
        // Stores the raw context passed in as appContext before writing the flag.
        this.appContext = context;
        if(isShow){
            SPUtil.putBoolean(appContext, "isShowVoiceCall",true);
        }else {
            SPUtil.putBoolean(appContext,"isShowVoiceCall",false);
        }
        return this;
    }
    /**
     * 是否显示视频通话按钮的使能开关
     * @param context
     * @param isShow 是否显示
     */
    public CMAllMediaHelper isShowVideoCall(Context context, boolean isShow) {
        // Stores the raw context passed in as appContext before writing the flag.
        this.appContext = context;
        if (isShow) {
            SPUtil.putBoolean(appContext, "isShowVideoCall", true);
        } else {
            SPUtil.putBoolean(appContext, "isShowVideoCall", false);
        }
        return this;
    }

    /**
     * 设置标题栏头像资源
     * @param resId
     */
    public CMAllMediaHelper setTitleAvatar(int resId){
        // Writes through appContext, so an earlier call must have set it, or SPUtil receives null.
        SPUtil.putInt(appContext,"title_avatar_resId",resId);
        return this;
    }
    /**
     * 设置默认头像资源
     * @param resId
     */
    public CMAllMediaHelper setManualAvatar(int resId){
        // Writes through appContext, so an earlier call must have set it, or SPUtil receives null.
        SPUtil.putInt(appContext,"manual_avatar_resId",resId);
        return this;
    }

    /**
     * 是否静默消息
     */
    public boolean isSilentMessage(){
        // Returns false when the key was never written; isEnableSilentMessage writes the same key.
        return SPUtil.getBoolean(appContext,"em_ignore_notification",false);
    }

    /**
     * 静默消息使能设置
     */
    public CMAllMediaHelper isEnableSilentMessage(boolean enabled){
        SPUtil.putBoolean(appContext,"em_ignore_notification",enabled);
        return this;
    }

    /**
     * 用户登录IM服务器
     *
     */
    public void login(String userName, String password) {
        // When there is no network, a toast is shown and, if a callback is set, failed is called
        // with an empty status code; no login is attempted.
        if(!CMCommonUtil.isNetWorkConnected(appContext))
        {
            Toast.makeText(appContext, R.string.cmui_network_isnot_available, Toast.LENGTH_SHORT).show();
            if (loginCallBack != null) {
                loginCallBack.failed("", appContext.getString(R.string.cmui_network_isnot_available));
            }
            return;
        }
        // The start time only feeds the elapsed-time line printed in onSuccess.
        final long start = System.currentTimeMillis();
        // loginCallBack is set only by the three-argument initSDK; with none set, neither
        // branch reports. The group and conversation loads and the message listener
        // registration happen only after a successful login. The success callback fires after
        // them.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onError(int code, String message) {
                CmosLog.d("imlogininfo", "login: onError: " + code);
                if (loginCallBack != null) loginCallBack.failed(code+"",message);
            }
            @Override
            public void onProgress(int progress, String status) {
                CmosLog.d("imlogininfo", "login: onProgress");
            }
            @Override
            public void onSuccess() {
                long costTime = System.currentTimeMillis() - start;
                // Prints the elapsed login time in milliseconds to standard output.
                System.out.println("zhuce time=" + costTime);
                CmosLog.d("imlogininfo", "login: onSuccess");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // The listener is registered only after the groups and conversations have been
                // loaded.
                EMClient.getInstance().chatManager().addMessageListener(CMMsgListenerMgr.getInstance());
                if (loginCallBack != null) loginCallBack.success();
            }
        });
    }


    /**
     * 音视频登录荣联服务器
     *
     */

    public void loginRonglian(Context context,CMUserBean userbean, CMInitBean initbean){
        // Both beans must be non-null, because their getters are called at once; loginVoipRtc
        // checks this before calling.
        this.appContext = context;
        SDKCoreHelper.loginRonglian(userbean.getAgentNo(), "",initbean.getRtcAppKey(), initbean.getRtcAppToken(),userbean.getSipUrl(),userbean.getSipPort());
    }

    //登录回调
    LoginCallBack loginCallBack;


    /**
     * This overload does not store a LoginCallBack. zuhuRequest and userRequest report through
     * one only when an earlier three-argument call left it set.
     */
    public  void initSDK(Context context,InterfaceServiceUserInfo interfaceServiceUserInfo) {
        // Validation: only an empty appKey is rejected, so a null appKey passes this check;
        // companyId and userName must be non-null. A nickName longer than 15 characters is
        // rejected, as is a userName longer than 60, so a 61-character userName shows the toast
        // and stops. showToast queues the text when no handler is set.
        appContext = context;
        if(interfaceServiceUserInfo == null){
            return;
        }
        String appKey = interfaceServiceUserInfo.getAppKey();
        String companyId = interfaceServiceUserInfo.getCompanyId();
        String nickName = interfaceServiceUserInfo.getNickName();
        String userName = interfaceServiceUserInfo.getUserName();
        if(("".equals(appKey)) || (companyId==null) || (userName==null))
        {
            showToast("参数不合法");
            return;
        }
        if(nickName!=null&&nickName.length()>15) {
            showToast("参数不合法");
            return;
        }
        if(userName.length()>60){
            showToast("参数不合法");
            return;
        }
        // zuhuRequest, userRequest and reCharge all read the info back from this saved entry
        // rather than taking it as a parameter, so it must be written before they start.
        SPUtil.putObject(appContext, "interfaceServiceUserInfo", interfaceServiceUserInfo);

        String rechargeUrl;
        String userurl;
        // This overload takes the environment from CMClient.getCurrentEnv, while the
        // three-argument overload reads the "current_env" preference, which defaults to pro_env.
        if("pro_env".equals(CMClient.getCurrentEnv(appContext)))
        {
            rechargeUrl = CMConstant.RECHARGE_URL_P;
            userurl = CMConstant.TYDH_URL_P;
        }else{
            rechargeUrl = CMConstant.RECHARGE_URL_T;
            userurl = CMConstant.TYDH_URL_T;
        }
        // The three requests start one after another without waiting; only zuhuRequest leads on to
        // userRequest and login, and each reCharge saves its URL on its own.
        zuhuRequest(userurl);
        reCharge(rechargeUrl,"1");
        reCharge(rechargeUrl,"2");
    }

    /**
     * 提供可实现自己登录逻辑及回调的登录接口
     */
    public void initSDK(final Context context, InterfaceServiceUserInfo interfaceServiceUserInfo,  LoginCallBack loginCallBack) {
        appContext = context;
        // Replaced on every call, so passing null turns off reporting for later steps, including
        // steps of a flow already in progress.
        this.loginCallBack = loginCallBack;

        // The RTC context is set up before the null check, so a null interfaceServiceUserInfo
        // still initializes SDKCoreHelper's context when the flag is on.
        boolean isEnableVoipRTC = SPUtil.getBoolean(appContext, "isEnableVoipRTC",true);
        if(isEnableVoipRTC)
        { // 初始化语音视频SDK
            initVoipRtc(appContext.getApplicationContext());

        }
        if(interfaceServiceUserInfo == null){
            return;
        }
        String appKey = interfaceServiceUserInfo.getAppKey();
        String companyId = interfaceServiceUserInfo.getCompanyId();
        String nickName = interfaceServiceUserInfo.getNickName();
        String userName = interfaceServiceUserInfo.getUserName();
        if(("".equals(appKey)) || (companyId==null) || (userName==null))
        {
            showToast("参数不合法");
            return;
        }
        if(nickName!=null&&nickName.length()>15) {
            showToast("参数不合法");
            return;
        }
        if(userName.length()>60){
            showToast("参数不合法");
            return;
        }
        SPUtil.putObject(appContext, "interfaceServiceUserInfo", interfaceServiceUserInfo);

        // An unset key is treated as pro_env.
        String current_env = SPUtil.getString(appContext,"current_env","pro_env");

        String rechargeUrl;
        String userurl;
        if("pro_env".equals(current_env))
        {
            rechargeUrl = CMConstant.RECHARGE_URL_P;
            userurl = CMConstant.TYDH_URL_P;
        }else{
            rechargeUrl = CMConstant.RECHARGE_URL_T;
            userurl = CMConstant.TYDH_URL_T;
        }

        zuhuRequest(userurl);
        reCharge(rechargeUrl,"1");
        reCharge(rechargeUrl,"2");
    }



    /**
     * failed gets an empty statusCode for network problems, the server returnCode for rejected
     * responses, and exception text for transport errors.
     */
    public interface LoginCallBack {
         void success();
         void failed(String statusCode, String errorMsg);
    }





    /**
     * Posts companyId, a device UUID and a JSON of device details. The response counts as success
     * only when returnCode is "0" and returnMessage equals the fixed success text; only then is it
     * saved and userRequest started. Every other outcome clears both saved info entries.
     */
    private void zuhuRequest(String url) {
        InterfaceServiceUserInfo interfaceServiceUserInfo =(InterfaceServiceUserInfo) SPUtil.getObject(appContext, "interfaceServiceUserInfo");

        if(interfaceServiceUserInfo == null)
        {
            return;
        }
        if (!CMCommonUtil.isNetWorkConnected(appContext)) {
            Toast.makeText(appContext, R.string.cmui_network_isnot_available, Toast.LENGTH_SHORT).show();
            if (loginCallBack != null) {
                loginCallBack.failed("", appContext.getString(R.string.cmui_network_isnot_available));
            }
            return;
        }
        String companyId = interfaceServiceUserInfo.getCompanyId();

        // Timeout in milliseconds, 5000 when "connOutTime" has never been saved.
        int connectionOutTime = SPUtil.getInt(appContext,"connOutTime",5000);
        String deviceNo = CMCommonUtil.getMyUUID2();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("osName", "Android");
            jsonObj.put("osVersion", CMClient.getOsVersion());
            jsonObj.put("deviceModel", CMClient.getDeviceModel());
            jsonObj.put("sdkVersion", CMClient.getLocalVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final long start = System.currentTimeMillis();
        HttpUtils.build()
                .url(url)
                .setConnTimeOut(connectionOutTime)
                .setJavaBean(CMInitInfo.class)
                .addParam("companyId", companyId)
                .addParam("deviceNo", deviceNo)
                .addParam("deviceInfo", jsonObj.toString())
                .onExecuteByPost(new CommCallback<CMInitInfo>() {
                    @Override
                    public void onSucceed(CMInitInfo cmInitInfo) {
                        long costTime = System.currentTimeMillis()-start;
                        System.out.println("zhuce time="+costTime);

                        String code = cmInitInfo.getReturnCode();
                        String msg = cmInitInfo.getReturnMessage();
                        // Both must match, so a response with code "0" and any other message is
                        // handled as a failure.
                        if("0".equals(code)&&"成功".equals(msg))
                        {
                            SPUtil.putObject(appContext, "cmInitInfo", cmInitInfo);
                            // 用户注册
                            userRequest(cmInitInfo);
                        }else{
                            SPUtil.putObject(appContext, "cmInitInfo", null);
                            SPUtil.putObject(appContext, "cmUserInfo", null);
                            CmosLog.d("info", "login: onError: ");
                            if (loginCallBack != null) loginCallBack.failed(cmInitInfo.getReturnCode(),cmInitInfo.getReturnMessage());
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        SPUtil.putObject(appContext, "cmInitInfo", null);
                        SPUtil.putObject(appContext, "cmUserInfo", null);
                        CmosLog.d("info", "login: onError: ");
                        // The exception message goes in as statusCode and toString as errorMsg;
                        // userRequest's onFailed uses the opposite order.
                        if (loginCallBack != null) loginCallBack.failed(throwable.getMessage(),throwable.toString());
                    }
                });

    }

    /**
     * The provisioning URL comes from the init bean; the user info saved by initSDK supplies
     * appKey, province code, companyId and userName.
     */
    private void userRequest(final CMInitInfo cmInitInfo) {
        String url = null;
        InterfaceServiceUserInfo interfaceServiceUserInfo =(InterfaceServiceUserInfo) SPUtil.getObject(appContext, "interfaceServiceUserInfo");
        if (!CMCommonUtil.isNetWorkConnected(appContext)) {
            Toast.makeText(appContext, R.string.cmui_network_isnot_available, Toast.LENGTH_SHORT).show();
            if (loginCallBack != null) {
                loginCallBack.failed("", appContext.getString(R.string.cmui_network_isnot_available));
            }
            return;
        }
        int connectionOutTime = SPUtil.getInt(appContext,"connOutTime",5000);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("osName", "Android");
            jsonObj.put("osVersion", CMClient.getOsVersion());
            jsonObj.put("deviceModel", CMClient.getDeviceModel());
            jsonObj.put("sdkVersion", CMClient.getLocalVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CMInitBean bean = cmInitInfo.getBean();
        if (bean != null) {
            url = bean.getProvisionURL();
        }
        final long start = System.currentTimeMillis();
        // With a null bean or an empty provisioning URL, no request is sent and neither callback
        // runs, so loginCallBack hears nothing.
        if(!TextUtils.isEmpty(url))
        HttpUtils.build()
                .url(url)
                .setConnTimeOut(connectionOutTime)
                .setJavaBean(CMUserInfo.class)
                .addParam("appKey", interfaceServiceUserInfo.getAppKey())
                .addParam("provCode", interfaceServiceUserInfo.getProvinceCode())
                .addParam("companyId", interfaceServiceUserInfo.getCompanyId())
                .addParam("userName", interfaceServiceUserInfo.getUserName())
                .addParam("deviceInfo", jsonObj.toString())
                .onExecuteByPost(new CommCallback<CMUserInfo>() {

                    @Override
                    public void onSucceed(CMUserInfo cmUserInfo) {
                        // checkFieldValueNull returns "" when every checked field has a value;
                        // otherwise it returns the name of the first null field it finds.
                        String illegalParam = checkFieldValueNull(cmUserInfo.getBean());
                        if(!"".equals(illegalParam)){
                            // With RTC enabled, any missing field fails. With RTC disabled, a
                            // missing agentNo is the only one tolerated, because agentNo is used
                            // only for the RTC login.
                            boolean isEnableVoipRTC = SPUtil.getBoolean(appContext,"isEnableVoipRTC",true);
                            if(isEnableVoipRTC)
                            {
                                if (loginCallBack != null) loginCallBack.failed(cmUserInfo.getReturnCode(),illegalParam+"  参数有误");
                                return;
                            }else{
                                if(!illegalParam.equals("agentNo"))
                                {
                                    if (loginCallBack != null) loginCallBack.failed(cmUserInfo.getReturnCode(),illegalParam+"  参数有误");
                                    return;
                                }
                            }
                        }

                        long costTime2 = System.currentTimeMillis()-start;
                        System.out.println("zhuce time="+costTime2);
                        String code = cmUserInfo.getReturnCode();
                        CMUserBean bean = cmUserInfo.getBean();
                        String status = bean !=null? bean.getStatus() : null;
                        // Accepted when returnCode is "0" and status is not "failed"; a null
                        // status is accepted.
                        if ("0".equals(code) && !"failed".equals(status)) {
                            SPUtil.putObject(appContext, "cmUserInfo",cmUserInfo);
                            // Reads back the init info that zuhuRequest saved just before it
                            // called this method.
                            CMInitInfo initinfo = (CMInitInfo)SPUtil.getObject(appContext, "cmInitInfo");
                            // 登录荣联服务器
                            boolean isEnableVoipRTC = SPUtil.getBoolean(appContext,"isEnableVoipRTC",true);
                            if(isEnableVoipRTC)
                            {
                                loginVoipRtc(appContext, cmUserInfo, initinfo);
                            }
                            //登录检测是dev还是prod环境，然后进行sdk的初始化
                            String currentEnv = CMClient.getCurrentEnv(appContext);

                            // Runs before login so that EMClient is initialized with these server
                            // options before the login call uses it.
                            initIM(appContext,currentEnv);
                            if(bean!=null)
                            login(bean.getUserName(), bean.getPassword());
                            else{
                                SPUtil.putObject(appContext, "cmInitInfo", null);
                                SPUtil.putObject(appContext, "cmUserInfo", null);
                                if (loginCallBack != null) loginCallBack.failed(cmUserInfo.getReturnCode(),"用户信息获取失败");
                            }
                        } else {
                            SPUtil.putObject(appContext, "cmInitInfo", null);
                            SPUtil.putObject(appContext, "cmUserInfo", null);
                            if (loginCallBack != null) loginCallBack.failed(cmUserInfo.getReturnCode(),cmUserInfo.getReturnMessage());
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        SPUtil.putObject(appContext, "cmInitInfo", null);
                        SPUtil.putObject(appContext, "cmUserInfo", null);
                        if (loginCallBack != null) loginCallBack.failed(throwable.toString(),throwable.getMessage());
                    }
                });

    }

    /**
     * Checks every declared field except status whose matching getter is declared on the class,
     * invoking it through getMethod, which finds public methods only. An exception while doing so
     * is swallowed and that field is skipped. A null value or the string "null" counts as missing.
     * getDeclaredFields has no guaranteed order, so which missing field is named first is not
     * fixed.
     */
    private String checkFieldValueNull(Object bean) {
        if(bean == null){
            return "bean";
        }
        Class<?> clazz = bean.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field1:fields) {
            try {
                if("status".equals(field1.getName()))
                {
                    continue;
                }
                String clazzName = parGetName(field1.getName());
                if (!checkGetMet(methods, clazzName)) {
                    continue;
                }
                Method method = clazz.getMethod(clazzName);
                Object fieldValue = method.invoke(bean);
                if (fieldValue == null || "null".equals(fieldValue)) {
                    return field1.getName();
                }
            } catch (Exception e) {

            }
        }
    return "";
    }


        /**
     * 判断是否存在某属性的 get方法
     *
     * @param methods
     * @param methodName
     * @return boolean
     */
    private boolean checkGetMet(Method[] methods, String methodName) {
        // Matches on the method name alone; parameters and return type are not checked.
        for (Method method : methods) {
            if (methodName.equals(method.getName())){
                return true;}
        }
        return false;
    }

    //根据属性名拼接get方法名
    private String parGetName(String fieldName) {
        // A null or empty name gives null, which makes the caller's equals call throw; that
        // exception is caught there and the field is skipped.
        if (null == fieldName || "".equals(fieldName)) {
            return null;
        }
        int startIndex = 0;
        if (fieldName.charAt(0) == '_')
            startIndex = 1;
        // Drops one leading underscore and capitalizes the next character: "_agentNo" becomes
        // "getAgentNo" and "status" becomes "getStatus". A name that is just "_" makes substring
        // throw, and the caller catches that.
        return "get" + fieldName.substring(startIndex, startIndex + 1).toUpperCase() + fieldName.substring(startIndex + 1);
    }


    ///////////////////////////////////充值//////////////////////////////////////////////////

    private void reCharge(String url, final String goodsType) {
        // goodsType "1" saves its URL under "calls" and "2" under "flows"; for any other type the
        // response is parsed but nothing is saved. Network or transport failure only shows a toast
        // or writes a log entry, never calling loginCallBack.
        String showTitle = "1";
        if (!CMCommonUtil.isNetWorkConnected(appContext)) {
            Toast.makeText(appContext, R.string.cmui_network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        int connectionOutTime = SPUtil.getInt(appContext, "connOutTime", 5000);
        // The saved phone number is sent both as tel and as rechTel.
        InterfaceServiceUserInfo interfaceServiceUserInfo = (InterfaceServiceUserInfo) SPUtil.getObject(appContext, "interfaceServiceUserInfo");
        HttpUtils.build()
                .url(url)
                .setConnTimeOut(connectionOutTime)
                .addParam("tel", interfaceServiceUserInfo.getPhoneNum())
                .addParam("rechTel", interfaceServiceUserInfo.getPhoneNum())
                .addParam("goodsType", goodsType)
                .addParam("showTitle", showTitle)
                .onExecuteByPost(new CommCallback() {
                    @Override
                    public void onSucceed(Object object) {
                        JSONObject jsonObj = null;

                        try {
                            jsonObj = new JSONObject(object.toString());
                            String retMessage = (String) jsonObj.get("returnMessage");
                            Object retCode = jsonObj.get("returnCode");
                            // The code is compared as the string "0", so a response whose
                            // returnCode is the JSON number 0 goes to the else branch and shows
                            // its message.
                            if ("0".equals(retCode)) {
                                JSONObject bean = (JSONObject) jsonObj.get("bean");
                                String goodurl = (String) bean.get("url");
                                if ("1".equals(goodsType)) {
                                    SPUtil.putString(appContext, "calls", goodurl);
                                } else if ("2".equals(goodsType)) {
                                    SPUtil.putString(appContext, "flows", goodurl);
                                }
                            } else {
                                // The server's returnMessage is shown to the user as it is.
                                Toast.makeText(appContext, retMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // Failures are only logged, so the stored "calls" or "flows" URL keeps its
                        // previous value.
                        CmosLog.d("reCharge", t.toString());
                    }
                });
    }


    /**
     * 音视频登录荣联服务器
     * @param appContext
     */
    private void loginVoipRtc(Context appContext, CMUserInfo cmUserInfo, CMInitInfo initinfo) {

        CMUserBean cmUserBean = cmUserInfo.getBean();
        CMInitBean cmInitBean = initinfo.getBean();

        // RTC login is skipped when either bean is missing, and no callback reports it.
        if (cmUserBean != null&&cmInitBean!=null) {
            loginRonglian(appContext,cmUserBean,cmInitBean);
        }
    }

    /**
     * 初始化语音和视频通话SDK
     * @param context
     */
    public  void initVoipRtc(Context context) {
        // Only hands the application context to SDKCoreHelper; the login itself happens later in
        // loginVoipRtc.
        initVoipRtcRonglian(context);
    }

    public  void initVoipRtcRonglian(Context context) {
        SDKCoreHelper.setContext(context.getApplicationContext());
    }


    public boolean isLoggedIn() {
        // Delegates to EMClient.isLoggedInBefore, which can be true before this helper has run
        // login in the current session.
        return EMClient.getInstance().isLoggedInBefore();
    }

    public String getCurrentEnv(Context context) {
        return CMClient.getCurrentEnv(context);
    }

    /**
     * 设置当前环境的开关
     *
     */
    public CMAllMediaHelper setCurrentEnv(Context context,String currentEnv) {
        appContext = context.getApplicationContext();
        // Passes sdkInited so that CMClient knows whether the IM SDK has already been initialized.
        CMClient.getInstance().setCurrentEnv(context, currentEnv, sdkInited);
        return this;
    }


    public void logout(final Context context) {
        // The flag is read before clearSharePre wipes it, so the RTC logout decision uses the
        // value from before logout.
        boolean isEnableVoipRTC = SPUtil.getBoolean(context, "isEnableVoipRTC",true);

        if(!sdkInited){
            if (isEnableVoipRTC) {
                SDKCoreHelper.logout();
            }
            // Clears every preference, including the feature toggles, so after logout they read as
            // their defaults, for example isEnableVoipRTC as true.
            SPUtil.clearSharePre(context);
            return;
        }
        SPUtil.clearSharePre(context);
        // Goes through CMClient.logout with device-token unbinding, not this class's own overload;
        // its results are only logged.
        CMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.i("info", "logout : onError" + i);
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        //退出荣联
        if (isEnableVoipRTC) {
            SDKCoreHelper.logout();
        }
    }

    /**
     * 退出当前登录
     *  unbind deviceTokens or not
     * @param callback
     *            callback
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // Before init, the callback gets onSuccess at once and no server call is made.
        CmosLog.d(TAG, "logout: " + unbindDeviceToken);
        if(!sdkInited){
            if(callback != null){
                callback.onSuccess();
            }
            return;
        }
        // Each EMClient event is forwarded to the caller's callback when that callback is
        // non-null.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                CmosLog.d(TAG, "logout: onSuccess");
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if(callback != null){
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                CmosLog.d(TAG, "logout: onSuccess");
                if(callback != null){
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * With a handler set, the text is posted as a message with what 0 and the text as obj;
     * otherwise it is added to msgQueue.
     */
    void showToast(final String message) {
        CmosLog.d(TAG, "receive invitation to join the group：" + message);
        if(handler != null){
            Message msg = Message.obtain(handler, 0, message);
            handler.sendMessage(msg);
        }else{
            msgQueue.add(message);
        }
    }

    public Context getAppContext() {
        return appContext;
    }
    //分享
    public interface OnMarketingShareListener {
        void share(ShareBean shareBean);
    }

    /**
     * Read each time the share callback registered in initIM fires, so the latest listener set
     * here is the one used.
     */
    public void setOnMarketingShareListener(OnMarketingShareListener listener){
        this.onMarketingShareListener = listener;
    }
    /**
     * Hands the task to the cached thread pool, which creates threads as they are needed.
     */
    private void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    /**
     * Stored in a public field, and it can also be read or replaced directly through that field.
     */
    public  void setInterruptUrlJumpCallBack(InterruptUrlJumpCallBack interruptUrlJumpCallBack)
    {
        this.interruptUrlJumpCallBack = interruptUrlJumpCallBack;
    }

    /**
     * Null until init has run initNotifier.
     */
    public CMNotifier getNotifier(){
        return notifier;
    }
}
