/*
 * Static entry points that let a page running inside a WebView drive native features, each
 * receiving that WebView and working through its context. Most methods either start an activity
 * with intent extras built from the page's arguments, read the login name and flag from the
 * "HshConfigData" preferences, or pass the call on to a JsCallback through
 * GamePlayTaskRunner.runDelayed instead of running it inline. Methods that cast the context to
 * Activity require the WebView to live in an Activity. The static preferences field is reassigned
 * on each call that reads it, so it holds whichever context was used last.
 */
package com.calnolor.wirelesscityahyd.activity.GamePlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.GamePlay.task.GamePlayTaskRunner;
import com.calnolor.wirelesscityahyd.activity.GamePlay.bridge.JsCallback;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.LivingPayMainActivity;
import com.calnolor.wirelesscityahyd.activity.setting.FeedBack;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GamePlayJsBridge {

    /**
     * Shared by addShoppingCart and clientCommon_commonMethod, each of which overwrites it before
     * reading, so no value carries over between calls.
     */
    private static SharedPreferences preferences;

    public static void gotoliving(WebView webView) {
        Intent intent = new Intent(webView.getContext(), LivingPayMainActivity.class);
        webView.getContext().startActivity(intent);
    }

    public static void startLinkApp(WebView webView, String linkUrl) {
        AppUtils.getInstance().gotoLinkApp(webView.getContext(), linkUrl);
    }

    /**
     * The empty string is passed in the slot after linkType, and the context must be an Activity
     * or the cast throws.
     */
    public static void startSSOLogin(WebView webView, String linkUrl, String linkType, String backUrl, String userTokenName, String userTokenValue, String isShare) {
        AppUtils.getInstance().gotoWebViewApp((Activity) webView.getContext(), linkUrl, linkType, "", backUrl, userTokenName, userTokenValue, isShare);
    }

    public static void startBusinessEcoupon(WebView webView, String code, String msg) {
        Intent intent = new Intent(webView.getContext(), BusinessEcouponMainActivity.class);
        intent.putExtra("intnetTypename", code);
        intent.putExtra("ID", msg);
        webView.getContext().startActivity(intent);
    }

    public static String getClientType(WebView webView) {
        return "Android";
    }

    /**
     * Returns the stored "username", or an empty string when the key is absent or reading
     * preferences throws, so the page never receives null from this path.
     */
    public static String getUserName(WebView webView) {
        String userName = "";
        try {
            userName = webView.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).getString("username", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userName;
    }

    public static String call10086(WebView webView) {
        // Opens the dialer with the number pre-filled rather than placing the call, and returns a
        // fixed label string to the page.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"));
        webView.getContext().startActivity(intent);
        return "拨打电话";
    }

    public static String goFeedback(WebView webView) {
        Intent intent = new Intent(webView.getContext(), FeedBack.class);
        webView.getContext().startActivity(intent);
        return "去反馈";
    }

    /**
     * The cart entry is tied to the user name stored in preferences (empty if none), not to the
     * mobile argument alone.
     */
    public static void addShoppingCart(final WebView webView, String mobile, String goodsId, String quantity) {

        preferences = webView.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String AhDZUsername = preferences.getString("username", "");

        MallApi.getInstance(webView.getContext()).addShoppingCart(AhDZUsername, mobile, goodsId, quantity, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                Log.d("log--", "" + jsonObject);
                // Success needs both retcode "0" and that exact retmsg text; any other reply shows
                // the server's retmsg as the toast instead.
                if (jsonObject.optString("retcode").equals("0") && jsonObject.optString("retmsg").equals("添加成功")) {
                    Toast.makeText(webView.getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(webView.getContext(), jsonObject.optString("retmsg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onError(String s) {

            }
        });

    }

    // 跳转到领奖中心
    public static String goRewardCentre(WebView webView) {
        Uri url = Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
        WeexUtils.startWeexPage((Activity) webView.getContext(), url);
        return "去领奖中心";
    }

    /**
     * curtail is not used; the callback runs later via runDelayed with a delay argument of 1, and
     * a JsCallbackException is only printed.
     */
    public static void loadingGame(final WebView webView, int curtail, final String activityCode, final JsCallback jscallback) {

        GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            jscallback.loadGame(webView, activityCode);
                        } catch (JsCallback.JsCallbackException jscallbackexception) {
                            jscallbackexception.printStackTrace();
                        }
                    }
                }
        );

    }

    /**
     * Same deferred pattern as loadingGame, with curtail again unused.
     */
    public static void getReward(final WebView webView, int curtail, final String activityCode, final JsCallback jscallback) {

        GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            jscallback.getReward(webView, activityCode);
                        } catch (JsCallback.JsCallbackException jscallbackexception) {
                            jscallbackexception.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Casts without checking, unlike goBack below, which ignores a non-Activity context.
     */
    public static void goback(WebView webView) {
        ((Activity) webView.getContext()).finish();
    }

    /**
     * commonShare, pkShare, share and shareParam all open the same share screen and differ only in
     * the extras they set.
     */
    public static void commonShare(WebView webView, String appInfo) {
        Intent intent = new Intent();
        intent.setClass(webView.getContext(), ShareSelectPopupWindow.class);
        intent.putExtra("appInfo", appInfo);
        webView.getContext().startActivity(intent);
    }

    public static void pkShare(WebView webView, String cont, String url, String img) {
        Intent intent = new Intent();
        intent.setClass(webView.getContext(), ShareSelectPopupWindow.class);
        intent.putExtra("pkshareCont", cont);
        intent.putExtra("pkshareUrl", url);
        intent.putExtra("pkshareImg", img);
        webView.getContext().startActivity(intent);
    }

    /**
     * Network state is checked against the application context; when offline a toast is shown and
     * no screen opens.
     */
    public static void share(WebView webView, String param) {

        if (!NetUtils.isNetAvailable(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(webView.getContext(), ShareSelectPopupWindow.class);
            // The appInfo title is fixed here, while shareParam takes it from the caller.
            intent.putExtra("appInfo", "8日生活缴费日");
            intent.putExtra("param", param);
            webView.getContext().startActivity(intent);
        }
    }

    public static void shareParam(WebView webView, String param, String title) {
        if (!NetUtils.isNetAvailable(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(webView.getContext(), ShareSelectPopupWindow.class);
            intent.putExtra("appInfo", title);
            intent.putExtra("param", param);
            webView.getContext().startActivity(intent);
        }
    }

    /**
     * The callback runs only when "havelogin" is "true" and a user name is stored; "false" opens a
     * login prompt, and any other stored value makes the method do nothing.
     */
    public static void clientCommon_commonMethod(final WebView webView, final String mobile, final String tag, final String jsonStr, final String param3, final JsCallback jscallback) {

        preferences = webView.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);

        final String username = preferences.getString("username", "");
        String havelogin = preferences.getString("havelogin", "false");
        if (havelogin.equals("true")) {
            if (!username.equals("")) {
                GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            // The user name from preferences is passed along with the page's
                            // mobile argument.
                            jscallback.clientCommonMethod(webView, mobile, username, tag, jsonStr, param3);
                        } catch (JsCallback.JsCallbackException callbackexception) {
                            callbackexception.printStackTrace();
                        }
                    }
                });
            } else {
                // Shown when the login flag is set but no user name is stored.
                Toast.makeText(webView.getContext(), "手机号为空！", Toast.LENGTH_SHORT).show();
            }
        } else if (havelogin.equals("false")) {

            final Dialog dialog = new Dialog(webView.getContext(), R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Dialog width is 82% of the screen width, truncated, e.g. 1080 px gives 885.
            params.width = (int) (AppUtils.getScreenWidth(webView.getContext()) * 0.82);
            params.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            // Together with setCanceledOnTouchOutside(false), swallowing the back key means only
            // the two buttons can close the prompt.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView dialog_message_label = (TextView) dialog.findViewById(R.id.dialog_message_label);
            dialog_message_label.setText("您还未登录，确定登录吗？");

            Button confirm_button = (Button) dialog.findViewById(R.id.confirm_button);
            confirm_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(intent1);
                    // The dialog is dismissed after LoginActivity is started; the game page itself
                    // stays open underneath.
                    dialog.dismiss();
                }
            });

            Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining login closes the hosting activity as well as the dialog.
                    dialog.dismiss();
                    ((Activity) webView.getContext()).finish();
                }
            });

            // Showing a dialog on an activity that is finishing can throw, so the prompt is
            // skipped in that case.
            if (!((Activity) webView.getContext()).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * requestCode is unused; eurl is forwarded to the callback after the deferred dispatch.
     */
    public static void gameCenterNew_queryResult(final WebView webView, int requestCode, final String eurl, final JsCallback jscallback) {

        GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            jscallback.queryResult(webView, eurl);
                        } catch (JsCallback.JsCallbackException jscallbackexception) {
                            jscallbackexception.printStackTrace();
                        }
                    }
                }
        );

    }

    public static void gameCenterNew_giftAward(final WebView webView, int requestCode, final String eurl, final String param, final JsCallback jscallback) {

        GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            jscallback.giftAward(webView, eurl, param);
                        } catch (JsCallback.JsCallbackException jscallbackexception) {
                            jscallbackexception.printStackTrace();
                        }
                    }
                }
        );

    }

    /**
     * Generic dispatcher: type and the three params are forwarded unchanged, with requestCode
     * ignored.
     */
    public static void commonMethod(final WebView webView, int requestCode, final String type, final String param1, final String param2, final String param3, final JsCallback jscallback) {

        GamePlayTaskRunner.runDelayed(1, new Runnable() {
                    public void run() {
                        try {
                            jscallback.commonMethod(webView, type, param1, param2, param3);
                        } catch (JsCallback.JsCallbackException jscallbackexception) {
                            jscallbackexception.printStackTrace();
                        }
                    }
                }
        );

    }

    //js中和原生和商家页面的形式进行传参
    public static void gotoOrderPage(WebView webView, String appCod, String payTitle, String phone, String money, String alycharge, String rate) {

        Intent intent = new Intent(webView.getContext(), ComfirmActivity.class);
        intent.putExtra("appId", appCod);
        intent.putExtra("type", payTitle);
        // Extras are set before the phone pairs are added, so a pair using the key appId, type,
        // param1 or param2 overwrites the value set here.
        intent.putExtra("param1", money);
        intent.putExtra("param2", alycharge);
        String singleStr;
        if (!TextUtils.isEmpty(phone)) {
            // phone is read as a query string of key=value pairs joined by "&", e.g.
            // "mobile=138&city=" gives extras mobile="138" and city="", since split drops the
            // trailing empty value and a missing value becomes "".
            String[] sourceStrArray = phone.split("&");
            for (int i = 0; i < sourceStrArray.length; i++) {
                singleStr = sourceStrArray[i];
                String[] vc = singleStr.split("=");
                // An empty pair such as the one from "a=1&&b=2" yields a blank key with an empty
                // value.
                intent.putExtra(vc[0], vc.length > 1 ? vc[1] : "");
            }
        }

        List<String> list = new ArrayList<>();
        list.clear();
        if (!TextUtils.isEmpty(rate)) {
            // rate becomes a list split on ";", e.g. "0.5;1.0" gives ["0.5", "1.0"]; an empty or
            // null rate leaves the list empty, and the list is still passed.
            String[] sourceStrArray = rate.split(";");
            for (int i = 0; i < sourceStrArray.length; i++) {
                list.add(sourceStrArray[i]);
            }
        }
        // ArrayList is Serializable, which is what lets this putExtra overload accept it.
        intent.putExtra("orderList", (Serializable) list);
        webView.getContext().startActivity(intent);
    }

    public static void jumpToDistrictDetail(WebView webView, String cardType, String appId, String appName, String name, String cards) {
        AppUtils.getInstance().tradingAreaSSO((Activity) webView.getContext(), cardType, appId, appName, name, cards);
    }

    // 获取 IMSI
    public static String getIMSI(WebView webView) {
        // Returns whatever getSubscriberId reports, and that can be null when no subscriber ID is
        // available.
        TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    public static int getOsSdk(WebView webView) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Only finishes when the context is an Activity; otherwise the call does nothing.
     */
    public static void goBack(WebView webView) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }
}
