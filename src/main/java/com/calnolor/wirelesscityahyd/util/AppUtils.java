/*
 * Routes feature ids from the Android app's screens to local activities, Weex pages, web pages or
 * partner SDKs, and shows the shared confirm, login and session dialogs; it also reads device,
 * package and display facts. Most routing starts at gotoLinkApp. It checks the stored login flag,
 * reports the click through UserApi, and then starts an Intent from openActivity, falls back to
 * openNotActivity, or runs one of the single-sign-on flows. Those flows ask a server API for a
 * content record, sometimes post signed fields from a new thread through
 * ServiceApi.submitSignedPost, and open WebBrowserActivity with the resulting URL. Login state
 * lives in the "havelogin" key of the "HshConfigData" preferences, and cancelLogin resets it. The
 * instance methods share one singleton's dialog fields and its isDoubleClick flag, so callers
 * reach them through getInstance.
 */
package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selririx.sdk.DuowanH5Sdk;
import com.iflytek.kmusic.sdk.plugin.KMusicSDK;
import com.iflytek.transfer.TransferActivity;
import com.iflytek.viafly.webapp.WebActivity;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.CarFriendService.CarFriendServiceActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.MyCommunication;
import com.calnolor.wirelesscityahyd.activity.OneCard.OneCardSolutionActivity;
import com.calnolor.wirelesscityahyd.activity.Sights.SightsActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillMainActivity;
import com.calnolor.wirelesscityahyd.activity.billPay.BillPayMain;
import com.calnolor.wirelesscityahyd.activity.busCard.ReChargeActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponBillActivityNew;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessHotMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessNearShopMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessOnlineMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQMainActivity;
import com.calnolor.wirelesscityahyd.activity.cellPhoneLive.CellPhoneLiveActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.CityJingQvShiPinActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.shipinActivity;
import com.calnolor.wirelesscityahyd.activity.closeli.HemuLoginActivity;
import com.calnolor.wirelesscityahyd.activity.dailySentence.DailySentenceActivity;
import com.calnolor.wirelesscityahyd.activity.expectedPage.expectedPageActivity;
import com.calnolor.wirelesscityahyd.activity.financial.FinancialingProductActivity;
import com.calnolor.wirelesscityahyd.activity.friends.InviteFriendNewActivity;
import com.calnolor.wirelesscityahyd.activity.friends.InviteFriendsActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GameMainActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.ecouponActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.activity.hebaoNew.hebaoMainNewActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.HighSpeedActivity;
import com.calnolor.wirelesscityahyd.activity.hospital.HospitalListActivity;
import com.calnolor.wirelesscityahyd.activity.hotelReserve.HotelReserveActivity;
import com.calnolor.wirelesscityahyd.activity.hotelReserve.HotelReserveService;
import com.calnolor.wirelesscityahyd.activity.integral.IntegralActivity;
import com.calnolor.wirelesscityahyd.activity.jobCardPay.JobCardPayMain;
import com.calnolor.wirelesscityahyd.activity.liulianghongbao.flowShare;
import com.calnolor.wirelesscityahyd.activity.livingpay.LivingPayMainActivity;
import com.calnolor.wirelesscityahyd.activity.migu.MiGuActivity;
import com.calnolor.wirelesscityahyd.activity.moreApp.MoreAppActivity;
import com.calnolor.wirelesscityahyd.activity.movieTickets.MovieTicketsActivity;
import com.calnolor.wirelesscityahyd.activity.myCS.MyCustomerServiceActivity;
import com.calnolor.wirelesscityahyd.activity.myDropBox.DropBoxActivity;
import com.calnolor.wirelesscityahyd.activity.news.NewsMainActivity;
import com.calnolor.wirelesscityahyd.activity.qiandao.SignInActivity;
import com.calnolor.wirelesscityahyd.activity.refuel.RefuelCardPayActivity;
import com.calnolor.wirelesscityahyd.activity.schoolCheckMark.CheckMarkActivity;
import com.calnolor.wirelesscityahyd.activity.setting.PswManager;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.AddressListActivity;
import com.calnolor.wirelesscityahyd.activity.shake.ShakeMainActivity;
import com.calnolor.wirelesscityahyd.activity.smartHome.SmartHomeActivity;
import com.calnolor.wirelesscityahyd.activity.taskCenter.taskCenterActivity;
import com.calnolor.wirelesscityahyd.activity.ticketBill.TicketBillActivity;
import com.calnolor.wirelesscityahyd.activity.transportation.RailTransportationActivity;
import com.calnolor.wirelesscityahyd.activity.transportation.SubwayApi;
import com.calnolor.wirelesscityahyd.activity.webBrowser.LLCZWebBrowserActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is final and its constructor is private, so it cannot be subclassed or created outside
 * getInstance; the static helpers need no instance at all.
 */
public final class AppUtils {
    /**
     * Created on the first getInstance call and then reused; every caller shares its mDialog,
     * ssoLoginDialog, mLoginDialog and isDoubleClick state.
     */
    private static AppUtils instance = null;
    /**
     * Logcat tag used by Trace for each line it writes.
     */
    private static String TAG = "WriteLogs";
    /**
     * Guard for tradingAreaSSO. It is cleared when that method's request starts and set back in
     * each of its three callbacks, so taps that arrive while a request is pending return at once.
     */
    private boolean isDoubleClick = true;
    /*
     * 调试信息开关
     */
    private static int debug = 0;
    /**
     * mDialog holds whichever dialog showSessionDialog or showMsgDialog built last, and while it
     * is showing both methods refuse to open another. ssoLoginDialog is webViewLogin's progress
     * dialog; its callbacks dismiss it through this field.
     */
    public Dialog mDialog, ssoLoginDialog;
    /**
     * Login prompt built by showLoginDialog. It is kept in a field so that a second call while it
     * is showing does nothing.
     */
    Dialog mLoginDialog;

    private AppUtils() {

    }

    /**
     * Builds the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Returns the device model string that the platform reports in Build.MODEL.
     */
    public static String getPhoneType() {
        return Build.MODEL;

    }

