/*
 * Hosts the app's main screen. A bottom radio-button bar drives a four-page ViewPager (home,
 * most-loved, business, mine) and a separate growth fragment container, and the group listener and
 * TabPageChangeListener keep check state, page and text colours in step in both directions.
 * onCreate does start-up work: push account login, a chained update check, and routing of the
 * launch intent, partly through a delayed Handler. Each onResume uploads stored recharge records
 * and refreshes a bill indicator. A draggable floating ad button, configured from a server
 * response, docks to either screen edge and can expand into up to four animated shortcut items.
 * The class also plays looping growth-tab music and starts the scan-to-pay payment code.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.android.hms.agent.HMSAgent;
import com.braravel.scancodepay.QrDisplayConfig;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.b.ClickListener;
import com.braravel.scancodepay.b.StringPairCallback;
import com.braravel.scancodepay.b.TextCallback;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.service.MyJobService;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillSelectDetailActivity;
import com.calnolor.wirelesscityahyd.activity.business.ScanPaySuccessActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.update.AppPaths;
import com.calnolor.wirelesscityahyd.activity.update.Update;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.FragmentListPagerAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.PortalApi;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.UpdateManager2;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.FloatWidgetManager;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.fragment.BusinessFragment;
import com.calnolor.wirelesscityahyd.fragment.GrowthSystemFragment;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;
import com.calnolor.wirelesscityahyd.fragment.MineFragment;
import com.calnolor.wirelesscityahyd.fragment.MostLoveFragment;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DownLoadTabImageManerger;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;
import com.calnolor.wirelesscityahyd.util.SystemUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.calnolor.wirelesscityahyd.yxpush.client.PushClient;
import com.calnolor.wirelesscityahyd.yxpush.util.PushStarter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are shared between the tab listeners, the lifecycle callbacks, the floating-button touch
 * handlers and the network callbacks. Many methods therefore depend on the views that onCreate and
 * initSuspend have looked up. A maintainer changing one flow should check every place that reads
 * the same field, because tab check state, currentTab, currentTabButton and the floating-button
 * flags are each written from several paths.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy. When a forced update's dialog is closed,
     * showUpdateDialog reaches the activity through this field.
     */
    public static MainActivity instance;
    public boolean firstLaunch = true;
    public boolean suspendShowing = false;
    /**
     * Resource id of the last checked bottom radio button. It is static, so it outlives any one
     * instance. onResume reads it to restart growth music, and bindSuspendItems reads it to keep
     * the floating button hidden on the growth tab. It is 0 until the first check change.
     */
    public static int checkedTabId = 0;
    /**
     * True only when the 'isReplaceTabIamger' preference asks for downloaded tab icons and every
     * tab has both of its local bitmaps; loadTabImages decides this. While true, every re-check of
     * a tab also repaints all tab texts with the configured colour strings.
     */
    private boolean replaceTabImage = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackPressed
     * compares new presses against it.
     */
    long lastBackPressTime = 0L;
    /**
     * onDestroy calls stop() on it, and onActivityResult forwards request code 22392 to it, each
     * only when it is non-null.
     */
    public static ScanCodePayManager scanCodePayManager;
    /**
     * Pager page index from 0 to 3 (home, most-loved, business, mine). The growth tab is not a
     * pager page, so while growth is shown this still holds the last pager tab, and the tab
     * listener compares against it to detect a return from growth.
     */
    private int currentTab = 0;
    private LinearLayout growthContainer;
    private FragmentManager fragmentManager;
    /**
     * Created on the first logged-in visit to the growth tab. Most growth-related calls in this
     * class check it for null first, so they do nothing before that visit.
     */
    private GrowthSystemFragment growthFragment;
    /**
     * growthFirstAttach stays true until showGrowthTab first adds the growth fragment; later
     * visits refresh the existing fragment instead of adding another. growthPending is set when
     * pager page 3 is selected and gates refreshGrowthMusic.
     */
    private boolean growthFirstAttach = true;
    private boolean growthPending = false;
    /**
     * Value of the 'isPushEnable' preference, passed to reportTerminalInfo after a push login
     * succeeds.
     */
    private boolean pushEnabled = true;
    private SharedPreferences prefs;
    private String haveLogin;
    /**
     * Dot on the tab bar for an unread bill. refreshRechargeStatus shows or hides it, and
     * switching to the mine tab while logged in hides it.
     */
    private ImageView billCircle;
    private RadioButton homeTab, growthTab, transportTab, mineTab, mostLoveTab, currentTabButton;
    private RadioGroup tabGroup;
    private Dialog dialog;
    /**
     * Two preference files for recharge records waiting to be uploaded. The first holds a freshly
     * finished record, and the second holds a record whose first upload attempt failed; onResume
     * drains them in that order.
     */
    private SharedPreferences rechargePrefs, rechargePrefs2;
    /**
     * 'flag' from the latest update response: '0' means no update, and '1' or '2' shows the update
     * dialog, where '2' makes closing the dialog end the process. parseUpdateInfo overwrites it.
     * The dialog's buttons read it at click time, not at show time.
     */
    String updateFlag = "0";
    private MediaPlayer musicPlayer;
    /**
     * musicOpen mirrors the 'isOpenMusic' preference and is re-read before most music decisions.
     * musicLoaded is read once in onCreate and, together with growthMusicName, decides whether the
     * downloaded track is played instead of the bundled one.
     */
    private boolean musicOpen, musicLoaded;
    private String growthMusicName;
    /**
     * suspendEnabled mirrors the 'isOpenSuspend' preference. It is re-read in onPause, onDestroy,
     * resumeSuspend and onActivityResult, so those paths always act on the stored value rather
     * than the one read in onCreate.
     */
    private boolean suspendEnabled = false, suspendFlag = false;
    private ViewPager tabPager;
    private FragmentListPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private HomeFragment homeFragment;
    private MostLoveFragment mostLoveFragment;
    private BusinessFragment tradingFragment;
    private MineFragment profileFragment;

    /**
     * Notified when the update check ends without a dialog, when a check fails, or when the user
     * closes an optional update. It is null until setUpdateCallback is called, and every
     * notification is skipped while it is null.
     */
    private UpdateCallback updateCallback;
    private boolean hasOperateIntent = false;
    /**
     * Layout params of the two floating-button containers, captured in initSuspend and changed in
     * place by the drag handlers. Their bottom margins are always moved together, so both
     * containers sit at the same height whichever side is shown. leftLayoutParams also guards
     * saveSuspendPosition: it stays null until initSuspend has run.
     */
    private RelativeLayout.LayoutParams leftLayoutParams;
    private RelativeLayout.LayoutParams rightLayoutParams;
    /**
     * Operate type string from the floating ad response. A value of '6' makes the button expand
     * into shortcut items; any other value makes a tap open the ad's own target through
     * handleSuspendClick.
     */
    private String operateType;
    private ImageView suspendLeftImage, suspendRightImage;
    private RelativeLayout suspendLeftLayout, suspendRightLayout;
    private LinearLayout suspendLeftContent, suspendRightContent;
    /**
     * Four shortcut slots per side; slot i on either side shows suspendItems item i and opens it
     * on click.
     */
    private LinearLayout leftItemLayout1, leftItemLayout2, leftItemLayout3, leftItemLayout4;
    private ImageView leftIcon1, leftIcon2, leftIcon3, leftIcon4;
    private TextView leftText1, leftText2, leftText3, leftText4;
    private LinearLayout rightItemLayout1, rightItemLayout2, rightItemLayout3, rightItemLayout4;
    private ImageView rightIcon1, rightIcon2, rightIcon3, rightIcon4;
    private TextView rightText1, rightText2, rightText3, rightText4;
    private ImageView suspendRightAdImage;
    /**
     * suspendItemCount is the number of shortcut slots in use, set only when 1 to 4 items are
     * bound, and it is the loop bound of every show and hide animation. suspendHeight and
     * suspendMinHeight come from the first pre-draw pass in bindSuspendItems and are used to lift
     * the button when the menu opens.
     */
    private int suspendItemCount = 0, suspendHeight, suspendWidthMeasured, suspendMinHeight;
    private int screenWidth, screenHeight;
    /**
     * Raw screen coordinates where the current touch on either floating image began. Both touch
     * listeners share them to tell a tap from a drag.
     */
    private int touchDownX, touchDownY;
    /**
     * Sizes in pixels set by initSuspend. suspendWidth is 60dp and suspendPadding is 20dp;
     * suspendFootprint is their sum and serves as the top limit of vertical drags.
     * suspendBottomMargin holds the restored vertical position.
     */
    private int suspendWidth, suspendFootprint, suspendPadding, suspendBottomMargin;
    /**
     * suspendTouchable is cleared while a show or hide animation runs and set again when it ends,
     * so taps during an animation are not treated as taps. firstPreDraw limits the measuring
     * pre-draw listener to a single pass and is set back to true nowhere in this class.
     */
    private boolean suspendTouchable = true, firstPreDraw = true;
    /**
     * isOnLeft records which edge the button is docked to; it is restored from and saved to
     * preferences. suspendShown records whether the shortcut panel is currently expanded.
     */
    private boolean isOnLeft = false, suspendShown = false;
    private List<LinearLayout> leftItemLayouts, rightItemLayouts;
    /**
     * Each list holds four animations, and index i drives slot i. The out lists are filled from
     * pre_to3 down to pre_to (next_to3 down to next_to); the in lists are filled from pre_in up to
     * pre_in3 (next_in up to next_in3).
     */
    private List<Animation> leftOutAnims, rightOutAnims, leftInAnims, rightInAnims;
    /**
     * Downloaded tab icons scaled to 23dp squares, keyed by the tab's visible text followed by
     * 'choose' or 'nochoose'.
     */
    private Map<String, Bitmap> tabBitmaps = new HashMap<>();
    /**
     * Image URLs from the floating ad. The new pair is what the button actually displays: the
     * front image while collapsed and the after image while expanded.
     */
    private String newFrontImagesUrl, newAfterImagesUrl, frontImagesUrl, afterImagesUrl;
    private List<SuspendItem> suspendItems;
    /**
     * Tab text colours stored as strings for Color.parseColor, read from preferences with built-in
     * defaults in onCreate. A stored value that parseColor cannot read would throw on the next tab
     * change that repaints colours.
     */
    private String tabChooseColor, tabUnchooseColor;

    /**
     * Builds the four pager fragments in page order: 0 home, 1 most-loved, 2 business, 3 mine. It
     * attaches them and checks the radio button that matches currentTab. It must run after
     * initViews has looked up the tab buttons and tabPager. Because initViews installs the group
     * listener only after this call, the check made here causes no tab side effects such as
     * reports, music or login prompts.
     */
    public void setupPager() {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        mostLoveFragment = new MostLoveFragment();
        fragments.add(mostLoveFragment);
        tradingFragment = new BusinessFragment();
        fragments.add(tradingFragment);
        profileFragment = new MineFragment();
        fragments.add(profileFragment);

        FloatWidgetManager floatWidgetManager = new FloatWidgetManager(this);
        floatWidgetManager.setInterval(1000);
        floatWidgetManager.bind(tabPager);

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        tabPager.setAdapter(pagerAdapter);
        tabPager.setCurrentItem(currentTab);
        // In replace mode the colours come from tabChooseColor and tabUnchooseColor: every tab is
        // first reset to the unchosen colour, then the checked one is painted. Otherwise only the
        // check state changes. The same pattern is repeated wherever this class checks a tab.
        switch (currentTab) {
            case 0:
                if (replaceTabImage) {
                    homeTab.setChecked(true);
                    resetTabColors();
                    homeTab.setTextColor(Color.parseColor(tabChooseColor));
                } else {
                    homeTab.setChecked(true);
                }
                break;
            case 1:
                if (replaceTabImage) {
                    mostLoveTab.setChecked(true);
                    resetTabColors();
                    mostLoveTab.setTextColor(Color.parseColor(tabChooseColor));
                } else {
                    mostLoveTab.setChecked(true);
                }
                break;
            case 2:
                if (replaceTabImage) {
                    transportTab.setChecked(true);
                    resetTabColors();
                    transportTab.setTextColor(Color.parseColor(tabChooseColor));
                } else {
                    transportTab.setChecked(true);
                }
                break;
            case 3:
                if (replaceTabImage) {
                    mineTab.setChecked(true);
                    resetTabColors();
                    mineTab.setTextColor(Color.parseColor(tabChooseColor));
                } else {
                    mineTab.setChecked(true);
                }
                break;
            default:
                break;
        }
        // Added last, so setting the initial page above does not go through onPageSelected and
        // does not pause music or show the floating button.
        tabPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    /**
     * True only when the 'havelogin' preference is exactly the string 'true'. A missing key or any
     * other value counts as logged out.
     */
    public boolean isLoggedIn() {
        return prefs.getString("havelogin", "").equals("true");
    }

    /**
     * Start-up order matters. Preferences are loaded first because the floating button, tab
     * colours and push login all read them. initViews then builds the tabs and pager, the update
     * check runs once per instance, and the launch intent is routed last through handleIntent with
     * first set to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_helifemain);
        instance = this;

        // 'HshConfigData' is the file behind prefs. Every setting read in this class comes from
        // it, and the floating-button position and the push credentials are written back to it.
        prefs = getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);
        musicOpen = prefs.getBoolean("isOpenMusic", true);
        suspendEnabled = prefs.getBoolean("isOpenSuspend", true);
        musicLoaded = prefs.getBoolean("loadMusicSuccess", false);
        growthMusicName = prefs.getString("growthMusicName", "");
        // onCreate already runs on the main thread, so runOnUiThread executes initSuspend
        // immediately. That happens after setContentView has made its views available and before
        // initViews runs.
        if (suspendEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    initSuspend();
                }
            });
        }

        MyApplication.getInstance().setMainLaunched(true);

        //主页tab图标文字选中颜色
        tabChooseColor = prefs.getString("tabChooseColor", "#73aa53");
        //主页tab图标文字未选中颜色
        tabUnchooseColor = prefs.getString("tabUnchooseColor", "#c3cfd7");
        LogUtil.d("%s", "isReplaceTabIamger》》" + replaceTabImage + tabChooseColor);

        String system = SystemUtils.getSystem();
        AppUtils.Trace("system==" + system);
        // The HMS agent connection is opened only when SystemUtils reports 'sys_emui'. The
        // callback only traces the code it receives.
        if ("sys_emui".equals(system)) {
            HMSAgent.connect(this, new com.huawei.android.hms.agent.common.a.a_2() {
                @Override
                public void a(int rst) {
                    AppUtils.Trace("push huaweiHMS connect end:" + rst);
                }
            });
        }
        // Push login takes one of three paths. If the stored IMSI differs from the one read now (a
        // first run compares an empty string with the device value), the new one is saved and a
        // push account is fetched for it. Otherwise stored credentials are reused, with a login
        // only when the connection status is not 0, the value logPushStatus reports as SUCCESS.
        // With no stored credentials, a new account is fetched.
        String account = prefs.getString("yxpushName", "");
        String pword = prefs.getString("yxpushWord", "");
        pushEnabled = prefs.getBoolean("isPushEnable", true);
        String localImi = prefs.getString("imsiStr", "");
        String wireImi = AppUtils.getIMSI(this);
        if(localImi!=null&&wireImi!=null&&!wireImi.equals(localImi))
        {
            prefs.edit().putString("imsiStr",wireImi).commit();
            fetchPushAccount(wireImi);
        }
        else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pword)) {
            int connStatus = PushClient.getInstance().getConnection().getConnectionStatus();
            if (connStatus != 0) {
                connectPush(account, pword);
                addPushListener();
                logPushStatus(connStatus);
            }
        } else {
            fetchPushAccount(wireImi);
        }

        rechargePrefs = getSharedPreferences("recorder_recharge_result", MODE_APPEND); // 充值流程结束记录信息
        rechargePrefs2 = getSharedPreferences("recorder_recharge_result2", MODE_APPEND); // 充值流程结束记录信息

        initViews();
        registerScreenReceiver();
        // firstLaunch starts true for each instance, so the version check runs once per onCreate.
        // showUpdateDialog sets it back to true when it declines to show its dialog.
        if (firstLaunch) {
            checkVersion();
            firstLaunch = false;
        }

        Intent intent = getIntent();
        AppUtils.Trace("$$$onNewIntentno mainonCreate");
        // With first set to true, operateType '2' is routed through the delayed Handler instead of
        // at once.
        handleIntent(intent, true);
    }

    /**
     * Wires up the bottom bar. Each tab gets a checked and unchecked drawable pair, which
     * downloaded icons may replace; then the pager is built, and the group listener is installed
     * last. It ends with a network check: when offline, it shows a dialog whose only button exits
     * the app.
     */
    private void initViews() {
        haveLogin = prefs.getString("havelogin", "false");

        billCircle = (ImageView) findViewById(R.id.helifemain_bill_circle);
        homeTab = (RadioButton) findViewById(R.id.home_tab);
        homeTab.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(R.drawable.home_icon_home_default, R.drawable.home_icon_home_click), null, null);
        // currentTabButton remembers the last tab actually switched to. Login dialogs re-check it
        // when the user cancels, so the bar returns to where it was.
        currentTabButton = homeTab;
        growthTab = (RadioButton) findViewById(R.id.growth_tab);
        growthTab.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(R.drawable.home_icon_grow_default, R.drawable.home_icon_grow_click), null, null);
        transportTab = (RadioButton) findViewById(R.id.transport_tab);
        transportTab.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(R.drawable.home_icon_activity_default, R.drawable.home_icon_activity_click), null, null);
        mineTab = (RadioButton) findViewById(R.id.mine_tab);
        mineTab.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(R.drawable.home_icon_me_defalut, R.drawable.home_icon_me_click), null, null);
        mostLoveTab = (RadioButton) findViewById(R.id.most_love_tab);
        mostLoveTab.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(R.drawable.home_icon_lovest_default, R.drawable.home_icon_lovest_click), null, null);

        tabPager = (ViewPager) findViewById(R.id.viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.main_radiogp);

        //导航
        loadTabImages();
        setupPager();
        // Central tab switch. Any setChecked on a tab button that changes the group's checked id
        // ends up here, whether it comes from a tap, the pager listener, selectTab or a dialog
        // cancel. This is where pages, music, the floating button and login gates are applied.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Growth music is toggled before the switch. Leaving for a non-growth tab hides
                // the growth container and pauses the music. The else branch also runs before the
                // growth container has ever been created, but growthFragment is then null as well,
                // so nothing starts.
                checkedTabId = checkedId;
                musicOpen = prefs.getBoolean("isOpenMusic", true);
                if (checkedId != R.id.growth_tab && growthContainer != null) {
                    growthContainer.setVisibility(View.GONE);
                    if (growthFragment != null && musicOpen) {
                        pauseMusic();
                    }
                }
                else {
                    if (growthFragment != null && musicOpen) {
                        startMusic();
                    }
                }
                switch (checkedId) {
                    case R.id.home_tab:
                        reportTab("首页");
                        tabPager.setVisibility(View.VISIBLE);

                        // The floating button is shown again only when this tab was already
                        // current. That happens, for example, on return from the growth tab, which
                        // hides the button without changing currentTab.
                        if (currentTab == 0) {
                            if (suspendEnabled) {
                                suspendLeftLayout.setVisibility(View.VISIBLE);
                                suspendRightLayout.setVisibility(View.VISIBLE);
                            }
                            if (replaceTabImage) {
                                homeTab.setChecked(true);
                                resetTabColors();
                                homeTab.setTextColor(Color.parseColor(tabChooseColor));
                            } else {
                                homeTab.setChecked(true);
                            }
                        }

                        // The growth tab's text is reset separately because the replace branch
                        // above runs only when currentTab already matched.
                        growthTab.setTextColor(Color.parseColor(tabUnchooseColor));
                        currentTab = 0;
                        tabPager.setCurrentItem(currentTab);
                        currentTabButton = homeTab;
                        // The home tab is the only one that notifies its fragment when shown.
                        if (homeFragment != null) {
                            homeFragment.setTabTag("tabhome");
                            homeFragment.onTabShow();
                        }
                        break;
                    case R.id.most_love_tab:
                        reportTab("最爱");
                        tabPager.setVisibility(View.VISIBLE);
                        if (currentTab == 1) {
                            if (suspendEnabled) {
                                suspendLeftLayout.setVisibility(View.VISIBLE);
                                suspendRightLayout.setVisibility(View.VISIBLE);
                            }
                            if (replaceTabImage) {
                                mostLoveTab.setChecked(true);
                                resetTabColors();
                                mostLoveTab.setTextColor(Color.parseColor(tabChooseColor));
                            } else {
                                mostLoveTab.setChecked(true);
                            }
                        }
                        growthTab.setTextColor(Color.parseColor(tabUnchooseColor));
                        currentTab = 1;
                        tabPager.setCurrentItem(currentTab);
                        currentTabButton = mostLoveTab;
                        break;
                    // The floating button is hidden before showGrowthTab runs. showGrowthTab
                    // either shows the growth container (when logged in) or a login prompt.
                    // currentTab is left unchanged so the previous pager page can be restored.
                    case R.id.growth_tab:
                        if (suspendEnabled) {
                            if (suspendLeftLayout != null && suspendRightLayout != null) {
                                suspendLeftLayout.setVisibility(View.GONE);
                                suspendRightLayout.setVisibility(View.GONE);
                            }
                        }
                        reportTab("成长");
                        showGrowthTab();
                        break;
                    case R.id.transport_tab:
                        reportTab("商圈");
                        tabPager.setVisibility(View.VISIBLE);
                        if (currentTab == 2) {
                            if (suspendEnabled) {
                                suspendLeftLayout.setVisibility(View.VISIBLE);
                                suspendRightLayout.setVisibility(View.VISIBLE);
                            }
                            if (replaceTabImage) {
                                transportTab.setChecked(true);
                                resetTabColors();
                                transportTab.setTextColor(Color.parseColor(tabChooseColor));
                            } else {
                                transportTab.setChecked(true);
                            }
                        }
                        growthTab.setTextColor(Color.parseColor(tabUnchooseColor));
                        currentTab = 2;
                        tabPager.setCurrentItem(currentTab);
                        currentTabButton = transportTab;
                        break;
                    case R.id.mine_tab:
                        reportTab("我的");
                        tabPager.setVisibility(View.VISIBLE);

                        // The mine page is gated on login. When logged in, it switches to page 3
                        // and clears the unread-bill dot, both on the bar and in the application
                        // flag. When logged out, the mine button stays checked behind a login
                        // dialog: confirm opens LoginActivity, and cancel re-checks the previous
                        // tab.
                        if (isLoggedIn()) {
                            if (currentTab == 3) {
                                if (suspendEnabled) {
                                    suspendLeftLayout.setVisibility(View.VISIBLE);
                                    suspendRightLayout.setVisibility(View.VISIBLE);
                                }
                                if (replaceTabImage) {
                                    mineTab.setChecked(true);
                                    resetTabColors();
                                    mineTab.setTextColor(Color.parseColor(tabChooseColor));
                                } else {
                                    mineTab.setChecked(true);
                                }

                            }
                            growthTab.setTextColor(Color.parseColor(tabUnchooseColor));
                            currentTab = 3;
                            tabPager.setCurrentItem(currentTab);
                            currentTabButton = mineTab;

                            billCircle.setVisibility(View.GONE);
                            MyApplication.getInstance().setBillCircleVisible(false);
                        } else {
                            if (replaceTabImage) {
                                mineTab.setChecked(true);
                                resetTabColors();
                                mineTab.setTextColor(Color.parseColor(tabChooseColor));
                            } else {
                                mineTab.setChecked(true);
                            }

                            dialog = new Dialog(MainActivity.this, R.style.DialogConfrim);
                            dialog.setContentView(R.layout.dialog_yesno);

                            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                            // The dialog is 82% of the screen width, truncated: on a 1080 px wide
                            // screen that is 885 px. The other login and network dialogs in this
                            // class use the same sizing.
                            layoutParams.width = (int) (AppUtils.getScreenWidth(MainActivity.this) * 0.82); // 宽度
                            layoutParams.gravity = Gravity.CENTER; // 设置重力
                            dialog.setCanceledOnTouchOutside(false);
                            // Consuming KEYCODE_BACK keeps the dialog open when Back is pressed,
                            // and outside touches are also ignored, so the user has to choose a
                            // button. Every dialog in this class is set up this way.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                     KeyEvent arg2) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_label);
                            messageView.setText("您还未登录，确定登录吗？");

                            Button yesButton = (Button) dialog.findViewById(R.id.confirm_button);
                            yesButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            Button noButton = (Button) dialog.findViewById(R.id.cancel_button);
                            noButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (replaceTabImage) {
                                        // currentTabButton still points at the previous tab
                                        // because the logged-out branch never updates it.
                                        // Re-checking it fires onCheckedChanged again, which
                                        // restores that tab's page.
                                        currentTabButton.setChecked(true);
                                        resetTabColors();
                                        currentTabButton.setTextColor(Color.parseColor(tabChooseColor));
                                    } else {
                                        currentTabButton.setChecked(true);
                                    }

                                }
                            });
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // When offline at start-up, the blocking network dialog is shown. Otherwise the one-time
        // 'isTwoGuider' preference is cleared on the first start with a network.
        if (!NetUtils.isNetAvailable(this)) {
            showNetworkError();
        } else {
            if (prefs.getBoolean("isTwoGuider", true)) {
                hasOperateIntent = true;
                prefs.edit().putBoolean("isTwoGuider", false).commit();
            }
            if (suspendEnabled) {
            }

        }
    }

    /**
     * Decides replaceTabImage and, when it stays true, swaps every tab's icon for the downloaded
     * pair. Must run after tabGroup is looked up and before setupPager, which reads the flag.
     */
    private void loadTabImages() {
        replaceTabImage = prefs.getBoolean("isReplaceTabIamger", false);
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            RadioButton childAt = (RadioButton) tabGroup.getChildAt(i);
            String tabName = childAt.getText().toString().trim();
            // Local files are looked up by the tab's visible text, so changing a tab's label
            // changes which downloaded images it uses.
            Bitmap localBitmap = DownLoadTabImageManerger.getLoacalBitmap(this, "/imagerTab_" + tabName + "_choose.png");
            Bitmap localBitmap1 = DownLoadTabImageManerger.getLoacalBitmap(this, "/imagerTab_" + tabName + "_nochoose.png");
            LogUtil.d("%s", localBitmap == null);
            // Every tab needs both images. One missing file for any tab turns replacement off for
            // the whole bar, even if the other tabs loaded theirs; bitmaps already stored stay in
            // tabBitmaps unused.
            if (localBitmap != null && localBitmap1 != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(localBitmap, dpToPx(23), dpToPx(23), true);
                Bitmap bitmap1 = Bitmap.createScaledBitmap(localBitmap1, dpToPx(23), dpToPx(23), true);
                tabBitmaps.put(tabName + "choose", bitmap);
                tabBitmaps.put(tabName + "nochoose", bitmap1);
            } else {
                replaceTabImage = false;
            }
        }

        if (replaceTabImage) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                RadioButton childAt = (RadioButton) tabGroup.getChildAt(i);
                String tabName = childAt.getText().toString().trim();
                //只设置第一个tab的颜色
                if (i == 0) {
                    // setupPager later repaints the colours for the tab that matches currentTab.
                    resetTabColors();
                    childAt.setTextColor(Color.parseColor(tabChooseColor));
                }
                // The unchecked image is passed first and the checked one second, matching
                // createStateDrawable's parameter order.
                childAt.setCompoundDrawablesWithIntrinsicBounds(null, createStateDrawable(tabBitmaps.get(tabName + "nochoose"), tabBitmaps.get(tabName + "choose")), null, null);
            }
        }
    }

    //dp转px
    public int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. At density 2.0, 23dp
        // gives 46.5 and becomes 46; at density 1.5 it gives 35.0 and becomes 35.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Blocking dialog for a start-up without network. Its only button exits the whole process
     * through exitApp, so the app cannot be used offline from this screen.
     */
    private void showNetworkError() {
        final Dialog morDialog = new Dialog(this, R.style.DialogConfrim);
        morDialog.setContentView(R.layout.dialog_message);

        android.view.WindowManager.LayoutParams layoutParams = morDialog.getWindow().getAttributes();
        layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 宽度
        layoutParams.gravity = Gravity.CENTER; // 设置重力
        morDialog.setCanceledOnTouchOutside(false);
        morDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView messageView = (TextView) morDialog.findViewById(R.id.dialog_message_label);
        messageView.setText("请检查网络是否可用");

        Button yesButton = (Button) morDialog.findViewById(R.id.confirm_button);
        yesButton.setText("确定");
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                morDialog.dismiss();
                exitApp();
            }
        });

        if (!isFinishing()) {
            morDialog.show();
        }
    }

    /**
     * Handles two kinds of intent. An intent carrying both 'contid' and 'type' opens a linked app
     * (type '0') or a banner page built from the configured base URL (type '2'); other types and
     * any exception are ignored. Every other intent clears the saved-state flag and goes through
     * handleIntent with first set to false, so linkApp routing happens at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.Trace("$$$onNewIntent");
        if (intent != null) {
            //start app
            String contId = intent.getStringExtra("contid");
            String linkType = intent.getStringExtra("type");
            if (contId != null && linkType != null) {
                try {
                    ConfigUtils config = ConfigUtils.getInstance(MainActivity.this);
                    String bannerUrl = config.getAttrValue("URL");
                    if (!TextUtils.isEmpty(contId) && !TextUtils.isEmpty(linkType)) {
                        if ("0".equals(linkType)) {//linkapp
                            AppUtils.getInstance().gotoLinkApp(MainActivity.this, contId);
                        } else if ("2".equals(linkType)) {//banner
                            Intent intent2 = new Intent(MainActivity.this, BannerDetailActivity.class);
                            intent2.putExtra("c", contId);
                            intent2.putExtra("url", bannerUrl + "/publish/clt/resource/portal/v1/bannerActivity.jsp");
                            startActivity(intent2);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                MyApplication.getInstance().setStateSaved(false);
                handleIntent(intent, false);
            }
        }
    }

    /**
     * Second of the two chained update checks, reached only from checkVersion when the first check
     * reports no update. On '0', failure or error it ends the update phase through updateCallback;
     * on '1' or '2' it shows the dialog.
     */
    private void checkAppUpdate() {
        UpdateManager2.getInstance(this).checkUpdate("helife", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                AppPaths paths = parseUpdateInfo(object);
                if ("0".equals(updateFlag)) { // no update
                    if (updateCallback != null) {
                        updateCallback.onUpdateDone();
                    }
                } else if ("1".equals(updateFlag) || "2".equals(updateFlag)) {
                    showUpdateDialog(paths);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (updateCallback != null) {
                    updateCallback.onUpdateDone();
                }
            }

            @Override
            public void onError(String error) {
                if (updateCallback != null) {
                    updateCallback.onUpdateDone();
                }
            }
        });
    }

    /**
     * First of the two chained update checks. It sends a fixed id string, the stored username and
     * the Android release string. A flag of '0' moves on to checkAppUpdate, and '1' or '2' shows
     * the dialog. A failure or error ends the phase through updateCallback without trying the
     * second check.
     */
    private void checkVersion() {
        String phoneNumber = prefs.getString("username", "");
        String andVersion = android.os.Build.VERSION.RELEASE; // 操作系统
        AppUtils.Trace("$$$andVersion = " + andVersion);
        UpdateManager2.getInstance(this).checkPrivateUpdate("100100-100000-000", phoneNumber, andVersion, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                AppPaths paths = parseUpdateInfo(object);
                if ("0".equals(updateFlag)) { // no update
                    checkAppUpdate();
                } else if ("1".equals(updateFlag) || "2".equals(updateFlag)) {
                    showUpdateDialog(paths);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (updateCallback != null) {
                    updateCallback.onUpdateDone();
                }
            }

            @Override
            public void onError(String error) {
                if (updateCallback != null) {
                    updateCallback.onUpdateDone();
                }
            }
        });
    }

    /**
     * Shows the update prompt unless a dialog held by AppUtils is already on screen; in that case
     * it sets firstLaunch back to true and shows nothing. The cancel button's behaviour depends on
     * updateFlag at click time. With '2' the button is relabelled, and closing destroys the
     * activity and exits the process; otherwise updateCallback is told the update phase is over.
     */
    public void showUpdateDialog(final AppPaths paths) {
        if (AppUtils.getInstance().mDialog != null && AppUtils.getInstance().mDialog.isShowing()) {
            firstLaunch = true;
            return;
        }
        final Dialog updateDialog = new Dialog(this, R.style.MoveCarDialog);
        updateDialog.setContentView(R.layout.update_dialog);
        // The window behind is dimmed to half alpha while the dialog is open. The dismiss listener
        // restores full alpha however the dialog is closed.
        SimpleUtils.backgroundAlpha(this, 0.5f);
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SimpleUtils.backgroundAlpha(MainActivity.this, 1f);
            }
        });
        updateDialog.setCanceledOnTouchOutside(false); // 外边不可触
        updateDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView updateContent = (TextView) updateDialog.findViewById(R.id.update_content);
        // AppPaths fields carry different meanings here (see parseUpdateInfo): selectedPath holds
        // the message text, name holds the download URL, and url holds the version.
        updateContent.setText(paths.getSelectedPath());

        TextView updateCancel = (TextView) updateDialog.findViewById(R.id.update_cancle);
        TextView updateConfirm = (TextView) updateDialog.findViewById(R.id.update_sure);
        if ("2".equals(updateFlag)) {
            updateCancel.setText("关闭");
        }
        updateCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                if ("2".equals(updateFlag)) {
                    // 点击取消,退出程序
                    MainActivity.instance.onDestroy();
                    System.exit(0);
                } else {
                    if (updateCallback != null) {
                        updateCallback.onUpdateDone();
                    }
                }
            }
        });
        updateConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, Update.class);
                intent.putExtra("inc_update", false);
                // Because of that mapping, the 'url' extra takes getName() and the 'version' extra
                // takes getUrl().
                intent.putExtra("url", paths.getName());
                intent.putExtra("version", paths.getUrl());// 版本号
                intent.putExtra("flag", updateFlag);
                startActivity(intent);
            }
        });
        // The worker thread only posts the show to a Handler created on the thread that called
        // this method. show() therefore runs later on that thread's looper, and only if the
        // activity is not finishing.
        final Handler handler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            updateDialog.show();
                        }
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Stores the response's 'flag' in updateFlag and returns an AppPaths only for '1' or '2'; for
     * '0' it returns null. If 'flag' is missing, getString throws and the exception is logged.
     * updateFlag then keeps its earlier value, initially '0', null is returned, and the callers
     * branch on that earlier flag.
     */
    private AppPaths parseUpdateInfo(JSONObject object) {
        AppPaths paths = null;
        try {
            updateFlag = object.getString("flag");
            if ("1".equals(updateFlag) || "2".equals(updateFlag)) {
                String resultMsg = object.optString("resultMsg", "");
                String downloadUrl = object.optString("downloadUrl", "");
                String version = object.optString("version", "");

                paths = new AppPaths();
                paths.setSelectedPath(resultMsg);
                paths.setName(downloadUrl);
                paths.setUrl(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Collapses an open shortcut panel before pausing, so the menu is closed when the user comes
     * back.
     */
    @Override
    public void onPause() {
        suspendEnabled = prefs.getBoolean("isOpenSuspend", true);
        if (suspendEnabled && suspendShown) {
            hideSuspend();
        }
        super.onPause();
        musicOpen = prefs.getBoolean("isOpenMusic", true);
        // Music pauses here only when MyLifecycleHandler reports that the application is not in
        // the foreground and music is enabled, not merely because another screen covers this one.
        if (!MyLifecycleHandler.isApplicationInForeground()&&musicOpen) {
            pauseMusic();
        }
    }

    /**
     * Restarts growth music, refreshes the bill dot and uploads stored recharge records. At most
     * one record is uploaded per resume: a fresh record in the first file takes precedence, and a
     * retry record in the second file is sent only when there is no fresh one.
     */
    @Override
    public void onResume() {
        musicOpen = prefs.getBoolean("isOpenMusic", true);
        // startMusic only resumes an existing player, so nothing plays here until prepareMusic has
        // created one.
        if (checkedTabId == R.id.growth_tab && musicOpen) {
            startMusic();
        }
        MyApplication.getInstance().setStateSaved(false);
        super.onResume();
        String username = prefs.getString("havelogin", "");
        if (username.equals("true")) {
            refreshRechargeStatus();

            // For a fresh record, the retry file is cleared first so that only one pending record
            // is kept. On retcode 0 the record is cleared. On a non-zero retcode it stays in place
            // and is resent on the next resume. On failure or error it is copied into the retry
            // file and cleared from the first.
            if (rechargePrefs.getBoolean("recorder_recharge_result", false)) {
                rechargePrefs2.edit().clear().commit();
                BusCardApi.getInstance(this).recordException(rechargePrefs.getString("orderNo", ""),
                        rechargePrefs.getString("amout", ""),
                        rechargePrefs.getString("type", ""),
                        rechargePrefs.getString("desc", ""),
                        rechargePrefs.getString("panId", ""),
                        rechargePrefs.getString("mobile", ""),
                        rechargePrefs.getString("rechargeTime", ""), new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                AppUtils.Trace("上传异常信息response" + result.toString());
                                if (result.optInt("retcode") != 0) {
                                    AppUtils.Trace("RequestErrorResult$$$上传异常信息失败");
                                }
                                else {
                                    rechargePrefs.edit().clear().commit();
                                    AppUtils.Trace("doCheckRequestError上传成功");
                                }
                            }
                            @Override
                            public void onFail(int code, String message) {
                                SharedPreferences.Editor editor2 = rechargePrefs2.edit();
                                editor2.putBoolean("recorder_recharge_result2", true);
                                editor2.putString("orderNo", rechargePrefs.getString("orderNo", ""));
                                editor2.putString("panId", rechargePrefs.getString("panId", ""));
                                editor2.putString("amout", rechargePrefs.getString("amout", ""));
                                editor2.putString("type", rechargePrefs.getString("type", ""));
                                editor2.putString("desc", rechargePrefs.getString("desc", ""));
                                editor2.putString("mobile", rechargePrefs.getString("mobile", ""));
                                editor2.putString("rechargeTime", rechargePrefs.getString("rechargeTime", ""));
                                editor2.commit();
                                rechargePrefs.edit().clear().commit();
                            }

                            @Override
                            public void onError(String error) {
                                SharedPreferences.Editor editor2 = rechargePrefs2.edit();
                                editor2.putBoolean("recorder_recharge_result2", true);
                                editor2.putString("orderNo", rechargePrefs.getString("orderNo", ""));
                                editor2.putString("panId", rechargePrefs.getString("panId", ""));
                                editor2.putString("amout", rechargePrefs.getString("amout", ""));
                                editor2.putString("type", rechargePrefs.getString("type", ""));
                                editor2.putString("desc", rechargePrefs.getString("desc", ""));
                                editor2.putString("mobile", rechargePrefs.getString("mobile", ""));
                                editor2.putString("rechargeTime", rechargePrefs.getString("rechargeTime", ""));
                                editor2.commit();
                                rechargePrefs.edit().clear().commit();
                            }
                        });
            } else if (rechargePrefs2.getBoolean("recorder_recharge_result2", false)) {
                BusCardApi.getInstance(this).recordException(rechargePrefs2.getString("orderNo", ""),
                        rechargePrefs2.getString("amout", ""),
                        rechargePrefs2.getString("type", ""),
                        rechargePrefs2.getString("desc", ""),
                        rechargePrefs2.getString("panId", ""),
                        rechargePrefs2.getString("mobile", ""),
                        rechargePrefs2.getString("rechargeTime", ""), new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                AppUtils.Trace("上传异常信息response" + result.toString());
                                if (result.optInt("retcode") != 0) {
                                    AppUtils.Trace("RequestErrorResult$$$上传异常信息失败");
                                }
                                else {
                                    rechargePrefs2.edit().clear().commit();
                                    AppUtils.Trace("doCheckRequestError上传成功");
                                }
                            }
                            @Override
                            public void onFail(int code, String message) {
                            }
                            @Override
                            public void onError(String error) {
                            }
                        });
            }
        }
    }
    /**
     * Builds a two-state icon: the checked image for state_checked and the other image for every
     * remaining state. The checked entry must be added first, because a StateListDrawable uses the
     * first state set that matches, and the empty set matches everything.
     */
    private StateListDrawable createStateDrawable(Bitmap normal, Bitmap pressed) {
        final StateListDrawable selector = new StateListDrawable();
        BitmapDrawable normalBitmap = new BitmapDrawable(getResources(), normal);
        BitmapDrawable pressedBitmap = new BitmapDrawable(getResources(),pressed);
        selector.addState(new int[]{android.R.attr.state_checked}, pressedBitmap);
        selector.addState(new int[]{},normalBitmap);
        return selector;
    }
    /**
     * Resource-id variant of the method above. Passing -1 for either id gives no drawable for that
     * state.
     */
    private StateListDrawable createStateDrawable(int normal, int pressed) {
        final StateListDrawable selector = new StateListDrawable();
        Drawable normalBitmap = normal == -1 ? null : getResources().getDrawable(normal);
        Drawable pressedBitmap = pressed == -1 ? null : getResources().getDrawable(pressed);
        selector.addState(new int[]{android.R.attr.state_checked}, pressedBitmap);
        selector.addState(new int[]{}, normalBitmap);
        return selector;
    }

    /**
     * Records in the application object that state has been saved. onResume and the second branch
     * of onNewIntent set the flag back to false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MyApplication.getInstance().setStateSaved(true);
    }

    /**
     * Saves the floating button's position and side, and pauses Glide requests for the application
     * when running on the main thread. It then clears the static instance, unregisters the
     * screen-off receiver registered in onCreate, and stops scanCodePayManager if it is set.
     * exitApp also calls this directly after finish().
     */
    @Override
    public void onDestroy() {
        suspendEnabled = prefs.getBoolean("isOpenSuspend", true);
        saveSuspendPosition();
        super.onDestroy();
        if (Util.isOnMainThread()) {
            Glide.with(MyApplication.getInstance()).pauseRequests();
        }
        instance = null;
        unregisterReceiver(screenOffReceiver);

        if (scanCodePayManager != null) {
            scanCodePayManager.stop();
        }
    }

    /**
     * Asks the business fragment on page 2 to refresh all of its content. Does nothing before
     * setupPager has created that fragment.
     */
    public void refreshGrowth() {
        if (tradingFragment != null) {
            tradingFragment.refreshAll();
        }
    }

    /**
     * The switch tests resultCode, not requestCode. Codes 88 and 99 start a new MainActivity and
     * finish this one. Code 188 re-reads the floating-button setting and hides or rebuilds the
     * button. Any other result code forwards request code 22392 to scanCodePayManager. Separately,
     * request code 69 calls refreshGrowthMusic, which reloads the mine fragment's avatar when
     * growthPending is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 88: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            }
            case 99: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            }
            case 188: {
                suspendEnabled = prefs.getBoolean("isOpenSuspend", true);
                if (!suspendEnabled) {
                    suspendLeftLayout.setVisibility(View.GONE);
                    suspendRightLayout.setVisibility(View.GONE);
                } else {
                    // initSuspend rebuilds the slot lists and asks the server for the ad again.
                    initSuspend();
                }
                break;
            }
            default: {
                try {
                    if (22392 == requestCode && scanCodePayManager != null) {
                        scanCodePayManager.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == 69) { // 请求打开系统图片返回的结果
            refreshGrowthMusic();
            LogUtil.d("%s", "选择系统图片成功返回》》");
        }
    }

    /**
     * Forwards the tag to the growth fragment. The call is ignored until the growth tab has been
     * opened once while logged in.
     */
    public void setPendingPropAnim(int tag) {
        if (growthFragment != null) {
            growthFragment.setPendingPropAnim(tag);
        }
    }

    /**
     * Two presses within 2000 ms exit the app. A press at t=0 shows the toast, and a press at
     * t=1500 exits. A press at t=2500 only shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {
        long backPressTime = System.currentTimeMillis();
        if (backPressTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = backPressTime;
        } else {
            exitApp();
        }
    }

    /**
     * Ends the app outright: it finishes and tears down this activity, brings the home screen
     * forward, then kills the process and exits the VM.
     */
    private void exitApp() {
        finish();
        onDestroy();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    //重置图标文字颜色
    private void resetTabColors() {
        // Paints every child of the radio group, including the growth tab, in the unchosen colour;
        // callers then paint the selected tab. Every child is cast to RadioButton, so the group
        // must contain only radio buttons.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            RadioButton childAt = (RadioButton) tabGroup.getChildAt(i);
            childAt.setTextColor(Color.parseColor(tabUnchooseColor));
        }
    }

    /**
     * Keeps the bottom bar in step with swipes. Each page selection checks the matching button,
     * which in turn runs the group listener when the checked id changes.
     */
    public class TabPageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Any page change pauses growth music, even though the growth tab is not a pager page.
            pauseMusic();

            switch (arg0) {
                case 0:
                    if (suspendEnabled) {
                        suspendLeftLayout.setVisibility(View.VISIBLE);
                        suspendRightLayout.setVisibility(View.VISIBLE);
                    }
                    if (replaceTabImage) {
                        homeTab.setChecked(true);
                        resetTabColors();
                        homeTab.setTextColor(Color.parseColor(tabChooseColor));
                    } else {
                        homeTab.setChecked(true);
                    }
                    break;
                case 1:
                    if (suspendEnabled) {
                        suspendLeftLayout.setVisibility(View.VISIBLE);
                        suspendRightLayout.setVisibility(View.VISIBLE);
                    }
                    if (replaceTabImage) {
                        mostLoveTab.setChecked(true);
                        resetTabColors();
                        mostLoveTab.setTextColor(Color.parseColor(tabChooseColor));
                    } else {
                        mostLoveTab.setChecked(true);
                    }
                    break;
                case 2:
                    if (suspendEnabled) {
                        suspendLeftLayout.setVisibility(View.VISIBLE);
                        suspendRightLayout.setVisibility(View.VISIBLE);
                    }
                    if (replaceTabImage) {
                        transportTab.setChecked(true);
                        resetTabColors();
                        transportTab.setTextColor(Color.parseColor(tabChooseColor));
                    } else {
                        transportTab.setChecked(true);
                    }
                    break;
                case 3:
                    if (suspendEnabled) {
                        suspendLeftLayout.setVisibility(View.VISIBLE);
                        suspendRightLayout.setVisibility(View.VISIBLE);
                    }
                    if (replaceTabImage) {
                        mineTab.setChecked(true);
                        resetTabColors();
                        mineTab.setTextColor(Color.parseColor(tabChooseColor));
                    } else {
                        mineTab.setChecked(true);
                    }

                    // Page 3 is the only page that sets growthPending, which refreshGrowthMusic
                    // checks.
                    growthPending = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the floating button from scratch. It resets the expanded and touch flags and saves
     * the current position so initSuspend restores it, then reloads. Does nothing while the
     * setting is off.
     */
    public void resumeSuspend() {
        suspendEnabled = prefs.getBoolean("isOpenSuspend", true);
        if (suspendEnabled) {
            suspendShown = false;
            suspendTouchable = true;

            saveSuspendPosition();
            initSuspend();
        }
    }

    /**
     * Persists the shared bottom margin and the docked side, the two values initSuspend reads
     * back. Skipped before initSuspend has run, because leftLayoutParams is still null then.
     */
    public void saveSuspendPosition() {
        if (leftLayoutParams != null) {
            prefs.edit().putInt("onceSuspendY", leftLayoutParams.bottomMargin).commit();
            prefs.edit().putBoolean("isOnLeft", isOnLeft).commit();
        }
    }

    public void setUpdateCallback(UpdateCallback callback) {
        updateCallback = callback;
    }

    /**
     * Implemented by whatever must wait for the update check; onUpdateDone marks its end.
     */
    public interface UpdateCallback {
        void onUpdateDone();
    }

    /**
     * Order matters. initSuspendAnimations creates fresh slot and item lists before the slots are
     * added, so each call starts with exactly four entries per side. The saved bottom margin
     * (default 83dp) is applied to both containers so the left and right sides start at the same
     * height. Then the ad request is sent.
     */
    public void initSuspend() {
        initSuspendAnimations();
        isOnLeft = prefs.getBoolean("isOnLeft", false);
        // At density 2.0 these give a width of 120 px, a padding of 40 px and a footprint of 160
        // px.
        suspendWidth = dpToPx(60);
        suspendPadding = dpToPx(20);
        suspendFootprint = suspendWidth + suspendPadding;

        suspendLeftImage = (ImageView) findViewById(R.id.iv_image_left);
        suspendRightImage = (ImageView) findViewById(R.id.iv_image_right);

        suspendLeftLayout = (RelativeLayout) findViewById(R.id.rl_suspend);
        suspendRightLayout = (RelativeLayout) findViewById(R.id.rl_suspend01);

        suspendLeftContent = (LinearLayout) findViewById(R.id.ll_suspend);
        suspendRightContent = (LinearLayout) findViewById(R.id.ll_suspend01);

        suspendRightAdImage = (ImageView) findViewById(R.id.iv_image_right03);

        leftItemLayout1 = (LinearLayout) findViewById(R.id.ll_imager01);
        leftIcon1 = (ImageView) findViewById(R.id.iv_click_imager01);
        leftText1 = (TextView) findViewById(R.id.tv_click_text01);
        leftItemLayout2 = (LinearLayout) findViewById(R.id.ll_imager02);
        leftIcon2 = (ImageView) findViewById(R.id.iv_click_imager02);
        leftText2 = (TextView) findViewById(R.id.tv_click_text02);
        leftItemLayout3 = (LinearLayout) findViewById(R.id.ll_imager03);
        leftIcon3 = (ImageView) findViewById(R.id.iv_click_imager03);
        leftText3 = (TextView) findViewById(R.id.tv_click_text03);
        leftItemLayout4 = (LinearLayout) findViewById(R.id.ll_imager04);
        leftIcon4 = (ImageView) findViewById(R.id.iv_click_imager04);
        leftText4 = (TextView) findViewById(R.id.tv_click_text04);

        // Slot order in these lists is the order items appear in the server's 'linkContent' array.
        leftItemLayouts.add(leftItemLayout1);
        leftItemLayouts.add(leftItemLayout2);
        leftItemLayouts.add(leftItemLayout3);
        leftItemLayouts.add(leftItemLayout4);

        rightItemLayout1 = (LinearLayout) findViewById(R.id.ll_imager05);
        rightIcon1 = (ImageView) findViewById(R.id.iv_click_imager05);
        rightText1 = (TextView) findViewById(R.id.tv_click_text05);
        rightItemLayout2 = (LinearLayout) findViewById(R.id.ll_imager06);
        rightIcon2 = (ImageView) findViewById(R.id.iv_click_imager06);
        rightText2 = (TextView) findViewById(R.id.tv_click_text06);
        rightItemLayout3 = (LinearLayout) findViewById(R.id.ll_imager07);
        rightIcon3 = (ImageView) findViewById(R.id.iv_click_imager07);
        rightText3 = (TextView) findViewById(R.id.tv_click_text07);
        rightItemLayout4 = (LinearLayout) findViewById(R.id.ll_imager08);
        rightIcon4 = (ImageView) findViewById(R.id.iv_click_imager08);
        rightText4 = (TextView) findViewById(R.id.tv_click_text08);

        rightItemLayouts.add(rightItemLayout1);
        rightItemLayouts.add(rightItemLayout2);
        rightItemLayouts.add(rightItemLayout3);
        rightItemLayouts.add(rightItemLayout4);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        // These params objects are the ones the containers use, so later in-place changes take
        // effect once setLayoutParams is called again.
        leftLayoutParams = (RelativeLayout.LayoutParams) suspendLeftLayout.getLayoutParams();
        rightLayoutParams = (RelativeLayout.LayoutParams) suspendRightLayout.getLayoutParams();
        suspendBottomMargin = prefs.getInt("onceSuspendY", dpToPx(83));

        rightLayoutParams.bottomMargin = suspendBottomMargin;
        suspendRightLayout.setLayoutParams(rightLayoutParams);
        leftLayoutParams.bottomMargin = suspendBottomMargin;
        suspendLeftLayout.setLayoutParams(leftLayoutParams);

        loadSuspendAd();
    }

    /**
     * Recreates the slot lists and the item list and loads the four out and four in animations for
     * each side. initSuspend calls it before adding slots.
     */
    private void initSuspendAnimations() {
        leftItemLayouts = new ArrayList<>();
        rightItemLayouts = new ArrayList<>();
        suspendItems = new ArrayList<>();

        leftOutAnims = new ArrayList<>();
        leftOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_to3)); // 动画
        leftOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_to2)); // 动画
        leftOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_to1)); // 动画
        leftOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_to)); // 动画

        rightOutAnims = new ArrayList<>();
        rightOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_to3)); // 动画
        rightOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_to2)); // 动画
        rightOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_to1)); // 动画
        rightOutAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_to)); // 动画

        leftInAnims = new ArrayList<>();
        leftInAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_in)); // 动画
        leftInAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_in1)); // 动画
        leftInAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_in2)); // 动画
        leftInAnims.add(AnimationUtils.loadAnimation(this, R.anim.pre_in3)); // 动画

        rightInAnims = new ArrayList<>();
        rightInAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_in)); // 动画
        rightInAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_in1)); // 动画
        rightInAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_in2)); // 动画
        rightInAnims.add(AnimationUtils.loadAnimation(this, R.anim.next_in3)); // 动画
    }

    /**
     * Requests the floating ad and, when it is live, loads its images and then makes the button
     * visible and touchable. An IOException from building the request is logged and nothing is
     * shown.
     */
    private void loadSuspendAd() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Map<String, String> params = new HashMap<>();
            // Posts the stored city id, or a built-in default when none is stored.
            params.put("cityId", prefs.getString("cityId", "2002151"));

            String url = ConfigUtils.getInstance(this).getAttrValue("URL") + "/publish/clt/resource/portal/v1/suspension.jsp";
            HttpHelper.post(url, params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    LogUtil.d("%s", "悬浮请求成功》》" + object.toString());
                    // Both containers are pulled to 20 px from their edge on every successful
                    // response, before the ad content is checked.
                    leftLayoutParams.leftMargin = 20;
                    suspendLeftLayout.setLayoutParams(leftLayoutParams);
                    rightLayoutParams.rightMargin = 20;
                    suspendRightLayout.setLayoutParams(rightLayoutParams);
                    try {
                        JSONObject object1 = object.optJSONObject("suspensionAD");
                        // Without a 'suspensionAD' object nothing is shown, and touch handling is
                        // not installed.
                        if (object1 == null) {
                            return;
                        }
                        String adShow = object1.optString("displayType");
                        operateType = object1.optString("operateType");
                        String endTime = object1.optString("offlineTime");
                        String beginTime = object1.optString("onlineTime");
                        // The ad is shown only when the current time is strictly between
                        // onlineTime and offlineTime, both parsed with the yyyy-MM-dd HH:mm:ss
                        // pattern, and displayType is '1'. An empty or malformed time throws
                        // ParseException, which the catch below logs, and nothing is shown.
                        if (System.currentTimeMillis() > format.parse(beginTime).getTime()
                                && System.currentTimeMillis() < format.parse(endTime).getTime()
                                && "1".equals(adShow)) {
                            frontImagesUrl = object1.optString("frontImagesUrl");
                            afterImagesUrl = object1.optString("afterImagesUrl");

                            newFrontImagesUrl = object1.optString("newFrontImagesUrl");
                            newAfterImagesUrl = object1.optString("newAfterImagesUrl");
                            // Both new image URLs must be present. The loads are chained: the
                            // front image goes into the right image first. When it is ready, the
                            // front image is loaded into the left image and the after image into
                            // the ad image. Only when the ad image is ready does the button become
                            // visible and touchable.
                            if (!TextUtils.isEmpty(newFrontImagesUrl) && !TextUtils.isEmpty(newAfterImagesUrl)) {
                                if (!MainActivity.this.isFinishing()) {
                                    Glide.with(MainActivity.this).load(newFrontImagesUrl)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(suspendRightImage) {
                                                @Override
                                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                        com.bumptech.glide.request.animation.GlideAnimation transition) {
                                                    super.onResourceReady(resource, transition);
                                                    Glide.with(MainActivity.this).load(newFrontImagesUrl)
                                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                            .into(suspendLeftImage);
                                                    Glide.with(MainActivity.this).load(newAfterImagesUrl)
                                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                            .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(suspendRightAdImage) {
                                                                @Override
                                                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                                        com.bumptech.glide.request.animation.GlideAnimation transition) {
                                                                    super.onResourceReady(resource, transition);
                                                                    // Only the docked side's container and image are
                                                                    // made visible.
                                                                    if (isOnLeft) {
                                                                        suspendLeftLayout.setVisibility(View.VISIBLE);
                                                                        suspendLeftImage.setVisibility(View.VISIBLE);
                                                                    } else {
                                                                        suspendRightLayout.setVisibility(View.VISIBLE);
                                                                        suspendRightImage.setVisibility(View.VISIBLE);
                                                                    }
                                                                    // operateType '6' turns the button into an
                                                                    // expandable menu of shortcut items. Any other value
                                                                    // hides both content panels, so a tap opens the ad's
                                                                    // own target.
                                                                    if ("6".equals(operateType)) {
                                                                        bindSuspendItems(object1);
                                                                    } else {
                                                                        suspendLeftContent.setVisibility(View.GONE);
                                                                        suspendRightContent.setVisibility(View.GONE);
                                                                    }
                                                                    // The touch handlers receive the ad object itself,
                                                                    // because handleSuspendClick reads the tap target
                                                                    // from it.
                                                                    setupSuspendTouch(object.optJSONObject("suspensionAD"));
                                                                }
                                                            });
                                                }
                                            });
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String retmsg) {
                    LogUtil.d("%s", "悬浮请求失败》》" + retmsg);
                }

                @Override
                public void onError(String error) {
                    LogUtil.d("%s", "悬浮请求error》》" + error);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 解析悬浮items，初始化item显示
    private void bindSuspendItems(JSONObject suspensionAD) {
        // Parses 'linkContent' into SuspendItem objects and fills the slots. clientType is
        // overwritten for each item, so the last item's value decides: '2' hides the whole button.
        // With 1 to 4 items, each slot gets an icon (with a fallback image), a label and a click
        // handler, and starts invisible; with more than 4, no slot is bound. A missing
        // 'linkContent' throws inside the try and leaves the list empty.
        suspendItems.clear();
        String clientType = "";
        try {
            JSONArray array1 = suspensionAD.optJSONArray("linkContent");
            clientType = "";
            for (int i = 0; i < array1.length(); i++) {
                JSONObject object2 = array1.getJSONObject(i);
                String appCorner = object2.optString("appCorner");
                String appCornerUrl = object2.optString("appCornerUrl");
                String bannerUrl = object2.optString("bannerUrl");
                String linkApp = object2.optString("linkApp");
                String appName = object2.optString("appName");
                String imageUrl = object2.optString("imageUrl");
                String link = object2.optString("links");
                clientType = object2.optString("clientType");
                int linkMode = object2.optInt("linkMode");
                String isShare = object2.optString("isShare");
                String webTitle = object2.optString("webTitle");
                String SSOUrl = object2.optString("SSOLoginUrl");
                String ssoId = object2.optString("ssoId");
                String isSSOLogin = object2.optString("isSSOLogin");
                String isNeedLogin = object2.optString("isNeedLogin");

                SuspendItem item = new SuspendItem(appCorner, appCornerUrl,
                        bannerUrl, linkApp, appName, imageUrl, link,
                        linkMode, isShare, webTitle, SSOUrl, ssoId, isSSOLogin, isNeedLogin);
                suspendItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("2".equals(clientType)) {
            suspendLeftLayout.setVisibility(View.GONE);
            suspendRightLayout.setVisibility(View.GONE);
        } else if (suspendItems.size() <= 4) {
            // suspendItemCount is updated only when 1 to 4 items were parsed.
            if (suspendItems.size() > 0) {
                suspendItemCount = suspendItems.size();
                for (int i = 0; i < suspendItemCount; i++) {
                    leftItemLayouts.get(i).setVisibility(View.INVISIBLE);
                    rightItemLayouts.get(i).setVisibility(View.INVISIBLE);
                    final SuspendItem item = suspendItems.get(i);
                    // Both sides get the same handler for slot i, so an item opens the same way
                    // from either panel.
                    leftItemLayouts.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSuspendItemClick(item);
                        }
                    });
                    rightItemLayouts.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSuspendItemClick(item);
                        }
                    });
                    switch (i) {
                        case 0:
                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(leftIcon1);
                            leftText1.setText(item.appName);

                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(rightIcon1);
                            rightText1.setText(item.appName);
                            break;
                        case 1:
                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(leftIcon2);
                            leftText2.setText(item.appName);

                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(rightIcon2);
                            rightText2.setText(item.appName);
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(leftIcon3);
                            leftText3.setText(item.appName);

                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(rightIcon3);
                            rightText3.setText(item.appName);
                            break;
                        case 3:
                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(leftIcon4);
                            leftText4.setText(item.appName);

                            Glide.with(this)
                                    .load(item.imageUrl)
                                    .error(R.drawable.awxyxtb).into(rightIcon4);
                            rightText4.setText(item.appName);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Measurement waits for the first pre-draw pass because getHeight and getWidth return
            // 0 before layout. The height is raised to the minimum the expanded menu needs: count
            // × 44dp + footprint + 2 × padding. At density 2.0 with 3 items that is 3 × 88 + 160 +
            // 80 = 504 px, so a container measured at 400 px is treated as 504. Returning true
            // lets drawing continue.
            if (isOnLeft) {
                suspendLeftLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (firstPreDraw) {
                            suspendHeight = suspendLeftLayout.getHeight();
                            suspendMinHeight = suspendItemCount * dpToPx(44) + suspendFootprint + suspendPadding * 2;
                            suspendHeight = suspendHeight - suspendMinHeight >= 0 ? suspendHeight : suspendMinHeight;
                            suspendWidthMeasured = suspendLeftLayout.getWidth();

                            suspendRightContent.setVisibility(View.GONE);
                            suspendLeftContent.setVisibility(View.GONE);
                            suspendLeftImage.setVisibility(View.VISIBLE);
                            suspendRightImage.setVisibility(View.GONE);
                            firstPreDraw = false;
                        }
                        return true;
                    }
                });
            } else {
                // Same measurement for the right-docked case, taken from the right container.
                suspendRightLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (firstPreDraw) {
                            suspendHeight = suspendRightLayout.getHeight();
                            suspendMinHeight = suspendItemCount * dpToPx(44) + suspendFootprint + suspendPadding * 2;
                            suspendHeight = suspendHeight - suspendMinHeight >= 0 ? suspendHeight : suspendMinHeight;
                            suspendWidthMeasured = suspendRightLayout.getWidth();

                            suspendLeftContent.setVisibility(View.GONE);
                            suspendRightContent.setVisibility(View.GONE);
                            suspendRightImage.setVisibility(View.VISIBLE);
                            suspendLeftImage.setVisibility(View.GONE);
                            firstPreDraw = false;
                        }
                        return true;
                    }
                });
            }
            // The tab listener hides the button on the growth tab. This keeps a response that
            // arrives while the growth tab is checked from showing it there.
            if (checkedTabId == R.id.growth_tab) {
                suspendLeftLayout.setVisibility(View.GONE);
                suspendRightLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Installs one touch listener per side image. Both drag the button and share touchDownX,
     * touchDownY and the layout params. A gesture counts as a tap when it ends within 10 raw
     * pixels of where it started on both axes while suspendTouchable is set. Every listener
     * returns true and so consumes the whole gesture.
     */
    private void setupSuspendTouch(final JSONObject suspensionAD) {
        suspendLeftImage.setOnTouchListener(new OnTouchListener() {
            int lastX = 0;
            int lastY = 0;
            // 拖动的最终坐标
            int curX = 0;
            int curY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX() ;// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY() ;
                        touchDownX = lastX;
                        touchDownY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curX = (int) event.getRawX() ;
                        curY = (int) event.getRawY() ;
                        // dx and dy are measured from the previous move event, not from the
                        // touch-down point, so the margins change in small steps.
                        int dx = curX - lastX;
                        int dy = curY - lastY;
                        // The menu collapses once it is expanded and the finger has moved more
                        // than 10 px horizontally, or more than 10 px vertically while touches are
                        // accepted. Touches then stay blocked until the collapse animation ends.
                        if ((Math.abs(curX - touchDownX) > 10 || Math.abs(curY - touchDownY) > 10 && suspendTouchable)
                                && suspendShown) {
                            suspendTouchable = false;
                            hideSuspend();
                        }
                        // A horizontal drag moves the visible side's margin, clamped to the range
                        // from 0 to screenWidth - suspendWidth. With a 1080 px screen and a 120 px
                        // button, a leftMargin of 1000 becomes 960. The right side subtracts dx
                        // because rightMargin grows as the finger moves left.
                        if (isOnLeft) {
                            leftLayoutParams.leftMargin += dx;
                            if (leftLayoutParams.leftMargin < 0) {
                                leftLayoutParams.leftMargin = 0;
                            } else if (leftLayoutParams.leftMargin > screenWidth - suspendWidth) {
                                leftLayoutParams.leftMargin = screenWidth - suspendWidth;
                            }
                        } else {
                            rightLayoutParams.rightMargin -= dx;
                            if (rightLayoutParams.rightMargin < 0) {
                                rightLayoutParams.rightMargin = 0;
                            } else if (rightLayoutParams.rightMargin > screenWidth - suspendWidth) {
                                rightLayoutParams.rightMargin = screenWidth - suspendWidth;
                            }
                        }
                        // Both bottom margins move together. A step that would take either one
                        // below 0 or above screenHeight - suspendFootprint is undone entirely
                        // rather than clamped. With screenHeight 1920 and a footprint of 160, a
                        // margin of 1750 moved by dy = -20 would become 1770; that exceeds 1760,
                        // so it goes back to 1750.
                        leftLayoutParams.bottomMargin -= dy;
                        rightLayoutParams.bottomMargin -= dy;
                        // 判断是否超出了屏幕
                        if (leftLayoutParams.bottomMargin < 0 || rightLayoutParams.bottomMargin < 0) {
                            leftLayoutParams.bottomMargin += dy;
                            rightLayoutParams.bottomMargin += dy;
                        } else if (leftLayoutParams.bottomMargin > screenHeight - suspendFootprint
                                || rightLayoutParams.bottomMargin > screenHeight - suspendFootprint) {
                            leftLayoutParams.bottomMargin += dy;
                            rightLayoutParams.bottomMargin += dy;
                        }

                        suspendLeftLayout.setLayoutParams(leftLayoutParams);
                        suspendRightLayout.setLayoutParams(rightLayoutParams);

                        lastX = curX;
                        lastY = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        curX = (int) event.getRawX() ;
                        curY = (int) event.getRawY() ;
                        // Tap handling. Opening the menu is reported first. In menu mode the
                        // button is lifted so the expanded height fits: bottomMargin is capped at
                        // screenHeight - suspendHeight, for example 1920 - 504 = 1416, and then
                        // the left panel is toggled. In any other mode the ad's target opens.
                        if (Math.abs(curX - touchDownX) < 10 && Math.abs(curY - touchDownY) < 10 && suspendTouchable) {
                            if (!suspendShown) {
                                UserApi.getInstance(MainActivity.this).reportClient("漂浮小机器人", "", new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject object2) {
                                    }
                                    @Override
                                    public void onFail(int code, String retmsg) {
                                    }
                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                            }
                            if ("6".equals(operateType)) {
                                if (leftLayoutParams.bottomMargin > screenHeight - suspendHeight
                                        || rightLayoutParams.bottomMargin > screenHeight - suspendHeight) {

                                    leftLayoutParams.bottomMargin = screenHeight - suspendHeight;
                                    rightLayoutParams.bottomMargin = screenHeight - suspendHeight;

                                    suspendLeftLayout.setLayoutParams(leftLayoutParams);
                                    suspendRightLayout.setLayoutParams(rightLayoutParams);
                                }
                                // suspendTouchable is cleared before the animation starts, and the
                                // animation's end listener sets it again.
                                if (suspendShown) {
                                    suspendTouchable = false;
                                    hideSuspendLeft();
                                } else {
                                    suspendTouchable = false;
                                    showSuspendLeft();
                                }
                            } else {
                                handleSuspendClick(suspensionAD);
                            }
                        }
                        // After every gesture the button docks by its leftMargin: at most half the
                        // screen width docks it left, and more docks it right. Both side margins
                        // reset to 20 px, and only that side's container and image stay visible.
                        if (leftLayoutParams.leftMargin <= screenWidth * 0.5) {
                            leftLayoutParams.leftMargin = 20;
                            suspendLeftLayout.setLayoutParams(leftLayoutParams);
                            rightLayoutParams.rightMargin = 20;
                            suspendRightLayout.setLayoutParams(rightLayoutParams);
                            suspendLeftLayout.setVisibility(View.VISIBLE);
                            suspendRightLayout.setVisibility(View.GONE);
                            suspendLeftImage.setVisibility(View.VISIBLE);
                            suspendRightImage.setVisibility(View.GONE);
                            isOnLeft = true;
                        } else if (leftLayoutParams.leftMargin > screenWidth * 0.5) {
                            leftLayoutParams.leftMargin = 20;
                            suspendLeftLayout.setLayoutParams(leftLayoutParams);
                            rightLayoutParams.rightMargin = 20;
                            suspendRightLayout.setLayoutParams(rightLayoutParams);
                            suspendLeftLayout.setVisibility(View.GONE);
                            suspendRightLayout.setVisibility(View.VISIBLE);
                            suspendLeftImage.setVisibility(View.GONE);
                            suspendRightImage.setVisibility(View.VISIBLE);
                            isOnLeft = false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Mirror of the left listener for the right-docked image; it toggles the right panel
        // instead of the left one.
        suspendRightImage.setOnTouchListener(new OnTouchListener() {

            int lastX = 0;
            int lastY = 0;
            int curX = 0;
            int curY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取到手指处的横坐标和纵坐标
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX() ;// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY() ;

                        touchDownX = lastX;
                        touchDownY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curX = (int) event.getRawX() ;
                        curY = (int) event.getRawY() ;
                        if ((Math.abs(curX - touchDownX) > 10 || Math.abs(curY - touchDownY) > 10 && suspendTouchable)
                                && suspendShown) {
                            suspendTouchable = false;
                            hideSuspend();
                        }
                        // dx and dy are computed after the collapse check here. The check compares
                        // against the touch-down point, so this order does not change its result.
                        int dx = curX - lastX;
                        int dy = curY - lastY;
                        if (isOnLeft) {
                            leftLayoutParams.leftMargin += dx;
                            if (leftLayoutParams.leftMargin < 0) {
                                leftLayoutParams.leftMargin = 0;
                            } else if (leftLayoutParams.leftMargin > screenWidth - suspendWidth) {
                                leftLayoutParams.leftMargin = screenWidth - suspendWidth;
                            }
                        } else {
                            rightLayoutParams.rightMargin -= dx;
                            if (rightLayoutParams.rightMargin < 0) {
                                rightLayoutParams.rightMargin = 0;
                            } else if (rightLayoutParams.rightMargin > screenWidth - suspendWidth) {
                                rightLayoutParams.rightMargin = screenWidth - suspendWidth;
                            }
                        }
                        leftLayoutParams.bottomMargin -= dy;
                        rightLayoutParams.bottomMargin -= dy;
                        // 判断是否超出了屏幕
                        if (leftLayoutParams.bottomMargin < 0 || rightLayoutParams.bottomMargin < 0) {
                            leftLayoutParams.bottomMargin += dy;
                            rightLayoutParams.bottomMargin += dy;
                        } else if (leftLayoutParams.bottomMargin > screenHeight - suspendFootprint
                                || rightLayoutParams.bottomMargin > screenHeight - suspendFootprint) {
                            leftLayoutParams.bottomMargin += dy;
                            rightLayoutParams.bottomMargin += dy;
                        }

                        suspendLeftLayout.setLayoutParams(leftLayoutParams);
                        suspendRightLayout.setLayoutParams(rightLayoutParams);
                        lastX = curX;
                        lastY = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        curX = (int) event.getRawX() ;
                        curY = (int) event.getRawY() ;
                        if (Math.abs(curX - touchDownX) < 10 && Math.abs(curY - touchDownY) < 10 && suspendTouchable) {
                            if (!suspendShown) {
                                UserApi.getInstance(MainActivity.this).reportClient("漂浮小机器人", "", new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject object2) {
                                    }
                                    @Override
                                    public void onFail(int code, String retmsg) {
                                    }
                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                            }
                            if ("6".equals(operateType)) {
                                if (leftLayoutParams.bottomMargin > screenHeight - suspendHeight
                                        || rightLayoutParams.bottomMargin > screenHeight - suspendHeight) {

                                    leftLayoutParams.bottomMargin = screenHeight - suspendHeight;
                                    rightLayoutParams.bottomMargin = screenHeight - suspendHeight;

                                    suspendLeftLayout.setLayoutParams(leftLayoutParams);
                                    suspendRightLayout.setLayoutParams(rightLayoutParams);
                                }
                                if (suspendShown) {
                                    suspendTouchable = false;
                                    hideSuspendRight();
                                } else {
                                    suspendTouchable = false;
                                    showSuspendRight();
                                }
                            } else {
                                handleSuspendClick(suspensionAD);
                            }
                        }
                        // Here docking is decided by rightMargin: a rightMargin of at most half
                        // the screen width keeps the button on the right, and more moves it to the
                        // left.
                        if (rightLayoutParams.rightMargin <= screenWidth * 0.5) {
                            leftLayoutParams.leftMargin = 20;
                            suspendLeftLayout.setLayoutParams(leftLayoutParams);
                            rightLayoutParams.rightMargin = 20;
                            suspendRightLayout.setLayoutParams(rightLayoutParams);
                            suspendLeftLayout.setVisibility(View.GONE);
                            suspendRightLayout.setVisibility(View.VISIBLE);
                            suspendLeftImage.setVisibility(View.GONE);
                            suspendRightImage.setVisibility(View.VISIBLE);
                            isOnLeft = false;
                        } else if (rightLayoutParams.rightMargin > screenWidth * 0.5) {
                            leftLayoutParams.leftMargin = 20;
                            suspendLeftLayout.setLayoutParams(leftLayoutParams);
                            rightLayoutParams.rightMargin = 20;
                            suspendRightLayout.setLayoutParams(rightLayoutParams);
                            suspendLeftLayout.setVisibility(View.VISIBLE);
                            suspendRightLayout.setVisibility(View.GONE);
                            suspendLeftImage.setVisibility(View.VISIBLE);
                            suspendRightImage.setVisibility(View.GONE);
                            isOnLeft = true;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Expands the left-hand content panel. Both images switch to the after image, with a fallback
     * on error. Each of the first suspendItemCount left slots runs the in animation for its index,
     * taken from the left or right set depending on the docked side, and becomes visible. The
     * listener on animation 0 sets suspendTouchable again when that slot finishes; callers clear
     * it before calling.
     */
    private void showSuspendLeft() {
        suspendLeftContent.setVisibility(View.VISIBLE);
        Glide.with(MainActivity.this)
                .load(newAfterImagesUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.syxfbxgb)
                .into(suspendLeftImage);
        Glide.with(MainActivity.this)
                .load(newAfterImagesUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.syxfbxgb).into(suspendRightImage);
        if (isOnLeft) {
            for (int i = 0; i < suspendItemCount; i++) {
                leftItemLayouts.get(i).startAnimation(leftInAnims.get(i));
                leftItemLayouts.get(i).setVisibility(View.VISIBLE);
            }
            leftInAnims.get(0).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            for (int i = 0; i < suspendItemCount; i++) {
                leftItemLayouts.get(i).startAnimation(rightInAnims.get(i));
                leftItemLayouts.get(i).setVisibility(View.VISIBLE);
            }
            rightInAnims.get(0).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        suspendShown = true;
    }

    /**
     * Same as showSuspendLeft, but for the right-hand panel and its slots.
     */
    private void showSuspendRight() {
        suspendRightContent.setVisibility(View.VISIBLE);
        Glide.with(MainActivity.this)
                .load(newAfterImagesUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.syxfbxgb)
                .into(suspendLeftImage);
        Glide.with(MainActivity.this)
                .load(newAfterImagesUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.syxfbxgb).into(suspendRightImage);
        if (isOnLeft) {
            for (int i = 0; i < suspendItemCount; i++) {
                rightItemLayouts.get(i).startAnimation(leftInAnims.get(i));
                rightItemLayouts.get(i).setVisibility(View.VISIBLE);
            }
            leftInAnims.get(0).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            for (int i = 0; i < suspendItemCount; i++) {
                rightItemLayouts.get(i).startAnimation(rightInAnims.get(i));
                rightItemLayouts.get(i).setVisibility(View.VISIBLE);
            }
            rightInAnims.get(0).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        suspendShown = true;
    }

    /**
     * Collapses the left-hand panel. Each slot runs its out animation and is hidden at once. When
     * the last slot's animation ends, both images return to the front image, the left panel leaves
     * the layout and touches are accepted again. It indexes the animation lists with
     * suspendItemCount - 1, so it needs a count from 1 to 4.
     */
    private void hideSuspendLeft() {
        suspendShown = false;
        if (isOnLeft) {
            for (int i = 0; i < suspendItemCount; i++) {
                leftItemLayouts.get(i).startAnimation(leftOutAnims.get(i));
                leftItemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
            leftOutAnims.get(suspendItemCount - 1).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb)
                            .into(suspendLeftImage);
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb).into(suspendRightImage);
                    suspendLeftContent.setVisibility(View.GONE);
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            for (int i = 0; i < suspendItemCount; i++) {
                leftItemLayouts.get(i).startAnimation(rightOutAnims.get(i));
                leftItemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
            rightOutAnims.get(suspendItemCount - 1).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb)
                            .into(suspendLeftImage);
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb).into(suspendRightImage);
                    suspendLeftContent.setVisibility(View.GONE);
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        suspendShown = false;
    }

    /**
     * Same as hideSuspendLeft, but for the right-hand slots and panel; it also needs
     * suspendItemCount from 1 to 4.
     */
    private void hideSuspendRight() {
        suspendShown = false;
        if (isOnLeft) {
            for (int i = 0; i < suspendItemCount; i++) {
                rightItemLayouts.get(i).startAnimation(leftOutAnims.get(i));
                rightItemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
            leftOutAnims.get(suspendItemCount - 1).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb)
                            .into(suspendLeftImage);
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb).into(suspendRightImage);
                    suspendRightContent.setVisibility(View.GONE);
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            for (int i = 0; i < suspendItemCount; i++) {
                rightItemLayouts.get(i).startAnimation(rightOutAnims.get(i));
                rightItemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
            rightOutAnims.get(suspendItemCount - 1).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb)
                            .into(suspendLeftImage);
                    Glide.with(MainActivity.this)
                            .load(newFrontImagesUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.syxfbxgb).into(suspendRightImage);
                    suspendRightContent.setVisibility(View.GONE);
                    suspendTouchable = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        suspendShown = false;
    }

    /**
     * Collapse used when a drag starts on an open menu and from onPause. One animation, chosen by
     * the docked side, runs on both panels, which become invisible at once. When it ends, the
     * front image is restored, both panels and all used slots are hidden, and touches are accepted
     * again. suspendShown is cleared immediately, not at the end.
     */
    private void hideSuspend() {
        Animation animation;
        if (isOnLeft) {
            animation = AnimationUtils.loadAnimation(this,
                    R.anim.left_in);
        } else {
            animation = AnimationUtils.loadAnimation(this,
                    R.anim.right_in);
        }
        suspendLeftContent.startAnimation(animation);
        suspendRightContent.startAnimation(animation);
        suspendLeftContent.setVisibility(View.INVISIBLE);
        suspendRightContent.setVisibility(View.INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Glide.with(MainActivity.this).load(
                        newFrontImagesUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.syxfbxgb).into(suspendLeftImage);
                Glide.with(MainActivity.this).load(
                        newFrontImagesUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.syxfbxgb).into(suspendRightImage);
                suspendTouchable = true;
                suspendLeftContent.setVisibility(View.GONE);
                suspendRightContent.setVisibility(View.GONE);
                for (int i = 0; i < suspendItemCount; i++) {
                    leftItemLayouts.get(i).setVisibility(View.INVISIBLE);
                    rightItemLayouts.get(i).setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        suspendShown = false;
    }

    /**
     * Opens the target of a non-menu ad. Targets with 'isNeedLogin' set to '1' show the login
     * prompt instead while logged out. The int 'operateType' selects the target: 2 a linked app, 3
     * a banner page, 4 a web page, 5 an external VIEW intent on the ad's 'url' field; other values
     * do nothing. Any exception is caught and logged.
     */
    private void handleSuspendClick(JSONObject object1) {
        try {
            String linkApp = object1.optString("linkApp");
            String appName = object1.optString("url");
            String webTitle = object1.optString("name");
            String bannerUrl = object1.optString("bannerUrl");
            String isShare = object1.optString("isShare");
            String isSsoLo = object1.optString("isSSOLogin");
            String SSOUrl = object1.optString("SSOLoginUrl");
            String ssoId = object1.optString("ssoId");
            String isNeedLogin = object1.optString("isNeedLogin");
            String webPage = object1.optString("links");
            // This local int shadows the operateType field, which holds the same key as a string.
            int operateType = object1.optInt("operateType");

            if ("1".equals(isNeedLogin) && !isLoggedIn()) {
                dialog = new Dialog(this, R.style.DialogConfrim);
                dialog.setContentView(R.layout.dialog_yesno);
                android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 宽度
                layoutParams.gravity = Gravity.CENTER; // 设置重力
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_label);
                messageView.setText("您还未登录，确定登录吗？");
                Button yesButton = (Button) dialog.findViewById(R.id.confirm_button);
                yesButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                Button noButton = (Button) dialog.findViewById(R.id.cancel_button);
                noButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    dialog.show();
                }
            } else {
                switch (operateType) { // 根据type判断资源类型
                    case 2: // 原生应用资源
                        AppUtils.getInstance().gotoLinkApp(MainActivity.this, linkApp);
                        break;
                    case 3: // banner详情
                        // The banner URL is split at '?c=': 'base?c=42' opens the detail page with
                        // url 'base' and code '42'. A URL without '?c=' makes splits2[1] throw,
                        // which the outer catch logs, and nothing opens.
                        String[] splits2 = bannerUrl.split("\\?c=");
                        String url2 = splits2[0];
                        String code2 = splits2[1];
                        Intent intent2 = new Intent(this, BannerDetailActivity.class);
                        intent2.putExtra("c", code2);
                        intent2.putExtra("url", url2);
                        startActivity(intent2);
                        break;
                    case 4: // h5资源
                        AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin, isSsoLo, SSOUrl, ssoId,
                                isShare, webTitle, webPage);
                        break;
                    case 5: // 第三方应用
                        Intent intent3 = new Intent();
                        intent3.setAction("android.intent.action.VIEW");
                        // The 'url' field is read into the appName variable, and that is what gets
                        // opened here.
                        Uri url = Uri.parse(appName);
                        intent3.setData(url);
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 悬浮item点击事件
    private void onSuspendItemClick(final SuspendItem suspendItem) {
        // Opens one shortcut item. The numbering differs from handleSuspendClick: linkMode 1 opens
        // a linked app, 2 a banner page (a missing code becomes empty), 3 a web page, 4 an
        // external VIEW intent on 'links'; 8 does nothing, and any other value shows a toast
        // asking the user to upgrade.
        String isSsoLo = suspendItem.isSsoLogin;
        String SSOUrl = suspendItem.ssoLoginUrl;
        String ssoId = suspendItem.ssoId;
        String isNeedLogin = suspendItem.isNeedLogin;
        if ("1".equals(isNeedLogin) && !isLoggedIn()) {
            dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 宽度
            layoutParams.gravity = Gravity.CENTER; // 设置重力
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_label);
            messageView.setText("您还未登录，确定登录吗？");

            Button yesButton = (Button) dialog.findViewById(R.id.confirm_button);
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            Button noButton = (Button) dialog.findViewById(R.id.cancel_button);
            noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            if (suspendItem != null) {
                switch (suspendItem.linkMode) {
                    case 1: // 原生应用资源
                        AppUtils.getInstance().gotoLinkApp(MainActivity.this, suspendItem.linkApp);
                        break;
                    case 2: // banner详情
                        String[] splits2 = suspendItem.bannerUrl.split("\\?c=");
                        String url2 = splits2[0];
                        String code2 = splits2.length > 1 ? splits2[1] : "";
                        Intent intent2 = new Intent(this, BannerDetailActivity.class);
                        intent2.putExtra("c", code2);
                        intent2.putExtra("url", url2);
                        startActivity(intent2);
                        break;
                    case 3: // h5资源
                        AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin, isSsoLo, SSOUrl, ssoId,
                                suspendItem.isShare, suspendItem.webTitle, suspendItem.links);
                        break;
                    case 4: // 第三方应用
                        Intent intent3 = new Intent();
                        intent3.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse(suspendItem.links);
                        intent3.setData(url);
                        startActivity(intent3);
                        break;
                    case 8: // 场景汇
                        break;
                    default: // 尚未支持的类型
                        Toast.makeText(this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Holds one shortcut item parsed from 'linkContent'. Every field comes from optString or
     * optInt, so an absent value is an empty string or 0; a linkMode of 0 therefore leads to the
     * upgrade toast in onSuspendItemClick.
     */
    public class SuspendItem {
        public String appCorner; // 角标图片资源
        public String appCornerUrl; // 角标图片地址
        public String bannerUrl; // banner详情地址
        public String linkApp; // 链接资源
        public String appName;
        public String imageUrl;
        public String links;
        public int linkMode;
        public String isShare;
        public String webTitle;
        public String ssoLoginUrl;
        public String ssoId;
        public String isSsoLogin;
        public String isNeedLogin;

        public SuspendItem(String appCorner, String appCornerUrl,
                           String bannerUrl, String linkApp, String appName,
                           String imageUrl, String links, int linkMode, String isShare,
                           String webTitle, String ssoLoginUrl,
                           String ssoId, String isSsoLogin, String isNeedLogin) {
            super();
            this.appCorner = appCorner;
            this.appCornerUrl = appCornerUrl;
            this.bannerUrl = bannerUrl;
            this.linkApp = linkApp;
            this.appName = appName;
            this.imageUrl = imageUrl;
            this.links = links;
            this.linkMode = linkMode;
            this.isShare = isShare;
            this.webTitle = webTitle;
            this.ssoLoginUrl = ssoLoginUrl;
            this.ssoId = ssoId;
            this.isSsoLogin = isSsoLogin;
            this.isNeedLogin = isNeedLogin;
        }

        /**
         * Prints only the display and link fields, not the share, title or login flags.
         */
        @Override
        public String toString() {
            return "SuspendBean{" +
                    "appCorner='" + appCorner + '\'' +
                    ", appCornerUrl='" + appCornerUrl + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", linkApp='" + linkApp + '\'' +
                    ", appName='" + appName + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", links='" + links + '\'' +
                    ", linkMode=" + linkMode +
                    '}';
        }
    }
    /**
     * Queries this month's consumption total and drives the unread-bill dot. A sessioncode of '2'
     * shows the session dialog instead. Otherwise, on retcode 0, the new total is compared with
     * the one the application remembers: remembered '10.00' and new '12.50' marks a change, while
     * an empty remembered value or an equal one clears it. The new total is then stored, and the
     * dots follow shouldShowBillCircle.
     */
    public void refreshRechargeStatus() {
        ServiceApi.getInstance(this).queryCurMonthConsume(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    try {
                        String sessioncode = object.optString("sessioncode");
                        if ("2".equals(sessioncode)) {
                            String retmsg = object.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(MainActivity.this, retmsg);
                        } else {
                            int retcode = object.optInt("retcode");
                            if (retcode != 0) {
                                AppUtils.Trace("查询当月账单总额失败");
                            } else {
                                JSONObject data = object.optJSONObject("retdata");
                                // A missing 'retdata' makes this line throw; the catch below logs
                                // it and the dot stays as it was.
                                final String consumeTotal = data.optString("consumeTotal");
                                AppUtils.Trace("$$$consumeTotal" + consumeTotal);
                                String oldConsumeTotal = MyApplication.getInstance().getConsumeTotal();
                                if (!TextUtils.isEmpty(oldConsumeTotal) && !consumeTotal.equals(oldConsumeTotal)) {
                                    MyApplication.getInstance().setBillCircleVisible(true);
                                    MyApplication.getInstance().setBillChanged(true);
                                } else {
                                    MyApplication.getInstance().setBillCircleVisible(false);
                                    MyApplication.getInstance().setBillChanged(false);
                                }
                                MyApplication.getInstance().setConsumeTotal(consumeTotal);
                                if (MyApplication.getInstance().shouldShowBillCircle()) {
                                    billCircle.setVisibility(View.VISIBLE);
                                    // The mine fragment's own dot is only ever shown from here,
                                    // not hidden.
                                    if (profileFragment != null && profileFragment.billRedDot != null) {
                                        profileFragment.billRedDot.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    billCircle.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String retmsg) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Returns the growth fragment's loading dialog, or null until that fragment exists.
     */
    public Dialog getGrowthDialog() {
        return growthFragment != null ? growthFragment.getLoadingDialog() : null;
    }

    /**
     * When logged in, hides the pager and shows the growth fragment in its own container, adding
     * it on the first visit and refreshing it later. When logged out, keeps the growth button
     * checked behind a login prompt whose cancel button goes back to the previous tab and hides
     * the container.
     */
    private void showGrowthTab() {
        AppUtils.Trace("$$$成长体系");
        if (isLoggedIn()) {
            tabPager.setVisibility(View.INVISIBLE);
            // The fragment is added once into ll_growth_content, outside the pager.
            // growthContainer is looked up only here, so it stays null until the first logged-in
            // visit.
            if (growthFirstAttach) {
                growthContainer = (LinearLayout) findViewById(R.id.ll_growth_content);
                growthFragment = new GrowthSystemFragment();

                fragmentManager = getSupportFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .add(R.id.ll_growth_content, growthFragment)
                        .commit();
                growthFirstAttach = false;
            } else {
                //刷新成长体系
                if (growthFragment != null) {
                    if (!growthFragment.getNeedsCharacter()) {
                        growthFragment.refreshOnTabShow();
                    } else {
                        growthFragment.refreshOnTabShow();
                    }
                }
            }
            // currentTab is left as it is, so the pager keeps the previous page behind the hidden
            // pager.
            currentTabButton = growthTab;
            growthContainer.setVisibility(View.VISIBLE);
            if (suspendEnabled) {
                suspendLeftLayout.setVisibility(View.GONE);
                suspendRightLayout.setVisibility(View.GONE);
            }

            if (replaceTabImage) {
                growthTab.setChecked(true);
                resetTabColors();
                growthTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                growthTab.setChecked(true);
            }

        } else {
            if (replaceTabImage) {
                growthTab.setChecked(true);
                resetTabColors();
                growthTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                growthTab.setChecked(true);
            }

            // Logged out: the growth button stays checked while the dialog is shown, but no
            // container or fragment is created.
            dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);

            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 宽度
            layoutParams.gravity = Gravity.CENTER; // 设置重力
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_label);
            messageView.setText("您还未登录，确定登录吗？");

            Button yesButton = (Button) dialog.findViewById(R.id.confirm_button);
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            Button noButton = (Button) dialog.findViewById(R.id.cancel_button);
            noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Re-checking the previous tab runs the group listener, which hides the growth
                    // container only once it exists; the extra hide below covers the same case
                    // explicitly.
                    if (replaceTabImage) {
                        currentTabButton.setChecked(true);
                        resetTabColors();
                        currentTabButton.setTextColor(Color.parseColor(tabChooseColor));
                    } else {
                        currentTabButton.setChecked(true);
                    }

                    if (growthContainer != null) {
                        growthContainer.setVisibility(View.GONE);
                    }
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Maps external tab numbers 1 to 5 (home, most-loved, growth, transport, mine) to buttons.
     * These are not pager indexes. Checking a button triggers the group listener, which performs
     * the switch; values outside 1 to 5 do nothing.
     */
    public void selectTab(int tab) {
        if (tab == 1) {
            if (replaceTabImage) {
                homeTab.setChecked(true);
                resetTabColors();
                homeTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                homeTab.setChecked(true);
            }
        } else if (tab == 2) {
            if (replaceTabImage) {
                mostLoveTab.setChecked(true);
                resetTabColors();
                mostLoveTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                mostLoveTab.setChecked(true);
            }
        } else if (tab == 3) {
            if (replaceTabImage) {
                growthTab.setChecked(true);
                resetTabColors();
                growthTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                growthTab.setChecked(true);
            }
        } else if (tab == 4) {
            if (replaceTabImage) {
                transportTab.setChecked(true);
                resetTabColors();
                transportTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                transportTab.setChecked(true);
            }
        } else if (tab == 5) {
            if (replaceTabImage) {
                mineTab.setChecked(true);
                resetTabColors();
                mineTab.setTextColor(Color.parseColor(tabChooseColor));
            } else {
                mineTab.setChecked(true);
            }
        }
    }

    /**
     * Both pauseMusic and startMusic do nothing before any player exists; unlike resumeMusic,
     * neither creates one.
     */
    public void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * Resumes the existing player, or builds one through playGrowthMusic the first time.
     */
    public void resumeMusic() {
        if (musicPlayer != null) {
            musicPlayer.start();
        } else {
            playGrowthMusic();
        }
    }

    public void startMusic() {
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    /**
     * Uses the downloaded track only when a track name is stored and 'loadMusicSuccess' was true
     * at onCreate; otherwise the bundled track is used.
     */
    public void playGrowthMusic() {
        if (!TextUtils.isEmpty(growthMusicName) && musicLoaded) {
            //播放自定义音乐
            prepareMusic(2);
        } else {
            //播放默认音乐
            prepareMusic(1);
        }
    }

    /**
     * Creates a looping player and starts it. Mode 1 uses MediaPlayer.create with the bundled
     * track. The other mode reads filesDir/downloadmusic/ followed by growthMusicName and falls
     * back to the bundled track if the data source cannot be set. When preparation finishes,
     * onPrepared starts playback. A playback error rebuilds the player with the bundled track.
     */
    public void prepareMusic(int defOrNo) {
        String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/downloadmusic/" + growthMusicName;
        if (defOrNo == 1) {
            musicPlayer = MediaPlayer.create(this, R.raw.growthmusic);
        } else {
            musicPlayer = new MediaPlayer();
            LogUtil.d("%s", "文件储存地址》》" + path);
            try {
                musicPlayer.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
                musicPlayer = MediaPlayer.create(this, R.raw.growthmusic);
                LogUtil.d("%s", "读取文件异常》》" + e.toString());
            }

        }

        // Looping is set before preparation, so the track repeats for as long as the growth tab
        // keeps the player running.
        musicPlayer.setLooping(true);
        try {
            musicPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("%s", "mediaPlayer异常》》" + e.toString());
            if (e instanceof IllegalStateException) {
                // MediaPlayer.create 返回的播放器已准备好，直接播放
                musicPlayer.start();
            }
        }
        // The listeners are attached to the player assigned above, which is the fallback player
        // whenever the data source failed.
        musicPlayer.setOnPreparedListener(new MusicPreparedListener());
        musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // 出错时改为播放默认音乐
                prepareMusic(1);
                // Returning false makes MediaPlayer also call its completion listener, and none is
                // set here.
                return false;
            }
        });
    }

    /**
     * Starts whichever player the field holds when preparation finishes.
     */
    public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (musicPlayer != null) {
                musicPlayer.start();
            }
        }
    }

    /**
     * Registered for SCREEN_OFF only, so the SCREEN_ON branch is not reached through this
     * registration. Turning the screen off pauses music.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //屏幕关
                pauseMusic();
            }
        }
    };

    /**
     * Paired with unregisterReceiver in onDestroy.
     */
    public void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Pauses music only when MyLifecycleHandler reports that the application has left the
     * foreground.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!MyLifecycleHandler.isApplicationInForeground()) {
            pauseMusic();
        }
        LogUtil.d("%s", "进入后台02》》");
    }

    /**
     * Fire-and-forget click report named after the tab; all of its callbacks are empty.
     */
    private void reportTab(String name) {
        UserApi.getInstance(this).reportClient(name, "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
            }

            @Override
            public void onFail(int code, String retmsg) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Routes the 'operateType' extra: '2' opens a tab or linked app by 'linkApp', '3' a banner
     * page, '4' a web page, '5' an external VIEW intent, '6' an activity by class name, '7' an SSO
     * page, '9' a business-area SSO page and '8' a scene page. Most cases pass a Bundle to
     * messageHandler with a 500 ms delay, so they run after the current lifecycle callback
     * returns. '3', '5' and the non-first '2' run at once.
     */
    private void handleIntent(Intent intent, boolean first) {
        String operateType = intent.getStringExtra("operateType");
        // currentTab takes the 'index' extra, or 0 when it is absent.
        currentTab = intent.getIntExtra("index", 0);
        if (!TextUtils.isEmpty(operateType)) {
            hasOperateIntent = true;
            // The first-launch variant posts msg.what 4, which messageHandler routes with the same
            // linkApp mapping as the branch below.
            if ("2".equals(operateType) && first) {
                // 原生应用跳转
                final String linkApp = intent.getStringExtra("linkApp");
                Bundle bundle = new Bundle();
                bundle.putString("linkApp", linkApp);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 4;
                messageHandler.sendMessageDelayed(msg, 500);
            } else if ("2".equals(operateType) && !first) {
                // 原生应用跳转
                final String linkApp = intent.getStringExtra("linkApp");
                // Known linkApp names check a tab through selectTab. The two payment names go
                // through checkLoginForPay, which shows a login prompt when logged out. Any other
                // name opens as a linked app.
                if ("favourite".equals(linkApp)) {//跳转最爱
                    selectTab(2);
                } else if ("growUp".equals(linkApp)) {//跳转成长
                    selectTab(3);
                } else if ("tradingArea".equals(linkApp)) {//跳转商圈
                    selectTab(4);
                } else if ("myContent".equals(linkApp)) {//底部导航跳转
                    selectTab(5);
                } else if ("scancodepay".equals(linkApp)) {//扫码跳转
                    if (!checkLoginForPay()) {
                        if (homeFragment != null) {
                            homeFragment.checkCameraAndScan("0");
                        }
                    }
                } else if ("paymentcode".equals(linkApp)) {//付款码点乘车码跳转
                    if (!checkLoginForPay()) {
                        startScanPay();
                    }
                } else {
                    AppUtils.getInstance().gotoLinkApp(this, linkApp);
                }
            } else if ("3".equals(operateType)) {
                try {
                    String bannerUrl2 = intent.getStringExtra("bannerUrl");
                    // A banner URL without '?c=', or a missing 'bannerUrl' extra, throws here; the
                    // catch logs it and nothing opens.
                    String[] splits2 = bannerUrl2.split("\\?c=");
                    String url2 = splits2[0];
                    String code2 = splits2[1];
                    Intent intent2 = new Intent(this, BannerDetailActivity.class);
                    intent2.putExtra("url", url2);
                    intent2.putExtra("c", code2);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("4".equals(operateType)) {
                // h5资源
                final String adUrl = intent.getStringExtra("adUrl");
                final String title = intent.getStringExtra("title");
                final String isShare = intent.getStringExtra("isShare");
                Bundle bundle = new Bundle();
                bundle.putString("adUrl", adUrl);
                bundle.putString("title", title);
                bundle.putString("isShare", isShare);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 0;
                // msg.what 0 makes messageHandler open the web browser screen with these three
                // values.
                messageHandler.sendMessageDelayed(msg, 500);
            } else if ("5".equals(operateType)) {
                // 第三方app
                String url = intent.getStringExtra("adUrl");
                Uri uri = Uri.parse(url);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent2);
            } else if ("6".equals(operateType)) {
                final String activityNaem = intent.getStringExtra("activityname");
                Bundle bundle = new Bundle();
                bundle.putString("activityname", activityNaem);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 2;
                // msg.what 2 opens an activity in this package by the given class name.
                messageHandler.sendMessageDelayed(msg, 500);
            } else if ("7".equals(operateType)) {
                // sso资源
                final String ssoId = intent.getStringExtra("ssoId");
                final String title = intent.getStringExtra("title");
                final String isShare = intent.getStringExtra("isShare");
                Bundle bundle = new Bundle();
                bundle.putString("ssoId", ssoId);
                bundle.putString("title", title);
                bundle.putString("isShare", isShare);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 1;
                // msg.what 1 opens an SSO web page through AppUtils with the login and SSO flags
                // set to '1'.
                messageHandler.sendMessageDelayed(msg, 500);
            } else if ("9".equals(operateType)) {
                // 商圈  单点
                final String ssoId = intent.getStringExtra("ssoId");
                final String title = intent.getStringExtra("title");
                final String isShare = intent.getStringExtra("isShare");
                final String mode = intent.getStringExtra("mode");
                final String bussinessID = intent.getStringExtra("bussinessID");

                Bundle bundle = new Bundle();
                bundle.putString("ssoId", ssoId);
                bundle.putString("title", title);
                bundle.putString("isShare", isShare);
                bundle.putString("mode", mode);
                bundle.putString("bussinessID", bussinessID);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 9;
                // msg.what 9 passes these five values to AppUtils.tradingAreaSSO.
                messageHandler.sendMessageDelayed(msg, 500);
            } else if ("8".equals(operateType)) {
                // 场景汇
                messageHandler.sendEmptyMessageDelayed(3, 500);
            }
        }
    }

    /**
     * Reloads the mine fragment's avatar, but only after pager page 3 has been selected at least
     * once (growthPending).
     */
    public void refreshGrowthMusic() {
        if (profileFragment != null) {
            if (growthPending) {
                profileFragment.loadAvatar();
            }
        }
    }

    // --------------- push ---------------

    private void loginPush(final String account, final String pword) {
        // Logs in with the given credentials, adds the connection listener, and logs the
        // connection status read right after the login call.
        AppUtils.Trace("push account==" + account);
        connectPush(account, pword);
        addPushListener();
        PushClient client = PushClient.getInstance();
        int connStatus = client.getConnection().getConnectionStatus();
        logPushStatus(connStatus);
    }

    /**
     * Each incoming push message is shown as a toast on the main thread. Its text content is also
     * traced after Base64 decoding; content that is not valid Base64 makes decode throw, and the
     * catch logs it.
     */
    private SIXmppReceiveMessageListener pushMessageListener = new SIXmppReceiveMessageListener() {
        @Override
        public void receiveMessage(String msgid, SIXmppMessage sixmppMessage) {

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = "receiveMessage:"
                                + sixmppMessage.from
                                + ":" + sixmppMessage.textContent + ":"
                                + sixmppMessage.textContent;
                        Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
                        AppUtils.Trace("pushtext==" + str);
                        AppUtils.Trace("pushtext22==" + new String(Base64.decode(sixmppMessage.textContent, Base64.DEFAULT)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void viewMessage(String jid,
                                ArrayList<SIXmppMessage> items) {

        }
    };
    /**
     * Each status change is passed to logPushStatus on the main thread.
     */
    private SIXmppConnectionListener pushConnectionListener = new SIXmppConnectionListener() {
        @Override
        public void loginStatusChanged(final int status) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logPushStatus(status);
                }
            });
        }
    };

    /**
     * Adds the listener every time it is called. onCreate and loginPush each call it after a
     * login.
     */
    private void addPushListener() {
        PushClient.getInstance().getConnection().addConnectionListener(pushConnectionListener);
    }

    /**
     * 0 maps to SUCCESS, 2 to CONNECTING, and every other value to FAILED; the result is only
     * traced.
     */
    private void logPushStatus(int status) {
        try {
            String connStatus = "FAILED";
            if (status == 0) {
                connStatus = "SUCCESS";
            } else if (status == 2) {
                connStatus = "CONNECTING";
            }
            AppUtils.Trace("push connStatus:" + connStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a push account for the IMSI, with null turned into an empty string. The
     * credentials are used only when retcode is '0' and retdata's resCode is '000000'. They are
     * then stored under the keys onCreate reads on later starts and used to log in. A missing
     * retdata throws inside the try and is logged; failure and error callbacks do nothing.
     */
    private void fetchPushAccount(String imsi) {
        if(TextUtils.isEmpty(imsi))
        {
            imsi="";
        }
        PortalApi.getInstance(this).pushAccountRegister(imsi, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    try {
                        String retcode = object.optString("retcode");
                        JSONObject data = object.optJSONObject("retdata");
                        String account = "";
                        String pword = "";

                        String resCode = data.optString("resCode");
                        if ("0".equals(retcode) && "000000".equals(resCode)) {
                            account = data.optString("account");
                            pword = data.optString("password");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("yxpushName", account);
                            editor.putString("yxpushWord", pword);
                            editor.commit();
                            loginPush(account, pword);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String retmsg) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * On login success, it makes sure the push service runs and reports terminal info with the
     * push-enabled value. On API 21 and above it also schedules periodic job 1 for MyJobService
     * with a 2000 ms period; scheduling again with the same id replaces the earlier job. On login
     * error the push service is still started.
     */
    public void connectPush(String account, String password) {
        PushClient.getInstance().login(account, password,
                new IMLoginListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            PushStarter.startIfNotRunning();
                            PushClient.getInstance().reportTerminalInfo(MainActivity.this, pushEnabled);
                            if (Build.VERSION.SDK_INT >= 21) {
                                JobScheduler jobScheduler = (JobScheduler) MyApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(MyApplication.getInstance().getPackageName(), MyJobService.class.getName()));
                                builder.setPeriodic(2000);
                                JobInfo jobInfo = builder.build();
                                jobScheduler.schedule(jobInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(IMLoginoutListener.ERRORCODE arg0, String arg1) {
                        PushStarter.startIfNotRunning();
                    }
                });
    }

    /**
     * Runs the delayed targets posted by handleIntent, chosen by msg.what: 0 web browser with url,
     * title and share flag; 1 SSO web page; 9 business-area SSO; 2 an activity by class name, with
     * a built-in default class when the name is empty; 3 a Weex page under AppConfig.weexBaseUrl;
     * 4 linkApp routing. Created as a field of the activity, it runs on the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String adUrl = "";
            String title = "";
            String isShare = "";
            String ssoId;
            String activityName = "";

            Bundle bundle = msg.getData();
            if (msg.what == 0) {
                adUrl = bundle.getString("adUrl");
                title = bundle.getString("title");
                isShare = bundle.getString("isShare");
                AppUtils.Trace("测试拉起客户端11 adUrl=" + adUrl + ";;;title=" + title + ";;;isShare=" + isShare);
                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("isShare", isShare);
                intent.putExtra("url", adUrl);
                startActivity(intent);
            } else if (msg.what == 1) {
                // sso资源
                ssoId = bundle.getString("ssoId");
                title = bundle.getString("title");
                isShare = bundle.getString("isShare");
                AppUtils.getInstance().gotoWebViewApp(MainActivity.this, "1", "1", "", ssoId, isShare, title, "");
            } else if (msg.what == 9) {
                // 商圈单点
                String ssoId2 = bundle.getString("ssoId");
                title = bundle.getString("title");
                isShare = bundle.getString("isShare");
                String mode = bundle.getString("mode");
                String bussinessID = bundle.getString("bussinessID");
                AppUtils.getInstance().tradingAreaSSO(MainActivity.this, ssoId2, mode, bussinessID, title, isShare);
            } else if (msg.what == 2) {
                // 按类名打开页面
                activityName = bundle.getString("activityname");
                Intent intent2 = new Intent();
                // A null or empty class name falls back to the built-in default class in this
                // package.
                if (activityName == null || activityName.length() == 0) {
                    intent2.setClassName(getPackageName(), "com.calnolor.wirelesscityahyd.activity.liulianghongbao.flowShare");
                } else {
                    intent2.setClassName(getPackageName(), activityName);
                }
                startActivity(intent2);
            } else if (msg.what == 3) {
                // 场景汇
                Uri uri = Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                WeexUtils.startWeexPage(MainActivity.this, uri);
            } else if (msg.what == 4) {// 原生应用跳转
                // Same linkApp routing as the non-first branch of handleIntent.
                String linkApp = bundle.getString("linkApp");
                if ("favourite".equals(linkApp)) {//跳转最爱
                    selectTab(2);
                } else if ("growUp".equals(linkApp)) {//跳转成长
                    selectTab(3);
                } else if ("tradingArea".equals(linkApp)) {//跳转商圈
                    selectTab(4);
                } else if ("myContent".equals(linkApp)) {//底部导航跳转
                    selectTab(5);
                } else if ("scancodepay".equals(linkApp)) {//扫码跳转
                    if (!checkLoginForPay()) {
                        if (homeFragment != null) {
                            homeFragment.checkCameraAndScan("0");
                        }
                    }
                } else if ("paymentcode".equals(linkApp)) {//付款码点乘车码跳转
                    if (!checkLoginForPay()) {
                        startScanPay();
                    }
                } else {
                    AppUtils.getInstance().gotoLinkApp(MainActivity.this, linkApp);
                }
            }
        }
    };

    /**
     * Splits 'path?a=1&b&c=2=3' into {a=1, b='', c=2}. Only the text between the first '?' and any
     * second '?' is read. A pair without '=' maps to an empty value, text after a second '=' is
     * dropped, empty pairs are skipped, and a later duplicate key overwrites an earlier one. No
     * URL decoding is applied, and a URL without '?' gives an empty map.
     */
    public Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        String[] allParts = url.split("[?]");
        String[] paramPairs = (allParts != null && allParts.length > 1 ? allParts[1] : "").split("[&]");
        for (String paramPair : paramPairs) {
            String[] keyValue = paramPair.split("[=]");
            if (keyValue.length > 1) {
                params.put(keyValue[0], keyValue[1]);
            } else if (!"".equals(keyValue[0])) {
                params.put(keyValue[0], "");
            }
        }
        return params;
    }

    /**
     * Reports the payment-code use and then restarts the scan-pay manager. Its callbacks are
     * attached only after initialisation succeeds.
     */
    private void startScanPay() {
        reportPayCode();
        initScanPay();
    }

    /**
     * Stops any earlier session before initialising again with a QR display config that carries
     * the app logo. On success, setScanPayCallbacks opens the payment code; on failure the code is
     * only traced.
     */
    public void initScanPay() {

        ScanCodePayManager.getInstance().stop();

        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo); // logo图标資源
        QrDisplayConfig config = new QrDisplayConfig(getApplicationContext());
        config.setCodeSize(300, 90, true);
        config.setLogo(200, logoBitmap);
        ScanCodePayManager.getInstance().init(config, new StringPairCallback() {

                    @Override
                    public void onSucceed(String code, String message) {
                        AppUtils.Trace("SCPay init success" + code);
                        setScanPayCallbacks();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        AppUtils.Trace("SCPay init fail" + code);
                    }
                }
        );
    }

    /**
     * The session listener opens the bill detail page with type '7' and an empty date. The payment
     * code is opened for the stored username: a completed payment opens the success page with
     * appId 'paymentcode', and a failure shows the error text as a toast.
     */
    private void setScanPayCallbacks() {
        try {
            ScanCodePayManager.getInstance().setSessionListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, MyBillSelectDetailActivity.class);
                    intent.putExtra("type", "7");
                    intent.putExtra("currDate", "");
                    MainActivity.this.startActivity(intent);
                }
            });

            //付款码支付
            ScanCodePayManager.getInstance().openPaymentCode(prefs.getString("username", ""), new TextCallback() {
                @Override
                public void onSuccess(String tradeNo) {
                    AppUtils.Trace("付款码支付成功");
                    Intent intent = new Intent(MainActivity.this, ScanPaySuccessActivity.class);
                    intent.putExtra("appId", "paymentcode");
                    MainActivity.this.startActivity(intent);
                }

                @Override
                public void onFailure(String error) {
                    AppUtils.Trace("付款码支付失败：" + error);
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fire-and-forget request; all of its callbacks are empty.
     */
    private void reportPayCode() {
        ScanPayManager.getInstance(this).getOrderCreateTime(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
            }

            @Override
            public void onFail(int code, String retmsg) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Returns true when the user is logged out and the login prompt has been shown. Callers go
     * ahead with payment only when it returns false.
     */
    private boolean checkLoginForPay() {
        if (!isLoggedIn()) {

            dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);

            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (AppUtils.getScreenWidth(this) * 0.82); // 宽度
            layoutParams.gravity = Gravity.CENTER; // 设置重力
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_label);
            messageView.setText("您还未登录，确定登录吗？");

            Button yesButton = (Button) dialog.findViewById(R.id.confirm_button);
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            Button noButton = (Button) dialog.findViewById(R.id.cancel_button);
            noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (!MainActivity.this.isFinishing()) {
                dialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the checkout screen from the given activity. Amount and order id go in as 'param1'
     * and 'param2'. orderParams 'k1:v1;k2:v2' adds the extras k1=v1 and k2=v2; each pair needs a
     * ':' or ins[1] throws, and text after a second ':' is dropped. orderList 'a;b' becomes the
     * string list [a, b], and an empty orderList gives an empty list.
     */
    public void openCheckout(Activity activity, String appId, String type, String orderParams, String amount, String orderId, String orderList) {
        Intent intent = new Intent(activity, ComfirmActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("type", type);
        intent.putExtra("param1", amount);

        intent.putExtra("param2", orderId);

        if (!TextUtils.isEmpty(orderParams)) {
            String[] ays = orderParams.split(";");
            for (int i = 0; i < ays.length; i++) {
                String[] ins = ays[i].split(":");
                intent.putExtra(ins[0], ins[1]);
            }
        }

        ArrayList<String> productItemsList = new ArrayList<String>();
        productItemsList.clear();
        if (!TextUtils.isEmpty(orderList)) {
            String[] order = orderList.split(";");
            for (int i = 0; i < order.length; i++) {
                productItemsList.add(order[i]);
            }
        }

        intent.putExtra("orderList", productItemsList);

        activity.startActivity(intent);
    }
}
