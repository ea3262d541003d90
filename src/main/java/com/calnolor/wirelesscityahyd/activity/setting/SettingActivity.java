/*
 * The settings screen links to other screens, toggles a stored floating-robot switch, logs the
 * user out by resetting three preference stores, and runs a version check in two stages. On
 * creation it checks quietly for an update on the private channel first, and queries "helife" only
 * when the first answer has flag "0". If either stage finds an update, the update button becomes a
 * notice. Pressing the update button spins an icon, waits 1.5 seconds through updateHandler, then
 * runs the same two stages again and shows a dialog. The field flag is shared: parseUpdateInfo
 * overwrites it on every response, and the dialog and its buttons read it later.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.hyphenate.EMCallBack;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.GuideActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.friends.InviteFriendsActivity;
import com.calnolor.wirelesscityahyd.activity.update.AppPaths;
import com.calnolor.wirelesscityahyd.activity.update.Update;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.api.UpdateManager2;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences backupPrefs; // 用于保存数据的存储
    private SharedPreferences hemuPrefs; // 保存hemu账号的号码和密码
    private RelativeLayout backLoginLayout;
    private ImageView updateIcon;
    private Animation rotateAnimation;
    private LinearInterpolator interpolator;
    private Button updateButton;
    /**
     * Mirrors the isOpenSuspend preference. onCreate sets it and openSuspend flips it, so the two
     * stay in step only while changes go through those methods.
     */
    private boolean suspendOpen = true;
    private ImageView suspendIcon;
    private RelativeLayout feedbackLayout;
    private int count = 0;
    private ImageView redPoint;

    private String flag = "0"; // 是否需要更新 0：不需要；1：可选升级；2：强制升级
    /**
     * Any message that reaches this handler triggers refreshUpdateStatus, whatever its what code.
     * A Handler built with no Looper argument binds to the thread that creates the activity.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUpdateStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_main);
        context = this;
        // HshConfigData holds the login and general keys. checkVersionUpdate, refreshUpdateStatus
        // and onResume read "username" from it, and cancellation resets its keys.
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        backupPrefs = getSharedPreferences("BackupData", Context.MODE_PRIVATE);
        hemuPrefs = getSharedPreferences("hemu",Context.MODE_PRIVATE);
        redPoint = (ImageView) findViewById(R.id.red_point);

        backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        updateButton = (Button) findViewById(R.id.btn_updata);
        updateIcon = (ImageView) findViewById(R.id.iv_updata);
        suspendIcon = (ImageView) findViewById(R.id.suspend_icon);
        // This quiet check only changes the update button into a notice and never opens a dialog.
        checkVersionUpdate();

        // The default of true means that, with no stored value, the robot shows as enabled.
        if (prefs.getBoolean("isOpenSuspend", true)) {
            suspendIcon.setImageResource(R.drawable.dkxx);
            suspendOpen = true;
        } else {
            suspendIcon.setImageResource(R.drawable.gbxx);
            suspendOpen = false;
        }

        // Reports a visit to this screen. All three callbacks are empty, so a failed report has no
        // effect here.
        UserApi.getInstance(this).reportClient("设置","",new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {

            }

            @Override
            public void onFail(int retCode, String errMsg) {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
        // Fetches the help page address and title, and stores them only when "result" is "0".
        // After a fail or error both keep the empty strings set at their declaration.
        BusCardApi.getInstance(this).queryCommon("问题求助", "QA", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("0".equals(json.optString("result"))) {
                    try {
                        // A missing or empty "contents" array throws before either field is set. A
                        // missing "title" throws after questionUrl is already assigned, which
                        // leaves questionTitle empty.
                        questionUrl = json.getJSONArray("contents").getJSONObject(0).getString("url");
                        questionTitle = json.getJSONArray("contents").getJSONObject(0).getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int retCode, String errMsg) {
            }

            @Override
            public void onError(String errMsg) {
            }
        });

        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, FeedBack.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Written by the queryCommon callback in onCreate and read by feedback().
     */
    String questionUrl = "";
    String questionTitle = "";

    // 退出登录，返回主界面
    public void cancellation(View v) {
        // Clears the in-memory login state on the application object before the stored copies are
        // reset below.
        MyApplication.hasLogin=false;
        MyApplication.loginUser = null;
        MyApplication.getInstance().setUserId(null);
        MyApplication.getInstance().setAutoLogin(false);
        MyApplication.getInstance().setUpgraded(false);
        // Keys are overwritten with fixed defaults rather than removed, so later readers find, for
        // example, havelogin "false" and a set city and cityId instead of missing values. commit()
        // writes synchronously, so the values are stored before MainActivity starts.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("havelogin", "false");
        editor.putString("username", "");
        editor.putString("city", "合肥");
        editor.putString("nickname", "");
        editor.putString("channelId", "");
        editor.putString("uuid", "");
        editor.putString("jobcard", "0");
        editor.putString("cityId", "2002151");
        editor.putString("state", "0");
        editor.putBoolean("isPushEnable", true); // 推送总开关
        editor.putBoolean("isFirstInGrowthOthers", true); // 其他成长中心第一次进入
        editor.putString("personType","");
        editor.putString("bgImage","");
        editor.putString("decorate","");
        editor.putString("prop","");
        editor.putString("yxpushName", "");
        editor.putString("yxpushWord", "");
        editor.commit();

        // Sets each cached value in BackupData back to "0" and stores isFirst as "false".
        SharedPreferences.Editor backEditor = backupPrefs.edit();
        backEditor.putString("powerFree", "0");
        backEditor.putString("waterFree", "0");
        backEditor.putString("gasFree", "0");
        backEditor.putString("tvFree", "0");
        backEditor.putString("surplus_flow", "0");
        backEditor.putString("cx_sflow", "0");
        backEditor.putString("callFree", "0");
        backEditor.putString("dayTime", "0");
        backEditor.putString("isFirst", "false");
        backEditor.commit();

        // Blanks the stored hemu phone number and password.
        SharedPreferences.Editor hemuEditor = hemuPrefs.edit();
        hemuEditor.putString("hemuPass","");
        hemuEditor.putString("hemuPhone","");
        hemuEditor.commit();
        // Logs out of the media helper. Its callbacks are empty, so MainActivity opens below
        // whether or not this logout succeeds.
        CMAllMediaHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });

        // Opens MainActivity and finishes this screen, so the back key does not return to settings
        // after logout.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void userData(View v) {
        Intent intent = new Intent(this, UserInfo.class);
        startActivity(intent);
    }

    public void openmsg(View v) {
        Intent intent = new Intent(this, pushSetActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the switch in three places: the icon, the stored isOpenSuspend value and suspendOpen.
     * It then reports the new state. For example, when the switch is open, the icon becomes gbxx,
     * the preference becomes false and the report names the close action.
     */
    public void openSuspend(View v) {
        if (suspendOpen) {
            suspendIcon.setImageResource(R.drawable.gbxx);
            prefs.edit().putBoolean("isOpenSuspend", false).commit();
            suspendOpen = false;
            UserApi.getInstance(this).reportClient("漂浮小机器人关闭", "", new ApiCallback() {
                @Override
                public void onSuccess(JSONObject json) {

                }

                @Override
                public void onFail(int retCode, String errMsg) {

                }

                @Override
                public void onError(String errMsg) {

                }
            });
        } else {
            prefs.edit().putBoolean("isOpenSuspend", true).commit();
            suspendIcon.setImageResource(R.drawable.dkxx);
            suspendOpen = true;
            UserApi.getInstance(this).reportClient("漂浮小机器人打开", "", new ApiCallback() {
                @Override
                public void onSuccess(JSONObject json) {

                }

                @Override
                public void onFail(int retCode, String errMsg) {

                }

                @Override
                public void onError(String errMsg) {

                }
            });
        }
        // Sets result code 188 on every toggle, with an intent addressed to MainActivity as the
        // data. A caller receives it only if it started this screen for a result.
        setResult(188, new Intent(this, MainActivity.class));
    }

    public void inviteFriends(View v) {
        Intent intent = new Intent(this, InviteFriendsActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the button and shows the spinning icon. Each callback branch in refreshUpdateStatus
     * and refreshHelifeStatus hides the icon again, stops the animation and shows the button.
     */
    public void update(View v) {
        updateIcon.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.updata_rotate);
        interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        updateIcon.startAnimation(rotateAnimation);
        // 转动动画播放一段时间后再检查更新
        updateHandler.sendEmptyMessageDelayed(88, 1500);
    }

    public void userload(View v) {
        // 使用说明
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the help page in the browser screen using the title and address fetched in onCreate.
     * If that fetch did not store them, the empty strings are passed on as they are.
     */
    public void feedback(View v) {
        if (questionUrl != null) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("title", questionTitle);
            intent.putExtra("url", questionUrl);
            startActivity(intent);
        }
    }

    public void about(View v) {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    /**
     * Quiet first stage. Flag "0" falls through to the helife check, and "1" or "2" turns the
     * button into a new-version notice. Any other flag, a fail or an error leaves the button
     * unchanged.
     */
    private void checkVersionUpdate() {
        SharedPreferences preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String andVersion = android.os.Build.VERSION.RELEASE;
        AppUtils.Trace("$$$andVersion = " + andVersion);
        UpdateManager2.getInstance(this).checkPrivateUpdate("100100-100000-000", username, andVersion, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                parseUpdateInfo(json);

                // Example: a response with flag "2" makes parseUpdateInfo set flag to "2". The
                // second branch then shows the notice, and helife is not queried.
                if ("0".equals(flag)) {
                    checkHelifeUpdate();
                } else if ("1".equals(flag) || "2".equals(flag)) {
                    //提示有新版本可下载
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText("发现新版本");
                }
            }

            @Override
            public void onFail(int retCode, String errMsg) {
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * Quiet second stage, run only after the private channel answered with flag "0".
     */
    private void checkHelifeUpdate() {
        UpdateManager2.getInstance(this).checkUpdate("helife", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                parseUpdateInfo(json);

                // The first test is implied by the second, so the notice shows exactly when flag
                // is "1" or "2".
                if (!"0".equals(flag) && ("1".equals(flag) || "2".equals(flag))) {
                    //提示有新版本可下载
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setText("发现新版本");
                }
            }

            @Override
            public void onFail(int retCode, String errMsg) {
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * Manual check started by update(). It uses the same request and identifiers as
     * checkVersionUpdate, but shows a dialog instead of a button notice.
     */
    private void refreshUpdateStatus() {
        SharedPreferences preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String andVersion = android.os.Build.VERSION.RELEASE;
        AppUtils.Trace("$$$andVersion = " + andVersion);
        UpdateManager2.getInstance(this).checkPrivateUpdate("100100-100000-000", username, andVersion, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppPaths info = parseUpdateInfo(json);

                // Flag "0" hands off to refreshHelifeStatus, which stops the animation and sets
                // the button in its own callbacks.
                if ("0".equals(flag)) {
                    // 继续检查helife的更新
                    refreshHelifeStatus();
                } else if ("1".equals(flag) || "2".equals(flag)) {
                    //提示有新版本可下载
                    showUpdateDialog(info);
                }

                // These lines run for every flag value after the branches above, including right
                // after a dialog is shown.
                updateIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("已是最新版本");
                updateIcon.clearAnimation();
            }

            @Override
            public void onFail(int retCode, String errMsg) {
                updateIcon.setVisibility(View.GONE);
                updateIcon.clearAnimation();
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("检查更新失败");
            }

            @Override
            public void onError(String errMsg) {
                updateIcon.setVisibility(View.GONE);
                updateIcon.clearAnimation();
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("检查更新失败");
            }
        });
    }

    /**
     * Manual second stage. Its success and failure branches mirror those of refreshUpdateStatus.
     */
    private void refreshHelifeStatus() {
        UpdateManager2.getInstance(this).checkUpdate("helife", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppPaths info = parseUpdateInfo(json);
                if (!"0".equals(flag) && ("1".equals(flag) || "2".equals(flag))) {
                    //提示有新版本可下载
                    showUpdateDialog(info);
                }

                updateIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("已是最新版本");
                updateIcon.clearAnimation();
            }

            @Override
            public void onFail(int retCode, String errMsg) {
                updateIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                updateIcon.clearAnimation();
                updateButton.setText("检查更新失败");
            }

            @Override
            public void onError(String errMsg) {
                updateIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                updateIcon.clearAnimation();
                updateButton.setText("检查更新失败");
            }
        });
    }

    //提示用户有新版本可以下载,进行更新
    public void showUpdateDialog(final AppPaths info) {
        // The activity is dimmed to 0.5 alpha while the dialog is shown. The dismiss listener
        // restores it to 1, so both buttons, which dismiss the dialog, undo the dimming.
        final Dialog dialog = new Dialog(this, R.style.MoveCarDialog);
        dialog.setContentView(R.layout.update_dialog);

        SimpleUtils.backgroundAlpha(this, 0.5f);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                SimpleUtils.backgroundAlpha(SettingActivity.this, 1f);
            }
        });
        //false表示点击屏幕后对话框不消失，true表示点击空白处对话框消失
        dialog.setCanceledOnTouchOutside(false);
        // The back key is consumed. With outside touches also ignored, the dialog closes only
        // through its two buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //屏蔽返回键
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 更新信息
        TextView textView = (TextView) dialog.findViewById(R.id.update_content);
        // Shows resultMsg, which parseUpdateInfo stored as selectedPath. Callers invoke this
        // method only when flag is "1" or "2", the case in which parseUpdateInfo builds a non-null
        // object.
        textView.setText(info.getSelectedPath());
        // 下一次更新
        TextView cancle = (TextView) dialog.findViewById(R.id.update_cancle);
        // 现在更新
        TextView sure = (TextView) dialog.findViewById(R.id.update_sure);

        // For flag "2" the cancel label reads as a close button, and pressing it ends the process.
        if("2".equals(flag)){
            cancle.setText("关闭");
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // flag is read when the button is clicked, not when the dialog was built. A
                // response that arrives in between and overwrites flag changes what this button
                // does.
                if("2".equals(flag)){
                    //直接退出
                    System.exit(0);
                }
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("发现新版本");
            }
        });

        // The Update screen gets the download URL under "url" and the version under "version".
        // parseUpdateInfo stored these as the name and url of AppPaths, so the getters cross over.
        // For example, downloadUrl "u" and version "2.0" arrive as url "u" and version "2.0".
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();

                intent.setClass(context, Update.class);

                intent.putExtra("inc_update", false);
                intent.putExtra("url", info.getName());
                intent.putExtra("version", info.getUrl());
                intent.putExtra("flag",flag); // 加入flag更新标志
                startActivity(intent);
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setText("已是最新版本");
            }
        });

        // The new thread only posts back to this handler, so dialog.show() runs on the thread that
        // called showUpdateDialog. The isFinishing test skips showing the dialog if the activity
        // is already closing.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sets flag from the "flag" key. For "1" or "2" it builds the update info, mapping resultMsg
     * to selectedPath, downloadUrl to name and version to url, with "" for any missing key. For
     * other flags it returns null. If "flag" itself is missing, getString throws, the catch logs
     * it, flag keeps its previous value and null is returned.
     */
    private AppPaths parseUpdateInfo(JSONObject json) {
        AppPaths updateInfoT = null;
        try {
            flag = json.getString("flag");

            if ("1".equals(flag) || "2".equals(flag)) {
                //需要更新
                String resultMsg = json.optString("resultMsg", "");
                String downloadUrl = json.optString("downloadUrl", "");
                String version = json.optString("version", "");
                updateInfoT = new AppPaths();
                updateInfoT.setSelectedPath(resultMsg);
                updateInfoT.setName(downloadUrl);
                updateInfoT.setUrl(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateInfoT;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the red dot is refreshed after coming back from
        // FeedBack. A retcode of "0" shows the dot and any other value hides it. A missing retcode
        // throws and leaves the dot as it was.
        FeedbackManager.getInstance(this).checkRedDot(prefs.getString("username",""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if(json.getString("retcode").equals("0")){
                        redPoint.setVisibility(View.VISIBLE);
                    }else {
                        redPoint.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int retCode, String errMsg) {

            }
            @Override
            public void onError(String errMsg) {

            }
        });
    }

}
