/*
 * Runs the launch screen: it shows a cached startup ad or a default image, counts down, and then
 * opens the guide or the main screen. A deep link whose URI begins with "life" is first turned
 * into extras for MainActivity. A button lets the user skip the wait, and the `skipped` flag stops
 * the timed message from navigating a second time. In parallel it fetches a token when not logged
 * in, reports the launch, uploads any saved error log, and fetches startup config into
 * preferences. That config, including the next ad, is only read on a later launch.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.StartupApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.database.dao.AdDatabase;
import com.calnolor.wirelesscityahyd.activity.zxing.TabImageItem;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DownLoadImageManerger;
import com.calnolor.wirelesscityahyd.util.DownLoadTabImageManerger;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.SharedPreferencesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
    private TextView skipText;
    private TextView loadingText;
    private LinearLayout skipLayout;
    private boolean firstIn;
    /**
     * Seconds to wait before navigating. The same field sets the delay of the pending message and
     * is counted down by startCountdown, so it is reloaded from "disPlayTime" before either uses
     * it.
     */
    int displaySeconds = 3;
    private SharedPreferences prefs;
    /**
     * Copy of the "havelogin" preference. The string "false" starts the token thread, and the
     * string "true" lets the launch report save the user's state and nickname.
     */
    private String loginState = "false";
    public TokenThread tokenThread;
    /**
     * One Intent object is reused by gotoMain and gotoGuide, so extras written into it earlier,
     * such as "welcome", stay on it.
     */
    private Intent intent = new Intent();

    // 错误日志所在目录
    private String logDir ;
    // 错误日志文件
    private File errorLogFile;

    private List<TabImageItem> tabImages = new ArrayList<TabImageItem>();//底部图标
    /**
     * Static, so all instances share it. onCreate resets it to false, and the skip button sets it
     * after navigating so that the delayed message 100 or 101 does nothing when it arrives.
     */
    public static boolean skipped = false;
    /**
     * Runs on the main thread and receives the delayed message from onCreate: 100 opens the guide
     * and 101 opens the main screen, unless the user already skipped.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 100:
                    if (!skipped) gotoGuide();
                    break;
                case 101:
                    if (!skipped) gotoMain();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens MainActivity with the shared intent and closes the splash screen so that Back does not
     * return to it.
     */
    private void gotoMain()
    {
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens GuideActivity with "welcome" set to true and closes the splash screen.
     */
    private void gotoGuide()
    {
        intent.setClass(SplashActivity.this, GuideActivity.class);
        intent.putExtra("welcome", true);
        startActivity(intent);
        finish();
    }

    private String buildNum;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because the
        // platform rejects requestWindowFeature once the content view has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setContentView(R.layout.activity_splash);
        // The error log is expected at this directory plus "/error.log" on external storage;
        // onCreate uploads it if it exists.
        logDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+File.separator+"hlifeDatabase"+File.separator+File.separator+"错误日志Log";
        SignatureChecker signatureCheck = new SignatureChecker(this);
        if (!signatureCheck.isSignatureValid())
        {
            finish();
        }
        AppUtils.Trace("$$$onNewIntent  splash");


        // 获取应用程序传递的intent对象
        Intent intent = getIntent();
        // Only an ACTION_VIEW start is treated as a deep link. A normal launcher start skips
        // straight to the splash setup.
        String action = intent.getAction();

        // 判断应用程序是否通过ACTION_VIEW方式启动
        if (android.content.Intent.ACTION_VIEW.equals(action)) {
            String strUri = intent.getData().toString();
            // The data URI is matched by its text prefix "life". Its query parameters are copied
            // into extras for MainActivity, and which extras are copied depends on operateType.
            if (null != strUri && strUri.startsWith("life")) {
                Uri uri =  intent.getData();
                Intent intent1 = new Intent(SplashActivity.this,MainActivity.class);
                String operateType = uri.getQueryParameter("operateType");
                String linkApp = uri.getQueryParameter("linkApp");
                String bannerUrl = uri.getQueryParameter("url");
                String adTitle = uri.getQueryParameter("webTitle");
                String isShare = uri.getQueryParameter("isShare");
                String ssoId = uri.getQueryParameter("ssoId");
                String businessId = uri.getQueryParameter("bussinessID");
                String mode = uri.getQueryParameter("mode");
                String promotionTitle = uri.getQueryParameter("activityname");
                intent1.putExtra("operateType",operateType);
                // "operateType" is always copied into the extras, but the other extras are only
                // added for a non-empty type that matches one of these values. Any other value,
                // such as "8", passes only the type itself.
                if (operateType != null && operateType.length() != 0)
            {
                if ("2".equals(operateType))
                {
                    intent1.putExtra("linkApp",linkApp);
                }
                else if ("3".equals(operateType))
                {
                    intent1.putExtra("bannerUrl",bannerUrl);
                }
                else if ("4".equals(operateType))
                {
                    intent1.putExtra("title",adTitle);
                    intent1.putExtra("isShare",isShare);
                    intent1.putExtra("adUrl",bannerUrl);
                }
                else if ("5".equals(operateType))
                {
                    intent1.putExtra("title",adTitle);
                    intent1.putExtra("isShare",isShare);
                    intent1.putExtra("adUrl",bannerUrl);
                }
                else if ("6".equals(operateType))
                {
                    // A link from outside may name only a screen that the app lets other apps open.
                    ResolveInfo named = TextUtils.isEmpty(promotionTitle) ? null
                            : getPackageManager().resolveActivity(new Intent().setClassName(this, promotionTitle), 0);
                    // An empty name, a class that does not resolve inside this package, or one
                    // that is not exported leaves "activityname" unset. In that case MainActivity
                    // receives operateType "6" with no target.
                    if (named != null && named.activityInfo.exported)
                    {
                        intent1.putExtra("activityname", promotionTitle);
                    }
                }
                else if ("7".equals(operateType))
                {
                    intent1.putExtra("title",adTitle);
                    intent1.putExtra("isShare",isShare);
                    intent1.putExtra("ssoId",ssoId);
                }
                else if ("9".equals(operateType))
                {
                    intent1.putExtra("title",adTitle);
                    intent1.putExtra("isShare",isShare);
                    intent1.putExtra("ssoId",ssoId);
                    intent1.putExtra("bussinessID",businessId);
                    intent1.putExtra("mode",mode);
                }
            }
                // "index" is passed as an int tab position. Integer.parseInt accepts only a
                // decimal integer string such as "2".
                String index = uri.getQueryParameter("index");
                if (index != null && index.length() != 0)
                {
                    intent1.putExtra("index",Integer.parseInt(index));
                }

                // The two launch flags are set as raw integer values on the MainActivity intent
                // before it is started.
                intent1.setFlags(0x10000000);
                intent1.addFlags(67108864);
                startActivity(intent1);
                // Removes any pending message from the handler before closing, so a timed
                // navigation cannot start another screen afterwards.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        }

        skipText = (TextView) findViewById(R.id.tiaoguo);
        loadingText = (TextView) findViewById(R.id.loading_text);
        skipLayout = (LinearLayout)findViewById(R.id.layout_tiaoguo);
        skipped = false;
        // The "is_first_in" file holds two values: the first-run flag, which defaults to true when
        // never written, and the build number this install last ran, which defaults to "1".
        SharedPreferences settings = getSharedPreferences("is_first_in", 0);
        firstIn = settings.getBoolean("isFirstIn", true);
        buildNum = settings.getString("buildNum","1");
        String build = getResources().getString(R.string.build);

        prefs = getSharedPreferences("HshConfigData",MODE_PRIVATE);
        loginState = prefs.getString("havelogin", "false"); // 是否以登录

        // A stored build number that differs from R.string.build means this version is opening for
        // the first time. For example, a stored "1" against a resource "57" sends the user through
        // the guide and runs a cleanup once, then saves "57".
        if(!buildNum.equals(build)){
            // 第一次打开此版本
            firstIn = true;
            // Deletes the files inside the cache, external cache, databases and files directories.
            // It does not touch the SharedPreferences files, which is why the values below survive
            // and are reset explicitly.
            clearAppData(getApplicationContext());// 打开新版本后，清空缓存文件

            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isTwoGuider",true);
            // Resets the ad start time to the same default that the reads below fall back to.
            prefsEditor.putString("onlineTime","2000-01-25 09:12:09");
            prefsEditor.commit();

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("buildNum",build);
            editor.commit();
        }
        // The ad window is stored as text in this pattern. An unparsable value makes parse throw,
        // and the outer catch then shows the default image.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String onlineTime= prefs.getString("onlineTime","2000-01-25 09:12:09");
        String offlineTime  = prefs.getString("offlineTime", "2000-01-25 09:12:09");
        String contId= prefs.getString("contId","");
        String advertName = prefs.getString("advertName","");
        final String operateType = prefs.getString("operateType", "");
        final String apkNames = prefs.getString("linkApp", "");
        final String bannerUrl = prefs.getString("bannerUrl","");
        final String title = prefs.getString("title","");
        final String isShare = prefs.getString("isShare","");
        final String adUrl = prefs.getString("adUrl","");
        final String ssoId = prefs.getString("ssoId","");
        ImageView loadingAD = (ImageView) findViewById(R.id.loadingad);

        try
        {
            Bitmap bitmap = DownLoadImageManerger.getLoacalBitmap(SplashActivity.this, contId);//SD卡中第一次下载的图片
            // The cached ad is shown only when the current time lies strictly between the stored
            // online and offline times and a local bitmap exists for contId. With both times at
            // their shared default the window is empty, so the default image is used.
            if (System.currentTimeMillis() > sdf.parse(onlineTime).getTime() && System.currentTimeMillis() < sdf.parse(offlineTime).getTime() && bitmap != null)// 当前时间大于上线时间小于下线时间&&图片不为空。上线本地图片
            {
                loadingAD.setImageBitmap(bitmap);
                // Reports that the ad was shown, tagged with its name. All three callbacks ignore
                // the result.
                UserApi.getInstance(SplashActivity.this).reportClient("广告启动页展示_" + advertName, advertName, new ApiCallback()
                {
                    @Override
                    public void onError(String msg)
                    {
                    }

                    @Override
                    public void onFail(int statusCode, String error)
                    {

                    }

                    @Override
                    public void onSuccess(JSONObject response)
                    {

                    }
                });

                // operateType "1" leaves the ad without a click handler. Types 2, 3, 4, 5 and 7
                // get one, and any other value, including "6" and "9", is also left without a
                // click handler.
                if ("1".equals(operateType))//無操作類型
                {
                    AppUtils.Trace("not click");
                }
                else if ("2".equals(operateType))
                {
                    // When clicked, the ad reports the click and then opens MainActivity with the
                    // stored app link. It clears the pending timed navigation so that only this
                    // screen opens.
                    loadingAD.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            UserApi.getInstance(SplashActivity.this).reportClient("广告启动页点击_" + advertName, advertName, new ApiCallback()
                            {
                                @Override
                                public void onError(String msg)
                                {
                                }

                                @Override
                                public void onFail(int statusCode, String error)
                                {

                                }

                                @Override
                                public void onSuccess(JSONObject response)
                                {

                                }
                            });
                            try
                            {
                                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                                intent.putExtra("operateType",operateType);
                                intent.putExtra("linkApp",apkNames);
                                startActivity(intent);
                                // Without this, the delayed message 100 or 101 could still fire
                                // and open a second screen.
                                handler.removeCallbacksAndMessages(null);
                                finish();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });
                }
                else if ("3".equals(operateType))
                {
                    loadingAD.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            UserApi.getInstance(SplashActivity.this).reportClient("广告启动页点击_" + advertName, advertName, new ApiCallback()
                            {
                                @Override
                                public void onError(String msg)
                                {
                                }

                                @Override
                                public void onFail(int statusCode, String error)
                                {

                                }

                                @Override
                                public void onSuccess(JSONObject response)
                                {

                                }
                            });
                            try
                            {
                                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                                intent.putExtra("operateType",operateType);
                                intent.putExtra("bannerUrl",bannerUrl);
                                startActivity(intent);
                                handler.removeCallbacksAndMessages(null);
                                finish();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });
                }
                else if ("4".equals(operateType) || "5".equals(operateType) || "7".equals(operateType))
                {
                    // Types 4, 5 and 7 share one handler that passes title, share flag, ad URL and
                    // ssoId, whether or not the type uses each of them.
                    loadingAD.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            UserApi.getInstance(SplashActivity.this).reportClient("广告启动页点击_" + advertName, advertName, new ApiCallback()
                            {
                                @Override
                                public void onError(String msg)
                                {
                                }

                                @Override
                                public void onFail(int statusCode, String error)
                                {

                                }

                                @Override
                                public void onSuccess(JSONObject response)
                                {

                                }
                            });
                            try
                            {
                                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                                intent.putExtra("operateType",operateType);
                                intent.putExtra("title",title);
                                intent.putExtra("isShare",isShare);
                                intent.putExtra("adUrl",adUrl);
                                intent.putExtra("ssoId",ssoId);
                                startActivity(intent);
                                handler.removeCallbacksAndMessages(null);
                                finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else//显示默认图
            {
                // Reached when the window is closed or no bitmap is cached. The default image is
                // shown and the wait is forced to 3 seconds.
                LogUtil.d("%s", "图片加载失败显示默认图");
                SharedPreferences.Editor prefsEditor = prefs.edit();
                loadingAD.setImageResource(R.drawable.dtt);
                // On the ad branch, "disPlayTime" is left as stored; it is only written here or in
                // the catch below.
                prefsEditor.putInt("disPlayTime", 3);
                prefsEditor.commit();
            }
        }
        catch (Exception e)
        {
            // Any exception in the ad setup falls back to the same default image and 3-second wait
            // as the branch above.
            e.printStackTrace();
            LogUtil.d("%s", "图片加载异常显示默认图》》》》"+e.toString());
            SharedPreferences.Editor prefsEditor = prefs.edit();
            loadingAD.setImageResource(R.drawable.dtt);
            prefsEditor.putInt("disPlayTime", 3);
            prefsEditor.commit();
        }


        // 首页浮层下次再展示
        prefs.edit().putBoolean("isOpenHomePagerPopupwindow", true).commit();

        // Read after the ad branches so that the value written by the default branch is the one
        // used for both the label and the delay.
        displaySeconds = prefs.getInt("disPlayTime", 3);
        skipText.setText(displaySeconds+"s");

        //跳过
        skipLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides the counter and shows loading text. The target screen is chosen by the
                // same first-run rule as the timed message.
                skipText.setVisibility(View.GONE);
                loadingText.setText("加载中");
                if (firstIn)
                {
                    gotoGuide();
                }
                else
                {
                    gotoMain();
                }
                // Set after navigating; because the handler runs on the same main thread, the
                // pending message sees true when it is delivered.
                skipped = true;
            }
        });

        // A token is only requested when the stored login state is the string "false". Any other
        // value, including "true", skips the request.
        if(loginState.equals("false")) {
            tokenThread = new TokenThread();
            tokenThread.start();
        }

        // Reports the app launch. On retcode 0 for a logged-in user, the returned profile fields
        // are copied into prefs.
        UserApi.getInstance(SplashActivity.this).reportClient("app", "", new ApiCallback()
        {
            @Override
            public void onError(String msg)
            {
            }

            @Override
            public void onFail(int statusCode, String error)
            {

            }

            @Override
            public void onSuccess(JSONObject response)
            {
                AppUtils.Trace("用户点击response$$" + response.toString());
                // optInt returns 0 when "retcode" is missing, so a response without that key is
                // treated the same as a success.
                if (response.optInt("retcode") == 0)
                {
                    try
                    {
                        if (loginState.equals("true"))
                        {

                            JSONObject data= response.optJSONObject("retdata");
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            // Empty values are not written, so a blank state or nickname from the
                            // server leaves the stored one unchanged. A missing "retdata" object
                            // leads to the catch and nothing is saved.
                            String tempState = data.optString("state");
                            if(!TextUtils.isEmpty(tempState)){
                                prefsEditor.putString("state",tempState);
                            }
                            String nickname = data.optString("nickname");
                            if (!TextUtils.isEmpty(nickname)) {
                                prefsEditor.putString("nickname", nickname);
                            }
                            prefsEditor.commit();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        });

        // Runs asynchronously. What it saves is read by the next launch, not by the ad setup
        // above, which has already run.
        fetchSplashConfig();

        // Both branches start the same countdown. Only the message differs: 100 opens the guide on
        // a first run and 101 opens the main screen.
        if (firstIn)
        {
            startCountdown();
            // The delay is computed before the first tick runs, so with 3 seconds the navigation
            // fires at 3000 ms. By then the label has read 3s, 3s, 2s and then 1s.
            handler.sendEmptyMessageDelayed(100, displaySeconds*1000);
        }
        else
        {
            startCountdown();
            handler.sendEmptyMessageDelayed(101, displaySeconds*1000);
        }


        // 判断是否有日志信息
        errorLogFile = new File(logDir+"/error.log");
        // 有日志信息
        if(errorLogFile.exists()){
            // 向服务器发送日志信息
            uploadLog(errorLogFile.getPath());
        }
    }

    // 向服务器发送日志信息
    public void uploadLog(String logPath){
        // Uploads the log file at the given path. The file is deleted only when the server answers
        // retcode "0"; otherwise the server's message is shown and the file is kept for the next
        // launch.
        UserApi.getInstance(SplashActivity.this).reportCrash(logPath, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                AppUtils.Trace("log-- 请求成功"+response);
                try{
                    String retcode = response.optString("retcode");
                    // optString returns an empty string for a missing "retcode", which counts as a
                    // failure and keeps the file.
                    if(retcode.equals("0")){
                        if(errorLogFile.exists()){
                            errorLogFile.delete();
                        }
                    }else{
                        // getString throws JSONException when "retmsg" is absent; the catch below
                        // then only prints the trace.
                        String retmsg = response.getString("retmsg");
                        Toast.makeText(SplashActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCoe, String error) {
                AppUtils.Trace("$$$uploadToServer onFail="+error);
            }

            @Override
            public void onError(String msg) {
                AppUtils.Trace("log-- 请求失败"+msg);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes both navigation messages so that a destroyed splash screen does not open the
        // guide or the main screen later.
        handler.removeMessages(100);
        handler.removeMessages(101);
    }

    /**
     * Ticks once per second on a new main-thread Handler. Each tick shows the current value and
     * then decrements it: from 3 the label shows 3, 2, 1 and 0, and the tick after 0 finds -1 and
     * stops.
     */
    public void startCountdown() {
        final Handler timer = new Handler();
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops once the counter has passed zero.
                if (displaySeconds < 0) {
                    timer.removeCallbacks(this); // 停止Timer
                } else if(displaySeconds >= 0){
                    skipText.setText(displaySeconds + "s");
                    timer.postDelayed(this, 1000);
                    // The next tick is scheduled before the decrement, so it reads the
                    // already-decremented value.
                    displaySeconds--;
                }
            }
        }, 1000);
    }

    /**
     * Runs the token request on its own thread, started only from onCreate when the user is not
     * logged in.
     */
    class TokenThread extends Thread {
        @Override
        public void run() {
            fetchToken();
        }
    }

    private void fetchToken() {
        // Marks the token as not loaded before the request starts. Other code can read this
        // application-wide flag to know whether the request has completed.
        MyApplication.getInstance().setTokenLoaded(false);
        AuthnHelper hyAuthn = new AuthnHelper(this);
        hyAuthn.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default", new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Set to true whenever the listener returns, whatever the JSON holds, so the flag
                // means the request finished rather than that it succeeded.
                MyApplication.getInstance().setTokenLoaded(true);
                AppUtils.Trace("$$$onGetTokenComplete return");
            }
        });
    }

    /**
     * 获取startup段配置值
     *
     */
    private void fetchSplashConfig() {

        // Both onError and onFail record that the bottom tab icons should not be replaced.
        StartupApi.getInstance(SplashActivity.this).getLoadingPage("408", new ApiCallback()
        {
            @Override
            public void onError(String msg)
            {
                // With no new config, the stored tab-icon flag is cleared so that old replacement
                // icons are not used.
                prefs.edit().putBoolean("isReplaceTabIamger",false).commit();
            }

            @Override
            public void onFail(int statusCode, String error)
            {
                prefs.edit().putBoolean("isReplaceTabIamger",false).commit();
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                AppUtils.Trace("$$$getDwonJsTime" + response);
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(SplashActivity.this, "JsTime");
                SharedPreferences.Editor EditorJs=sharedPreferencesUtil.getEditor();
                try
                {
                    // -- 保存JS更新时间
                    JSONObject sceneModifiedData=response.getJSONObject("sceneModifiedData");
                    // Copies each scene key and its modified time into the "JsTime" preferences
                    // file. A missing "sceneModifiedData" throws, skips all of the ad saving, and
                    // jumps to the catch, while the tab-icon step after the catch still runs.
                    Iterator<?> sceneKeys = sceneModifiedData.keys();
                    while (sceneKeys.hasNext()) {
                        String sceneKey = (String) sceneKeys.next();
                        String modifiedTime = sceneModifiedData.getString(sceneKey);
                        EditorJs.putString(sceneKey, modifiedTime);
                    }
                    EditorJs.commit();

                    // -- 保存开机广告信息
                    JSONObject startADNew = response.getJSONObject("startADNew");
                    // The flag is read from the top level of the response, whereas the ad fields
                    // come from the "startADNew" object. optString yields an empty string for an
                    // absent key, and that empty string is stored as is.
                    String isHaveAD = response.optString("isHaveAD");
                    String contId = startADNew.optString("contId");
                    String images = startADNew.optString("images");
                    String onlineTime = startADNew.optString("onlineTime");
                    String offlineTime = startADNew.optString("offlineTime");
                    String url = startADNew.optString("url");
                    String linkApp = startADNew.optString("linkApp");
                    String operateType = startADNew.optString("operateType");
                    String bannerUrl = startADNew.optString("bannerUrl");
                    String disPlayTime = startADNew.optString("disPlayTime");
                    String webTitle = startADNew.optString("webTitle");
                    String isShare = startADNew.optString("isShare");
                    String ssoId = startADNew.optString("ssoId");
                    String pubTime = startADNew.optString("pubTime");
                    String name = startADNew.optString("name");

                    String home_jgg_carousel = response.optString("home_jgg_carousel");
                    String tradingArea_sort = response.optString("tradingArea_sort");
                    String isShowCoupon = response.optString("isShowCoupon");
                    String isShowCouponsPrice = response.optString("isShowCouponsPrice");
                    String scavengingfilter = response.optString("scavengingfilter");
                    String firstShowMyCommunic  = response.optString("firstShowMyCommunic");

                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("onlineTime", onlineTime);
                    prefsEditor.putString("offlineTime", offlineTime);
                    prefsEditor.putString("adImageUrl", images);
                    prefsEditor.putString("adUrl", url);
                    prefsEditor.putString("linkApp", linkApp);
                    prefsEditor.putString("operateType", operateType);
                    prefsEditor.putString("bannerUrl", bannerUrl);
                    prefsEditor.putString("title", webTitle);
                    prefsEditor.putString("isShare", isShare);
                    prefsEditor.putString("ssoId", ssoId);
                    prefsEditor.putString("contId", contId);
                    prefsEditor.putString("advertName", name);
                    prefsEditor.putString("home_jgg_carousel",home_jgg_carousel);
                    prefsEditor.putString("tradingArea_sort",tradingArea_sort);
                    prefsEditor.putString("isShowCoupon",isShowCoupon);
                    prefsEditor.putString("isShowCouponsPrice",isShowCouponsPrice);
                    prefsEditor.putString("firstShowMyCommunic", firstShowMyCommunic);
                    // "scavengingfilter" is only overwritten when non-empty, unlike the fields
                    // above, which are stored even when empty.
                    if (!TextUtils.isEmpty(scavengingfilter)) {
                        prefsEditor.putString("scavengingfilter",scavengingfilter);
                    }
                    prefsEditor.commit();

                    // --判断是否修改启动页图片
                    if ("1".equals(isHaveAD))
                    {
                        // A bitmap cached under this contId decides between a first download and a
                        // version check by publish time.
                        Bitmap bitmap = DownLoadImageManerger.getLoacalBitmap(SplashActivity.this, contId);//sd卡中第一次下载的图片
                        if (bitmap == null){//不存在该图片
                            // Records the ad in the database and starts downloading its image with
                            // all of its click settings. The image is used on a later launch.
                            AdDatabase.getInstance(SplashActivity.this).insert(images, contId, onlineTime, offlineTime, pubTime);
                            new DownLoadImageManerger(SplashActivity.this, images, onlineTime, offlineTime, url, linkApp, operateType, bannerUrl, disPlayTime, webTitle, isShare,contId);
                            LogUtil.d("%s", "我要下载图片");
                        }else{
                            String time = AdDatabase.getInstance(SplashActivity.this).getPubTime(contId);
                            LogUtil.d("%s", "广告启动页数据库的发布时间》》》"+time);
                            // If the stored publish time differs from the server's, the row is
                            // updated and the image downloaded again. If they are equal, the
                            // cached copy is kept.
                            if (!time.equals(pubTime)) {
                                AdDatabase.getInstance(SplashActivity.this).update(images, contId, onlineTime, offlineTime, pubTime);
                                new DownLoadImageManerger(SplashActivity.this, images, onlineTime,offlineTime, url, linkApp, operateType,bannerUrl, disPlayTime, webTitle, isShare,contId);
                                LogUtil.d("%s", "我要更新图片");
                            }else{
                                LogUtil.d("%s", "我不需要下载图片");
                            }
                        }

                        // -- 默认背景图
                        JSONArray defaultBackground = response.getJSONArray("defaultBackground");
                        // Index 0 is read as the home background and index 1 as the life
                        // background. An array with only one entry makes get(1) throw, and the
                        // catch then ends this block.
                        if(defaultBackground!= null && defaultBackground.length() != 0){

                            // Reached only when isHaveAD is "1". Otherwise the background URLs are
                            // not updated.
                            JSONObject defaultBackgroundHome = (JSONObject)defaultBackground.get(0);
                            JSONObject defaultBackgroundlife = (JSONObject)defaultBackground.get(1);

                            if(defaultBackgroundHome != null){
                                String backgroundHomeUrl = defaultBackgroundHome.getString("imageUrl");
                                prefs.edit().putString("imageurl_home",backgroundHomeUrl).commit();
                            }
                            if(defaultBackgroundlife != null){
                                String backgroundLifeHomeUrl = defaultBackgroundlife.getString("imageUrl");
                                prefs.edit().putString("imageurl_life",backgroundLifeHomeUrl).commit();
                            }
                        }
                    }
                    else
                    {
                        // With no ad, contId is overwritten with "-1000" and committed again,
                        // replacing the value written just above.
                        prefsEditor.putString("contId", "-1000");
                        prefsEditor.commit();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // -- 修改底部图标
                tabImages = DownLoadTabImageManerger.pullTabJson(SplashActivity.this,response);
                // A non-empty parsed list turns the tab-icon replacement on and starts downloading
                // the icons. An empty list turns it off.
                if(tabImages.size()>0){
                    prefs.edit().putBoolean("isReplaceTabIamger",true).commit();
                    new DownLoadTabImageManerger(SplashActivity.this,tabImages);
                }else{
                    prefs.edit().putBoolean("isReplaceTabIamger",false).commit();

                }
            }
        });

    }

    /**
     * Empties four app directories in this order. Only the files directly inside each directory
     * are removed.
     */
    public static void clearAppData(Context context){
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFilesDir(context);
    }

    public static void  clearCacheDir(Context context){
        File cacheDir = context.getCacheDir();
        deleteFilesIn(cacheDir);
    }
    /**
     * The databases directory is built from a fixed /data/data/<package> path rather than taken
     * from a Context method.
     */
    public static void  clearDatabases(Context context){
        String databasesPath = "/data/data/"+context.getPackageName()+"/databases";
        File databases = new File(databasesPath);
        deleteFilesIn(databases);
    }

    public static void  clearFilesDir(Context context){
        File Files = context.getFilesDir();
        deleteFilesIn(Files);
    }
    public static void  clearExternalCache(Context context){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            deleteFilesIn(externalCacheDir);
        }
    }
    /**
     * Does nothing when the path is null, missing or not a directory. File.delete removes a
     * subdirectory only when it is empty, so nested content survives.
     */
    private static void deleteFilesIn(File dirPath){
        if ( dirPath != null  && dirPath.exists()  &&  dirPath.isDirectory())  {
            File[]  files  =  dirPath.listFiles();
            // listFiles returns null if the directory cannot be listed, and the loop then throws a
            // NullPointerException.
            for  (File  file  :  files)  {
                file.delete();
            }
        }
    }


}