    /**
     * 判断是否存在虚拟按键导航栏
     *
     * @param activity
     * @return
     */
    public static boolean hasNavBar(Context activity) {
        // Starts as false and changes only in the two branches below.
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // Looks up the framework's config_showNavigationBar boolean by name. An id of 0 means the
        // resource does not exist on this build, and the menu-key test below decides instead.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean showNavigationBar = rs.getBoolean(id);
            String navBarOverride = getNavBarOverride();
            // The qemu.hw.mainkeys override beats the resource. "1" forces false, "0" forces true,
            // and any other value, including the null that getNavBarOverride returns on failure,
            // keeps the resource's value. Example: resource true with override "1" gives false;
            // resource false with override "0" gives true; resource true with override null stays
            // true.
            if (!"1".equals(navBarOverride)) {
                hasNavigationBar = "0".equals(navBarOverride) ? true : showNavigationBar;
            }
        } else {
            // Without the resource, a device with a permanent menu key is counted as having no
            // on-screen bar, and a device without one as having a bar.
            hasNavigationBar = ViewConfiguration.get(activity).hasPermanentMenuKey() ? false : true;
        }
        return hasNavigationBar;
    }

    /**
     * Decodes base64Code with the android.util.Base64 DEFAULT flags and builds a String from the
     * bytes using the platform default charset.
     */
    public static String decoderBase64File(String base64Code) {
        byte[] buffer = null;
        try {
            buffer = android.util.Base64.decode(base64Code, android.util.Base64.DEFAULT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return new String(buffer);
    }

    /**
     * Opens the file at path, reads it into a single buffer sized from file.length(), and hands
     * that buffer to Base64.encode; read and open errors are printed and swallowed.
     */
    public static String encodeBase64File(String path) {
        File file = new File(path);
        byte[] buffer = null;
        try {
            FileInputStream fileInputStream;
            fileInputStream = new FileInputStream(file);
            buffer = new byte[(int) file.length()];
            fileInputStream.read(buffer);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encode(buffer);
    }

    /**
     * 判断是否有获取本机通讯录权限
     *
     * @param mContext
     * @return
     */
    public static boolean getContactAuthority(Context mContext) {
        // Asks PackageManager whether READ_CONTACTS is granted to the package name written here,
        // not to context.getPackageName(). It returns true only for PERMISSION_GRANTED.
        boolean boo = true;
        PackageManager pm = mContext.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.READ_CONTACTS", "com.calnolor.wirelesscityahyd"));
        if (permission) {
            boo = true;
        } else {
            boo = false;
        }
        return boo;
    }

    /**
     * Reads the system property qemu.hw.mainkeys by calling the hidden
     * android.os.SystemProperties.get through reflection, and only from KitKat on. On older
     * versions it returns null.
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                // setAccessible is needed because the class is not part of the public API; the
                // static method is invoked with a null receiver.
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return navBarOverride;
    }

    /**
     * 隐藏键盘
     *
     * @param mContext
     */
    /** Asks the user whether a page's origin may have the location; the answer is not remembered. */
    public static void askForLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // the callback is always answered by one of the two buttons and never left waiting.
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; with no focused view
     * there is no token, so nothing happens. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
     * SHOW_FORCED.
     */
    public static void hideSoftBord(Activity mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mContext.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 获取应用版本名
    public static String getVersionName(Context context) {

        // Returns the versionName of the app's own package, or "" if the lookup throws
        // NameNotFoundException.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    /**
     * 获取IMSI
     */
    public static String getIMSI(Context context) {
        // Returns TelephonyManager.getSubscriberId() as given, with no fallback value.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * Width in raw pixels, not dp, from the resources' DisplayMetrics; the dialogs below size
     * themselves from it.
     */
    public static int getScreenWidth(Context pContext) {
        int displayWidth;
        DisplayMetrics displayMetrics = pContext.getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        return displayWidth;
    }

    /**
     * 取出屏幕高度
     *
     * @param pContext
     * @return
     */
    public static int getScreenHeight(Context pContext) {
        // Height in raw pixels taken from the same DisplayMetrics as getScreenWidth.
        int displayHeight;
        DisplayMetrics displayMetrics = pContext.getResources().getDisplayMetrics();
        displayHeight = displayMetrics.heightPixels;
        return displayHeight;
    }


    /**
     * Does nothing while debug is 0, which holds until Init stores a non-zero config value.
     * Otherwise it writes the line to logcat and appends it, plus a newline, to a log file in the
     * root of external storage, creating the file first if needed. A null log is replaced by a
     * fixed error text in both places. synchronized stops concurrent callers from interleaving
     * their lines in the file.
     */
    public static synchronized void Trace(String log) {
        if (debug != 0) {
            Log.d(TAG, log == null ? "Error: null String!!!" : log);
            // Writes to the file only when external storage is mounted; otherwise the logcat line
            // is the only output.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory() + "/Dresden.log";
                File f = new File(path);
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Checked again because createNewFile may have failed. FileWriter in append mode
                // keeps the earlier lines, and close flushes the buffer.
                if (f.exists()) {
                    try {
                        BufferedWriter writer = new BufferedWriter(new FileWriter(f, true));
                        writer.append(log == null ? "Error: null String!!!" : log);
                        writer.append("\n");
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 用来判断服务是否运行.
     *
     * @param context   上下文
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean serviceIsOpen(Context context, Class<? extends Service> className) {
        // Compares the fully qualified class name with each running service that ActivityManager
        // reports, and returns on the first match.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 300 running services. A service beyond that count is not seen, and the
        // method then returns false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(300);
        for (ActivityManager.RunningServiceInfo runningService : serviceList) {
            if (className.getName().equals(runningService.service.getClassName())) {
                isRunning = true;
                return isRunning;
            }
        }
        return isRunning;
    }

    /**
     * Sets the static debug switch that Trace reads, from the "debug" config value.
     * Integer.parseInt throws NumberFormatException when that value is not a decimal integer, so
     * the config must hold a number such as "0" or "1".
     */
    public void Init() {
        // 初始化调试信息开关
        debug = Integer.parseInt(MyApplication.getInstance().getConfigValue("debug"));
    }

    /**
     * Dispatches a feature id. appId must not be null: only the first comparison tolerates null,
     * and the later ones call methods on it. Branches that cast mContext to Activity need an
     * Activity, or the cast throws ClassCastException. Each reportClient call sends a usage record
     * with an empty id and ignores the reply, so the launch never waits on it.
     */
    public void gotoLinkApp(Context mContext, String appId) {
        // 和包
        if ("newHebao".equals(appId) || "myHebao".equals(appId)) {
            UserApi.getInstance(mContext).reportClient("和包详情", "", new ApiCallback() {
                @Override
                public void onSuccess(JSONObject res) {
                }

                @Override
                public void onFail(int code, String msg) {
                }

                @Override
                public void onError(String msg) {
                }
            });
            // The hebao ids skip isLogin because ifOpenHeBao checks login itself. Type "01" sends
            // an open account to the hebao main screen.
            ifOpenHeBao((Activity) mContext, "01");
        }
        // 同程酒店
        else if (appId.startsWith("tongcheng")) {
            if (isLogin((Activity) mContext)) {
                UserApi.getInstance(mContext).reportClient("同程酒店", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                getTongCheng((Activity) mContext, appId);
            }
            // 游戏
        } else if (appId.equals("wdGame") || appId.equals("zhxGame")) {
            if (isLogin((Activity) mContext)) {
                UserApi.getInstance(mContext).reportClient("打牌", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                wdGamewebLogin((Activity) mContext, appId);
            }
        } else if (appId.equals("hebaoBank")) {
            if (isLogin((Activity) mContext)) {
                getRecharge((Activity) mContext, "02");
            }
            // K歌
        } else if (appId.equals("kmusic")) {
            if (isLogin((Activity) mContext)) {
                UserApi.getInstance(mContext).reportClient("K歌", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                getToken((Activity) mContext);
            }
            // 轨道交通
        } else if (appId.equals("railTransportation")) {
            // isOpenSubwayOne checks login itself, so no check is made here.
            isOpenSubwayOne((Activity) mContext);
            // 一键绑卡
        } else if (appId.equals("onekeytiecard")) {
            // Same entry as the hebao case but with type "02", which sends an open account on to
            // getOnekeyBindcardAddresss instead of the hebao main screen.
            ifOpenHeBao((Activity) mContext, "02");
            // 和包绑卡
        } else if (appId.equals("onekeyBindcard")) {
            // Starts the bind-card order with no login check and no progress dialog.
            openHeBaoBindCard(mContext);
        } else {
            // Ids without a special flow try the local activity table first. A null intent,
            // returned for empty or unknown ids, falls through to openNotActivity, which shows the
            // upgrade toast for ids it does not know either.
            Intent i = openActivity(mContext, appId);
            if (i != null) {
                mContext.startActivity(i);
            } else {
                openNotActivity(mContext, appId);
            }
        }
    }

    /**
     * Maps a feature id to an Intent for a local screen but does not start it. Matching is exact
     * and case-sensitive. An empty or unlisted id returns null, and a null id throws at
     * appId.equals.
     */
    public Intent openActivity(Context mContext, String appId) {
        Intent intent = null;
        if (appId.equals("") || appId.length() == 0) {
        } else {
            switch (appId) {
                case "busPay":
                    intent = new Intent(mContext, ReChargeActivity.class);
                    break;
                case "lifePay":
                    intent = new Intent(mContext, LivingPayMainActivity.class);
                    break;
                case "billRecharge":
                    intent = new Intent(mContext, BillPayMain.class);
                    break;
                case "cardRecharge":
                    intent = new Intent(mContext, JobCardPayMain.class);
                    break;
                case "gamePay":
                    intent = new Intent(mContext, GameMainActivity.class);
                    break;
                case "roadCondition":
                    intent = new Intent(mContext, HighSpeedActivity.class);
                    break;
                case "urbanRealities":
                    intent = new Intent(mContext, shipinActivity.class);
                    break;
                case "refuelCard":
                    intent = new Intent(mContext, RefuelCardPayActivity.class);
                    break;
                case "mySkyDrive": // 网盘
                    intent = new Intent(mContext, DropBoxActivity.class);
                    break;
                case "scenicSpot": // 门票
                    intent = new Intent(mContext, SightsActivity.class);
                    break;
                case "vacationTravel": // 酒店
                    intent = new Intent(mContext, HotelReserveActivity.class);
                    break;
                case "movieTickets": // 电影票
                    intent = new Intent(mContext, MovieTicketsActivity.class);
                    break;
                case "mineBill": // 我的账单
                    intent = new Intent(mContext, BusinessEcouponBillActivityNew.class);
                    break;
                case "onLineMall_more": // 商家线上商场更多
                    intent = new Intent(mContext, BusinessOnlineMainActivity.class);
                    break;
                case "hotActivity_more": // 热门活动更多
                    intent = new Intent(mContext, BusinessHotMainActivity.class);
                    break;
                case "hebaoCoupons_more": // 和包优惠券更多
                    intent = new Intent(mContext, BusinessEcouponMainActivity.class);
                    break;
                case "tradingArea_nearby": // 交易区附近
                    intent = new Intent(mContext, BusinessNearShopMainActivity.class);
                    break;
                case "tradingArea_Coupon": // 交易区商家
                    intent = new Intent(mContext, BusinessYHQMainActivity.class);
                    break;
                case "taskcenter":
                    intent = new Intent(mContext, taskCenterActivity.class);
                    break;
                case "pointsExchange":
                    intent = new Intent(mContext, IntegralActivity.class);
                    break;
                case "scancodepay":
                    // Ids that are sections of MainActivity (scancodepay, paymentcode, myContent,
                    // tradingArea, favourite, growUp) all build this same intent. CLEAR_TOP with
                    // SINGLE_TOP brings back an existing MainActivity and delivers the intent to
                    // its onNewIntent rather than stacking a new copy. The linkApp extra names the
                    // section, and operateType is always "2".
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "scancodepay");
                    intent.putExtra("operateType", "2");
                    break;
                case "paymentcode":
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "paymentcode");
                    intent.putExtra("operateType", "2");
                    break;
                case "jingqv":// 景区视频
                    intent = new Intent(mContext, CityJingQvShiPinActivity.class);
                    break;
                case "friInvitation"://邀请有礼
                    intent = new Intent(mContext, InviteFriendNewActivity.class);
                    break;
                case "couponsList": // 和包优惠券
                    intent = new Intent(mContext, ecouponActivity.class);
                    break;
                case "myContent":
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "myContent");
                    intent.putExtra("operateType", "2");
                    break;
                case "tradingArea":
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "tradingArea");//加载交易区
                    intent.putExtra("operateType", "2");
                    break;
                case "carService":
                    intent = new Intent(mContext, CarFriendServiceActivity.class);
                    break;
                case "passwordManage": // 和包密码管理
                    intent = new Intent(mContext, PswManager.class);
                    break;
                case "CellPhoneLive": // 直播
                    intent = new Intent(mContext, CellPhoneLiveActivity.class);
                    break;
                case "localNews":
                    intent = new Intent(mContext, NewsMainActivity.class);
                    break;
                case "appointNum":
                    intent = new Intent(mContext, HospitalListActivity.class);
                    break;
                case "shakeOne":
                    intent = new Intent(mContext, ShakeMainActivity.class);
                    break;
                case "inviteFriends":
                    intent = new Intent(mContext, InviteFriendsActivity.class);
                    break;
                case "addressManager": //收货地址管理
                    intent = new Intent(mContext, AddressListActivity.class);
                    break;
                case "favourite": //收藏
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "favourite");
                    intent.putExtra("operateType", "2");
                    break;
                case "checkMark": // 校园签到
                    intent = new Intent(mContext, CheckMarkActivity.class);
                    break;
                case "iflytek":
                    intent = new Intent(mContext, WebActivity.class);
                    break;
                case "shorthand": // 速记
                    intent = new Intent(mContext, TransferActivity.class);
                    break;
                case "miguCollect": // 我的收藏
                    // MiGuActivity serves several ids, and the flag extra picks its section;
                    // miguVideo and miguCheck both send "miguCheck".
                    intent = new Intent(mContext, MiGuActivity.class);
                    intent.putExtra("flag", "miguCollect");
                    break;
                case "dailySentence": // 每日一句
                    intent = new Intent(mContext, DailySentenceActivity.class);
                    break;
                case "callFreeAndFlow": // 话费流量
                    intent = new Intent(mContext, MyCommunication.class);
                    break;
                case "hemu":   //和目
                    intent = new Intent(mContext, HemuLoginActivity.class);
                    break;
                case "miguVideo": //咪咕视频 点播
                    intent = new Intent(mContext, MiGuActivity.class);
                    intent.putExtra("flag", "miguCheck");
                    break;
                case "miguVideoTab": //咪咕视频 直播
                    intent = new Intent(mContext, MiGuActivity.class);
                    intent.putExtra("flag", "intentTab");
                    break;
                case "miguCheck": //咪咕视频 我的点播
                    intent = new Intent(mContext, MiGuActivity.class);
                    intent.putExtra("flag", "miguCheck");
                    break;
                case "miguRead": //咪咕视频 阅读
                    intent = new Intent(mContext, MiGuActivity.class);
                    intent.putExtra("flag", "miguRead");
                    break;
                case "myBill":
                    intent = new Intent(mContext, MyBillMainActivity.class);
                    break;
                case "growUp":
                    intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("linkApp", "growUp");
                    intent.putExtra("operateType", "2");
                    break;
                case "ticketBill": // 电子小票
                    intent = new Intent(mContext, TicketBillActivity.class);
                    break;
                case "customservice": // 我的客服
                    intent = new Intent(mContext, MyCustomerServiceActivity.class);
                    break;
                case "flowShare": // 流量分享
                    intent = new Intent(mContext, flowShare.class);
                    break;
                case "campusCard": // 校园一卡通
                    intent = new Intent(mContext, OneCardSolutionActivity.class);
                    break;
                case "more": // 更多
                    intent = new Intent(mContext, MoreAppActivity.class);
                    break;
                case "checkIn":
                    intent = new Intent(mContext, SignInActivity.class);
                    break;
                case "flowAdd":
                    intent = new Intent(mContext, LLCZWebBrowserActivity.class);
                    break;
                // 智能家居
                case "smartHome":
                    intent = new Intent(mContext, SmartHomeActivity.class);
                    break;
                // 金融理财
                case "financialProducts":
                    intent = new Intent(mContext, FinancialingProductActivity.class);
                    break;
            }
        }
        return intent;
    }

    /**
     * Handles ids whose screens are not local activities: Weex bundles loaded from
     * AppConfig.weexBaseUrl plus a fixed path, or jumps through JumpUtil. An empty id does
     * nothing. Any other unknown id shows the upgrade toast, and that is also where gotoLinkApp
     * ends for ids that neither table knows.
     */
    public void openNotActivity(Context mContext, String appId) {
        if (appId.equals("") || appId.length() == 0) {
        } else {
            switch (appId) {
                //奖品中心
                case "awardCenter":
                    // The Weex page path is appended to AppConfig.weexBaseUrl, so the base must
                    // not end with a slash.
                    WeexUtils.startWeexPageContext(mContext, Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js"));
                    break;
                //挪车
                case "moveCar":
                    WeexUtils.startWeexPageContext(mContext, Uri.parse(AppConfig.weexBaseUrl + "/dist/move-car.js"));
                    break;
                //违法查询
                case "violateRegulationsQuery":
                    JumpUtil.jumpIllegal(mContext);
                    break;
                //游戏中心
                case "gameCenter":
                    JumpUtil.jumpGameDownload(mContext);
                    break;
                //小游戏
                case "smallGame":
                    WeexUtils.startWeexPageContext(mContext, Uri.parse(AppConfig.weexBaseUrl + "/dist/game/game_list.js"));
                    break;
                case "hejubao":
                    JumpUtil.jumpHeJvBao(mContext);
                    break;
                default:
                    Toast.makeText(mContext, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 打开H5页面
     *
     * @param mActivity
     * @param needLogin
     * @param useSso
     * @param ssoKey
     * @param ssoValue
     * @param isShare
     * @param title
     * @param links
     */
    public void gotoWebViewApp(Activity mActivity, String needLogin,
                               String useSso, String ssoKey, String ssoValue, String isShare,
                               String title, String links) {
        // A null activity returns here, before any report is sent or any preference is read.
        if (mActivity == null) {
            return;
        }
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);
        // Read before the needLogin test but used only when needLogin is "1"; only the exact value
        // "true" counts as logged in.
        String havelogin = sharedPreferences.getString("havelogin", "");
        // Any needLogin other than "1", null included, reports the click under the page title and
        // opens the page directly, whether or not the user is logged in.
        if (!"1".equals(needLogin)) {
            UserApi.getInstance(mActivity).reportClient(title, "", new ApiCallback() {
                @Override
                public void onSuccess(JSONObject res) {
                }

                @Override
                public void onFail(int code, String msg) {
                }

                @Override
                public void onError(String msg) {
                }
            });
            // The browser receives the page through the title, isShare and url bundle keys;
            // isShare is passed through unchanged.
            Intent intent = new Intent(mActivity, WebBrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("isShare", isShare);
            b.putString("url", links);
            intent.putExtras(b);
            mActivity.startActivity(intent);
            return;
        }
        // A page that requires login shows the prompt and stops here. Nothing reopens the page
        // after the user logs in.
        if (!"true".equals(havelogin)) {
            showLoginDialog(mActivity, false);
            return;
        }
        UserApi.getInstance(mActivity).reportClient(title, "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
        // useSso "1" passes ssoKey and ssoValue to webViewLogin as its first two arguments. Any
        // other value opens the link as given, once login has been confirmed.
        if (!"1".equals(useSso)) {
            Intent intent = new Intent(mActivity, WebBrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("isShare", isShare);
            b.putString("url", links);
            intent.putExtras(b);
            mActivity.startActivity(intent);
        } else {
            webViewLogin(mActivity, ssoKey, ssoValue, title, isShare, links);
        }
    }

    /**
     * Opens the partner page that the portal's common H5 answer names for appId, in the app's web
     * browser, and closes the screen that asked for it; a failed answer is shown and closes it too.
     */
    public void openCommonPage(final Activity activity, String appId, final String title) {
        // The loading dialog is shown only while the activity is alive, but every callback
        // dismisses it.
        final Dialog dialog = DialogUtils.creatRequestDialog(activity, "加载中...");
        if (!activity.isFinishing()) {
            dialog.show();
        }
        ActivityApi.getInstance(activity).getCommonData(appId, title, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                dialog.dismiss();
                // Takes the first element of contents; a missing array gives null here instead of
                // an exception. Example: {"result":"0","contents":[{"url":U,"isShare":"1"}]} opens
                // U with isShare "1", while result "1" or an empty array shows the upgrade toast.
                JSONObject page = res.optJSONArray("contents") == null ? null : res.optJSONArray("contents").optJSONObject(0);
                if ("0".equals(res.optString("result")) && page != null) {
                    // needLogin and useSso are both "0", so gotoWebViewApp takes its direct path:
                    // it reports the title and opens the page with no login check.
                    gotoWebViewApp(activity, "0", "0", "", "", page.optString("isShare"), title, page.optString("url"));
                } else {
                    Toast.makeText(activity, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                Toast.makeText(activity, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
    }

    /**
     * 在banner中有链接到活动参与的
     */
    private void webViewLogin(final Activity mActivity, String contentId,
                              String channelId, final String aTitle, final String isShare,
                              final String wLinks) {
        // Stored in the ssoLoginDialog field. All three callbacks dismiss it through that field,
        // and only while it is showing.
        ssoLoginDialog = DialogUtils.creatRequestDialog(mActivity, "正在登录...");
        if (!mActivity.isFinishing() && ssoLoginDialog != null) {
            ssoLoginDialog.show();
        }
        // contentId and channelId arrive from gotoWebViewApp's ssoKey and ssoValue.
        ActivityApi.getInstance(mActivity).ssoLogin(contentId, channelId, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject res) {
                if (ssoLoginDialog != null && ssoLoginDialog.isShowing()) {
                    ssoLoginDialog.dismiss();
                }
                try {
                    Trace("banner单点登录" + res.toString());
                    // Every field comes from the first element of content. A reply without it
                    // makes these chained calls throw; the catch below prints the trace and no
                    // page opens, and the dialog has already been dismissed.
                    String tokeType = res.optJSONArray("content").optJSONObject(0).optString("tokeType");
                    // tokeType "hebaoSSO" needs a second, signed round trip before a page can
                    // open. Every other type either carries a ready SSOUrl or falls back to the
                    // caller's link.
                    if (tokeType.equals("hebaoSSO")) {
                        JSONObject mJsonObject = res.optJSONArray("content").optJSONObject(0).optJSONObject("SSOLogin");
                        final String authenUrl = mJsonObject.optString("authen_url");
                        final String sIGN = mJsonObject.optString("ACCESS_TOKEN");
                        final String accessUrl = mJsonObject.optString("ACCESS_URL");
                        final String mBL_NO = mJsonObject.optString("MBL_NO");
                        final String cOOP_ID = mJsonObject.optString("COOP_ID");
                        final String sIG_VAL = mJsonObject.optString("SIG_VAL");
                        final String rEQ_TM = mJsonObject.optString("REQ_TM");
                        final String title = res.optJSONArray("content").optJSONObject(0).optString("name");
                        // submitSignedPost is started on a new thread. It receives authen_url and
                        // the signing fields from SSOLogin, while ACCESS_URL is kept for building
                        // the final page address.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ServiceApi.getInstance(mActivity)
                                        .submitSignedPost(authenUrl, sIGN, mBL_NO, cOOP_ID, sIG_VAL, rEQ_TM, new TextCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                try {
                                                    JSONObject object = new JSONObject(response);
                                                    String mRSP_CD = object.getString("RSP_CD");
                                                    // Only RSP_CD "000000" opens a page; any other code,
                                                    // and onError, end without feedback. getString
                                                    // throws JSONException for a missing key, and the
                                                    // catch then leaves the page unopened.
                                                    if (mRSP_CD != null && mRSP_CD.equals("000000")) {
                                                        String mSERVICE = object.getString("SERVICE");
                                                        String mVERSION = object.getString("VERSION");
                                                        String mPARTNER = object.getString("PARTNER");
                                                        String mSIGN_TYPE = object.getString("SIGN_TYPE");
                                                        String mCREDTENTIAL = object.getString("CREDTENTIAL");
                                                        String mSIGN_DATA = object.getString("SIGN_DATA");
                                                        // The page URL is accessUrl followed by six query
                                                        // parameters in a fixed order. Values are appended
                                                        // as received, except that every space is removed
                                                        // from CREDTENTIAL. Example: accessUrl A, SERVICE s,
                                                        // VERSION v, PARTNER p, SIGN_TYPE t, CREDTENTIAL "c
                                                        // 1" and SIGN_DATA d give
                                                        // A?SERVICE=s&VERSION=v&PARTNER=p&SIGN_TYPE=t&CREDTENTIAL=c1&SIGN_DATA=d.
                                                        StringBuilder builder = new StringBuilder(accessUrl);
                                                        String s = mCREDTENTIAL.replaceAll(" ", "");
                                                        builder.append("?SERVICE=" + mSERVICE)
                                                                .append("&VERSION=" + mVERSION)
                                                                .append("&PARTNER=" + mPARTNER)
                                                                .append("&SIGN_TYPE=" + mSIGN_TYPE)
                                                                .append("&CREDTENTIAL=" + s)
                                                                .append("&SIGN_DATA=" + mSIGN_DATA);
                                                        Intent intent = new Intent(mActivity, WebBrowserActivity.class);
                                                        Bundle b = new Bundle();
                                                        // The title is content[0].name, not the caller's
                                                        // aTitle. Sharing is left empty, and tokeType
                                                        // "hebaoSSO" is passed on to the browser.
                                                        b.putString("title", title);
                                                        b.putString("isShare", "");
                                                        b.putString("url", builder.toString());
                                                        b.putString("tokeType", "hebaoSSO");
                                                        intent.putExtras(b);
                                                        mActivity.startActivity(intent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(String msg) {
                                            }
                                        });
                            }
                        }).start();
                    } else {
                        // The non-hebao path opens SSOUrl when the server gives one. Otherwise it
                        // opens the caller's own link and title, so the user still reaches the
                        // page without SSO.
                        String ssoUrl = res.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
                        if (!TextUtils.isEmpty(ssoUrl)) {
                            Intent intent = new Intent(mActivity, WebBrowserActivity.class);
                            Bundle b = new Bundle();
                            b.putString("title", aTitle);
                            b.putString("isShare", isShare);
                            b.putString("url", ssoUrl);
                            intent.putExtras(b);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, WebBrowserActivity.class);
                            Bundle b = new Bundle();
                            b.putString("title", aTitle);
                            b.putString("isShare", isShare);
                            b.putString("url", wLinks);
                            intent.putExtras(b);
                            mActivity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures only close the dialog; the user sees no message.
                if (ssoLoginDialog != null && ssoLoginDialog.isShowing()) {
                    ssoLoginDialog.dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (ssoLoginDialog != null && ssoLoginDialog.isShowing()) {
                    ssoLoginDialog.dismiss();
                }
            }
        });
    }

    /**
     * 在任务中心里的几个位置
     */
    public void taskCenterwebLogin(final Activity mActivity,
                                   String contentId) {
        // Same two-path SSO as webViewLogin, but it uses a local dialog instead of the shared
        // field. It also passes "" first and the given id second, where webViewLogin passes its
        // contentId and channelId.
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity, "正在登录...");
        if (!mActivity.isFinishing() && pdialog != null) {
            pdialog.show();
        }
        ActivityApi.getInstance(mActivity).ssoLogin("", contentId,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        try {

                            Trace("banner单点登录" + res.toString());
                            String tokeType = res.optJSONArray("content")
                                    .optJSONObject(0).optString("tokeType");
                            // The hebao branch below matches webViewLogin's, building the same
                            // six-parameter URL from accessUrl.
                            if (tokeType.equals("hebaoSSO")) {
                                JSONObject mJsonObject = res.optJSONArray("content")
                                        .optJSONObject(0).optJSONObject("SSOLogin");
                                final String authenUrl = mJsonObject
                                        .optString("authen_url");
                                final String sIGN = mJsonObject
                                        .optString("ACCESS_TOKEN");
                                final String accessUrl = mJsonObject
                                        .optString("ACCESS_URL");
                                final String mBL_NO = mJsonObject.optString("MBL_NO");
                                final String cOOP_ID = mJsonObject
                                        .optString("COOP_ID");
                                final String sIG_VAL = mJsonObject.optString("SIG_VAL");
                                final String rEQ_TM = mJsonObject.optString("REQ_TM");
                                final String title = res.optJSONArray("content")
                                        .optJSONObject(0).optString("name");
                                new Thread(new Runnable() { // 单点登录信息提交
                                    public void run() {
                                        ServiceApi.getInstance(mActivity).submitSignedPost(
                                                authenUrl, sIGN, mBL_NO, cOOP_ID,
                                                sIG_VAL, rEQ_TM, new TextCallback() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        try {
                                                            JSONObject object = new JSONObject(
                                                                    response);
                                                            String mRSP_CD = object
                                                                    .getString("RSP_CD");
                                                            if (mRSP_CD != null
                                                                    && mRSP_CD
                                                                    .equals("000000")) {
                                                                String mSERVICE = object
                                                                        .getString("SERVICE");
                                                                String mVERSION = object
                                                                        .getString("VERSION");
                                                                String mPARTNER = object
                                                                        .getString("PARTNER");
                                                                String mSIGN_TYPE = object
                                                                        .getString("SIGN_TYPE");
                                                                String mCREDTENTIAL = object
                                                                        .getString("CREDTENTIAL");
                                                                String mSIGN_DATA = object
                                                                        .getString("SIGN_DATA");
                                                                StringBuilder builder = new StringBuilder(
                                                                        accessUrl);
                                                                String s = mCREDTENTIAL
                                                                        .replaceAll(
                                                                                " ",
                                                                                "");
                                                                builder.append(
                                                                        "?SERVICE="
                                                                                + mSERVICE)
                                                                        .append("&VERSION="
                                                                                + mVERSION)
                                                                        .append("&PARTNER="
                                                                                + mPARTNER)
                                                                        .append("&SIGN_TYPE="
                                                                                + mSIGN_TYPE)
                                                                        .append("&CREDTENTIAL="
                                                                                + s)
                                                                        .append("&SIGN_DATA="
                                                                                + mSIGN_DATA);
                                                                Intent intent = new Intent(
                                                                        mActivity,
                                                                        WebBrowserActivity.class);
                                                                Bundle b = new Bundle();
                                                                b.putString(
                                                                        "title",
                                                                        title);
                                                                b.putString(
                                                                        "isShare",
                                                                        "");
                                                                b.putString(
                                                                        "url",
                                                                        builder.toString());
                                                                b.putString(
                                                                        "tokeType",
                                                                        "hebaoSSO");
                                                                intent.putExtras(b);
                                                                mActivity
                                                                        .startActivity(intent);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String msg) {

                                                    }
                                                });
                                    }
                                }).start();
                            } else {
                                // Unlike webViewLogin, the title and share flag come from
                                // content[0] (activityName and isShare). An empty SSOUrl opens
                                // nothing, because there is no fallback link here.
                                String ssoUrl = res.optJSONArray("content")
                                        .optJSONObject(0).optString("SSOUrl");
                                String aActivityName = res.optJSONArray("content")
                                        .optJSONObject(0)
                                        .optString("activityName");
                                String isShare = res.optJSONArray("content")
                                        .optJSONObject(0).optString("isShare");
                                if (!TextUtils.isEmpty(ssoUrl)) {
                                    Intent intent = new Intent(mActivity,
                                            WebBrowserActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("title", aActivityName);
                                    b.putString("isShare", isShare);
                                    b.putString("url", ssoUrl);
                                    intent.putExtras(b);
                                    mActivity.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failures only close the dialog, with no message.
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 游戏单点登录
     *
     * @param mActivity
     * @param contentId
     */
    private void wdGamewebLogin(final Activity mActivity, String contentId) {
        // The game id goes in as the second ssoLogin argument, and the reply is read from
        // content[0]: SSOUrl there, and retcode and retmsg inside SSOLogin.
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity, "正在登录...");
        if (!mActivity.isFinishing() && pdialog != null) {
            pdialog.show();
        }
        ActivityApi.getInstance(mActivity).ssoLogin("", contentId,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        try {
                            Trace("game单点登录" + res.toString());
                            JSONObject jsonMain = res.optJSONArray("content")
                                    .optJSONObject(0);
                            String ssoUrl = jsonMain.optString("SSOUrl");
                            JSONObject mJsonObject = jsonMain
                                    .optJSONObject("SSOLogin");
                            String retcode = mJsonObject.optString("retcode");
                            // Cases by retcode: "0" with a non-empty SSOUrl starts the game, and
                            // "101" opens expectedPageActivity. Anything else shows retmsg,
                            // including "0" with an empty SSOUrl. Example: retcode "0" with SSOUrl
                            // "" falls to the toast.
                            if (!TextUtils.isEmpty(ssoUrl)
                                    && "0".equals(retcode)) {
                                // Before leaving for the game, pauses MainActivity's music if that
                                // activity has a live static instance.
                                if (MainActivity.instance != null) {
                                    MainActivity.instance.pauseMusic();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("URL", ssoUrl);
                                bundle.putString("ORIENTATION", "horizontal"); //竖屏传“vertical”，横屏传“horizontal”
                                // The SDK receives the page in the URL key and the screen
                                // direction in ORIENTATION, bundled together.
                                DuowanH5Sdk.getInstance(mActivity).startGame(bundle);
                            } else if ("101".equals(retcode)) {
                                if (MainActivity.instance != null) {
                                    MainActivity.instance.pauseMusic();
                                }
                                Intent intent = new Intent(mActivity, expectedPageActivity.class);
                                mActivity.startActivity(intent);
                            } else {
                                String retmsg = mJsonObject.optString("retmsg");
                                Toast.makeText(mActivity, retmsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }
                });
    }

    /***
     * 会话过期打开这个Dialog让其重新登陆
     */
    public void showSessionDialog(final Activity mActivity, String message) {
        // Shows nothing when the activity is null, when mDialog (shared with showMsgDialog) is
        // already up, when the activity is finishing, or when the message is empty.
        if (mActivity == null) {
            return;
        } else if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (!mActivity.isFinishing()) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // The DialogConfrim style and the dialog_yes layout supply the look and the message
            // label and confirm button ids looked up below.
            mDialog = new Dialog(mActivity, R.style.DialogConfrim);
            mDialog.setContentView(R.layout.dialog_yes);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // The width is 82 percent of the screen width in pixels, truncated to int: a 1080
            // pixel screen gives 885.
            params.width = (int) (getScreenWidth(mActivity) * 0.82);
            params.gravity = Gravity.CENTER;
            mDialog.setCanceledOnTouchOutside(false);
            // Back presses are consumed and outside touches are ignored, so the confirm button is
            // the only way to close the dialog.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextView mmessage_label = (TextView) mDialog
                    .findViewById(R.id.dialog_message_label);
            mmessage_label.setText(message);
            Button mbutton_cs = (Button) mDialog
                    .findViewById(R.id.confirm_button);
            mbutton_cs.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the user out before LoginActivity opens, so the stored login data is
                    // already cleared even if the user abandons login.
                    cancelLogin(mActivity);
                    Intent mintent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(mintent);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /***
     * 提示信息，点确定关闭
     *
     * @param activity
     * @param message
     */
    public void showMsgDialog(final Activity activity, String message) {
        // Uses the same guards, layout, sizing and mDialog field as showSessionDialog, but the
        // confirm button only dismisses. Because the two methods share mDialog, a message dialog
        // that is up blocks a session dialog, and the reverse.
        if (activity == null) {
            return;
        } else if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        if (!activity.isFinishing()) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            mDialog = new Dialog(activity, R.style.DialogConfrim);
            mDialog.setContentView(R.layout.dialog_yes);

            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (getScreenWidth(activity) * 0.82);
            params.gravity = Gravity.CENTER;

            // 屏蔽返回键和点击外部取消
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                    else {
                        return false;
                    }
                }
            });

            TextView mmessage_label = (TextView) mDialog
                    .findViewById(R.id.dialog_message_label);
            mmessage_label.setText(message);
            Button mbutton_cs = (Button) mDialog
                    .findViewById(R.id.confirm_button);
            mbutton_cs.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * 打开这个Dialog让其登陆
     */
    public void showLoginDialog(final Activity mActivity, final boolean isClose) {
        // Uses its own mLoginDialog field, so it can appear over a session or message dialog; only
        // a login prompt that is already showing blocks it.
        if (mActivity == null)
            return;
        // 防止多个dialog
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            return;
        }
        // The dialog is built and stored even if the activity is finishing. It is shown at the end
        // only when the activity is still alive.
        mLoginDialog = new Dialog(mActivity, R.style.DialogConfrim);
        mLoginDialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams params = mLoginDialog.getWindow().getAttributes();
        params.width = (int) (getScreenWidth(mActivity) * 0.82);
        params.gravity = Gravity.CENTER;
        mLoginDialog.setCanceledOnTouchOutside(false);
        mLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        TextView mmessage_label = (TextView) mLoginDialog
                .findViewById(R.id.dialog_message_label);
        mmessage_label
                .setText("您还未登录，确定登录吗？");
        Button mconfirm = (Button) mLoginDialog
                .findViewById(R.id.confirm_button);

        mconfirm.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm opens LoginActivity without clearing anything, and no result is sent
                // back to the flow that asked for login.
                Intent mintent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(mintent);
                mLoginDialog.dismiss();
            }
        });
        Button mcancel_button = (Button) mLoginDialog
                .findViewById(R.id.cancel_button);
        mcancel_button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClose lets the caller finish the screen that needed login when the user
                // declines.
                mLoginDialog.dismiss();
                if (isClose)
                    mActivity.finish();
            }
        });
        if (!mActivity.isFinishing()) {
            mLoginDialog.show();
        }
    }

    /**
     * 取消登录--就是删除Sharedpreferences数据
     */
    public void cancelLogin(final Activity activity) {
        // 已经不是登录状态
        MyApplication.loggedIn = false;
        // Resets the in-memory session on MyApplication first. Three preference files follow:
        // HshConfigData for the account, BackupData for the cached counters written below, and
        // hemu for that service's saved phone and password.
        MyApplication.loginUser = null;
        MyApplication.getInstance().setUuid(null);
        MyApplication.getInstance().setPlayOnline(false);
        MyApplication.getInstance().setPlayNeedsLogin(false);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);
        SharedPreferences backSp = activity.getSharedPreferences("BackupData",
                Context.MODE_PRIVATE);
        SharedPreferences hemusp = activity.getSharedPreferences("hemu", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("username", "");
        String nickname = sharedPreferences.getString("nickname", "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // havelogin becomes "false", which every login check in this class reads as logged out.
        // city and cityId are set to fixed defaults instead of being emptied.
        editor.putString("havelogin", "false");
        editor.putString("username", "");
        editor.putString("city", "合肥");
        editor.putString("nickname", "");
        editor.putString("channelId", "");
        editor.putString("uuid", "");
        editor.putString("jobcard", "0");
        editor.putString("cityId", "2002151");
        editor.putString("state", "0");
        editor.putBoolean("isFirstInGrowthOthers", true);
        // 用户角色
        editor.putString("personType", "");
        // 用户装扮
        editor.putString("bgImage", "");
        editor.putString("decorate", "");
        // 用户道具
        editor.putString("prop", "");
        editor.putString("yxpushName", "");
        editor.putString("yxpushWord", "");
        // commit writes synchronously, so the logged-out state is on disk before this method
        // returns, and so before showSessionDialog opens LoginActivity.
        editor.commit();

        SharedPreferences.Editor editor2 = backSp.edit();
        editor2.putString("powerFree", "0");
        editor2.putString("waterFree", "0");
        editor2.putString("gasFree", "0");
        editor2.putString("tvFree", "0");
        editor2.putString("surplus_flow", "0");
        editor2.putString("cx_sflow", "0");
        editor2.putString("callFree", "0");
        editor2.putString("dayTime", "0");
        // isFirst is stored as the string "false", not as a boolean, in the same way as the other
        // string values.
        editor2.putString("isFirst", "false");
        editor2.commit();

        // 注销和目
        SharedPreferences.Editor heme = hemusp.edit();
        // Empties the hemu phone and password so that a later hemu login starts from nothing.
        heme.putString("hemuPass", "");
        heme.putString("hemuPhone", "");
        heme.commit();
    }

    /**
     * 删除推送用户
     *
     * @param mActivity
     * @param phone
     * @param password
     * @param channelId
     */
    private void deletePushUser(final Activity mActivity, String phone, String password,
                                String channelId) {
        // Forwards phone, password and channelId to UserApi.removePushUser together with the
        // stored baiduchannelId, which is "" when absent. The reply is ignored, and anything
        // thrown while sending is printed and swallowed.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);
        String baiduByID = sharedPreferences.getString("baiduchannelId", "");
        try {
            UserApi.getInstance(mActivity).removePushUser(phone, password, baiduByID,
                    channelId, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject res) {
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a usage record for title and reportId and ignores every outcome; nothing waits on it.
     */
    public void report(final Activity mActivity, String title, String reportId) {
        UserApi.getInstance(mActivity).reportClient(title, reportId,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    /**
     * 点击进入和包页面
     */
    public void ifOpenHeBao(final Activity mActivity, String type) {
        // Requires the stored flag to be exactly "true"; otherwise it shows the login prompt and
        // stops before any request.
        final SharedPreferences sharedPreferences = mActivity
                .getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String havelogin = sharedPreferences.getString("havelogin", "");
        if (!"true".equals(havelogin)) {
            showLoginDialog(mActivity, false);
            return;
        }
        // The dialog is shown whenever creatRequestDialog returns one, without an isFinishing
        // check.
        final Dialog progressDialog = DialogUtils.creatRequestDialog(mActivity, "加载中...");
        if (mActivity != null) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        String phone = sharedPreferences.getString("username", "");
        // The open-state check is keyed on the stored username.
        ServiceApi.getInstance(mActivity).checkHeBaoOpen(phone,
                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Dismissed before the reply is parsed, so a malformed reply still clears
                        // the dialog.
                        progressDialog.dismiss();
                        try {
                            Trace("是否开通和包" + response.toString());
                            String sessioncode = response.optString("sessioncode");
                            // sessioncode "2" is handled as an ended session: the session dialog
                            // shows retmsg, and retcode is not read.
                            if ("2".equals(sessioncode)) {
                                String remsg = response.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(mActivity, remsg);
                            } else {
                                String retcode = response.optString("retcode");
                                // Outcome by retcode: "0" with type "02" goes to
                                // getOnekeyBindcardAddresss, and "0" with any other type goes to
                                // hebaoMainActivity. "101" goes to hebaoMainNewActivity whatever
                                // the type, and anything else shows retmsg. Example: type "01"
                                // with retcode "101" opens hebaoMainNewActivity.
                                if (retcode.equals("0")) {
                                    Trace("已经开通了和包");
                                    if ("02".equals(type)) {
                                        getOnekeyBindcardAddresss(mActivity);
                                    } else {
                                        Intent intent = new Intent(mActivity, hebaoMainActivity.class);
                                        mActivity.startActivity(intent);
                                    }
                                } else if ("101".equals(retcode)) {
                                    Trace("还没开通和包");
                                    //需要调转开通和包
                                    Intent intent = new Intent(mActivity, hebaoMainNewActivity.class);
                                    mActivity.startActivity(intent);
                                } else {
                                    Trace("服务端返回异常");
                                    String retmsg = response.optString("retmsg");
                                    Toast.makeText(mActivity, retmsg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        progressDialog.dismiss();
                    }
                });

    }


    /**
     * 同程单点登录
     *
     * @param mActivity
     * @param ssoType
     */
    public void getTongCheng(final Activity mActivity, String ssoType) {
        // There is no login check here; gotoLinkApp's tongcheng branch makes one before calling.
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity, "加载中...");
        if (mActivity != null) {
            if (pdialog != null) {
                pdialog.show();
            }
        }
        // ssoType is the full tongcheng-prefixed id that gotoLinkApp received.
        HotelReserveService.getInstance(mActivity).loginToTongcheng(ssoType,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Dismissed before parsing, so any outcome clears the dialog.
                        pdialog.dismiss();
                        try {
                            Trace("$$$TongCheng" + response.toString());
                            String retcode = response.optString("retcode");
                            if (retcode.equals("0")) {
                                // retdata must be present for the fields below; without it the
                                // optString call throws, the catch prints it, and no page opens.
                                JSONObject object = response.optJSONObject("retdata");
                                String refid = object.optString("RefId");
                                String cooperaterid = object
                                        .optString("CooperaterId");
                                String token = object.optString("token");
                                String tongcheng_url = object
                                        .optString("tongchengUrl");
                                String web_title = object.optString("webTitle");
                                Intent intent = new Intent(mActivity,
                                        WebBrowserActivity.class);
                                Bundle b = new Bundle();
                                // RefId, CooperaterId and token are joined into a query-style
                                // string and passed as tongChentParams alongside the tongchengUrl
                                // page, not appended to it. Example: R, C and T give
                                // RefId=R&CooperaterId=C&token=T.
                                String data = "RefId=" + refid + "&CooperaterId="
                                        + cooperaterid + "&token=" + token;
                                b.putString("title", web_title);
                                b.putString("tongChentParams", data);
                                b.putString("url", tongcheng_url);
                                intent.putExtras(b);
                                mActivity.startActivity(intent);
                            } else {
                                String retmsg = response.optString("retmsg");
                                Toast.makeText(mActivity, retmsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pdialog.dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        pdialog.dismiss();
                    }
                });

    }


    // 和包单点登录（缴费，充值）
    public void getRecharge(final Activity mActivity, final String operateType) {
        // Runs single sign-on for the given operateType; gotoLinkApp's hebaoBank branch passes
        // "02".
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity,
                "正在获取和包信息...");
        if (mActivity != null) {
            if (pdialog != null) {
                pdialog.show();
            }
        }
        ServiceApi.getInstance(mActivity).heBaoLogin(operateType,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        pdialog.dismiss();
                        try {
                            Trace("和包单点登录response" + response.toString());
                            // As in ifOpenHeBao, sessioncode "2" shows the session dialog and
                            // stops.
                            String sessioncode = response.optString("sessioncode");
                            if ("2".equals(sessioncode)) {
                                String remsg = response.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(mActivity, remsg);
                            } else {
                                // retcode is read with optInt, so 0 is success and any other
                                // number shows retmsg. optInt also gives 0 for a missing or
                                // non-numeric value, which takes the success path; getJSONObject
                                // then throws when retdata is missing, and the catch ends the
                                // flow.
                                int retcode = response.optInt("retcode");
                                String retmsg = response.optString("retmsg");
                                if (retcode != 0) {
                                    Toast.makeText(mActivity, retmsg, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // getString is used here, so any missing signing field throws
                                    // JSONException, which is caught below, and nothing opens.
                                    JSONObject jsonObject = response.getJSONObject("retdata");
                                    final String authenUrl = jsonObject.getString("authen_url");
                                    final String sIGN = jsonObject.getString("ACCESS_TOKEN");
                                    final String accessUrl = jsonObject.getString("ACCESS_URL");
                                    final String mBL_NO = jsonObject.getString("MBL_NO");
                                    final String cOOP_ID = jsonObject.getString("COOP_ID");
                                    final String sIG_VAL = jsonObject.getString("SIG_VAL");
                                    final String rEQ_TM = jsonObject.getString("REQ_TM");
                                    new Thread(new Runnable() { // 单点登录信息提交
                                        public void run() {
                                            ServiceApi.getInstance(mActivity)
                                                    .submitSignedPost(authenUrl, sIGN,
                                                            mBL_NO, cOOP_ID,
                                                            sIG_VAL, rEQ_TM,
                                                            new TextCallback() {
                                                                @Override
                                                                public void onSuccess(
                                                                        String response) {
                                                                    try {
                                                                        // Checked first because the answer arrives later and
                                                                        // from another thread; a finished activity gets no
                                                                        // page and no toast.
                                                                        if (mActivity == null
                                                                                || mActivity
                                                                                .isFinishing()) {
                                                                            return;
                                                                        }
                                                                        JSONObject object = new JSONObject(
                                                                                response);
                                                                        String rsp_CD = object
                                                                                .getString("RSP_CD");
                                                                        String rsp_MSG = object
                                                                                .getString("RSP_MSG");
                                                                        // RSP_CD为000000表示成功，其他表示失败
                                                                        if (rsp_CD != null
                                                                                && rsp_CD
                                                                                .equals("000000")) {
                                                                            String sERVICE = object
                                                                                    .getString("SERVICE");
                                                                            String vERSION = object
                                                                                    .getString("VERSION");
                                                                            String pARTNER = object
                                                                                    .getString("PARTNER");
                                                                            String sIGN_TYPE = object
                                                                                    .getString("SIGN_TYPE");
                                                                            String cREDTENTIAL = object
                                                                                    .getString("CREDTENTIAL");
                                                                            String sIGN_DATA = object
                                                                                    .getString("SIGN_DATA");
                                                                            StringBuilder builder = new StringBuilder(
                                                                                    accessUrl);
                                                                            String s = cREDTENTIAL
                                                                                    .replaceAll(
                                                                                            " ",
                                                                                            "");
                                                                            // Builds the same six-parameter URL as webViewLogin,
                                                                            // with spaces stripped from the credential; the
                                                                            // title is fixed instead of coming from the server.
                                                                            builder.append(
                                                                                    "?SERVICE="
                                                                                            + sERVICE)
                                                                                    .append("&VERSION="
                                                                                            + vERSION)
                                                                                    .append("&PARTNER="
                                                                                            + pARTNER)
                                                                                    .append("&SIGN_TYPE="
                                                                                            + sIGN_TYPE)
                                                                                    .append("&CREDTENTIAL="
                                                                                            + s)
                                                                                    .append("&SIGN_DATA="
                                                                                            + sIGN_DATA);
                                                                            Intent intent = new Intent(
                                                                                    mActivity,
                                                                                    WebBrowserActivity.class);
                                                                            Bundle b = new Bundle();
                                                                            b.putString(
                                                                                    "title",
                                                                                    "中国移动和包");
                                                                            b.putString(
                                                                                    "isShare",
                                                                                    "");
                                                                            b.putString(
                                                                                    "url",
                                                                                    builder.toString());
                                                                            b.putString(
                                                                                    "tokeType",
                                                                                    "hebaoSSO");
                                                                            intent.putExtras(b);
                                                                            mActivity
                                                                                    .startActivity(intent);
                                                                        } else if (rsp_MSG != null) {
                                                                            // 其他错误提示
                                                                            Toast.makeText(
                                                                                    mActivity,
                                                                                    rsp_MSG,
                                                                                    Toast.LENGTH_SHORT)
                                                                                    .show();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String msg) {
                                                                }
                                                            });
                                        }
                                    }).start();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pdialog.dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        pdialog.dismiss();
                    }
                });
    }

    /**
     * @Description: 交易区单点登录
     */
    public void tradingAreaSSO(final Activity mActivity, String activityId, String ssoType, final String businessID, String title,
                               String isShare) {
        // Requires havelogin to be exactly "true" before any other check.
        final SharedPreferences sharedPreferences = mActivity
                .getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String havelogin = sharedPreferences.getString("havelogin", "");
        if (!"true".equals(havelogin)) {
            showLoginDialog(mActivity, false);
            return;
        }
        // Returns silently while an earlier request is pending. The flag is cleared only after the
        // login and argument checks pass.
        if (!isDoubleClick)
            return;
        // activityId and businessID are both required; an empty one ends the call without
        // feedback.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(businessID))
            return;
        // The literal text "null" counts as empty, and ssoType then defaults to "1".
        if (TextUtils.isEmpty(ssoType) || "null".equals(ssoType)) {
            ssoType = "1";
        }
        // The title gets the same treatment, becoming "" instead of a default.
        final String tWeb_Title = (TextUtils.isEmpty(title) || "null".equals(title)) ? "" : title;
        // The share flag is inverted for the browser. Empty, "null" or "0" become "1", and any
        // other value becomes "0". Example: isShare "0" gives "1", and isShare "1" gives "0".
        final String isNeedShare = (TextUtils.isEmpty(isShare) || "null".equals(isShare) || "0".equals(isShare)) ? "1" : "0";
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity, "正在获取...");
        if (!mActivity.isFinishing() && pdialog != null) {
            pdialog.show();
        }
        isDoubleClick = false;
        MallApi.getInstance(mActivity).getTradingAreaSso(activityId, ssoType, businessID, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    pdialog.dismiss();
                    // The flag is restored before parsing, so a malformed reply still frees the
                    // next tap.
                    isDoubleClick = true;
                    Trace("tradingAreaSSO==" + response.toString());
                    JSONObject jsonMain = response.optJSONArray("content").optJSONObject(0);
                    String sSOUrl = jsonMain.optString("SSOUrl");
                    JSONObject mJsonObject = jsonMain.optJSONObject("SSOLogin");
                    String retCode = mJsonObject.optString("retcode");
                    // A page opens only with a non-empty SSOUrl and retcode "0"; otherwise the
                    // retmsg from SSOLogin is shown. businessID reaches the browser under the key
                    // bussiness_ID.
                    if (!TextUtils.isEmpty(sSOUrl) && "0".equals(retCode)) {
                        Intent intent = new Intent(mActivity, WebBrowserActivity.class);
                        Bundle b = new Bundle();
                        b.putString("title", tWeb_Title);
                        b.putString("url", sSOUrl);
                        b.putString("isShare", isNeedShare);
                        b.putString("bussiness_ID", businessID);
                        intent.putExtras(b);
                        mActivity.startActivity(intent);
                    } else {
                        String retMsg = mJsonObject.optString("retmsg");
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                pdialog.dismiss();
                isDoubleClick = true;
            }

            @Override
            public void onError(String msg) {
                pdialog.dismiss();
                isDoubleClick = true;
            }
        });
    }

    /**
     * 获取token KMusic接口
     */
    public void getToken(final Activity mActivity) {
        // gotoLinkApp's kmusic branch checks login before this runs.
        final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity, "加载中...");
        if (mActivity != null) {
            if (pdialog != null) {
                pdialog.show();
            }
        }
        // The token from automaticLogin's retdata goes to KMusicSDK.launchHome. A retcode other
        // than "0" shows retmsg instead.
        UserApi.getInstance(mActivity).automaticLogin(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                pdialog.dismiss();
                try {
                    Trace("$$$getToken" + response.toString());
                    String retcode = response.optString("retcode");
                    if (retcode.equals("0")) {
                        JSONObject datajsonobject = response
                                .optJSONObject("retdata");
                        String token = datajsonobject.optString("token");
                        KMusicSDK.launchHome(token);
                    } else {
                        String retMsg = response.optString("retmsg");
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                pdialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                pdialog.dismiss();
            }
        });
    }

    /***
     * 查询是否开地铁
     */
    public void isOpenSubwayOne(final Activity mActivity) {
        // Requires havelogin to be exactly "true"; otherwise only the login prompt appears.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);
        String havelogin = sharedPreferences.getString("havelogin", "");
        // 查询是否开通地铁
        if (!"true".equals(havelogin)) {
            showLoginDialog(mActivity, false);
        } else {
            final Dialog pdialog = DialogUtils.creatRequestDialog(mActivity,
                    "加载中...");
            if (mActivity != null) {
                if (pdialog != null) {
                    pdialog.show();
                }
            }
            SubwayApi.getInstance(mActivity).queryOpenState(
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            pdialog.dismiss();
                            try {
                                LogUtil.d("%s", "是否开通地铁成功》》" + response.toString());
                                String retcode = response.optString("retcode");
                                // retcode "0" and "1" both open RailTransportationActivity and
                                // reach it as the isOpenSubway extra, so that screen handles each
                                // state; any other code shows retmsg.
                                if ("1".equals(retcode) || "0".equals(retcode)) {
                                    Intent intent2 = new Intent(mActivity,
                                            RailTransportationActivity.class);
                                    intent2.putExtra("isOpenSubway", retcode);
                                    mActivity.startActivity(intent2);
                                } else {
                                    String retMsg = response.optString("retmsg");
                                    Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            pdialog.dismiss();
                        }

                        @Override
                        public void onError(String msg) {
                            pdialog.dismiss();
                        }
                    });
        }
    }

    private void openHeBaoBindCard(Context mContext) {
        // Asks ServiceApi.bindCardOrder for a payment page. Failures and transport errors are
        // silent, while a refusal from the server opens PayFailedAcitivity with retmsg.
        ServiceApi.getInstance(mContext).bindCardOrder(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null && response.optInt("retcode") == 0) {
                        JSONObject object = response.optJSONObject("retdata");
                        // The URL is retdata.URL followed by ?SESSIONID= and the session id. That
                        // suffix is always present, so the string is never empty, and the
                        // startsWith("http") test is what rejects a missing URL. Example: URL ""
                        // with SESSIONID S gives "?SESSIONID=S", which goes to the error screen.
                        String url = object.optString("URL")
                                + "?SESSIONID="
                                + object.optString("SESSIONID");
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            doWebViewActivity(mContext, url);
                        } else {
                            doErrorActivity(mContext, response.optString("retmsg"));
                        }
                    } else {
                        doErrorActivity(mContext, response.optString("retmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Opens the bind-card page with a fixed title and appId "hebaoBindNewCard"; no isShare extra
     * is set.
     */
    private void doWebViewActivity(Context mContext, String url) {
        Intent intent = new Intent(mContext, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "订单提交");
        intent.putExtra("appId", "hebaoBindNewCard");
        mContext.startActivity(intent);
    }

    /**
     * Shows PayFailedAcitivity with the server's message in failedMsg, which is "" when retmsg is
     * absent.
     */
    private void doErrorActivity(Context mContext, String failedMsg) {
        Intent intent = new Intent(mContext, PayFailedAcitivity.class);
        intent.putExtra("failedMsg", failedMsg);
        mContext.startActivity(intent);
    }

    /**
     * 根据appId获取一键绑卡的地址
     */
    public void getOnekeyBindcardAddresss(final Activity mContext) {
        // Fetches the common data record for the fixed id onekeytiecard and opens its first entry
        // in the browser.
        String appId = "onekeytiecard";
        ActivityApi.getInstance(mContext).getCommonData(appId, "一键绑卡",
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            if ("0".equals(result.optString("result"))) {
                                // getJSONArray, getJSONObject and getString throw JSONException
                                // when contents, its first element, url or title is missing; the
                                // catch prints it and nothing opens.
                                String mUrl = result.getJSONArray("contents")
                                        .getJSONObject(0).getString("url");
                                String title = result.getJSONArray("contents")
                                        .getJSONObject(0).getString("title");
                                Intent intent = new Intent(mContext,
                                        WebBrowserActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("url", mUrl);
                                // Sharing is switched off for this page with isShare "0".
                                intent.putExtra("isShare", "0");
                                mContext.startActivity(intent);
                            } else {
                                String retMsg = result.optString("retmsg");
                                Toast.makeText(mContext, retMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures and transport errors end silently, with no toast.
                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }

    /**
     * 登录判断
     *
     * @return
     */
    private boolean isLogin(Activity mContext) {
        // Reads havelogin with a default of "false" and treats only that exact value as logged
        // out, showing the login prompt in that case. Any other stored value counts as logged in,
        // whereas the checks in ifOpenHeBao, gotoWebViewApp, tradingAreaSSO and isOpenSubwayOne
        // require exactly "true". Example: a stored "" passes here but fails those checks.
        boolean loggedIn = false;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);
        String havelogin = sharedPreferences.getString("havelogin", "false");
        if ("false".equals(havelogin)) {
            showLoginDialog(mContext, false);
        } else {
            loggedIn = true;
        }
        return loggedIn;
    }

    public static void showToastCenter(Context ctx, String content) {
        // Built on the application context with LENGTH_LONG.
        Toast toast = Toast.makeText(ctx.getApplicationContext(), content,
                Toast.LENGTH_LONG);
        // Looks up the framework's own message TextView id to center the text. getView() can
        // return null, and the toast then shows with its default text placement.
        @SuppressWarnings("ResourceType")
        int id = Resources.getSystem().getIdentifier("message", "id", "android");
        TextView Mtext = toast.getView() == null ? null : (TextView) toast.getView().findViewById(id);
        // 文字居中
        if (Mtext != null)
            Mtext.setGravity(Gravity.CENTER);
        toast.show();
    }

    /** Whether a shop record of the server's list holds anything: null and empty records are skipped. */
    public static boolean isJsonObjectGotString(JSONObject object) {
        // length() counts keys: {} gives false and {"a":""} gives true.
        return object != null && object.length() > 0;
    }
}
