/*
 * Drives a home-screen fragment that fills its views from many independent network requests and
 * reacts to scans, banners, pop-ups and bottom operation slots. Startup runs initViews (findViews,
 * then setListeners) and then initDisplayData, which works out layout widths from the screen and
 * calls setupCityAndLogin. That method, refreshHome and pull-to-refresh all fan out to the same
 * loaders for weather, banners, shortcut tiles, bill reminders, badges, the app grid, news and
 * bottom slots, and each loader updates its own views from its callback. State is shared through
 * the preferences opened in findViews and through fields such as appList, bottomLines and
 * currentPage. Scan results come back through onActivityResult, and clicks are dispatched by each
 * item's linkMode.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.braravel.scancodepay.QrDisplayConfig;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.b.StringPairCallback;
import com.braravel.scancodepay.b.TextCallback;
import com.taobao.weex.bridge.JSCallback;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.business.CameraPermissionChecker;
import com.calnolor.wirelesscityahyd.activity.business.MipcaActivityCapture;
import com.calnolor.wirelesscityahyd.activity.business.ScanPaySuccessActivity;
import com.calnolor.wirelesscityahyd.activity.cityLocation.cityActivity;
import com.calnolor.wirelesscityahyd.activity.dailySentence.DailySentenceActivity;
import com.calnolor.wirelesscityahyd.activity.homeSearch.HomeSearchActivity;
import com.calnolor.wirelesscityahyd.activity.livingpay.LivingPayMainActivity;
import com.calnolor.wirelesscityahyd.activity.news.NewsMainActivity;
import com.calnolor.wirelesscityahyd.activity.qiandao.SignInActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.GridAppAdapter;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshBase;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshScrollView;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.bean.HomeBottomBean;
import com.calnolor.wirelesscityahyd.bean.ShengdanBean;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityApi;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.PortalApi;
import com.calnolor.wirelesscityahyd.api.SignApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;
import com.calnolor.wirelesscityahyd.util.Utility;
import com.calnolor.wirelesscityahyd.weex.BaseFragment2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends BaseFragment2 {

    /**
     * These static views are never assigned in this class. loadTaskCenterCount shows both the text
     * and the image once taskCenterTextView is non-null and the task count is above zero, and
     * nothing here hides them again.
     */
    public static TextView taskCenterTextView;//任务中心小红点
    public static ImageView taskCenterImageView;//任务中心NEW标识
    private TextView airAqiText;//空气状态
    private TextView temperatureText;//温度
    private TextView airQualityView; //空气指数
    private RelativeLayout titleLayout;  // 头
    private LinearLayout weatherLayout;//天气
    private ImageCycleView adView;
    private ViewPager viewPager; // 滚动轴
    private List<View> pageViews;
    private ViewPagerAdapter pagerAdapter; // 滚动轴
    private LinearLayout dotContainer; // 圆点容器
    /**
     * Static, like the task-center views. loadPrizeCount writes either a number from 1 to 99 or
     * "99+" into it, and onResume hides it when logged out or when the stored "prizeCnt" is zero
     * or less.
     */
    public static TextView prizeCountView;//中奖记录TextView
    private LinearLayout loginLayout; // 登陆
    private LinearLayout logoutLayout; // 未登陆
    private RelativeLayout scanLayout;//扫一扫布局
    private RelativeLayout tongXinLayout;//我的通信布局
    private RelativeLayout lifePayLayout;//缴费布局
    private LinearLayout lifeRightLayout;//缴费滚动条
    private TextView myLifeText;//我的生活滚动文字
    private TextView myGprsText;//流量滚动文字
    private TextView scanName;//扫一扫名字
    private TextView myLifeName;//我的缴费名字
    private TextView myGprsName;//我的通信名字

    private ImageView lifeImage;//我的生活滚动图片
    private ImageView scanImage;//扫一扫图片
    private ImageView myLifeImage;//我的生活图片
    private ImageView myGprsImage;//流量图片
    private ViewFlipper newsFlipper;//新闻切换
    /**
     * Follows the same badge rules as prizeCountView, but is fed by loadLiuPrizeCount and the
     * stored "prizeCnt_liu" value.
     */
    public static TextView prizeCountLiuView; //流中奖记录TextView
    /**
     * onResume reads and resets this flag, then rebuilds the app grid from the application-wide
     * app list. Nothing in this class sets it to true.
     */
    public static boolean needRefresh = false;
    private ImageView dailyImage;//每日一句

    /**
     * Resolved from the stored city name in setupCityAndLogin and passed only to loadBarrage. The
     * other loaders work out their own city code from preferences on each call.
     */
    private String cityId;//当前城市ID
    /**
     * Static, and overwritten with the banner array length each time loadBanners parses a response
     * with a non-empty homeId.
     */
    private static int bannerCount = 3;//相册默认个数
    /**
     * Static string flag rewritten by each successful loadAppList. addAppGridPage compares it with
     * "1" before swapping in holiday icon images.
     */
    public static String isShowHoliday = "0";// 是否展示节日，0否1是
    /**
     * Sized to the number of grid pages in buildAppPages. PageChangeListener keeps exactly one
     * entry drawn as selected.
     */
    private ImageView[] dotViews = null; // 圆点
    private ImageView dotView = null;
    private int currentDot = 1; // 当前圆点位置
    /**
     * Holds the last successful grid response. onResume reuses its final entry when it rebuilds
     * the grid from the application's list.
     */
    private JSONArray appList = new JSONArray();//宫格图标数据
    /**
     * Holiday images are used only when there are exactly 8 of them, one per cell of the first
     * grid page.
     */
    private List<JSONObject> holidayImages = new ArrayList<>();//节日背景
    /**
     * Replaced in buildAppPages right after cancel, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer carouselTimer = new Timer();
    /**
     * Written on the UI side by the page listener and pageHandler, and read on the timer thread to
     * compute the next page. The value -1 is a wrap marker that makes the next target page 0.
     */
    private int currentPage = 0;//滚动条当前页
    /**
     * Preference seconds multiplied by 1000. Zero turns auto-scrolling off, and any positive value
     * below 5000 is raised to 5000.
     */
    private int carouselInterval = 0;//滚动条毫秒数

    /**
     * Holds one inner list per bottom row, at index appPositionNOLine - 1. BottomAdapter keeps
     * this same list object, so clearing and refilling it is exactly what the adapter sees on
     * notifyDataSetChanged.
     */
    private List<List<HomeBottomBean>> bottomLines = new ArrayList<>();//底部各行
    private List<HomeBottomBean> currentLineBeans;//某行数据
    /**
     * Server-given row count. loadOperationPositions creates exactly this many empty rows before
     * placing items into them.
     */
    private int lineCount;//底部行数
    private HomeBottomBean currentBean;//底部某个item数据
    private RecyclerView recyclerView;//底部运营位布局
    private BottomAdapter bottomAdapter;//底部运营位适配器
    /**
     * Scratch reference shared by getItemViewType, onBindViewHolder and the click listeners. Each
     * of them overwrites it, so nothing may rely on its value between calls.
     */
    private HomeBottomBean selectedBean;

    private int screenWidth;//屏幕宽度【像素】
    private float widthSingle;//一行一个的宽度
    /**
     * widthHalf and widthThird subtract 2 dp and 4 dp of gaps before dividing. initDisplayData
     * shows a worked value.
     */
    private float widthHalf;//一行两个平分的宽度
    private float widthThird;//一行三个平分的宽度
    private float widthFull;//整行展示的宽度

    private LinearLayout searchLayout;//搜索栏
    private TextView searchText;//搜索栏文字
    /**
     * Default search text taken from the banner response. The search click sends "" when this is
     * null or empty.
     */
    private String searchKeys;//搜索栏默认文字

    /**
     * Opened in findViews, so every method that reads preferences depends on findViews having run
     * first.
     */
    private SharedPreferences prefs;
    /**
     * loginState mirrors the "havelogin" preference as "true" or "false". It is re-read in
     * findViews, onTabShow and onResume, while refreshHome and updateLoginState use whatever was
     * read last. signInState "1" selects the signed icon; any other value selects the unsigned
     * one.
     */
    private String loginState, signInState = "0";
    private String tabTag;
    private LinearLayout signInLayout;// 签到bar
    private ImageView signInImage;  //签到图标
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Request code that startScan uses; the scanner's result comes back under it to
     * onActivityResult.
     */
    public static final int REQ_SCAN_CODE = 1;
    public static final int REQ_CHANGE_CITY = 101;
    /**
     * Results under this code are not handled here; they are forwarded to the scan-to-pay manager.
     */
    public static final int REQ_FOR_CHECK = 22392;

    /**
     * The lifecycle overrides here only call through to the superclass. Setup happens in initViews
     * and initDisplayData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Layout resource handed to the base class; findViews looks every view up in rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // findViews must run first, because setListeners attaches handlers to the views it
        // assigns.
        findViews();
        setListeners();
    }

    @Override
    protected void initDisplayData() {
        //获取屏幕宽度
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        widthSingle = screenWidth;
        // Both operands are ints, so the division truncates before the float store. On a 1080 px
        // screen with density 3, dpToPx(2) is 6 and widthHalf is (1080 - 6) / 2 = 537. widthThird
        // is (1080 - 12) / 3 = 356.
        widthHalf = (screenWidth - dpToPx(2)) / 2;
        widthThird = (screenWidth - dpToPx(4)) / 3;
        widthFull = screenWidth;

        refreshScrollView.setRelative(titleLayout);
        refreshScrollView.setImageUrl(prefs.getString("imageurl_home", ""));

        // The loading dialog is shown only when neither the SSO login dialog nor the growth dialog
        // is visible, so it never stacks on top of them. loadAppList and loadOperationPositions
        // dismiss it from their callbacks.
        boolean noGuideDialogShown = AppUtils.getInstance().ssoLoginDialog == null
                || !AppUtils.getInstance().ssoLoginDialog.isShowing();
        Dialog gd = ((MainActivity) getActivity()).getGrowthDialog();
        if (null != gd && gd.isShowing()) {
            noGuideDialogShown = false;
        }
        if (loadingDialog != null && !loadingDialog.isShowing() && noGuideDialogShown) {
            loadingDialog.show();
        }
        // setupCityAndLogin starts all the first network loads and wires the sign-in and pop-up
        // logic.
        setupCityAndLogin();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three cases: scan results, city-change results, and forwarding REQ_FOR_CHECK to
        // the scan-to-pay manager. Other request codes fall into default and are ignored.
        switch (requestCode) {
            case REQ_SCAN_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the scanner is expected to return an Intent whose extras hold a
                    // "result" string. data is used without a null check.
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");

                    // Host filters come from the "scavengingfilter" preference as a
                    // semicolon-separated list, and isFix turns true if any entry matches. An
                    // empty preference leaves isFix false, so every http result then ends in the
                    // warning dialog.
                    String scavengingFilters = prefs.getString("scavengingfilter", "");
                    boolean isFix = false;
                    if (!TextUtils.isEmpty(scavengingFilters)) {
                        String[] scavengingFilterList = scavengingFilters.split(";");
                        for (int i = 0; i < scavengingFilterList.length; i++) {
                            if (!TextUtils.isEmpty(scanResult) && matchesScanFilter(scanResult, scavengingFilterList[i])) {
                                isFix = true;
                            }
                        }
                    }
                    AppUtils.Trace("kylin scanresult homefragmet=====>" + scanResult);

                    // 以http开头且命中过滤列表的链接
                    boolean isPlatformUrl = !TextUtils.isEmpty(scanResult) && scanResult.startsWith("http") && isFix;
                    // Counter links are split into query parameters by MainActivity.parseQuery and
                    // passed to openCheckout. appId, type and order keep their names, while param,
                    // param1 and param2 are passed in the corp id, charge item and fee positions.
                    if (isPlatformUrl && scanResult.contains("gototype=counter")) {
                        //扫描完成返回一个URL，直接跳转到相应的模块
                        try {
                            Map<String, String> map = ((MainActivity) getActivity()).parseQuery(scanResult);

                            String appId = map.get("appId");
                            String type = map.get("type");
                            String corpId = map.get("param");
                            String appChargeItemId = map.get("param1");
                            String rechargeFee = map.get("param2");
                            String order = map.get("order");
                            AppUtils.Trace("kylin scanresult gototype=" + appId + ";" + type + ";" + corpId + ";" + appChargeItemId + ";" + rechargeFee + ";" + order);
                            ((MainActivity) getActivity()).openCheckout(getActivity(), appId, type, corpId, appChargeItemId, rechargeFee, order);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (isPlatformUrl && (scanResult.contains("fs.jsp") && scanResult.contains("a=") || scanResult.contains("zb=ahwxcshsh"))) {
                        try {
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("url", scanResult);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(scanResult) && scanResult.startsWith("http") && !isFix) {
                        AppUtils.getInstance().showMsgDialog(getActivity(), "温馨提示：很抱歉，该二维码非和生活商户码，无法识别");
                    } else {
                        try {
                            MainActivity.scanCodePayManager.setUserOpenId(prefs.getString("username", ""));
                            MainActivity.scanCodePayManager.setPayListener(new TextCallback() {
                                @Override
                                public void onSuccess(String code) {
                                    AppUtils.Trace("扫码支付成功：" + code);
                                    Intent intent = new Intent(getActivity(), ScanPaySuccessActivity.class);
                                    intent.putExtra("appId","scancodepay");
                                    getActivity().startActivity(intent);
                                }

                                @Override
                                public void onFailure(String message) {
                                    AppUtils.Trace("扫码支付失败：" + message);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            MainActivity.scanCodePayManager.initPlugin(getActivity());
                            MainActivity.scanCodePayManager.handleScanResult(scanResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // After a city change, the JS side and every native section refresh, the growth widget
            // is refreshed and the title bar is reset. The banner view shows the returned city
            // name only when one came back.
            case REQ_CHANGE_CITY:
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    String ownerCity = data.getStringExtra("city");
                    Log.e("city", ownerCity);
                    //更改了城市后刷新首页数据
                    notifyJsRefresh("refreshhome");
                    refreshHome();
                    MainActivity ma = ((MainActivity) activity);
                    ma.refreshGrowth();
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.setBackgroundResource(R.drawable.home_img_mask_header);
                    if (!TextUtils.isEmpty(ownerCity)) {
                        adView.setCity(true, ownerCity);
                    }
                }
                break;

            default:
                try {
                    // Only REQ_FOR_CHECK reaches the manager, and only once setupCityAndLogin has
                    // created it. Exceptions from the manager are caught and logged.
                    if (REQ_FOR_CHECK == requestCode && MainActivity.scanCodePayManager != null) {
                        MainActivity.scanCodePayManager.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 判断扫码链接的主机（及端口、路径前缀）是否与过滤项一致
     */
    static boolean matchesScanFilter(String url, String filter) {
        // An empty URL, a null filter or a blank filter never matches, and neither does a URL from
        // which Uri cannot get a host.
        if (TextUtils.isEmpty(url) || filter == null || TextUtils.isEmpty(filter.trim())) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String pattern = filter.trim();
        // A filter may be written with or without a scheme. The scheme is dropped and the rest is
        // read as host[:port][/path]. For example, "d.e:81/p" after the scheme gives filterHost
        // "d.e", filterPort "81" and filterPath "/p".
        int schemeEnd = pattern.indexOf("://");
        if (schemeEnd >= 0) {
            pattern = pattern.substring(schemeEnd + 3);
        }
        int slash = pattern.indexOf('/');
        String filterHost = slash >= 0 ? pattern.substring(0, slash) : pattern;
        String filterPath = slash >= 0 ? pattern.substring(slash) : "";
        String filterPort = null;
        int colon = filterHost.indexOf(':');
        if (colon >= 0) {
            filterPort = filterHost.substring(colon + 1);
            filterHost = filterHost.substring(0, colon);
        }
        if (TextUtils.isEmpty(filterHost)) {
            return false;
        }
        // Host comparison ignores case and accepts subdomains only at a dot boundary. With filter
        // host "d.e", the hosts "d.e" and "x.d.e" pass, but "xd.e" fails.
        host = host.toLowerCase(Locale.ROOT);
        filterHost = filterHost.toLowerCase(Locale.ROOT);
        if (!host.equals(filterHost) && !host.endsWith("." + filterHost)) {
            return false;
        }
        // Uri.getPort returns -1 when the URL has no explicit port, so a filter that names a port
        // matches only URLs that spell out the same port. A filter without a port accepts any
        // port.
        if (filterPort != null && !filterPort.equals(String.valueOf(uri.getPort()))) {
            return false;
        }
        // The path test runs on the encoded path plus "?query" and is a plain string prefix check.
        // With filter path "/p", both "/p/q?x=1" and "/pq" pass; an empty filter path accepts
        // every path.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            path = path + "?" + uri.getEncodedQuery();
        }
        return filterPath.isEmpty() || path.startsWith(filterPath);
    }

    /**
     * find views by id
     */
    private void findViews() {
        // The same preferences are read throughout the fragment for login, city, badge counts and
        // pop-up flags. loginState is first read here and later refreshed by onTabShow and
        // onResume.
        prefs = getActivity().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        loginState = prefs.getString("havelogin", "false");//登录
        //滚动条seekbar
        dotContainer = (LinearLayout) rootView.findViewById(R.id.viewGroup_home);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_id);
        adView = (ImageCycleView) rootView.findViewById(R.id.ad_view);

        // The city control on the banner view opens the city picker with the stored city. If the
        // stored value is empty, the hard-coded default city is used instead.
        adView.setCallbackInterface(new CityClickCallback() {
            @Override
            public void onCityClick() {

                String city = prefs.getString("city", "合肥");
                String ownerCity = "";
                if (!TextUtils.isEmpty(city)) {
                    ownerCity = city;
                } else {
                    ownerCity = "合肥";
                }
                Intent intent = new Intent(getActivity(), cityActivity.class);
                intent.putExtra("city", ownerCity);
                startActivity(intent);
            }
        });
        weatherLayout = (LinearLayout) rootView.findViewById(R.id.weather);//天气RL
        weatherIcon = (ImageView) rootView.findViewById(R.id.rl_weather);
        temperatureText = (TextView) rootView.findViewById(R.id.temperature);//温度
        airAqiText = (TextView) rootView.findViewById(R.id.airaqi);//空气状态
        airQualityView = (TextView) rootView.findViewById(R.id.airquality);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.refresh_id);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_firlabel);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.mlogin);//已登陆
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.mlogout);//未登陆
        scanLayout = (RelativeLayout) rootView.findViewById(R.id.scan);//扫一扫
        tongXinLayout = (RelativeLayout) rootView.findViewById(R.id.goMyTongXin);//我的通信
        lifePayLayout = (RelativeLayout) rootView.findViewById(R.id.goLifePay);//生活缴费
        lifeRightLayout = (LinearLayout) rootView.findViewById(R.id.linear_liferight);//生活缴费滚动布局
        myLifeText = (TextView) rootView.findViewById(R.id.mylifetxt);//我的生活txt
        myGprsText = (TextView) rootView.findViewById(R.id.myGprstxt);//流量txt
        lifeImage = (ImageView) rootView.findViewById(R.id.lifeimg);//我的生活滚动图片
        scanImage = (ImageView) rootView.findViewById(R.id.scanimg);//扫描图片
        myLifeImage = (ImageView) rootView.findViewById(R.id.mylifeimg);//我的生活图片
        myGprsImage = (ImageView) rootView.findViewById(R.id.myGprimg);//流量图片
        scanName = (TextView) rootView.findViewById(R.id.scanname);//扫一扫名字
        myLifeName = (TextView) rootView.findViewById(R.id.mylifename);//我的生活名字
        myGprsName = (TextView) rootView.findViewById(R.id.mygprsname);//流量名字
        signInImage = (ImageView) rootView.findViewById(R.id.percenter);//签到图标
        signInLayout = (LinearLayout) rootView.findViewById(R.id.percenter_layout);//个人布局
        newsFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper_news);
        dailyImage = (ImageView) rootView.findViewById(R.id.daily_image);//每日一句

        //底部运营位
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Nested scrolling is turned off so the list moves with the outer pull-to-refresh scroll
        // view rather than scrolling on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.home_search);//搜索栏
        searchText = (TextView) rootView.findViewById(R.id.home_search_content);//搜索栏默认文字
    }

    /**
     * 加载弹窗信息
     */
    private void loadBarrage(String cityId) {
        // The formatter parses the server's onlineTime and offlineTime in the device's default
        // time zone. A parse failure throws inside onSuccess, where the catch ends processing of
        // the remaining entries.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Map<String, String> reqMap = new HashMap<>();
            reqMap.put("cityId", cityId);
            // The endpoint is the configured "URL" attribute plus a fixed path, and only the city
            // id is posted.
            HttpHelper.post(ConfigUtils.getInstance(getActivity()).getAttrValue("URL") + "/publish/clt/resource/portal/v1/barrage.jsp",reqMap, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject j) {
                    LogUtil.d("%s", "弹幕请求成功》》" + j.toString());
                    try {
                        String result = j.optString("result");
                        String isPrompt = j.optString("isPrompt");
                        // Pop-ups are processed only when result is "0" and isPrompt is "1".
                        // Inside the array, entries with clientType "2" are skipped.
                        if("0".equals(result) && "1".equals(isPrompt)){
                            JSONArray barrage = j.optJSONArray("barrage");
                            for (int i = 0; i < barrage.length(); i++) {
                                JSONObject j_ = barrage.optJSONObject(i);
                                String clientType = j_.optString("clientType");
                                if (!"2".equals(clientType)) {
                                    // history is read before this entry's appName is saved, so it
                                    // holds the name stored by the previous entry or by the
                                    // previous request. Every processed entry overwrites the
                                    // stored name, even entries outside their time window.
                                    String history = prefs.getString("popupwindowAppName", "");
                                    String tanTimes = j_.optString("tanTimes");
                                    String appName = j_.optString("appName");
                                    String offlineTime = j_.optString("offlineTime");
                                    String onlineTime = j_.optString("onlineTime");
                                    prefs.edit().putString("popupwindowAppName", appName).commit();//保存历史记录
                                    // An empty onlineTime returns from onSuccess, so later entries
                                    // in the same array are not looked at.
                                    if (TextUtils.isEmpty(onlineTime)) return;
                                    // An entry shows only while the current time is strictly after
                                    // onlineTime and before offlineTime. An empty or malformed
                                    // offlineTime makes parse throw, and the catch below ends
                                    // processing.
                                    if (System.currentTimeMillis() > simpleDateFormat.parse(onlineTime).getTime() && System.currentTimeMillis() < simpleDateFormat.parse(offlineTime).getTime()) {
                                        // tanTimes "1" shows the pop-up on every request inside
                                        // the window. Any other value limits it to once per
                                        // calendar day per appName.
                                        if ("1".equals(tanTimes)) {
                                            showPopupWindow(j_);
                                        } else {
                                            // Worked case: the stored time is yesterday evening
                                            // and appName equals history. The formatted days
                                            // differ, so the pop-up shows and the current time is
                                            // stored; a second request today finds equal days and
                                            // stays silent. A changed appName resets the stored
                                            // time to 0, the epoch, whose day never equals today.
                                            long oldTimeInMillis = prefs.getLong("popupwindowOldTime", 0);//历史时间
                                            if (!history.equals(appName)) {
                                                oldTimeInMillis = 0;//两次appName不一样时间清零
                                            }
                                            long newTimeInMillis = System.currentTimeMillis();//当前时间
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                            String newDate = formatter.format(oldTimeInMillis);//历史日期
                                            String oldDate = formatter.format(newTimeInMillis);//当前日期
                                            if (!newDate.equals(oldDate)) {//判断是否是同一天
                                                showPopupWindow(j_);
                                                prefs.edit().putLong("popupwindowOldTime", newTimeInMillis).commit();//保存历史时间
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("%s", "弹幕异常》》" + e.toString());

                    }

                }

                @Override
                public void onFail(int code, String failMsg) {
                    LogUtil.d("%s", "弹幕请求失败》》" + failMsg);

                }

                @Override
                public void onError(String errorMsg) {
                    LogUtil.d("%s", "弹幕请求超时》》" + errorMsg);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a dialog held by AppUtils is already showing, the pop-up is deferred by setting
     * "isOpenHomePagerPopupwindow". setupCityAndLogin and the update callback check that flag and
     * call loadBarrage again later.
     */
    public void showPopupWindow(final JSONObject j) {
        if (AppUtils.getInstance().mDialog != null && AppUtils.getInstance().mDialog.isShowing()) {
            prefs.edit().putBoolean("isOpenHomePagerPopupwindow", true).commit();//其它弹框显示中，稍后再弹
            return;
        }
        String imageUrl = j.optString("imageUrl");
        final Dialog dialog = new Dialog(getActivity(), R.style.MoveCarDialog);
        dialog.setContentView(R.layout.popuwindow_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 82% of the screen width, and its height comes from the layout. Touches
        // outside it do not close it.
        lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        final ImageView image = (ImageView) dialog.findViewById(R.id.iv_imager);
        ImageView iv_delete = (ImageView) dialog.findViewById(R.id.iv_delete);
        // The dialog is shown only from Glide's onResourceReady, so it appears once the image is
        // ready and never if the image fails to load. The window behind is dimmed to alpha 0.5 and
        // restored to 1 when the dialog is dismissed.
        Glide.with(getActivity()).load(imageUrl).placeholder(R.drawable.yxmrtx).into(new GlideDrawableImageViewTarget(image) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                SimpleUtils.backgroundAlpha(getActivity(), 0.5f);//半透明效果
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        SimpleUtils.backgroundAlpha(getActivity(), 1f);
                    }
                });
                dialog.show();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Tapping the image dismisses the dialog first and then dispatches by linkMode in
        // handlePopupClick. The close icon only dismisses.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handlePopupClick(j);
            }
        });
    }

    /**
     * 刷新首页相关UI
     */
    private void refreshHome() {
        ((MainActivity) getActivity()).resumeSuspend();
        //天气
        loadWeather();
        //轮播图
        loadBanners();
        // Login is not re-read here; the method uses loginState as last set by findViews,
        // onTabShow or onResume. The resume call, weather and banners run for both login states.
        if ("true".equals(loginState)) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);

            //3个入口图标
            loadShortcutApps();
            //生活缴费
            loadUtilityBills();
            // The bill tile's click is reattached on every logged-in refresh, and it always opens
            // the bill payment screen.
            lifePayLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent gotoLivingPayIntent = new Intent(getActivity(), LivingPayMainActivity.class);
                    startActivity(gotoLivingPayIntent);
                }
            });

            // The three badge loaders run only for logged-in users. Their callbacks also store the
            // counts that onResume checks.
            loadPrizeCount();//中奖次数
            loadLiuPrizeCount();//流中奖次数
            loadTaskCenterCount();//任务中心
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            logoutLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            });
        }

        // The grid, news and bottom slots load for both login states, after the login-dependent
        // parts.
        loadAppList();//宫格按钮
        loadNewsFlipper();//新闻scroll
        loadOperationPositions();//底部运营位
    }

    /**
     * Public entry point that re-reads the login flag and, when logged in, refreshes only the
     * shortcut tiles and bill reminders. Badges, grid and banners are left as they are.
     */
    public void onTabShow() {
        loginState = prefs.getString("havelogin", "false");
        if ("true".equals(loginState)) {
            loadShortcutApps();
            loadUtilityBills();
        }
    }

    /** The tab that shows this fragment, as MainActivity names it. */
    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }
    /**
     * Switches the logged-in and logged-out panels using the loginState field without reading
     * preferences, so it reflects only the last value read by findViews, onTabShow or onResume.
     */
    public void updateLoginState() {

        if ("true".equals(loginState)) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);

            //3个入口图标
            loadShortcutApps();
            //生活缴费
            loadUtilityBills();
            lifePayLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent gotoLivingPayIntent = new Intent(getActivity(), LivingPayMainActivity.class);
                    startActivity(gotoLivingPayIntent);
                }
            });
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            logoutLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            });
        }
    }

    /**
     * Banner加载
     */
    private ArrayList<ADInfo> bannerList = new ArrayList<ADInfo>();

    /**
     * The search text is set from deSearchKeys before homeId is read, so it updates even when
     * getString throws for a missing homeId. Banners are rebuilt only when homeId is non-empty,
     * and bannerList is cleared and refilled in place.
     */
    private void loadBanners() {
        CityApi.getInstance(getActivity()).getHomeLifeList(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                if (j != null) {
                    try {
                        searchKeys = j.optString("deSearchKeys");
                        searchText.setText(searchKeys);
                        String homeId = j.getString("homeId");
                        JSONArray array = null;

                        if (!TextUtils.isEmpty(homeId)) {
                            array = j.optJSONArray("banner");
                            bannerCount = array.length();
                            bannerList.clear();
                            for (int i = 0; i < bannerCount; i++) {
                                ADInfo ai = new ADInfo();
                                JSONObject j_ = array.optJSONObject(i);

                                // Each banner entry maps onto ADInfo. imageUrl is the picture, url
                                // becomes the content that link modes 1 to 4 split on "?c=",
                                // linkApp serves mode 5, and links serves modes 6 and 7.
                                String linkMode = j_.optString("linkMode");
                                String linkApp = j_.optString("linkApp");
                                String links = j_.optString("links");
                                String url = j_.optString("url");
                                String imageUrl = j_.optString("imageUrl");
                                String isShare = j_.optString("isShare");
                                String webTitle = j_.optString("webTitle");
                                String name = j_.optString("name");
                                String isNeedLogin = j_.optString("isNeedLogin");
                                String isSSOLogin = j_.optString("isSSOLogin");
                                String ssoId = j_.optString("ssoId");

                                ai.setUrl(imageUrl);
                                ai.setContent(url);
                                ai.setlinkMode(linkMode);
                                ai.setlinkApp(linkApp);
                                ai.setlinks(links);
                                ai.setIsShare(isShare);
                                ai.setTitle(webTitle);
                                ai.setName(name);
                                ai.setIsNeedLogin(isNeedLogin);
                                ai.setIsSSOLogin(isSSOLogin);
                                ai.setSsoId(ssoId);
                                bannerList.add(ai);
                            }
                            // bannerListener handles both the clicks and the image loading for
                            // every banner in the list.
                            adView.setImageResources(bannerList, bannerListener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                Log.i("HomeFragment", failMsg);
            }

            @Override
            public void onError(String errorMsg) {
                Log.i("HomeFragment", errorMsg);
            }
        });
    }

    /**
     * 初始化我的生活滚动条
     */
    private void loadUtilityBills() {
        // An accountFlag of "0" hides the bill strip and stops any running rotation. Otherwise the
        // four balances are checked, and only values starting with "-" are displayed.
        CityApi.getInstance(getActivity()).getFamilyPayBills(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                Log.i("HomeFragment", j.toString());
                // 判断生活缴费
                try {
                    if (j != null) {
                        String retCode = j.getString("retcode");
                        if ("0".equals(retCode)) {
                            JSONObject retdata = j.getJSONObject("retdata");
                            String accountFlag = retdata.getString("accountFlag");
                            if ("0".equals(accountFlag)) {
                                // removeCallbacksAndMessages(null) clears everything posted on the
                                // shared handler, so at most one rotation runnable is alive after
                                // each response.
                                handler.removeCallbacksAndMessages(null);
                                lifeRightLayout.setVisibility(View.GONE);
                            } else {
                                final String water = retdata.getString("water");
                                final String power = retdata.getString("power");
                                final String gas = retdata.getString("gas");
                                final String tv = retdata.getString("tv");
                                if (water.startsWith("-") || power.startsWith("-") || gas.startsWith("-") || tv.startsWith("-")) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.post(new Runnable() {
                                        // step walks through 0, 1, 2 and 3 for water, power, gas
                                        // and tv, then wraps to 0. A negative value is shown for
                                        // 2000 ms, and a non-negative one is skipped after 100 ms.
                                        // With only water at "-12.5", water shows for 2000 ms, the
                                        // three skips take 300 ms, and water is drawn again every
                                        // 2300 ms.
                                        private int step = 0;

                                        @Override
                                        public void run() {
                                            if (step == 0) {
                                                step = 1;
                                                if (water.startsWith("-")) {
                                                    lifeRightLayout.setVisibility(View.VISIBLE);
                                                    lifeImage.setImageResource(R.drawable.home_icon_fee_water);
                                                    myLifeText.setText(":" + water);
                                                    handler.postDelayed(this, 2000);
                                                } else {
                                                    handler.postDelayed(this, 100);
                                                }

                                            } else if (step == 1) {
                                                step = 2;
                                                if (power.startsWith("-")) {
                                                    lifeRightLayout.setVisibility(View.VISIBLE);
                                                    lifeImage.setImageResource(R.drawable.home_icon_fee_electric);
                                                    myLifeText.setText(":" + power);
                                                    handler.postDelayed(this, 2000);
                                                } else {
                                                    handler.postDelayed(this, 100);
                                                }
                                            } else if (step == 2) {
                                                step = 3;
                                                if (gas.startsWith("-")) {
                                                    lifeRightLayout.setVisibility(View.VISIBLE);
                                                    lifeImage.setImageResource(R.drawable.home_icon_fee_fire);
                                                    myLifeText.setText(":" + gas);
                                                    handler.postDelayed(this, 2000);
                                                } else {
                                                    handler.postDelayed(this, 100);
                                                }
                                            } else if (step == 3) {
                                                step = 0;
                                                if (tv.startsWith("-")) {
                                                    lifeRightLayout.setVisibility(View.VISIBLE);
                                                    lifeImage.setImageResource(R.drawable.home_icon_fee_tv);
                                                    myLifeText.setText(":" + tv);
                                                    handler.postDelayed(this, 2000);
                                                } else {
                                                    handler.postDelayed(this, 100);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // No balance starts with "-", so the strip is hidden and the
                                    // rotation stopped. The non-"0" retcode and null-response
                                    // branches below do the same.
                                    handler.removeCallbacksAndMessages(null);
                                    lifeRightLayout.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            handler.removeCallbacksAndMessages(null);
                            lifeRightLayout.setVisibility(View.GONE);
                        }

                    } else {
                        handler.removeCallbacksAndMessages(null);
                        lifeRightLayout.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                Log.i("HomeFragment", failMsg);
                // A failed or errored request only stops the rotation, leaving the strip's
                // visibility as it was.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onError(String errorMsg) {
                Log.i("HomeFragment", errorMsg);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void loadLiuPrizeCount() {
        PortalApi.getInstance(getActivity()).canShareNum(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject j) {
                AppUtils.Trace("$$$prizenum response==" + j.toString());
                // retcode must be "0" before sessioncode is looked at here, whereas loadPrizeCount
                // checks sessioncode first. A sessioncode of "2" shows the session dialog with
                // retmsg instead of counts.
                boolean success = j.optString("retcode").equals("0");
                try {
                    if (success) {
                        String sessioncode = j.optString("sessioncode");
                        if ("2".equals(sessioncode)) {
                            String retmsg = j.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                        } else {
                            // The count comes from retdata[0].list[0].num. A count of 1 to 99 is
                            // shown as is and anything above 99 as "99+", while 0 or less leaves
                            // the badge untouched here. The value is stored as "prizeCnt_liu" for
                            // onResume, which hides the badge when it is 0 or less.
                            JSONArray retdataarray = j.optJSONArray("retdata");
                            JSONObject retdata = retdataarray.optJSONObject(0);
                            JSONArray array = retdata.optJSONArray("list");
                            JSONObject tmpJobj = array.optJSONObject(0);
                            int cnt = tmpJobj.getInt("num");
                            if ((null != prizeCountLiuView) && (cnt > 0) && (cnt <= 99)) {
                                prizeCountLiuView.setVisibility(View.VISIBLE);
                                prizeCountLiuView.setText("" + cnt);
                            } else if ((null != prizeCountLiuView) && (cnt > 99)) {
                                prizeCountLiuView.setVisibility(View.VISIBLE);
                                prizeCountLiuView.setText("99+");
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("prizeCnt_liu", cnt);
                            editor.commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * 设置数据 <br/>
     * set data
     */
    private void setupCityAndLogin() {
        // signInState picks the sign-in icon. The stored city name becomes cityId for loadBarrage
        // and is shown on the banner view.
        signInState = prefs.getString("signin", "0");
        String city = prefs.getString("city", "合肥");

        cityId = GetCityId.getInstance(getActivity()).getCityId(city);

        adView.setCity(true, city);

        // The scan-to-pay manager is a static on MainActivity, taken from its singleton the first
        // time this runs. onActivityResult and the scan branch rely on it having been set.
        if (MainActivity.scanCodePayManager == null)
            MainActivity.scanCodePayManager = ScanCodePayManager.getInstance();

        if (!signInState.equals("1")) {
            signInImage.setBackgroundResource(R.drawable.qdqtb);
        } else {
            signInImage.setBackgroundResource(R.drawable.qdhtb);
        }
        // The sign-in bar asks the user to log in when loginState is exactly "false"; any other
        // value opens the sign-in screen.
        signInLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (loginState.equals("false")) {
                    showLoginDialog();
                } else {
                    // 签到
                    Intent signIntent = new Intent(getActivity(), SignInActivity.class);
                    getActivity().startActivity(signIntent);
                }
            }
        });

        // Pop-up loading waits for MainActivity's update step: the callback marks suspendShowing
        // and loads pop-ups if a deferred request is pending and the user is logged in. The direct
        // check below covers the case where suspendShowing is already true when this runs. Either
        // path clears the pending flag, so each deferred request loads once.
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setUpdateCallback(new MainActivity.UpdateCallback() {
            @Override
            public void onUpdateDone() {
                mainActivity.suspendShowing = true;
                if (prefs.getBoolean("isOpenHomePagerPopupwindow", false) && "true".equals(loginState)) {
                    loadBarrage(cityId);
                    prefs.edit().putBoolean("isOpenHomePagerPopupwindow", false).commit();
                }
            }
        });
        if (mainActivity.suspendShowing && prefs.getBoolean("isOpenHomePagerPopupwindow", false) && "true".equals(loginState)) {
            loadBarrage(cityId);
            prefs.edit().putBoolean("isOpenHomePagerPopupwindow", false).commit();
        }

        // Same login-dependent panel switch as in refreshHome, plus the badge loaders, all based
        // on the loginState read in findViews.
        if ("true".equals(loginState)) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            //3个入口图标
            loadShortcutApps();
            //生活缴费
            loadUtilityBills();
            lifePayLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent gotoLivingPayIntent = new Intent(getActivity(), LivingPayMainActivity.class);
                    startActivity(gotoLivingPayIntent);
                }
            });
            loadPrizeCount();//中奖次数
            loadLiuPrizeCount();//流中奖次数
            loadTaskCenterCount();//任务中心
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            logoutLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            });
        }
        AppUtils.Trace("$$$curWeat = start");
        // After the login-dependent parts, the shared loaders run in the same order as in
        // refreshHome.
        loadWeather();//天气

        loadBanners();//轮播图
        AppUtils.Trace("$$$curWeat = end");
        loadAppList();//宫格按钮图标
        loadNewsFlipper();//新闻
        loadOperationPositions();//底部运营位
    }

    /**
     * 加载底部运营位
     */
    private void loadOperationPositions() {
        String city = prefs.getString("city", "合肥");
        GetCityId gcid = GetCityId.getInstance(getActivity());
        // The city code is worked out again from the stored city name rather than taken from the
        // cityId field.
        String cityCode = gcid.getCityId(city);
        PortalApi.getInstance(getActivity()).getMarketingMode(cityCode, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                // The loading dialog is dismissed on success, failure and error alike, so it does
                // not outlive this request.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                LogUtil.d("%s", "首页运营位成功》》" + j.toString());
                try {

                    // lineCount 3 creates rows 0 to 2, and an item with appPositionNOLine 2 goes
                    // into row 1. A line number of 0 or greater than lineCount throws an index
                    // error, which jumps to the catch and skips the sort and the adapter update
                    // for the whole response.
                    lineCount = j.optInt("appPositionLineToTal");
                    JSONArray marketingAppObj = j.optJSONArray("marketingApps");
                    bottomLines.clear();
                    for (int i = 0; i < lineCount; i++) {
                        currentLineBeans = new ArrayList<>();
                        bottomLines.add(currentLineBeans);
                    }
                    for (int i = 0; i < marketingAppObj.length(); i++) {
                        JSONObject j_ = marketingAppObj.optJSONObject(i);
                        // Only the first jrImages entry is used. Its url, width and height give
                        // the picture and, later, the slot height.
                        String url = j_.optJSONArray("jrImages").optJSONObject(0).optString("url");
                        int urlWidth = j_.optJSONArray("jrImages").optJSONObject(0).optInt("width");
                        int urlHight = j_.optJSONArray("jrImages").optJSONObject(0).optInt("height");
                        int linkMode = j_.optInt("linkMode");
                        String links = j_.optString("links");
                        String isSSOLogin = j_.optString("isSSOLogin");
                        String isNeedLogin = j_.optString("isNeedLogin");
                        String SSOLoginUrl = j_.optString("SSOLoginUrl");
                        String ssoId = j_.optString("ssoId");
                        String bannerUrl = j_.optString("bannerUrl");
                        String webTitle = j_.optString("webTitle");
                        String isShare = j_.optString("isShare");
                        String linkApp = j_.optString("linkApp");
                        String contId = j_.optString("contId");
                        String name = j_.optString("name");
                        int appPositionNOLine = j_.optInt("appPositionNOLine");
                        int appPositionNOLineSort = j_.optInt("appPositionNOLineSort");
                        int appPositionMode = j_.optInt("appPositionMode");
                        currentBean = new HomeBottomBean(url, urlWidth, urlHight, linkMode, links, isSSOLogin, isNeedLogin, SSOLoginUrl, ssoId, bannerUrl, webTitle, isShare,
                                linkApp, contId, appPositionNOLine, appPositionNOLineSort, appPositionMode, name);
                        bottomLines.get(appPositionNOLine - 1).add(currentBean);
                    }
                    // Items within each row are ordered by appPositionNOLineSort in ascending
                    // order, so a row received as 3, 1, 2 is shown as 1, 2, 3.
                    for (int i = 0; i < bottomLines.size(); i++) {
                        LineSortComparator comparator = new LineSortComparator();
                        Collections.sort(bottomLines.get(i), comparator);
                    }
                    // The adapter is created once and keeps a reference to bottomLines; later
                    // responses refill that list and only notify.
                    if (bottomAdapter == null) {
                        bottomAdapter = new BottomAdapter(getActivity(), bottomLines);
                        recyclerView.setAdapter(bottomAdapter);
                    } else {
                        bottomAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("%s", "首页运营位异常》》" + e.toString());

                }

            }

            @Override
            public void onFail(int code, String failMsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                LogUtil.d("%s", "首页运营位失败》》" + failMsg.toString());

            }

            @Override
            public void onError(String errorMsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                LogUtil.d("%s", "首页运营位错误》》" + errorMsg.toString());

            }
        });
    }

    private void loadTaskCenterCount() {//任务中心
        PortalApi.getInstance(getActivity()).getTaskNum(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject j) {

                try {
                    AppUtils.Trace("$$$taskcenternum response==" + j.toString());
                    String sessioncode = j.optString("sessioncode");
                    // sessioncode "2" is handled first with the session dialog. Otherwise, with
                    // retcode "0", the integer retdata is stored as "taskCenterCnt", and a value
                    // above 0 shows both markers. A count of 0 does not hide markers that are
                    // already shown.
                    if ("2".equals(sessioncode)) {
                        String retmsg = j.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                    } else {
                        boolean success = j.optString("retcode").equals("0");
                        if (success) {
                            int cnt = j.optInt("retdata");
                            if ((null != taskCenterTextView) && (cnt > 0)) {
                                taskCenterTextView.setText("新福利");
                                taskCenterTextView.setVisibility(View.VISIBLE);
                                taskCenterImageView.setVisibility(View.VISIBLE);
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("taskCenterCnt", cnt);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    private void loadPrizeCount() {
        PortalApi.getInstance(getActivity()).getPrizeNum(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject j) {

                try {
                    AppUtils.Trace("$$$prizenum response==" + j.toString());
                    String sessioncode = j.optString("sessioncode");
                    if ("2".equals(sessioncode)) {
                        String retmsg = j.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                    } else {
                        boolean success = j.optString("retcode").equals("0");
                        if (success) {
                            // The count comes from retdata[0].prizeCnt. Display and storage follow
                            // loadLiuPrizeCount, with the value saved as "prizeCnt" for onResume.
                            JSONArray retdataarray = j.optJSONArray("retdata");
                            JSONObject retdata = retdataarray.optJSONObject(0);
                            int cnt = retdata.getInt("prizeCnt");
                            if ((null != prizeCountView) && (cnt > 0) && (cnt <= 99)) {//小于等99时显示未读条数
                                prizeCountView.setVisibility(View.VISIBLE);
                                prizeCountView.setText("" + cnt);
                            } else if ((null != prizeCountView) && (cnt > 99)) {
                                prizeCountView.setVisibility(View.VISIBLE);
                                prizeCountView.setText("99+");
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("prizeCnt", cnt);
                            editor.commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * 加载新闻滚动条
     */
    private void loadNewsFlipper() {
        // The "more" listener is reattached each time the news strip reloads; it opens the news
        // screen.
        ImageView newsMore = (ImageView) rootView.findViewById(R.id.news_image);
        newsMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent newsIntent = new Intent(getActivity(), NewsMainActivity.class);
                startActivity(newsIntent);

            }
        });

        // Old pages are removed before the request, so the flipper stays empty if the request
        // fails or returns fewer than three items.
        newsFlipper.removeAllViews();

        PortalApi.getInstance(getActivity()).getNewsTopAndVideo(prefs.getString("city", "合肥"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {

                JSONArray retdataArray = j.optJSONArray("retdata");
                List<JSONObject> newsList = new ArrayList<JSONObject>();
                Utility.addJSONArray2List(retdataArray, newsList);

                // News is laid out three items per page, and a trailing remainder of one or two
                // items is dropped. With 8 items, pages hold items 0-2 and 3-5, and items 6 and 7
                // are not shown.
                for (int i = 0; i + 2 < newsList.size(); i = i + 3) {
                    View newsView = View.inflate(getContext(), R.layout.home_news_viewflipper_item, null);

                    ImageView imageView1 = (ImageView) newsView.findViewById(R.id.image1);
                    ImageView imageView2 = (ImageView) newsView.findViewById(R.id.image2);
                    ImageView imageView3 = (ImageView) newsView.findViewById(R.id.image3);
                    TextView textView1 = (TextView) newsView.findViewById(R.id.text1);
                    TextView textView2 = (TextView) newsView.findViewById(R.id.text2);
                    TextView textView3 = (TextView) newsView.findViewById(R.id.text3);

                    // Each slot's icon is fixed by its position on the page, not taken from the
                    // news item.
                    imageView1.setImageResource(R.drawable.xwtb);
                    imageView2.setImageResource(R.drawable.yuanctb);
                    imageView3.setImageResource(R.drawable.sptb);


                    // A missing wap_url or title throws before the later texts are set. The page
                    // is still added with whatever was filled in.
                    try {
                        final String url1 = newsList.get(i).getString("wap_url").toString();
                        final String url2 = newsList.get(i + 1).getString("wap_url").toString();
                        final String url3 = newsList.get(i + 2).getString("wap_url").toString();

                        textView1.setText(newsList.get(i).getString("title").toString());
                        textView1.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Intent newsIntent_1 = new Intent(getActivity(), WebBrowserActivity.class);
                                newsIntent_1.putExtra("url", url1);
                                startActivity(newsIntent_1);
                            }
                        });

                        textView2.setText(newsList.get(i + 1).getString("title").toString());
                        textView2.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Intent newsIntent_2 = new Intent(getActivity(), WebBrowserActivity.class);
                                newsIntent_2.putExtra("url", url2);
                                startActivity(newsIntent_2);
                            }
                        });

                        textView3.setText(newsList.get(i + 2).getString("title").toString());
                        textView3.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Intent newsIntent_3 = new Intent(getActivity(), WebBrowserActivity.class);
                                newsIntent_3.putExtra("url", url3);
                                startActivity(newsIntent_3);
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    newsFlipper.addView(newsView);
                }

            }

            @Override
            public void onFail(int code, String failMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 入口按钮加载
     */
    private void loadShortcutApps() {
        PortalApi.getInstance(getActivity()).getHomeApps(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                // Expects at least three entries in appList. Entries 0 and 2 drive the scan and
                // communication tiles with their own click handling, while entry 1 only supplies
                // the name and image of the bill tile, whose click always opens the bill payment
                // screen.
                String retCode = j.optString("retcode");
                if ("0".equals(retCode)) {
                    JSONArray array = j.optJSONArray("appList");
                    final JSONObject j1 = array.optJSONObject(0);
                    String imageUrl = j1.optString("imageUrl");
                    String name1 = j1.optString("name");
                    final String linkApp1 = j1.optString("linkApp");
                    final String isNeedLogin1 = j1.optString("isNeedLogin");
                    final String isSSOLogin1 = j1.optString("isSSOLogin");
                    final String ssoId1 = j1.optString("ssoId");
                    final String isShare1 = j1.optString("isShare");
                    final String webTitle1 = j1.optString("webTitle");
                    final String links1 = j1.optString("links");
                    String imageUrl2 = array.optJSONObject(1).optString("imageUrl");
                    String name2 = array.optJSONObject(1).optString("name");
                    final JSONObject j3 = array.optJSONObject(2);
                    String imageUrl3 = j3.optString("imageUrl");
                    String name3 = j3.optString("name");
                    final String linkApp3 = j3.optString("linkApp");
                    final String isNeedLogin3 = j3.optString("isNeedLogin");
                    final String isSSOLogin3 = j3.optString("isSSOLogin");
                    final String ssoId3 = j3.optString("ssoId");
                    final String isShare3 = j3.optString("isShare");
                    final String webTitle3 = j3.optString("webTitle");
                    final String links3 = j3.optString("links");

                    scanName.setText(name1);
                    myLifeName.setText(name2);
                    myGprsName.setText(name3);
                    scanLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // linkApp values starting with "SSOLogin" open through gotoWebViewApp
                            // with an empty SSO login URL. "scancodepay" goes through the camera
                            // check with type "1", and anything else is passed to gotoLinkApp.
                            if (linkApp1.startsWith("SSOLogin")) {
                                AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin1, isSSOLogin1,
                                        "", ssoId1, isShare1, webTitle1, links1);
                            } else {
                                if ("scancodepay".equals(linkApp1)){
                                    checkCameraAndScan("1");
                                }else {
                                    AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp1);
                                }
                            }
                        }
                    });
                    tongXinLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (linkApp3.startsWith("SSOLogin")) {
                                AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin3, isSSOLogin3,
                                        "", ssoId3, isShare3, webTitle3, links3);
                            } else {
                                if ("scancodepay".equals(linkApp3)){
                                    checkCameraAndScan("1");
                                }else {
                                    AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp3);
                                }

                            }
                        }
                    });
                    // Each tile shows the same placeholder until Glide delivers its image.
                    Glide.with(getActivity()).load(imageUrl).placeholder(R.drawable.sybtmr).into(scanImage);
                    Glide.with(getActivity()).load(imageUrl2).placeholder(R.drawable.sybtmr).into(myLifeImage);
                    Glide.with(getActivity()).load(imageUrl3).placeholder(R.drawable.sybtmr).into(myGprsImage);
                }


            }

            @Override
            public void onFail(int code, String failMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 加载宫格按钮
     */
    private void loadAppList() {
        String city = prefs.getString("city", "合肥");
        GetCityId gcid = GetCityId.getInstance(getActivity());
        String cityCode = gcid.getCityId(city);
        // The request carries the stored username (empty when absent) and the city code worked out
        // from the stored city name.
        PortalApi.getInstance(getActivity()).getUserAppList(prefs.getString("username", ""), cityCode, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                // As with the bottom slots, the loading dialog is dismissed whatever the outcome.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {
                    String result = j.getString("result");
                    if (result.equals("0")) {
                        // appList is replaced only when result is "0". A missing isShowHoliday
                        // makes getString throw, so buildAppPages is skipped and the grid keeps
                        // its old pages.
                        appList = new JSONArray();
                        appList = j.optJSONArray("appList");
                        isShowHoliday = j.getString("isShowHoliday");
                        // holidayImages is refreshed only when the flag is "1". Otherwise the old
                        // list stays but is ignored, because every use also checks the flag.
                        if (isShowHoliday.equals("1")) {
                            holidayImages.clear();
                            JSONArray json = j.optJSONArray("holidayImageList");
                            Utility.addJSONArray2List(json, holidayImages);
                        }
                        // 创建APP的宫格页面
                        buildAppPages(appList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns a new array without the element at pos and leaves jarray unchanged. A pos below 0 or
     * above the length gives an empty array, and a pos equal to the length copies everything.
     * Elements that are not JSON objects are dropped with a logged stack trace. For example, [a,
     * b, c] with pos 1 gives [a, c].
     */
    public JSONArray removeItemAt(JSONArray jarray, int pos) {
        JSONArray Njarray = new JSONArray();
        if (pos < 0 || pos > jarray.length()) {
            return Njarray;
        }
        for (int i = 0; i < pos; i++) {
            try {
                Njarray.put(jarray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = pos + 1; i < jarray.length(); i++) {
            try {
                Njarray.put(jarray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Njarray;
    }

    /**
     * Builds grid pages of 8 cells, calling itself recursively, and appends each page to pageViews
     * in order. isChangeXR is true only on the first call, so holiday images can replace icons on
     * the first page only.
     */
    private void addAppGridPage(JSONArray jsonArray, Boolean isChangeXR) {
        JSONArray _jsonArray = jsonArray;
        // With more than 8 apps, the first 7 fill cells 0 to 6, and cell 7 shows the last
        // remaining item, which also stays in the array passed to the next call. With 20 apps
        // numbered 0 to 19, page 1 shows 0-6 and 19, page 2 shows 7-13 and 19, and 14-19 fall to
        // the single-page branch.
        if (_jsonArray.length() > 8) {
            ArrayList<ShengdanBean> list = new ArrayList<>();//生成8个图标实体
            for (int i = 0; i < 7; i++) {//前面7个
                ShengdanBean bean = new ShengdanBean();
                JSONObject j = _jsonArray.optJSONObject(i);
                bean.setStr(j.optString("appName"));
                bean.setlinkApp(j.optString("linkApp"));
                bean.setappCorner(j.optString("appCorner"));

                // The web-link fields are copied only for linkMode "3"; other modes leave them
                // unset on the bean.
                if ("3".equals(j.optString("linkMode"))) {
                    bean.setisNeedLogin(j.optString("isNeedLogin"));
                    bean.setisSSOLogin(j.optString("isSSOLogin"));
                    bean.setSSOLoginUrl(j.optString("SSOLoginUrl"));
                    bean.setssoId(j.optString("ssoId"));
                    bean.setisShare(j.optString("isShare"));
                    bean.setwebTitle(j.optString("webTitle"));
                    bean.setlinks(j.optString("links"));
                }
                // Holiday art applies only on the first page when the flag is "1" and exactly 8
                // images are present, with image i going to cell i.
                if (isShowHoliday.equals("1") && isChangeXR && holidayImages.size() == 8) {
                    bean.setImageurl(holidayImages.get(i).optString("imageUrl"));//7个图标
                    bean.setisShowHoliday("1");
                } else {
                    bean.setImageurl(j.optString("imageUrl"));//7个图标
                }
                list.add(bean);
            }

            for (int i = 0; i < 7; i++) {
                try {
                    // Each removeItemAt(0) returns a shorter copy, so seven calls drop items 0 to
                    // 6.
                    _jsonArray = removeItemAt(_jsonArray, 0);
                } catch (Exception e) {
                    break;
                }
            } //前7个移出，剩余的放到下页

            ShengdanBean bean = new ShengdanBean();
            JSONObject j = _jsonArray.optJSONObject(_jsonArray.length() - 1);
            bean.setStr(j.optString("appName"));
            bean.setlinkApp(j.optString("linkApp"));
            bean.setappCorner(j.optString("appCorner"));
            bean.setImageurl(j.optString("imageUrl"));
            if (isChangeXR && isShowHoliday.equals("1") && holidayImages.size() == 8) {
                bean.setImageurl(holidayImages.get(7).optString("imageUrl"));//第八个图标
                bean.setisShowHoliday("1");
            }
            list.add(bean);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ceshi_gridview_layout, null);
            MyGridview mViewGroup = (MyGridview) view.findViewById(R.id.gridview_id);
            GridAppAdapter mAdapter = new GridAppAdapter(list, getActivity());//传过去8个图标实体
            mViewGroup.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            pageViews.add(view);
            // The remaining items, including the repeated last one, build the following pages
            // without holiday art.
            addAppGridPage(_jsonArray, false);
        } else {//只有一页
            final ArrayList<ShengdanBean> list = new ArrayList<>();//生成8个图标实体
            // Eight or fewer apps fill a single page, and cells past the last app are padded with
            // blank beans so the page always holds 8.
            for (int i = 0; i < _jsonArray.length(); i++) {
                ShengdanBean bean = new ShengdanBean();
                JSONObject j = _jsonArray.optJSONObject(i);//图标json对象
                bean.setStr(j.optString("appName"));
                bean.setlinkApp(j.optString("linkApp"));
                bean.setappCorner(j.optString("appCorner"));

                if ("3".equals(j.optString("linkMode"))) {
                    bean.setisNeedLogin(j.optString("isNeedLogin"));
                    bean.setisSSOLogin(j.optString("isSSOLogin"));
                    bean.setSSOLoginUrl(j.optString("SSOLoginUrl"));
                    bean.setssoId(j.optString("ssoId"));
                    bean.setisShare(j.optString("isShare"));
                    bean.setwebTitle(j.optString("webTitle"));
                    bean.setlinks(j.optString("links"));
                }
                if (isShowHoliday.equals("1") && isChangeXR && holidayImages.size() == 8) {
                    bean.setImageurl(holidayImages.get(i).optString("imageUrl"));//对应的图标的图片地址
                    bean.setisShowHoliday("1");
                } else {
                    bean.setImageurl(j.optString("imageUrl"));
                }

                list.add(bean);
            }
            // The padding count is 8 minus the number of apps, so 6 apps give 2 blank cells. Blank
            // cells borrow the first app's image, unless holiday art applies, in which case they
            // take holiday images at indexes length to 7.
            for (int i = 0; i < 8 - _jsonArray.length(); i++) {
                ShengdanBean bean = new ShengdanBean();
                bean.setStr("");
                bean.setlinkApp("");
                bean.setappCorner("");
                if (isShowHoliday.equals("1") && isChangeXR && holidayImages.size() == 8) {
                    bean.setImageurl(holidayImages.get(_jsonArray.length() + i).optString("imageUrl"));//第几个图标
                    bean.setisShowHoliday("1");
                } else {
                    bean.setImageurl(_jsonArray.optJSONObject(0).optString("imageUrl"));
                }
                list.add(bean);
            }

            try {
                for (int i = 0; i < _jsonArray.length(); i++) {
                    _jsonArray = removeItemAt(_jsonArray, 0);
                }
            } catch (Exception e) {
            }
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.ceshi_gridview_layout, null);
            MyGridview mViewGroup = (MyGridview) view2.findViewById(R.id.gridview_id);
            GridAppAdapter mAdapter = new GridAppAdapter(list, getActivity());//传过去8个图标实体
            mViewGroup.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            pageViews.add(view2);
        }
    }

    // 构建宫格页面和圆点
    private void buildAppPages(JSONArray jsonArray) {
        Log.d("log--", "uesrappList==" + jsonArray);
        JSONArray _jsonArray = new JSONArray();
        // Apps with clientType "2" are dropped. An entry without a clientType string makes
        // getString throw and is dropped as well.
        for (int i = 0; i < jsonArray.length(); i++) {// 过滤clientType为2的

            try {
                if (!jsonArray.getJSONObject(i).getString("clientType").equals("2")) {
                    _jsonArray.put(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // pageViews is replaced, so the new pager adapter sees only the pages built by this call.
        pageViews = new ArrayList<View>();
        addAppGridPage(_jsonArray, true);
        // 网格
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // 加载圆点
        dotContainer.removeAllViews();
        int pagerSize = pageViews.size();
        // 有多少个界面，就有多少个小圆圈
        dotViews = new ImageView[pagerSize];
        for (int i = 0; i < pagerSize; i++) {
            dotView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 0, 4, 0);
            dotView.setLayoutParams(lp);
            dotViews[i] = dotView;
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.qhly);
            } else {
                dotViews[i]
                        .setBackgroundResource(R.drawable.qhlwy);
            }
            dotViews[i].setVisibility(View.VISIBLE);
            dotContainer.addView(dotViews[i]);
        }
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setScrollBarFadeDuration(500);
        try {
            // The old timer is cancelled and replaced on every rebuild, so only one carousel runs
            // at a time.
            carouselTimer.cancel();//取消轮播
            carouselTimer = new Timer();
            // The preference is in seconds. "3" gives 3000 ms, which is raised to 5000, while "0"
            // or an absent value disables the carousel. A non-numeric value throws in parseInt,
            // the empty catch swallows it, and the new timer stays idle.
            carouselInterval = Integer.parseInt(prefs.getString("home_jgg_carousel", "0")) * 1000;//轮播时间
            if (carouselInterval > 0) {
                if (carouselInterval < 5 * 1000) carouselInterval = 5 * 1000;
                // The task runs on the timer's own thread, so it only computes the target page and
                // posts it to pageHandler. On the last page currentPage becomes -1 so the target
                // wraps to 0. With 3 pages the targets go 1, 2, 0, 1 and so on.
                carouselTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        if (currentPage == pageViews.size() - 1) {
                            currentPage = -1;
                        }
                        message.arg1 = currentPage + 1;
                        pageHandler.sendMessage(message);
                    }
                }, carouselInterval, carouselInterval);
            }
        } catch (Exception e) {
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 % max keeps the index inside the dots array. Storing it in currentPage means a
            // manual swipe also moves the carousel's next target, and only the chosen dot gets the
            // selected drawable.
            int max = dotViews.length;
            currentDot = arg0 % max;
            currentPage = currentDot;
            dotViews[currentDot].setBackgroundResource(R.drawable.qhly);
            for (int i = 0; i < max; i++) {
                if (currentDot != i) {
                    dotViews[i].setBackgroundResource(R.drawable.qhlwy);
                }
            }

        }
    }

    /**
     * Handles messages on the looper of the thread that created the fragment, so the pager is
     * driven there rather than on the timer thread. Target 0 is set without animation, so the wrap
     * from the last page jumps straight back; other targets animate.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    currentPage++;
                    if (msg.arg1 != 0) {
                        viewPager.setCurrentItem(msg.arg1);
                    } else {
                        viewPager.setCurrentItem(msg.arg1, false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 绑定监听器 绑定button的监听动作。 setLisenters
     */
    private void setListeners() {
        // The weather tile becomes clickable only 2000 ms after setup. Its click opens the web
        // view app with fixed parameters.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                weatherLayout.setClickable(true);
                weatherLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        AppUtils.getInstance().gotoWebViewApp(getActivity(), "1", "1",
                                "", "weather", "1", "天气预报", "");
                    }
                });
            }
        }, 2000);

        // Pull-to-refresh clears the application's main-ready flag and main cache. After 2000 ms
        // it refreshes the JS side and every native section, then ends the refresh animation and
        // resets the title bar.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                MyApplication.isMainReady = false;
                MyApplication.mainCache = null;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        notifyJsRefresh("refreshhome");
                        refreshHome();
                        refreshScrollView.onRefreshComplete();
                        // 改变title背景
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.setBackgroundResource(R.drawable.home_img_mask_header);
                    }
                }, 2000);
            }
        });

        searchLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A null search text is turned into "" so the search screen always receives a
                // string extra.
                if (TextUtils.isEmpty(searchKeys)) {
                    searchKeys = "";
                }
                Intent searchIntent = new Intent(getActivity(), HomeSearchActivity.class);
                searchIntent.putExtra("deSearchKeys", searchKeys);
                startActivity(searchIntent);
            }
        });

        dailyImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DailySentenceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by every bottom-slot click: a click is accepted only when more than clickInterval
     * milliseconds have passed since the last accepted one.
     */
    private long lastClickTime = 0;
    public int clickInterval = 500;

    private ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onImageClick(final ADInfo adInfo, final int position, View imageView) {
            String title = adInfo.getName();
            // Each banner click is reported with its 1-based position and name before it is
            // dispatched.
            AppUtils.getInstance().report(getActivity(), "首页banner" + (position + 1) + "_" + title, title);

            String linkMode = adInfo.getlinkMode();
            // linkMode is compared as a string, and null counts as "" (the default branch). Modes
            // 1-4 take content in the form url?c=value; without "?c=", c is empty. Mode 8 is meant
            // to do nothing.
            switch (linkMode == null ? "" : linkMode) {
                case "1":
                case "2":
                case "3":
                case "4":
                    String content = adInfo.getContent();
                    String url = "";
                    String c = "";
                    // split keeps only the first two parts, so "u?c=a?c=b" gives url "u" and c
                    // "a".
                    String[] split = content.split("\\?c=");
                    url = split[0];
                    c = split.length > 1 ? split[1] : "";
                    Intent info = new Intent(getActivity(), BannerDetailActivity.class);
                    info.putExtra("url", url);
                    info.putExtra("c", c);
                    startActivity(info);
                    break;
                case "5":
                    String linkApp = adInfo.getlinkApp();
                    AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp);
                    break;
                case "6":
                    try {
                        String webTitle = adInfo.getTitle();
                        String share = adInfo.getIsshare();
                        String links = adInfo.getlinks();
                        String isNeedLogin = adInfo.getIsNeedLogin();
                        String isSSOLogin = adInfo.getIsSSOLogin();
                        String ssoId = adInfo.getSsoId();

                        // Mode 6 opens the web view app with an empty SSO login URL, and any
                        // exception is caught.
                        AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSSOLogin, "", ssoId, share, webTitle, links);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "7":
                    try {
                        // Mode 7 hands links to any app that handles ACTION_VIEW. A failed parse
                        // or a missing handler is caught and only logged.
                        Uri linkUri = Uri.parse(adInfo.getlinks());
                        Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "8":
                    break;
                default:
                    // Any linkMode not listed here shows an upgrade toast.
                    Toast.makeText(getActivity(), "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        @Override
        public void displayImage(String url, ImageView imageView) {
            // Banner images load through Glide with a fixed placeholder until the picture arrives.
            Glide.with(getActivity()).load(url).placeholder(R.drawable.bnermr).into(imageView);
        }

    };

    /**
     * notify js refresh
     *
     * @param refresh
     */
    public void notifyJsRefresh(final String refresh) {
        // With a network available, the callback stored on the application is invoked on a new
        // thread with {"refresh": value}; invokeAndKeepAlive leaves it usable for later refreshes.
        // Offline, a toast is shown and the JS side is not told, although callers still refresh
        // the native sections.
        boolean isnetok = NetUtils.isNetAvailable(MyApplication.getInstance());
        if (isnetok){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("refresh", refresh);
                    JSCallback mfunction_ = MyApplication.getInstance().getJsCallback();
                    if (null != mfunction_) mfunction_.invokeAndKeepAlive(params);
                }
            }).start();
        }else {
            Toast.makeText(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the bill rotation in loadUtilityBills. removeCallbacksAndMessages(null) on it
     * cancels everything posted to it.
     */
    final Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // The rebuilt grid appends the current appList's last entry to the application's list, so
        // the grid again ends with the item that addAppGridPage repeats on each page. An empty
        // appList makes getJSONObject throw, and the rebuild is skipped.
        if (needRefresh) {
            needRefresh = false;
            JSONArray jsonArray = MyApplication.getInstance().getAppList();
            try {
                jsonArray.put(appList.getJSONObject(appList.length() - 1));
                buildAppPages(jsonArray);//刷新宫格
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When logged out, the unsigned icon is set and both prize badges are hidden. When logged
        // in, each badge is hidden only if its stored count is 0 or less, leaving positive badges
        // as the loaders set them.
        loginState = prefs.getString("havelogin", "false");
        if ("false".equals(loginState)) {
            signInImage.setBackgroundResource(R.drawable.qdqtb);
            if (null != prizeCountView) prizeCountView.setVisibility(View.INVISIBLE);
            if (null != prizeCountLiuView) prizeCountLiuView.setVisibility(View.INVISIBLE);
        } else {
            if ("true".equals(loginState)) {
                int prizeCnt = prefs.getInt("prizeCnt", 0);
                int prizeCnt_liu = prefs.getInt("prizeCnt_liu", 0);
                if ((null != prizeCountView) && (prizeCnt <= 0)) {
                    prizeCountView.setVisibility(View.INVISIBLE);
                }
                if ((null != prizeCountLiuView) && (prizeCnt_liu <= 0)) {
                    prizeCountLiuView.setVisibility(View.INVISIBLE);
                }
            }

            // Any state other than "false" queries the sign status. A retcode "0" response stores
            // retdata as "signin" and switches the icon.
            SignApi.getInstance(getActivity()).isSign(new ApiCallback() {
                @Override
                public void onSuccess(JSONObject j) {
                    Log.i("HomeFragment", j.toString());
                    if (j != null) {
                        try {
                            if (j.getString("retcode").equals("0")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                signInState = j.getString("retdata");
                                editor.putString("signin", signInState);
                                editor.commit();
                                if (!signInState.equals("1")) {
                                    signInImage.setBackgroundResource(R.drawable.qdqtb);
                                } else {
                                    signInImage.setBackgroundResource(R.drawable.qdhtb);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(int code, String failMsg) {
                    Log.i("HomeFragment", failMsg);
                }

                @Override
                public void onError(String errorMsg) {
                    Log.i("HomeFragment", errorMsg);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 提示登录框
     */
    public void showLoginDialog() {
        // The back key is consumed and outside touches are ignored, so the dialog closes only
        // through its two buttons. It is not shown while the activity is finishing.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82);
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });

        TextView messageField = (TextView) dialog.findViewById(R.id.dialog_message_label);
        messageField.setText("您还未登录，确定登录吗？");

        Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                dialog.dismiss();
            }
        });

        Button CanceleBtn = (Button) dialog.findViewById(R.id.cancel_button);
        CanceleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }


    /**
     * 首页弹屏点击事件处理
     */

    private void handlePopupClick(JSONObject object) {
        try {
            // The click is reported under a fixed label before navigation, and the report's
            // outcome is ignored.
            UserApi.getInstance(getActivity()).reportClient("弹屏", "", new ApiCallback() {
                @Override
                public void onSuccess(JSONObject j) {

                }

                @Override
                public void onFail(int code, String failMsg) {

                }

                @Override
                public void onError(String errorMsg) {

                }
            });
            String linkApp = object.optString("linkApp");//第三方地址
            String links = object.optString("links");//跳转连接
            String contId = object.optString("name");
            String bannerUrl = object.optString("bannerUrl");//首页接口参数
            String isShare = object.optString("isShare");//分享开关
            String webTitle = object.optString("webTitle");//标题
            // optInt gives 0 for a missing or non-numeric linkMode, which falls to default and
            // does nothing.
            int linkMode = object.optInt("linkMode");//交互方式
            String isSSOLogin = object.optString("isSSOLogin");//是否sso登录
            String ssoLoginUrl = object.optString("SSOLoginUrl");//sso登录地址
            String ssoId = object.optString("ssoId");//sso地址参数
            String isNeedLogin = object.optString("isNeedLogin");//是否登录

            switch (linkMode) {
                case 1:
                    AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp);
                    break;
                case 2:
                    String url = "";
                    String c = "";
                    // Mode 2 needs "?c=" in bannerUrl. Without it, split[1] throws and the outer
                    // catch ends the click silently.
                    String[] split = bannerUrl.split("\\?c=");
                    url = split[0];
                    c = split[1];
                    Intent info = new Intent(getActivity(), BannerDetailActivity.class);
                    info.putExtra("c", c);
                    info.putExtra("url", url);
                    startActivity(info);
                    break;
                case 3:
                    // Unlike the bottom slots, mode 3 here always goes through gotoWebViewApp and
                    // passes the SSO login URL along.
                    AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSSOLogin, ssoLoginUrl, ssoId, isShare, webTitle, links);
                    break;
                case 4:
                    //唤醒第三方应用
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.intent.action.VIEW");
                    localIntent.setData(Uri.parse(links));
                    startActivity(localIntent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts ssoId to the given SSO login URL. On result "0" the browser opens the SSOUrl of the
     * last element in content, and an empty content array leaves that URL empty. Any other result
     * opens the plain url, while a failure or error opens nothing.
     */
    private void openSsoWebPage(final String isShare, String ssoLoginUrl, String ssoId, final String url, final String title) {

        try {
            Map<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("ssoId", ssoId);
            HttpHelper.post(ssoLoginUrl, reqMap, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject j) {
                    try {

                        LogUtil.d("%s", "电子影票成功》》" + j.toString());
                        String result = j.optString("result");
                        if ("0".equals(result)) {
                            String SSOUrl = "";
                            JSONArray jsonArray = j.optJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j_ = jsonArray.optJSONObject(i);
                                SSOUrl = j_.optString("SSOUrl");
                                String name = j_.optString("name");

                            }
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", SSOUrl);
                            intent.putExtra("isShare", isShare);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("isShare", isShare);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFail(int code, String failMsg) {
                }

                @Override
                public void onError(String errorMsg) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rounds to the nearest pixel: density 2.75 with 2 dp gives 5.5 + 0.5 = 6.
     */
    public int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Shows one RecyclerView row per bottom line, and the row's view type comes from its first
     * item's appPositionMode. Items beyond the slot count of the chosen layout are not bound.
     */
    public class BottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<List<HomeBottomBean>> lines;
        private Context context;

        public BottomAdapter(Context context, List<List<HomeBottomBean>> lines) {
            this.lines = lines;

            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView;
            RecyclerView.ViewHolder mViewHolder;
            if (viewType == 0) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_recycle_d, parent, false);
                mViewHolder = new BannerViewHolder(mView);
            } else if (viewType == 1) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_recycle_a, parent, false);
                mViewHolder = new ImageViewHolder(mView);
            } else if (viewType == 2) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_recycle_b, parent, false);
                mViewHolder = new DoubleImageViewHolder(mView);
            } else if (viewType == 3) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_recycle_c, parent, false);
                mViewHolder = new TripleImageViewHolder(mView);
            }else if (viewType == 4) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_home_recycle_e, parent, false);
                mViewHolder = new DismissableViewHolder(mView);
            } else {
                mView = new View(context);
                mViewHolder = new EmptyViewHolder(mView);
            }
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because loadOperationPositions builds every row as an ArrayList.
            ArrayList<HomeBottomBean> mBeans = (ArrayList<HomeBottomBean>) lines.get(position);


            if (holder instanceof BannerViewHolder) {
                if (mBeans.size() > 0) {
                    selectedBean = mBeans.get(0);
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ((BannerViewHolder) holder).bottomLayout.getLayoutParams();
                    // The height keeps the image's aspect ratio: slot width / urlWidth * urlHight,
                    // computed in float. With widthHalf 537 and a 345 x 200 image the height is
                    // 311. urlWidth must be positive for a usable height.
                    mLayoutParams.height = (int) (widthFull / selectedBean.urlWidth * selectedBean.urlHight);
                    ((BannerViewHolder) holder).bottomLayout.setLayoutParams(mLayoutParams);
                    loadBottomImage(((BannerViewHolder) holder).image, selectedBean.urlHight, selectedBean.url);
                    bindItemClick(((BannerViewHolder) holder).image, lines, position, 0);
                }
            } else if (holder instanceof ImageViewHolder) {
                if (mBeans.size() > 0) {
                    selectedBean = mBeans.get(0);
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ((ImageViewHolder) holder).bottomLayout.getLayoutParams();
                    mLayoutParams.height = (int) (widthSingle / selectedBean.urlWidth * selectedBean.urlHight);
                    ((ImageViewHolder) holder).bottomLayout.setLayoutParams(mLayoutParams);
                    loadBottomImage(((ImageViewHolder) holder).image, selectedBean.urlHight, selectedBean.url);
                    bindItemClick(((ImageViewHolder) holder).image, lines, position, 0);
                }
            } else if (holder instanceof DoubleImageViewHolder) {
                if (mBeans.size() > 0) {
                    selectedBean = mBeans.get(0);
                    LinearLayout.LayoutParams mLayoutParams_ = (LinearLayout.LayoutParams) ((DoubleImageViewHolder) holder).layout1.getLayoutParams();
                    mLayoutParams_.height = (int) (widthHalf / selectedBean.urlWidth * selectedBean.urlHight);
                    ((DoubleImageViewHolder) holder).layout1.setLayoutParams(mLayoutParams_);
                    // Two- and three-image rows load through Glide with one fixed placeholder per
                    // layout, instead of the height-based choice in loadBottomImage.
                    Glide.with(getActivity()).load(selectedBean.url).placeholder(R.drawable.home_opration_img_none_threeseventhree).into(((DoubleImageViewHolder) holder).image1);
                    bindItemClick(((DoubleImageViewHolder) holder).image1, lines, position, 0);
                }
                if (mBeans.size() > 1) {
                    selectedBean = mBeans.get(1);
                    LinearLayout.LayoutParams mLayoutParams_ = (LinearLayout.LayoutParams) ((DoubleImageViewHolder) holder).layout2.getLayoutParams();
                    mLayoutParams_.height = (int) (widthHalf / selectedBean.urlWidth * selectedBean.urlHight);
                    ((DoubleImageViewHolder) holder).layout2.setLayoutParams(mLayoutParams_);
                    Glide.with(getActivity()).load(selectedBean.url).placeholder(R.drawable.home_opration_img_none_threeseventhree).into(((DoubleImageViewHolder) holder).image2);
                    bindItemClick(((DoubleImageViewHolder) holder).image2, lines, position,1);
                }
            } else if (holder instanceof TripleImageViewHolder) {
                if (mBeans.size() > 0) {
                    selectedBean = mBeans.get(0);
                    LinearLayout.LayoutParams mLayoutParams_ = (LinearLayout.LayoutParams) ((TripleImageViewHolder) holder).layout1.getLayoutParams();
                    mLayoutParams_.height = (int) (widthThird / selectedBean.urlWidth * selectedBean.urlHight);
                    ((TripleImageViewHolder) holder).layout1.setLayoutParams(mLayoutParams_);
                    Glide.with(getActivity()).load(selectedBean.url).placeholder(R.drawable.home_opration_img_none_twofourseven).into(((TripleImageViewHolder) holder).image1);
                    bindItemClick(((TripleImageViewHolder) holder).image1, lines, position, 0);
                }
                if (mBeans.size() > 1) {
                    selectedBean = mBeans.get(1);
                    LinearLayout.LayoutParams mLayoutParams_ = (LinearLayout.LayoutParams) ((TripleImageViewHolder) holder).layout2.getLayoutParams();
                    mLayoutParams_.height = (int) (widthThird / selectedBean.urlWidth * selectedBean.urlHight);
                    ((TripleImageViewHolder) holder).layout2.setLayoutParams(mLayoutParams_);
                    Glide.with(getActivity()).load(selectedBean.url).placeholder(R.drawable.home_opration_img_none_twofourseven).into(((TripleImageViewHolder) holder).image2);
                    bindItemClick(((TripleImageViewHolder) holder).image2, lines, position,1);
                }
                if (mBeans.size() > 2) {
                    selectedBean = mBeans.get(2);
                    LinearLayout.LayoutParams mLayoutParams_ = (LinearLayout.LayoutParams) ((TripleImageViewHolder) holder).layout3.getLayoutParams();
                    mLayoutParams_.height = (int) (widthThird / selectedBean.urlWidth * selectedBean.urlHight);
                    ((TripleImageViewHolder) holder).layout3.setLayoutParams(mLayoutParams_);
                    Glide.with(getActivity()).load(selectedBean.url).placeholder(R.drawable.home_opration_img_none_twofourseven).into(((TripleImageViewHolder) holder).image3);
                    bindItemClick(((TripleImageViewHolder) holder).image3, lines, position,2);
                }
            } else if (holder instanceof DismissableViewHolder) {
                if (mBeans.size() > 0) {
                    selectedBean = mBeans.get(0);
                    RelativeLayout.LayoutParams mLayoutParams_ = (RelativeLayout.LayoutParams) ((DismissableViewHolder) holder).bottomLayout.getLayoutParams();
                    mLayoutParams_.height = (int) (widthSingle / selectedBean.urlWidth * selectedBean.urlHight);
                    ((DismissableViewHolder) holder).bottomLayout.setLayoutParams(mLayoutParams_);
                    loadBottomImage(((DismissableViewHolder) holder).image, selectedBean.urlHight, selectedBean.url);
                    bindItemClick(((DismissableViewHolder) holder).image, lines, position,0);
                    // The remove control is bound only for type 4 rows and drops the whole row.
                    bindRemoveClick(((DismissableViewHolder) holder).deleteLayout, lines, position,0);
                }
            }
        }


        /**
         * The placeholder is chosen by the exact declared image height. 330, 462, 147 and 138 each
         * have their own drawable, and any other height uses the one for 138.
         */
        private void loadBottomImage(ImageView view, int height, String url) {
            switch (height) {
                case 330:
                    Glide.with(getActivity()).load(url).placeholder(R.drawable.home_opration_img_twotwozero).into(view);
                    break;
                case 462:
                    Glide.with(getActivity()).load(url).placeholder(R.drawable.home_opration_img_threezeroegiht).into(view);
                    break;
                case 147:
                    Glide.with(getActivity()).load(url).placeholder(R.drawable.home_opration_img_ninetwo).into(view);
                    break;
                case 138:
                    Glide.with(getActivity()).load(url).placeholder(R.drawable.home_opration_img_nineeight).into(view);
                    break;
                default:
                    Glide.with(getActivity()).load(url).placeholder(R.drawable.home_opration_img_nineeight).into(view);
                    break;
            }
        }


        /**
         * The bean is looked up again at click time from lines, position and n, because
         * selectedBean is overwritten by later binds. With clickInterval 500, clicks at 1000 ms
         * and 1300 ms produce one action, and a third at 1600 ms produces another. Each accepted
         * click is reported before handleBottomClick runs.
         */
        private void bindItemClick(final View view, final List<List<HomeBottomBean>> lines, final int position, final int n) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if ( currentTime - lastClickTime > clickInterval) {//防连点
                        lastClickTime = currentTime;
                        selectedBean = lines.get(position).get(n);
                        UserApi.getInstance(getActivity()).reportClient("运营位_" + selectedBean.name, "", new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject j) {

                            }

                            @Override
                            public void onFail(int code, String failMsg) {

                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                        handleBottomClick(selectedBean);
                    }

                }
            });
        }

        /**
         * Removes the whole row from lines, which is the fragment's bottomLines list, so the row
         * stays gone until the next loadOperationPositions rebuilds it. notifyDataSetChanged
         * rebinds the remaining rows with their new positions.
         */
        private void bindRemoveClick(final View view, final List<List<HomeBottomBean>> lines, final int position, final int n) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<HomeBottomBean> newLine = lines.get(position);
                    lines.remove(newLine);
                    notifyDataSetChanged();
                }


            });
        }


        @Override
        public int getItemViewType(int position) {
            // Empty rows get -1, and modes 1 and 2 share type 1. Modes above 5 or below 0 also get
            // -1 and render as empty views.
            if (lines.get(position).size() == 0) {
                return -1;
            } else {
                selectedBean = lines.get(position).get(0);
                if (selectedBean.appPositionMode == 0) {
                    return 0;
                } else if (selectedBean.appPositionMode == 1 || selectedBean.appPositionMode == 2) {
                    return 1;
                } else if (selectedBean.appPositionMode == 3) {
                    return 2;
                } else if (selectedBean.appPositionMode == 4) {
                    return 3;
                } else if (selectedBean.appPositionMode == 5) {
                    return 4;
                } else {
                    return -1;
                }

            }
        }

        @Override
        public int getItemCount() {
            // Every line counts as a row, including empty ones, which render as zero-content
            // views.
            return lines.size();
        }


        class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public LinearLayout bottomLayout;

            public BannerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image01);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_ly01);
            }
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public LinearLayout bottomLayout;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image01);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_ly01);
            }
        }

        class DoubleImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image1;
            public ImageView image2;
            public LinearLayout layout1;
            public LinearLayout layout2;

            public DoubleImageViewHolder(View itemView) {
                super(itemView);
                image1 = (ImageView) itemView.findViewById(R.id.image01);
                image2 = (ImageView) itemView.findViewById(R.id.image02);
                layout1 = (LinearLayout) itemView.findViewById(R.id.bottom_ly01);
                layout2 = (LinearLayout) itemView.findViewById(R.id.bottom_ly02);
            }
        }

        class TripleImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;
            public LinearLayout layout1;
            public LinearLayout layout2;
            public LinearLayout layout3;

            public TripleImageViewHolder(View itemView) {
                super(itemView);
                image1 = (ImageView) itemView.findViewById(R.id.image01);
                image2 = (ImageView) itemView.findViewById(R.id.image02);
                image3 = (ImageView) itemView.findViewById(R.id.image03);
                layout1 = (LinearLayout) itemView.findViewById(R.id.bottom_ly01);
                layout2 = (LinearLayout) itemView.findViewById(R.id.bottom_ly02);
                layout3 = (LinearLayout) itemView.findViewById(R.id.bottom_ly03);
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {


            public EmptyViewHolder(View itemView) {
                super(itemView);

            }
        }

        class DismissableViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public LinearLayout bottomLayout;
            public LinearLayout deleteLayout;

            public DismissableViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image01);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_ly01);
                // deleteLayout is the control that bindRemoveClick wires to remove the row.
                deleteLayout = (LinearLayout) itemView.findViewById(R.id.iv_delete);
            }
        }

    }

    private void handleBottomClick(HomeBottomBean bean) {
        try {
            String linkApp = bean.linkApp;//第三方地址
            String links = bean.links;//跳转连接
            String bannerUrl = bean.bannerUrl;//首页接口参数
            String isShare = bean.isShare;//分享开关
            String webTitle = bean.webTitle;//标题
            int linkMode = bean.linkMode;//交互方式
            String isSSOLogin = bean.isSSOLogin;//是否sso登录
            String ssoLoginUrl = bean.SSOLoginUrl;//sso登录地址
            String ssoId = bean.ssoId;//sso地址参数
            // When isNeedLogin is "1" and the MainActivity instance is not logged in, the same
            // login prompt as showLoginDialog is shown instead of opening anything. Otherwise
            // linkMode picks the target.
            if ("1".equals(bean.isNeedLogin) && !MainActivity.instance.isLoggedIn()) {
                final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
                dialog.setContentView(R.layout.dialog_yesno);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82);
                lp.gravity = Gravity.CENTER;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                        }
                        return false;
                    }
                });

                TextView messageField = (TextView) dialog.findViewById(R.id.dialog_message_label);
                messageField.setText("您还未登录，确定登录吗？");

                Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_button);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                        dialog.dismiss();
                    }
                });

                Button CanceleBtn = (Button) dialog.findViewById(R.id.cancel_button);
                CanceleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                if (!MainActivity.instance.isFinishing()) {
                    dialog.show();
                }
            } else {
                switch (linkMode) {
                    case 1:
                        AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp);
                        break;
                    case 2:
                        String url = "";
                        String c = "";
                        // As in handlePopupClick, bannerUrl must contain "?c=", or split[1] throws
                        // into the catch and nothing opens.
                        String[] split = bannerUrl.split("\\?c=");
                        url = split[0];
                        c = split[1];
                        Intent info = new Intent(getActivity(), BannerDetailActivity.class);
                        info.putExtra("c", c);
                        info.putExtra("url", url);
                        startActivity(info);
                        break;
                    case 3:
                        // Mode 3 goes through openSsoWebPage only when isSSOLogin is "1".
                        // Otherwise links opens directly in the in-app browser with its title and
                        // share flag.
                        if ("1".equals(isSSOLogin)) {
                            openSsoWebPage(isShare, ssoLoginUrl, ssoId, links, webTitle);
                        } else {
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtra("title", webTitle);
                            intent.putExtra("url", links);
                            intent.putExtra("isShare", isShare);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        // Mode 4 hands links to any app that handles ACTION_VIEW; a missing
                        // handler is caught by the outer catch.
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.intent.action.VIEW");
                        localIntent.setData(Uri.parse(links));
                        startActivity(localIntent);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subtraction gives a negative, zero or positive result, which sorts in ascending order. Items
     * with equal sort numbers keep their input order because Collections.sort is stable.
     */
    public class LineSortComparator
            implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            HomeBottomBean emp1 = (HomeBottomBean) o1;
            HomeBottomBean emp2 = (HomeBottomBean) o2;
            return emp1.appPositionNOLineSort - emp2.appPositionNOLineSort;
        }
    }


    /**
     * 天气
     */
    private ImageView weatherIcon;

    private void loadWeather() {
        // The city comes from the banner view's current city, so it follows every adView.setCity
        // call.
        String city = adView.getcity();
        CityApi.getInstance(getActivity()).getWeather(city, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject j) {
                try {
                    AppUtils.Trace("$$$getCurrentWeather==" + j.toString());
                    if (j != null) {
                        String retCode = j.getString("retcode");
                        if ("0".equals(retCode)) {
                            JSONObject retdata = j.getJSONObject("retdata");
                            String airAqi = retdata.optString("airAqi");//空气指数
                            String quality = retdata.optString("airQuality");//空气质量
                            String currentTemp = retdata.optString("currentTemp");//当前温度
                            String weathersign = retdata.optString("weathersign");//天气标识

                            // Only the first character of weathersign matters. "1" to "4" pick
                            // their own icons, and anything else, including an empty value, gets
                            // the default icon.
                            if (weathersign.startsWith("1")){
                                weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.tq));
                            }else if (weathersign.startsWith("2")){
                                weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.sydy));
                            }else if (weathersign.startsWith("3")){
                                weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.syxy));
                            }else if (weathersign.startsWith("4")){
                                weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.syxx));
                            }else {
                                weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.syyt));
                            }



                            // The labels change only when the server sends a non-empty value, so
                            // earlier text stays otherwise.
                            if (!TextUtils.isEmpty(quality)) {
                                airAqiText.setText(quality);//空气状态
                            }
                            if (!TextUtils.isEmpty(airAqi)) {
                                airQualityView.setText(airAqi);//AQI
                            }

                            // aqiCnt defaults to 26 when airAqi is empty or not an integer, which
                            // lands in the first colour band. The six branches collapse to three
                            // colours: up to 100, 101 to 200, and above 200. For example, "135"
                            // gives the middle colour.
                            int aqiCnt = 26;
                            try{
                                if (!TextUtils.isEmpty(airAqi))
                                    aqiCnt = Integer.parseInt(airAqi);//AQI
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if (aqiCnt <= 50){//优 [0,50]
                                airQualityView.setTextColor(Color.parseColor("#29ab91"));
                                airAqiText.setTextColor(Color.parseColor("#29ab91"));
                            }else if ( aqiCnt <= 100){//良 [51,100]
                                airQualityView.setTextColor(Color.parseColor("#29ab91"));
                                airAqiText.setTextColor(Color.parseColor("#29ab91"));
                            }else if ( aqiCnt <= 150){//轻度污染 [101-150]
                                airQualityView.setTextColor(Color.parseColor("#fc992c"));
                                airAqiText.setTextColor(Color.parseColor("#fc992c"));
                            }else if ( aqiCnt <= 200){//中度污染 [151,200]
                                airQualityView.setTextColor(Color.parseColor("#fc992c"));
                                airAqiText.setTextColor(Color.parseColor("#fc992c"));
                            }else if ( aqiCnt <= 300){//重度污染 [201,300]
                                airQualityView.setTextColor(Color.parseColor("#ff585c"));
                                airAqiText.setTextColor(Color.parseColor("#ff585c"));
                            }else if ( 300 < aqiCnt){//严重污染 >300
                                airQualityView.setTextColor(Color.parseColor("#ff585c"));
                                airAqiText.setTextColor(Color.parseColor("#ff585c"));
                            }
                            temperatureText.setText(currentTemp + "°");//温度
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the camera checker can complete callbacks it started from
        // checkCameraAndScan.
        CameraPermissionChecker.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * 检查相机权限后进入扫码
     */
    public void checkCameraAndScan(final String type) {
        try {
            // Type "0" initialises the pay SDK and scans once that succeeds. Any other type scans
            // directly with "1" when the SDK reports itself verified, or asks the application to
            // initialise scan-to-pay otherwise. A denial shows an alert that points to the
            // settings.
            CameraPermissionChecker.hasCameraPermission(getActivity(), new CameraPermissionChecker.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    AppUtils.Trace("权限--------->" + granted);
                    if (granted) {
                        if ("0".equals(type)) {
                            initScanPay();
                        } else if (ScanCodePayManager.isVerified()) {
                            startScan("1");
                        } else {
                            MyApplication.getInstance().initScanCodePay();
                        }
                    } else {
                        Dialog dialog = DialogUtils.createAlertDialog(getActivity(),
                                "无法获取到相机权限，请前往设置里打开和生活相机权限", "知道了");
                        if (getActivity() != null) {
                            dialog.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化扫码支付，成功后进入扫码
     */
    public void initScanPay() {
        // The manager is stopped before re-initialising, and the QR display config carries the app
        // logo and fixed size values. The scan starts only from the init success callback, with
        // "0"; an init failure is only traced.
        ScanCodePayManager.getInstance().stop();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        QrDisplayConfig config = new QrDisplayConfig(getActivity().getApplicationContext());
        config.setCodeSize(300, 90, true);
        config.setLogo(200, bitmap);
        ScanCodePayManager.getInstance().init(config, new StringPairCallback() {
            @Override
            public void onSucceed(String code, String message) {
                AppUtils.Trace("SCPay init success" + code);
                startScan("0");
            }

            @Override
            public void onFail(String code, String message) {
                AppUtils.Trace("SCPay init fail" + code);
            }
        });
    }

    /**
     * The origin string goes into the "homeFragment" extra, and the result returns to
     * onActivityResult under REQ_SCAN_CODE. CLEAR_TOP clears any activities above an existing
     * scanner in the task instead of stacking a second one.
     */
    private void startScan(String from) {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MipcaActivityCapture.class);
            intent.putExtra("homeFragment", from);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQ_SCAN_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in findViews and handed to the banner view through setCallbackInterface, so a
     * tap on the city opens the city picker.
     */
    public interface CityClickCallback {
        void onCityClick();
    }

}
