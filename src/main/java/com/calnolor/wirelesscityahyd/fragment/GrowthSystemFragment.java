/*
 * Runs the growth-system main screen inside MainActivity. It reads saved settings and binds views,
 * then asks the growth service for the user's hero and fills in the avatar, background,
 * decoration, prop, gold beans, level badge and experience bar from the first record. A successful
 * hero load then starts follow-up requests for today's training state, the daily gold-bean drop
 * with its one-second countdown, the message board, red dots and the VIP badge; three boolean
 * flags choose which of these run. Users without a hero are led through tutorial badges or a tip
 * overlay into role selection, and confirming a role reloads the hero. Shared fields such as
 * animationIdle, needsCharacter, skipNextResume and countdownSeconds coordinate taps, Glide
 * callbacks, Handler messages and lifecycle reloads.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.busCard.widget.GifMovieView;
import com.calnolor.wirelesscityahyd.activity.gameFuBen.CityVisitApi;
import com.calnolor.wirelesscityahyd.activity.gameFuBen.GameFuBenCityActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemDynamicActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemFriendMainActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemGoldBeansBillActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemShopBackpackActivity;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemShopMainNewActivity;
import com.calnolor.wirelesscityahyd.activity.setting.MyIconActivity;
import com.calnolor.wirelesscityahyd.activity.setting.dealImager.ImagerCropActivityActivity;
import com.calnolor.wirelesscityahyd.activity.setting.dealImager.UCrop;
import com.calnolor.wirelesscityahyd.activity.shake.ShakeMainActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.StartupApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.api.VipManager;
import com.calnolor.wirelesscityahyd.appwidget.UserSelectImageCycleView;
import com.calnolor.wirelesscityahyd.bean.GrowthSelectListInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.CropCircleTransformation;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.DownloadVoiceThread;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名：成长系统_main界面
 */
public class GrowthSystemFragment extends LoadingFragment implements View.OnClickListener {
    private RelativeLayout dynamicLayout;
    private RelativeLayout friendLayout;
    private RelativeLayout goldBeansLayout;
    private RelativeLayout selectUserLayout;
    private TextView selectUserButton;
    private UserSelectImageCycleView selectUserPager;
    private ImageView shopImage;
    private ImageView backpackImage;
    private ImageView beansImage;
    private ImageView cultivationImage;
    private ImageView characterImage;
    private ImageView musicImage;
    private ImageView userIcon;
    private ImageView pukeIcon;
    private ImageView dynIcon;
    private ImageView friendIcon;
    private ImageView youliIcon;
    private ImageView expGrowthImage;
    private ImageView bgImage;
    private ImageView animImage;
    private ImageView propImage;
    private ImageView levelImage;
    private ImageView expImage;
    private ImageView vIcon;
    private ImageView friendRedDot;
    private ImageView dynamicRedDot;
    private ImageView gameRedDot;
    private ImageView startIntoImage;

    private ImageView growthBadge1;//新手教程徽标
    private ImageView growthBadge2;//新手教程徽标
    private ImageView growthBadge3;//新手教程徽标

    private TextView nameText;
    private TextView levelText;
    private TextView expText;
    private TextView goldBeansText;

    private TextView beansTimeText;//剩余时间，距离金豆掉落
    private TextView beansText;//拾取金豆后显示+xx
    /**
     * Role choices filled by loadRoleSelection. The list is cleared on each successful fetch, and
     * the confirm button indexes it by the pager position minus one.
     */
    private ArrayList<GrowthSelectListInfo> growthSelectList;

    private GifMovieView cultivationGif;
    private RelativeLayout mainBgLayout;
    private RelativeLayout loseLayout;

    private RelativeLayout firstTipLayout;//引导蒙板
    private ImageView firstTipImage1;
    private ImageView firstTipImage2;
    private ImageView firstTipImage3;

    private RelativeLayout gameLayout;
    /**
     * Handler and runnable for the active gold-bean countdown. startCountdown replaces both with
     * new instances on every call, and pickUpBeans and onDestroy cancel the current runnable
     * through these fields.
     */
    private Handler countdownHandler;
    private Runnable countdownRunnable;
    /**
     * Seconds left in the current countdown phase. loadDropBeans and pickUpBeans seed it,
     * formatCountdown reads it, and the countdown runnable decrements it after each displayed
     * tick.
     */
    private long countdownSeconds;

    private TextView ruleTitleText;
    private ViewFlipper messageFlipper;

    /**
     * Friend red-dot flag from loadFriendRedDot, where "1" shows the dot. Every failure path sets
     * it to "0", and onClick passes it to the friend screen as the "flag" extra.
     */
    private String frindFlag;
    /**
     * URL of the hero's tap animation, taken from the hero record. Character taps, prop taps and
     * successful training load it into animImage.
     */
    private String animationUrl;
    private String avatarUrl;
    private String username;
    private String ruleText;
    private String goldBean;
    private String nickName;
    private String musicName;
    private Uri cropUri;

    /**
     * musicLoaded and musicName come from preferences in initViews. downloadGrowthMusic uses them
     * to decide whether to fetch a new background track.
     */
    private boolean musicLoaded;
    /**
     * True until loadUserCharacter first runs, and cleared at the start of that call.
     * refreshOnTabShow and onResume use it to choose between a full load and a lighter reload.
     */
    private boolean needsCharacter = true;
    /**
     * Guards the hero tap animation so that taps cannot overlap it. Starting an animation clears
     * this flag. It is set again when the blink sequence ends, when a Glide load fails, or when a
     * hero load ends in error.
     */
    private boolean animationIdle = true;
    private boolean skipNextResume = false;//是否忽略下次resume回调
    /**
     * musicOn mirrors the persisted isOpenMusic flag. playMusicOnLoad lets loadUserCharacter start
     * the music once, and turning music on by hand also clears it.
     */
    private boolean musicOn = true;
    private boolean playMusicOnLoad = true;
    /**
     * The hero level saved by the previous load, read back from preferences to detect a rise of
     * one level.
     */
    private int oldGrowLevel;

    private int pendingPropAnim = 0;//0普通，非0召唤动画
    /**
     * blinkCount drives blinkHandler. messageIndex and messageCount drive messageHandler's walk
     * through the message board.
     */
    private int blinkCount = 1;
    private int messageIndex = 1;
    private int messageCount;

    /**
     * Time of the last accepted click. onClick ignores clicks that arrive within 800 ms of it.
     */
    private long lastClickTime = 0L;
    private String growUpLevel;
    private MainActivity mainActivity;
    private SharedPreferences prefs;
    private Animation musicAnimation;
    private Dialog chooseImageDialog;

    /**
     * Hides animImage 500 ms after its animation image is ready, then frees animationIdle.
     * Starting from blinkCount 1, the increment gives 2. That is even, so the view goes GONE, and
     * 2 >= 2 resets the count to 1 and sets animationIdle in the same pass.
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blinkCount++;
            if (blinkCount % 2 == 0) {
                animImage.setVisibility(View.GONE);
            } else {
                animImage.setVisibility(View.VISIBLE);
            }
            if (blinkCount >= 2) {
                blinkCount = 1;
                animationIdle = true;
            } else {
                blinkHandler.sendEmptyMessageDelayed(22, 500);
            }

        }
    };

    /**
     * Steps the bottom message flipper every 2000 ms. With three messages, the first two ticks
     * raise messageIndex to 2 and then 3, each calling showNext and rescheduling. The third tick
     * raises it to 4, which exceeds messageCount, so the flipper's views are removed and no
     * further message is sent.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messageIndex++;
            if (messageIndex > messageCount) {
                if (messageFlipper != null) {
                    messageFlipper.removeAllViews();
                }
            } else {
                messageFlipper.showNext();
                messageHandler.sendEmptyMessageDelayed(111, 2000);
            }
        }
    };

    /**
     * Created in initViews. showBottomMessages uses it to inflate one row per message.
     */
    protected LayoutInflater layoutInflater;

    /**
     * Lets a caller request the summon animation on the prop for the next hero load. Any non-zero
     * value selects it, and loadUserCharacter resets it to 0 whatever the load's outcome.
     */
    @Nullable
    public void setPendingPropAnim(int pendingPropAnim) {
        this.pendingPropAnim = pendingPropAnim;
    }

    /**
     * Reports whether no hero load has started yet.
     */
    public boolean getNeedsCharacter() {
        return needsCharacter;
    }

    /**
     * Returns loadingDialog, the dialog this fragment shows around its network calls.
     */
    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Layout for this fragment. findViews looks up its views through rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_growth_system_main;
    }

    /**
     * The order of these steps matters. Preferences must be read before downloadGrowthMusic,
     * because its callback compares against musicName and musicLoaded. findViews must run before
     * bindClickListeners, which uses the view fields that findViews fills.
     */
    @Override
    protected void initViews() {
        // Crop output file in the app cache directory. startCrop writes the cropped square image
        // here.
        cropUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropImage.jpeg"));
        prefs = activity.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        musicOn = prefs.getBoolean("isOpenMusic", true);
        musicLoaded = prefs.getBoolean("loadMusicSuccess", false);
        musicName = prefs.getString("growthMusicName", "");

        layoutInflater = LayoutInflater.from(getActivity());
        findViews();
        bindClickListeners();
        downloadGrowthMusic();

    }

    /**
     * 方法名：downloadGrowthMusic
     * 功能：下载成长系统背景音乐
     */
    private void downloadGrowthMusic() {
        // Asks the startup API for the background-music URL. On retcode "0", the file name is the
        // text after the last slash, so a URL ending in /bg/song.mp3 gives song.mp3. A download
        // thread starts only when that name differs from the stored growthMusicName, or when no
        // earlier download was recorded as successful. Failures and errors are ignored.
        StartupApi.getInstance(getActivity()).getBgMusic(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String retCode = json.optString("retcode");
                if ("0".equals(retCode)) {

                    String url = json.optString("retdata");
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    LogUtil.d("%s", "文件后缀名》》" + name);
                    if (!musicName.equals(name) || !musicLoaded) {//加载新的背景音乐&&第一次下载成长系统主界面背景音乐
                        DownloadVoiceThread downloadVoiceThread = new DownloadVoiceThread(getActivity(), url, name);
                        downloadVoiceThread.start();
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    protected void loadData() {
        // mainActivity must be set before any user action, because the music toggle, the gallery
        // pick and onActivityResult call methods on it. The rule text loads alongside the hero,
        // and the hero load here requests messages, training state and the bean drop.
        mainActivity = (MainActivity) getActivity();
        loadActivityRule();
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadUserCharacter(true, true, true);

    }

    /**
     * 方法名：refreshOnTabShow
     * 功能：点击成长系统tab更新界面
     */
    public void refreshOnTabShow() {
        // After the first load, opening the growth tab clears the message board and reloads the
        // hero with messages and training state. It skips a new bean-drop query, so the running
        // countdown continues. Before the first load, the tab does the full three-flag load. On
        // any other tab nothing happens.
        if (!needsCharacter && MainActivity.checkedTabId == R.id.growth_tab) {
            if (messageFlipper != null) {
                messageFlipper.removeAllViews();
            }
            loadUserCharacter(true, true, false);
        } else if (MainActivity.checkedTabId == R.id.growth_tab) {
            loadUserCharacter(true, true, true);
        }
    }

    /**
     * 方法名：onResume
     * 功能：resume时更新英雄
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment reloads only the hero and its messages, without training state
        // or bean drop. The share and shake entries set skipNextResume so that coming back from
        // them does not reload. The else branch clears that flag, and it also clears it whenever
        // any other condition fails.
        if (!needsCharacter && MainActivity.checkedTabId == R.id.growth_tab && !skipNextResume) {
            if (messageFlipper != null) {
                messageFlipper.removeAllViews();
            }
            loadUserCharacter(true, false, false);
        } else {
            skipNextResume = false;
        }
    }

    /**
     * 方法名：findViews
     * 功能：初始化View参数
     */
    public void findViews() {

        // The music icon's looping animation uses a linear interpolator so it runs at a constant
        // rate. It starts below only when music was left on.
        musicAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.growth_music_anim);
        LinearInterpolator lin = new LinearInterpolator();
        musicAnimation.setInterpolator(lin);

        growthSelectList = new ArrayList<>();
        //成长系统顶部
        ruleTitleText = ((TextView) rootView.findViewById(R.id.growth_system_main_title_rule));
        /*上半部分*/
        cultivationImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_cultivation));
        userIcon = ((ImageView) rootView.findViewById(R.id.growth_system_main_user_icon));
        cultivationGif = (GifMovieView) rootView.findViewById(R.id.mygifView);
        shopImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_shop));
        musicImage = (ImageView) rootView.findViewById(R.id.growth_system_main_music);
        dynamicLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_system_main_dynamic));
        friendLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_system_main_friend));
        backpackImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_backpack));

        goldBeansText = ((TextView) rootView.findViewById(R.id.growth_system_main_gold_beans));
        goldBeansLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_system_main_gold_beans_layout));

        nameText = ((TextView) rootView.findViewById(R.id.growth_system_main_name));
        expText = ((TextView) rootView.findViewById(R.id.growth_system_main_exp_text));

        levelText = ((TextView) rootView.findViewById(R.id.growth_system_main_level_text));

        beansTimeText = ((TextView) rootView.findViewById(R.id.growth_system_main_beans_time));

        firstTipImage1 = ((ImageView) rootView.findViewById(R.id.growth_main_first_tip_img1));
        firstTipImage2 = ((ImageView) rootView.findViewById(R.id.growth_main_first_tip_img2));
        firstTipImage3 = ((ImageView) rootView.findViewById(R.id.growth_main_first_tip_img3));

        /*中间部分*/
        bgImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_img_bg));
        levelImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_level_img));
        expImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_exp_img));
        characterImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_character));
        animImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_anim));
        propImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_prop));
        expGrowthImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_exp_growth_img));
        beansText = ((TextView) rootView.findViewById(R.id.growth_system_main_beans_text));
        beansImage = ((ImageView) rootView.findViewById(R.id.growth_system_main_beans_img));
        friendRedDot = ((ImageView) rootView.findViewById(R.id.growth_system_main_friend_reddot));
        dynamicRedDot = ((ImageView) rootView.findViewById(R.id.growth_system_main_dynamic_reddot));
        gameRedDot = ((ImageView) rootView.findViewById(R.id.growth_system_main_game_reddot));


        firstTipLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_main_first_tip_bg));
        mainBgLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_system_main_bg));
        loseLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_lose_bg));

        selectUserLayout = ((RelativeLayout) rootView.findViewById(R.id.growth_main_select_user_bg));
        selectUserButton = ((TextView) rootView.findViewById(R.id.growth_main_select_user_btn));
        selectUserPager = ((UserSelectImageCycleView) rootView.findViewById(R.id.growth_main_select_user_viewpager));


        /*底部留言板*/
        messageFlipper = ((ViewFlipper) rootView.findViewById(R.id.growth_main_bottom_message_layout));
        // Auto-start is off because messageHandler calls showNext itself at 2-second intervals.
        messageFlipper.setAutoStart(false);

        // The training button stays hidden and unclickable until loadTrainingStatus reports
        // today's state.
        cultivationImage.setClickable(false);
        cultivationImage.setVisibility(View.GONE);
        /*3D模块图标*/
        dynIcon = (ImageView) rootView.findViewById(R.id.img_dynico);
        friendIcon = (ImageView) rootView.findViewById(R.id.img_friend);
        youliIcon = (ImageView) rootView.findViewById(R.id.img_youli);
        pukeIcon = (ImageView) rootView.findViewById(R.id.img_pukeico);
        // shakeIcon, shareImage and lotteryImage are declared further down the class but are
        // filled here like the other views.
        shakeIcon = (ImageView) rootView.findViewById(R.id.game_grow_home_icon_shake);
        gameLayout = (RelativeLayout) rootView.findViewById(R.id.growth_system_main_game);
        growthBadge1 = (ImageView) rootView.findViewById(R.id.chengzhang01);
        growthBadge2 = (ImageView) rootView.findViewById(R.id.chengzhang02);
        growthBadge3 = (ImageView) rootView.findViewById(R.id.chengzhang03);
        startIntoImage = (ImageView) rootView.findViewById(R.id.start_into);

        shareImage = (ImageView) rootView.findViewById(R.id.growth_system_main_share_img);

        lotteryImage = (ImageView) rootView.findViewById(R.id.chou_jiang);

        if (musicOn) {
            musicImage.startAnimation(musicAnimation);
        } else {
            musicImage.setImageResource(R.drawable.musicoffnew);
        }
        // A chooser dialog is prepared here. showChooseImageDialog builds a fresh one on every
        // avatar tap and stores it in the same field.
        chooseImageDialog = new Dialog(getActivity(), R.style.my_dialog);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_choose_camera_control, null);
        inflate.findViewById(R.id.btn_open_camera).setOnClickListener(dialogClickListener);
        inflate.findViewById(R.id.btn_choose_img).setOnClickListener(dialogClickListener);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(dialogClickListener);

        chooseImageDialog.setContentView(inflate);
        vIcon = ((ImageView) rootView.findViewById(R.id.icon_v));
    }

    /**
     * 方法名：bindClickListeners
     * 功能：绑定点击事件
     */
    public void bindClickListeners() {
        // Every view here routes to onClick, which branches on the view id after applying the 800
        // ms click debounce.
        cultivationImage.setOnClickListener(this);
        shopImage.setOnClickListener(this);
        pukeIcon.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        goldBeansLayout.setOnClickListener(this);
        beansImage.setOnClickListener(this);
        firstTipLayout.setOnClickListener(this);
        ruleTitleText.setOnClickListener(this);
        backpackImage.setOnClickListener(this);

        userIcon.setOnClickListener(this);
        levelText.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        growthBadge1.setOnClickListener(this);
        growthBadge2.setOnClickListener(this);
        growthBadge3.setOnClickListener(this);
        startIntoImage.setOnClickListener(this);
        propImage.setOnClickListener(this);
        characterImage.setOnClickListener(this);
        musicImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        lotteryImage.setOnClickListener(this);
        shakeIcon.setOnClickListener(this);
    }

    private void showChooseImageDialog() {
        // Rebuilds the chooser with the same three buttons on each call, then pins it to the
        // bottom edge at full screen width.
        chooseImageDialog = new Dialog(getActivity(), R.style.my_dialog);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_camera_control, null);
        inflate.findViewById(R.id.btn_open_camera).setOnClickListener(dialogClickListener);
        inflate.findViewById(R.id.btn_choose_img).setOnClickListener(dialogClickListener);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(dialogClickListener);
        chooseImageDialog.setContentView(inflate);
        // 获取Dialog的window
        Window window = chooseImageDialog.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);

        // 设置window的显示动画
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置x,y初始值
        lp.x = 0;
        // Applies a -20 px vertical offset relative to the bottom-gravity position.
        lp.y = -20;
        //设置window的宽度
        lp.width = getResources().getDisplayMetrics().widthPixels;
        //设置window的高度
        inflate.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED for both axes, so the window height becomes the
        // content's natural height.
        lp.height = inflate.getMeasuredHeight();
        //设置window的透明度
        lp.alpha = 9f;
        window.setAttributes(lp);
        chooseImageDialog.show();
    }

    /**
     * Handles the three chooser buttons. The camera button opens MyIconActivity with request 199;
     * when it returns, onActivityResult refreshes the growth music. The gallery button opens a
     * system chooser for any image with request 1, whose result goes on to cropping, and it also
     * pauses the music. Every button dismisses the dialog.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    Intent intent = new Intent(getActivity(), MyIconActivity.class);
                    startActivityForResult(intent, 199);
                    if (chooseImageDialog != null) {
                        chooseImageDialog.dismiss();
                    }
                    break;
                case R.id.btn_choose_img:
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intentFromGallery, "选择图片"), 1);
                    if (chooseImageDialog != null) {
                        chooseImageDialog.dismiss();
                    }
                    //暂停播放音乐
                    mainActivity.pauseMusic();
                    break;
                case R.id.btn_cancel:
                    if (chooseImageDialog != null) {
                        chooseImageDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /*裁剪图片*/
    private void startCrop(Uri uri) {
        // Crops the picked image to a 1:1 square of at most 216 by 216 pixels and writes it to
        // cropUri. The crop screen is started against the hosting activity.
        UCrop.of(uri, cropUri)
                .withActivityClass(ImagerCropActivityActivity.class)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(216, 216).start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = getActivity();
        // Request 1 is the gallery pick, which goes on to cropping. UCrop.REQUEST_CROP is handled
        // as the crop result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // 拿到imageUri
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(data.getData());
                    LogUtil.d("%s", "选择图片成功》》" + uri.toString());
                } else {
                    Toast.makeText(act, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
                LogUtil.d("%s", "选择图片成功返回》》");
            }
        }
        // Request 199 is checked outside the RESULT_OK test, so the music refresh runs whether the
        // icon screen returned OK or was cancelled.
        if (requestCode == 199) {
            mainActivity.refreshGrowthMusic();
            LogUtil.d("%s", "选择系统图片成功返回》》");
        }
    }


    /**
     * Only logs success, or shows a toast when UCrop returns no output Uri. The cropped file stays
     * at cropUri.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            LogUtil.d("%s", "选择手机图片成功返回》》");
        } else {
            Toast.makeText(getActivity(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 方法名：loadActivityRule
     * 功能：获取活动规则信息
     */
    public void loadActivityRule() {
        // Fetches help tip type "2". On retcode 0 the text is kept in ruleText. Until then,
        // tapping the rule title shows nothing, because onClick checks for empty text.
        GrowUpService.getInstance(getActivity()).getFirstHelpTips("2", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("活动规则信息" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("活动规则信息获取失败");
                    } else {
                        ruleText = json.optString("retdata");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Central hero refresh. The three flags choose which follow-up requests run after a successful
     * load: messages, training state and bean drop. The red-dot and VIP requests run on every
     * successful load. needsCharacter is cleared before the request, so lifecycle callbacks treat
     * the hero as loaded even while the call is still running.
     */
    public void loadUserCharacter(final boolean loadMessages, final boolean loadTraining, final boolean loadDrop) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        needsCharacter = false;
        GrowUpService.getInstance(getActivity()).getUserHeroInfo("", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppUtils.Trace("查询用户英雄人物" + json.toString());

                try {
                    // The loader closes as soon as a response arrives, before any parsing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    int retCode = json.optInt("retcode");
                    // Retcode 102 starts the tutorial path. The badges are hidden and the start
                    // button is shown, and tapping it leads through badges 1 to 3 into role
                    // selection.
                    if (retCode == 102) {
                        growthBadge1.setVisibility(View.GONE);
                        growthBadge2.setVisibility(View.GONE);
                        growthBadge3.setVisibility(View.GONE);
                        startIntoImage.setVisibility(View.VISIBLE);
                    } else if (retCode != 0) {
                        AppUtils.Trace("查询用户英雄人物失败");
                        userIcon.setImageResource(R.drawable.wdmrtx);
                        pendingPropAnim = 0;
                    } else {

                        JSONArray retData = json.optJSONArray("retdata");
                        // Only the first record is used. An empty or missing array leaves the
                        // screen as it was.
                        if (retData != null && retData.length() > 0) {

                            final MainActivity mainActivity = (MainActivity) getActivity();
                            // Music starts from here at most once per fragment: on the first
                            // successful load while the growth tab is selected and music is
                            // enabled.
                            if (musicOn && playMusicOnLoad && MainActivity.checkedTabId == R.id.growth_tab) {
                                mainActivity.playGrowthMusic();
                                playMusicOnLoad = false;
                            }

                            needsCharacter = false;

                            // Stores the hero's type, background, decoration and prop identifiers.
                            // commit() writes them synchronously before the UI updates below.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("personType", retData.optJSONObject(0).optString("personType"));
                            editor.putString("bgImage", retData.optJSONObject(0).optString("bgImage"));
                            editor.putString("decorate", retData.optJSONObject(0).optString("decorate"));
                            editor.putString("prop", retData.optJSONObject(0).optString("prop"));
                            editor.commit();

                            // Hides the role picker and error screen, shows the main layout, and
                            // starts the pulsing scale animation on each module icon.
                            selectUserLayout.setVisibility(View.GONE);
                            loseLayout.setVisibility(View.GONE);
                            mainBgLayout.setVisibility(View.VISIBLE);
                            playScaleAnimation(dynIcon);
                            playScaleAnimation(shopImage);
                            playScaleAnimation(backpackImage);
                            playScaleAnimation(friendIcon);
                            playScaleAnimation(youliIcon);
                            playScaleAnimation(pukeIcon);
                            playScaleAnimation(shakeIcon);

                            JSONObject obj = retData.optJSONObject(0);
                            animationUrl = obj.optString("animationImageUrl");
                            avatarUrl = obj.optString("avatar");

                            LogUtil.d("%s", "myIconUrl是》》" + avatarUrl.toString());

                            // The avatar is cropped to a circle. The default avatar covers both
                            // loading and failure.
                            Glide.with(getActivity())
                                    .load(avatarUrl)
                                    .placeholder(R.drawable.wdmrtx)
                                    .error(R.drawable.wdmrtx)
                                    .bitmapTransform(new CropCircleTransformation(getActivity()))
                                    .dontAnimate()
                                    .into(userIcon);
                            //背景
                            String bgImageUrl = obj.optString("bgImageUrl");
                            Glide.with(getActivity())
                                    .load(bgImageUrl)
                                    .dontAnimate()
                                    .into(bgImage);

                            //装饰
                            String decorateUrl = obj.optString("decorateUrl");
                            // Decoration and prop are both loaded at 260 by 330 dp converted to
                            // pixels, for example 780 by 990 px at density 3.0.
                            Glide.with(getActivity())
                                    .load(decorateUrl)
                                    .override(dpToPx(getActivity(), 260), dpToPx(getActivity(), 330))
                                    .dontAnimate()
                                    .into(characterImage);
                            //道具
                            String propUrl = obj.optString("propUrl");
                            if (pendingPropAnim == 0) {//0普通1召唤动画
                                Glide.with(getActivity())
                                        .load(propUrl)
                                        .dontAnimate()
                                        .override(dpToPx(getActivity(), 260), dpToPx(getActivity(), 330))
                                        .into(propImage);
                                animationIdle = true;
                            } else {

                                // Summon path. Once the prop image is ready, it plays
                                // anim_changzhao_daojv and holds animationIdle false while the
                                // animation runs, so character and prop taps are ignored until it
                                // ends. A load failure frees the flag at once.
                                Glide.with(getActivity())
                                        .load(propUrl)
                                        .override(dpToPx(getActivity(), 260), dpToPx(getActivity(), 330))
                                        .dontAnimate()
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                                animationIdle = true;
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_changzhao_daojv);
                                                propImage.startAnimation(animation);
                                                animation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        animationIdle = false;
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        animationIdle = true;
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });

                                                return false;
                                            }
                                        }).into(propImage);
                            }

                            // Cleared after both branches, so a summon request applies to one load
                            // only.
                            pendingPropAnim = 0;

                            goldBean = obj.optString("goldBean");
                            // Short values get the unit suffix and longer ones are shown bare:
                            // "1234" becomes "1234金豆", while "12345" stays as is.
                            if (goldBean.length() < 5) {
                                goldBeansText.setText(goldBean + "金豆");
                            } else {
                                goldBeansText.setText(goldBean);
                            }
                            nickName = obj.optString("nickName");
                            nameText.setText(nickName);
                            expText.setText(obj.optString("growExperience") + "/" + obj.optString("levelExp"));

                            String currentDropBeanCount = obj.optString("currentDropBeanCount");

                            growUpLevel = obj.optString("growUpLevel");
                            // growUpLevel stays as text for labels and sharing. growLevel is the
                            // parsed int used for the level-up check below.
                            int growLevel = obj.optInt("growUpLevel");
                            levelText.setText("LV " + growUpLevel);

                            // Picks a badge for each five-level band: 1–5 shows lvico01, 6–10
                            // shows lvico02, and so on up to 51–55 showing lvico11; anything above
                            // 55 shows lvico12. For example, level 23 falls in 21–25 and shows
                            // lvico05. Integer.valueOf throws on non-numeric text, which lands in
                            // the outer catch.
                            int level = Integer.valueOf(growUpLevel);
                            if (level < 6) {
                                levelImage.setImageResource(R.drawable.lvico01);
                            } else if (level > 5 && level < 11) {
                                levelImage.setImageResource(R.drawable.lvico02);
                            } else if (level > 10 && level < 16) {
                                levelImage.setImageResource(R.drawable.lvico03);

                            } else if (level > 15 && level < 21) {
                                levelImage.setImageResource(R.drawable.lvico04);

                            } else if (level > 20 && level < 26) {
                                levelImage.setImageResource(R.drawable.lvico05);

                            } else if (level > 25 && level < 31) {
                                levelImage.setImageResource(R.drawable.lvico06);

                            } else if (level > 30 && level < 36) {
                                levelImage.setImageResource(R.drawable.lvico07);

                            } else if (level > 35 && level < 41) {
                                levelImage.setImageResource(R.drawable.lvico08);

                            } else if (level > 40 && level < 46) {
                                levelImage.setImageResource(R.drawable.lvico09);

                            } else if (level > 45 && level < 51) {
                                levelImage.setImageResource(R.drawable.lvico10);

                            } else if (level > 50 && level < 56) {
                                levelImage.setImageResource(R.drawable.lvico11);

                            } else if (level > 55) {
                                levelImage.setImageResource(R.drawable.lvico12);
                            } else {
                                levelImage.setImageResource(R.drawable.lvico12);

                            }

                            //经验值
                            int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            expGrowthImage.measure(wSpec, 0);
                            // Measures the bar background at its natural width, which the variable
                            // height holds. Subtracting 4 dp leaves a 2 dp inset on each side.
                            int height = expGrowthImage.getMeasuredWidth();

                            int expWidth = height - dpToPx(getActivity(), 4);
                            Double sum, ratio;
                            // Fill width is experience divided by level experience, times the
                            // usable width, rounded to a whole pixel by the DecimalFormat pattern
                            // "0". Example: a natural width of 200 px at density 2.0 leaves 192 px
                            // usable. 30 of 120 experience gives 0.25, so the fill is 48 px wide,
                            // 24 px tall, and inset 4 px from the top and left.
                            ratio = (Double.valueOf(obj.optString("growExperience")) / Double.valueOf(obj.optString("levelExp")));
                            sum = ratio * Double.valueOf(expWidth);
                            DecimalFormat inputFormat = new DecimalFormat("0");

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = Integer.valueOf(inputFormat.format(sum));
                            lp.height = dpToPx(getActivity(), 12);
                            lp.topMargin = dpToPx(getActivity(), 2);
                            lp.leftMargin = dpToPx(getActivity(), 2);
                            expImage.setLayoutParams(lp);

                            if (loadTraining) {
                                //查询用户当日是否修炼
                                loadTrainingStatus();
                            }
                            if (loadDrop) {
                                //查询当日掉落金豆
                                loadDropBeans();
                            }
                            //查询好友小红点提示
                            loadFriendRedDot();
                            if (loadMessages) {
                                //查询新留言
                                loadMessages();
                            }
                            loadVipIcon();

                            // A level-up dialog appears when the new level is exactly one above
                            // the stored level and is not level 1. Stored 4 and new 5 shows it;
                            // stored 0 and new 3 does not. The new level is then stored for the
                            // next comparison, whether or not the dialog appeared.
                            oldGrowLevel = prefs.getInt("oldGrowUpLevel", 0);

                            if (growLevel != 1) {
                                if (growLevel - oldGrowLevel == 1) {
                                    showGrowthLevelDialog(growUpLevel, currentDropBeanCount);//成长提示
                                }
                            }
                            prefs.edit().putInt("oldGrowUpLevel", growLevel).commit();
                        }

                    }

                } catch (Exception e) {
                    // Any exception during parsing or view updates, such as a non-numeric level,
                    // closes the loader and resets the animation state so that taps work again.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                    AppUtils.Trace("查询用户英雄人物" + e.toString());
                    pendingPropAnim = 0;
                    animationIdle = true;
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                // A failed request shows the error layout over the screen and resets the animation
                // state. onError does the same.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pendingPropAnim = 0;
                loseLayout.setVisibility(View.VISIBLE);
                animationIdle = true;
            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pendingPropAnim = 0;
                loseLayout.setVisibility(View.VISIBLE);
                animationIdle = true;
            }
        });
    }

    /**
     * 方法名：showGrowthLevelDialog
     * 功能：升级提示
     */
    private void showGrowthLevelDialog(String growthLevel, String beanNum) {

        // Level-up dialog at 82% of screen width. It cannot be closed by touching outside, only by
        // its button.
        final Dialog dialog = new Dialog(getActivity(), R.style.MoveCarDialog);

        dialog.setContentView(R.layout.growth_leve_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (0.82 * AppUtils.getScreenWidth(getActivity()));
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Views are looked up after show(), once the content view is attached.
        TextView level = (TextView) dialog.findViewById(R.id.level);
        level.setText("Lv" + growthLevel);

        TextView beanNumber = (TextView) dialog.findViewById(R.id.bean_number);
        beanNumber.setText(beanNum);

        Button iKnown = (Button) dialog.findViewById(R.id.i_knorw);
        iKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 方法名：loadFriendRedDot
     * 功能：获取好友留言红点标记
     */
    public void loadFriendRedDot() {
        // Reads the friend and dynamic flags from the first record, and "1" shows each dot. The
        // game dot is hidden only when the stored growthData equals the username followed by
        // today's date in yyyy-MM-dd form.
        GrowUpService.getInstance(getActivity()).getRedDot(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("好友小红点" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("好友小红点失败");
                        frindFlag = "0";
                    } else {
                        frindFlag = json.optJSONArray("retdata").optJSONObject(0).optString("friend");
                        String dyanmicFrindFlag = json.optJSONArray("retdata").optJSONObject(0).optString("dynamic");

                        if (frindFlag.equals("1")) {
                            friendRedDot.setVisibility(View.VISIBLE);
                        } else {
                            friendRedDot.setVisibility(View.GONE);
                        }
                        if (dyanmicFrindFlag.equals("1")) {
                            dynamicRedDot.setVisibility(View.VISIBLE);
                        } else {
                            dynamicRedDot.setVisibility(View.GONE);
                        }

                        SimpleDateFormat dateFormatY = new SimpleDateFormat("yyyy-MM-dd");
                        String data = dateFormatY.format(new Date(System.currentTimeMillis()));
                        if ((username + data).equals(prefs.getString("growthData", ""))) {
                            gameRedDot.setVisibility(View.GONE);
                        } else {
                            gameRedDot.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    frindFlag = "0";
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                frindFlag = "0";
            }

            @Override
            public void onError(String msg) {
                frindFlag = "0";
            }
        });
    }

    /**
     * 方法名：loadTrainingStatus
     * 功能：获取成长中心修炼状态
     */
    public void loadTrainingStatus() {
        // Today's training state decides the button. Trained shows practice2 and disables the
        // button; untrained shows practice and enables it. A non-zero retcode is only traced and
        // retdata is still read. optBoolean returns false when retdata is absent, so the button
        // then appears clickable.
        GrowUpService.getInstance(getActivity()).isPracticed(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("用户当天是否修炼" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("用户当天是否修炼失败");
                    }
                    boolean hasTrained = json.optBoolean("retdata");
                    if (hasTrained) {
                        cultivationImage.setImageResource(R.drawable.practice2);
                        cultivationImage.setClickable(false);
                        cultivationImage.setVisibility(View.VISIBLE);
                    } else {
                        cultivationImage.setImageResource(R.drawable.practice);
                        cultivationImage.setClickable(true);
                        cultivationImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {


            }

            @Override
            public void onError(String msg) {


            }
        });
    }

    /**
     * 方法名：loadDropBeans
     * 功能：查询用户当日掉落金豆数量
     */
    public void loadDropBeans() {
        // Queries today's bean drop. The countdown shown and the bean's visibility depend on the
        // server's current time relative to the drop's effective and invalid times.
        GrowUpService.getInstance(getActivity()).getDropGoldBean("", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("查询当日掉落金豆" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("查询当日掉落金豆失败");
                    } else {
                        // Server times use a T separator, which is replaced with a space so the
                        // yyyy-MM-dd HH:mm:ss pattern can parse them. Nothing is shown when
                        // isReceive is anything other than "0".
                        String curDateText = json.optString("curDate");
                        String isReceive = json.optJSONArray("retdata").optJSONObject(0).optString("isReceive");
                        String effectiveTime = json.optJSONArray("retdata").optJSONObject(0).optString("effectiveTime");
                        String invalidTime = json.optJSONArray("retdata").optJSONObject(0).optString("invalidTime");
                        curDateText = curDateText.replaceAll("T", " ");
                        effectiveTime = effectiveTime.replaceAll("T", " ");
                        invalidTime = invalidTime.replaceAll("T", " ");
                        if (isReceive.equals("0")) {

                            try {
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date cur = df.parse(curDateText);
                                Date efe = df.parse(effectiveTime);
                                Date inv = df.parse(invalidTime);

                                // There are three phases, judged against the server's curDate
                                // rather than the device clock. Inside the effective-to-invalid
                                // window, the bean is visible and counts down to disappearing.
                                // Before effectiveTime, it is hidden and counts down to appearing.
                                // After invalidTime, the countdown text is hidden.
                                if (efe.getTime() <= cur.getTime() && cur.getTime() < inv.getTime()) {


                                    float bsum = json.optJSONArray("retdata").optJSONObject(0).optInt("amount");

                                    float s = json.optJSONArray("retdata").optJSONObject(0).optInt("stolenAmount");

                                    // The stolen share picks the bean image. Amount 50 with 5
                                    // stolen gives 0.1, which shows beans_c002. Anything above 0.2
                                    // shows beans_c003, and a share of 0 keeps the image already
                                    // set.
                                    float sc = 1 * s / bsum;

                                    if (0 < sc && sc <= 0.2) {
                                        beansImage.setImageResource(R.drawable.beans_c002);
                                    } else if (0.2 < sc) {
                                        beansImage.setImageResource(R.drawable.beans_c003);
                                    }

                                    beansImage.setVisibility(View.VISIBLE);
                                    beansTimeText.setVisibility(View.VISIBLE);

                                    // Bobs the bean between 10 px above and 10 px below its place,
                                    // reversing every second and repeating forever.
                                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
                                    translateAnimation.setDuration(1000);
                                    translateAnimation.setRepeatCount(-1);
                                    translateAnimation.setRepeatMode(Animation.REVERSE);
                                    beansImage.setAnimation(translateAnimation);
                                    translateAnimation.start();

                                    // Seconds until the bean vanishes. A current time of 10:00:00
                                    // and an invalid time of 12:30:00 give 9000, shown now as
                                    // 02:30:00. The value is decremented before startCountdown, so
                                    // the first tick one second later shows 02:29:59.
                                    countdownSeconds = (inv.getTime() - cur.getTime()) / 1000;


                                    String formatTime = formatCountdown();
                                    beansTimeText.setText("距金豆消失 " + formatTime);
                                    countdownSeconds--;
                                    startCountdown("0");
                                } else if (efe.getTime() > cur.getTime()) {
                                    beansImage.setVisibility(View.GONE);
                                    beansTimeText.setVisibility(View.VISIBLE);

                                    // Seconds until the bean appears, handled the same way as the
                                    // disappearing countdown but with type "1", so reaching zero
                                    // brings the bean in.
                                    countdownSeconds = (efe.getTime() - cur.getTime()) / 1000;

                                    String formatTime = formatCountdown();
                                    beansTimeText.setText("距金豆产生 " + formatTime);
                                    countdownSeconds--;
                                    startCountdown("1");
                                } else {
                                    beansTimeText.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 方法名：loadVipIcon
     * 功能：获取vip图标
     */
    private void loadVipIcon() {
        // Shows the V badge when retcode is "0" and the record's expirationTime, with T replaced
        // by a space, is later than the device's current time. A missing record hides the badge,
        // and a parse failure leaves it unchanged.
        VipManager.getInstance(getActivity()).getVipInfo(prefs.getString("username", ""), "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String retCode = json.optString("retcode");
                if ("0".equals(retCode)) {
                    if (json.optJSONObject("retdata") == null) {
                        vIcon.setVisibility(View.GONE);
                    } else {

                        try {
                            String expirationTime = json.optJSONObject("retdata").optString("expirationTime");
                            expirationTime = expirationTime.replace("T", " ");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Long time = format.parse(expirationTime).getTime();
                            Long currentTime = new Date().getTime();

                            if (time > currentTime) {
                                vIcon.setVisibility(View.VISIBLE);
                            } else {
                                vIcon.setVisibility(View.GONE);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 方法名：formatCountdown
     * 功能：格式化时间
     */
    public String formatCountdown() {
        // Splits countdownSeconds into days, hours, minutes and seconds. Days are removed before
        // hours, so h stays below 24, and each printed field is padded to two digits. 3725 gives h
        // 1, m 2, s 5, printed as 01:02:05. With h at 0, 307 gives m 5, s 7, printed as 00:05:07.
        StringBuffer buffer = new StringBuffer();
        long d = countdownSeconds / (24 * 60 * 60);
        long h = (countdownSeconds - d * 24 * 60 * 60) / (60 * 60);
        long m = (countdownSeconds - d * 24 * 60 * 60 - h * 60 * 60) / 60;
        long s = countdownSeconds - d * 24 * 60 * 60 - h * 60 * 60 - m * 60;

        if (h != 0) {
            if (h < 10) {
                buffer.append("0");
            }
            buffer.append(h);
            buffer.append(":");
            if (m < 10) {
                buffer.append("0");
            }
            buffer.append(m);
            buffer.append(":");
            if (s < 10) {
                buffer.append("0");
            }
            buffer.append(s);
        } else {
            buffer.append("00:");
            if (m != 0) {
                if (m < 10) {
                    buffer.append("0");
                }
                buffer.append(m);
                buffer.append(":");
                if (s < 10) {
                    buffer.append("0");
                }
                buffer.append(s);
            } else {
                buffer.append("00:00:");
                if (s < 10) {
                    buffer.append("0");
                }
                buffer.append(s);
            }
        }
        return buffer.toString();
    }

    /**
     * 方法名：startCountdown
     * 功能：开启倒计时
     */
    public void startCountdown(final String type) {
        // Each call creates a new Handler and runnable and stores them in the fields, so only the
        // latest pair can be cancelled through them. Type "1" counts down to a bean appearing; any
        // other type counts down to it disappearing.
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // At zero, an appearing countdown shows the bean, sets the text to 24:00:00, and
                // chains into a disappearing countdown of 86399 seconds. A disappearing countdown
                // hides the bean and its text and stops without reposting.
                if (countdownSeconds == 0) {
                    if (type.equals("1")) {
                        beansImage.setVisibility(View.VISIBLE);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
                        translateAnimation.setDuration(1000);
                        translateAnimation.setRepeatCount(-1);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        beansImage.setAnimation(translateAnimation);
                        translateAnimation.start();
                        beansTimeText.setText("距金豆消失 24:00:00");
                        countdownHandler.removeCallbacks(this);
                        countdownSeconds = 24 * 60 * 60 - 1;
                        startCountdown("0");
                    } else {
                        beansImage.setVisibility(View.GONE);
                        beansTimeText.setVisibility(View.GONE);
                        countdownHandler.removeCallbacks(this);// 如果countdownSeconds==0那么停止倒计时
                    }
                } else {
                    // Shows the current value, reposts itself one second later, then decrements,
                    // so the next tick shows one second less.
                    String timeText = formatCountdown();
                    if (type.equals("1")) {
                        beansTimeText.setText("距金豆产生 " + timeText);

                    } else {
                        beansTimeText.setText("距金豆消失 " + timeText);
                    }
                    countdownHandler.postDelayed(this, 1000);
                    countdownSeconds--;
                }
            }
        };
        // The first tick runs one second after the start, because callers have already displayed
        // the starting value.
        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 方法名：loadRoleSelection
     * 功能：获取成长系统初始角色选择
     */
    public void loadRoleSelection() {
        // Parses each retdata element into GrowthSelectListInfo with Gson, hands the list to the
        // pager, and wires the confirm button. An empty list or an exception shows a retry toast;
        // a non-zero retcode shows the server's retmsg.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GrowUpService.getInstance(getActivity()).getInitialRole(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    AppUtils.Trace("初始角色查询" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("初始角色查询失败");
                        Toast.makeText(getActivity(), json.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {

                        growthSelectList.clear();
                        JSONArray retDate = json.optJSONArray("retdata");
                        if (retDate != null && retDate.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < retDate.length(); i++) {
                                GrowthSelectListInfo growthSelectListInfo = gson.fromJson(retDate.get(i).toString(), GrowthSelectListInfo.class);
                                growthSelectList.add(growthSelectListInfo);
                            }

                            selectUserLayout.setVisibility(View.VISIBLE);

                            selectUserPager.setcityvisi(false);
                            selectUserPager.setImageResources(growthSelectList);

                            // The button listener is replaced on each successful fetch. It reads
                            // the pager's current position at tap time, not when it is set.
                            selectUserButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //下标从1开始
                                    confirmRole(growthSelectList.get(selectUserPager.getCurIndex() - 1).getId(), growthSelectList.get(selectUserPager.getCurIndex() - 1).getPersonType());

                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "查询失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "查询失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法名：confirmRole
     * 功能：初始角色选择确认
     */
    public void confirmRole(String resourceId, String personType) {
        // Saves the chosen role. On success the picker is hidden and a full load with all three
        // follow-ups fills in the new hero.
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GrowUpService.getInstance(getActivity()).saveInitialRole(resourceId, personType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    AppUtils.Trace("初始角色确认" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("初始角色确认失败");
                    } else {
                        selectUserLayout.setVisibility(View.GONE);
                        loadUserCharacter(true, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法名：doCultivate
     * 功能：修炼
     */
    public void doCultivate() {
        // On success, the training GIF replaces the button. 2380 ms later the button returns with
        // practice2 and stays unclickable. The hero tap animation plays if idle, and then a reload
        // without follow-ups refreshes experience and level.
        if (!getActivity().isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GrowUpService.getInstance(getActivity()).practice(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("用户修炼" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        AppUtils.Trace("用户修炼失败");
                        Toast.makeText(getActivity(), json.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {

                        //显示gif播放
                        cultivationGif.clearAnimation();
                        cultivationGif.setMovieResource(R.raw.cultivation_gif);
                        cultivationGif.setVisibility(View.VISIBLE);
                        cultivationImage.setVisibility(View.GONE);
                        cultivationImage.setClickable(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cultivationGif.setVisibility(View.GONE);
                                cultivationImage.setImageResource(R.drawable.practice2);
                                cultivationImage.setVisibility(View.VISIBLE);
                            }
                        }, 2380);

                        // Same animation as a character tap. It is skipped when one is already
                        // running, so animImage is not reloaded partway through the sequence.
                        if (animationIdle) {
                            animationIdle = false;
                            animImage.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(animationUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.transport)
                                    .priority(Priority.NORMAL)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                            animationIdle = true;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            blinkHandler.sendEmptyMessageDelayed(22, 500);
                                            return false;
                                        }
                                    }).into(animImage);

                        }

                        //查询用户英雄人物
                        loadUserCharacter(false, false, false);
                    }
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * 方法名：pickUpBeans
     * 功能：拾取金豆
     */
    public void pickUpBeans() {
        // After a successful pickup, the hero reloads without follow-ups to refresh the bean
        // total. The +amount label rises 70 px over 750 ms while fading out over 500 ms, and the
        // translate listener hides it when the rise ends.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GrowUpService.getInstance(getActivity()).pickUpGoldBean(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("拾取金豆" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        AppUtils.Trace("拾取金豆失败");
                        Toast.makeText(getActivity(), json.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        //重新加载界面
                        loadUserCharacter(false, false, false);
                        beansText.setText("+" + json.optString("retdata"));
                        beansImage.setVisibility(View.GONE);
                        beansImage.clearAnimation();
                        //显示+xx
                        beansText.setVisibility(View.VISIBLE);
                        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -70);
                        translate.setDuration(750);
                        translate.setRepeatCount(0);
                        AlphaAnimation alpha = new AlphaAnimation(1, 0);
                        alpha.setDuration(500);
                        AnimationSet anim = new AnimationSet(true);
                        anim.addAnimation(translate);
                        anim.addAnimation(alpha);
                        beansText.startAnimation(anim);

                        translate.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                beansText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The running countdown is cancelled and a fresh 86399-second countdown
                        // toward the next bean starts. The text shows 24:00:00 until the first
                        // tick.
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacks(countdownRunnable);
                        }
                        beansTimeText.setText("距金豆产生 24:00:00");
                        countdownSeconds = 24 * 60 * 60 - 1;
                        startCountdown("1");
                    }
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * 方法名：loadMessages
     * 功能：获取新留言
     */
    public void loadMessages() {
        // Reads the list under the first retdata record and starts the board only when the list
        // has entries.
        GrowUpService.getInstance(getActivity()).getFirstLeaveWord(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("新留言" + json.toString());
                    int retCode = json.optInt("retcode");
                    if (retCode != 0) {
                        AppUtils.Trace("新留言获取失败");
                    } else {
                        JSONArray retDate = json.optJSONArray("retdata").optJSONObject(0).optJSONArray("list");
                        if (retDate != null && retDate.length() > 0) {
                            messageFlipper.setVisibility(View.VISIBLE);
                            showBottomMessages(retDate, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String retmsg) {


            }

            @Override
            public void onError(String msg) {


            }
        });
    }

    /**
     * 方法名：showBottomMessages
     * 功能：留言显示轮播
     */
    public void showBottomMessages(JSONArray jobj, int index) {
        // messageCount is the number of entries even when rows are not added, and messageHandler
        // clears the board once its index passes that count. Each row shows a nickname, text, a
        // circular avatar and an image.
        messageCount = jobj.length();
        for (int i = 0; i < jobj.length(); i++) {

            RelativeLayout layout = null;
            View convertView = layoutInflater.inflate(R.layout.layout_growth_main_bottom_message_item, messageFlipper, false);
            TextView name = null;
            TextView content = null;
            ImageView icon = null;
            ImageView face = null;

            layout = (RelativeLayout) convertView.findViewById(R.id.growth_system_message_botoom_item_layout);
            name = (TextView) convertView.findViewById(R.id.growth_system_message_botoom_item_name);
            content = (TextView) convertView.findViewById(R.id.growth_system_message_botoom_item_content);
            icon = (ImageView) convertView.findViewById(R.id.growth_system_message_botoom_item_icon);
            face = (ImageView) convertView.findViewById(R.id.growth_system_message_botoom_item_face);

            try {
                name.setText(jobj.getJSONObject(i).optString("nickname"));
                content.setText(jobj.getJSONObject(i).optString("dynamic_desc"));
                Glide.with(getActivity())
                        .load(jobj.getJSONObject(i).optString("avatar"))
                        .placeholder(R.drawable.wdmrtx)
                        .error(R.drawable.wdmrtx)
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .into(icon);

                Glide.with(getActivity())
                        .load(jobj.getJSONObject(i).optString("url"))
                        .into(face);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getUserVisibleHint()) {//仅在界面可见时添加
                messageFlipper.addView(convertView);
            }
        }
        // The flip cycle restarts from index 1, with the first flip 2 seconds after the rows are
        // added.
        messageIndex = 1;
        messageHandler.sendEmptyMessageDelayed(111, 2000);

    }


    /*抽奖*/
    private ImageView lotteryImage;//大转盘


    /*分享*/
    private ImageView shareImage;//分享


    /**
     * 方法名：drawLottery
     * 功能：幸运大转盘
     */
    public void drawLottery() {

        // Makes two requests. The first returns the lottery URL and a keyword in contents[0]. The
        // keyword is posted as ssoId to that URL, and the second response's content[0] gives the
        // page URL, title and share flag for WebBrowserActivity. These responses signal success
        // with a result field of "0" rather than retcode.
        GrowUpService.getInstance(getActivity()).getLuckyWheelAddress(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.d("%s", "大转盘请求成功》》" + json.toString());
                String result = json.optString("result");
                if ("0".equals(result)) {
                    JSONArray contents = json.optJSONArray("contents");
                    if (contents != null) {
                        JSONObject obj = contents.optJSONObject(0);
                        String url = obj.optString("url");
                        String keyword = obj.optString("keyword");
                        LogUtil.d("%s", "大转盘单点请求url》》" + url);
                        Map<String, String> map = new HashMap<>();
                        map.put("ssoId", keyword);
                        HttpHelper.post(url, map, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                LogUtil.d("%s", "大转盘单点请求成功》》" + json.toString());
                                String result = json.optString("result");
                                if ("0".equals(result)) {
                                    JSONArray content = json.optJSONArray("content");
                                    if (content != null) {
                                        JSONObject obj = content.optJSONObject(0);
                                        String ssoUrl = obj.optString("SSOUrl");
                                        String name = obj.optString("name");
                                        String isShare = obj.optString("isShare");
                                        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                        intent.putExtra("title", name);
                                        intent.putExtra("url", ssoUrl);
                                        intent.putExtra("isShare", isShare);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String msg) {
                                LogUtil.d("%s", "大转盘单点请求失败》》" + msg.toString());
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtil.d("%s", "大转盘单点请求错误》》" + msg.toString());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the message board on leaving. Reloads after resume or a tab switch rebuild it.
        if (messageFlipper != null) {
            messageFlipper.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores any click within 800 ms of the last accepted one. Ignored clicks do not move
        // lastClickTime, so of clicks at 1000, 1500 and 1900 ms, the first and third are accepted.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime < 800) {
            return;
        }
        lastClickTime = currentTimeMillis;//最后点击时间记录
        Intent intent;
        switch (v.getId()) {
            case R.id.growth_system_main_character:
                //成长系统角色点击
                if (animationIdle) {
                    // Loads the animation image without using the disk cache. When it is ready,
                    // blinkHandler hides it 500 ms later and frees animationIdle. On failure the
                    // transport image is shown and the flag is freed at once.
                    animationIdle = false;
                    animImage.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(animationUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.transport)
                            .priority(Priority.NORMAL)
                            .dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                    animationIdle = true;
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    blinkHandler.sendEmptyMessageDelayed(22, 500);
                                    return false;
                                }
                            }).into(animImage);

                }
                break;
            case R.id.growth_system_main_prop:
                //成长系统道具点击
                if (animationIdle) {
                    // Same sequence as the character tap, triggered from the prop layer.
                    animationIdle = false;
                    animImage.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(animationUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.transport)
                            .priority(Priority.NORMAL)
                            .dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                    animationIdle = true;
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    blinkHandler.sendEmptyMessageDelayed(22, 500);
                                    return false;
                                }
                            }).into(animImage);
                }
                break;
            case R.id.growth_system_main_beans_img:
                pickUpBeans();
                break;
            case R.id.growth_system_main_title_rule:
                //成长系统——顶部规则点击
                if (!TextUtils.isEmpty(ruleText)) {
                    DialogUtils.createGrowthRuleTipDialog(getActivity(), ruleText).show();
                }
                break;
            case R.id.growth_system_main_music:
                //成长系统音符点击
                if (musicOn) {
                    //关闭音乐
                    musicImage.setImageResource(R.drawable.musicoffnew);
                    musicImage.clearAnimation();
                    mainActivity.pauseMusic();
                } else {
                    //开启音乐
                    musicImage.setImageResource(R.drawable.musiconnew);
                    musicImage.startAnimation(musicAnimation);
                    mainActivity.resumeMusic();
                    playMusicOnLoad = false;
                }
                // The flag flips after the branch that used its old value. It is persisted as
                // isOpenMusic, which initViews reads on the next start.
                musicOn = !musicOn;
                prefs.edit().putBoolean("isOpenMusic", musicOn).commit();
                break;
            case R.id.growth_system_main_user_icon:
                //成长系统用户头像点击
                showChooseImageDialog();
                break;
            case R.id.growth_system_main_level_text:
                //成长系统——等级规则点击
                DialogUtils.createGrowthLevelRuleDialog(getActivity()).show();

                break;
            case R.id.chou_jiang:
                //幸运抽奖点击
                UserApi.getInstance(getActivity()).reportClient("成长大转盘", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                    }

                    @Override
                    public void onFail(int statusCode, String retmsg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                // The usage report and the lottery request run independently, and the report's
                // result is ignored.
                drawLottery();
                break;
            case R.id.growth_system_main_gold_beans_layout:
                //成长系统金豆点击
                startActivity(new Intent(getActivity(), GrowthSystemGoldBeansBillActivity.class));
                break;
            case R.id.growth_system_main_share_img:
                //点击右上角分享
                if (NetUtils.isNetAvailable(MyApplication.getContext())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "成长炫耀");
                    intent.putExtra("growUpLevelstr", growUpLevel);
                    intent.putExtra("goldBean", goldBean);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("myIconUrl", avatarUrl);
                    // Suppresses the reload that onResume would otherwise do when returning from
                    // the share screen.
                    skipNextResume = true;
                    startActivity(intent);
                } else {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.growth_system_main_cultivation:
                // Reports the training tap, then trains. The button is clickable only while
                // loadTrainingStatus reports no training today.
                UserApi.getInstance(getActivity()).reportClient("修炼", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                    }

                    @Override
                    public void onFail(int statusCode, String retmsg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
                doCultivate();
                break;
            case R.id.img_pukeico:
                AppUtils.getInstance().gotoLinkApp(getActivity(), "wdGame");
                break;
            case R.id.growth_system_main_dynamic:
                intent = new Intent(getActivity(), GrowthSystemDynamicActivity.class);
                startActivity(intent);
                break;
            case R.id.growth_system_main_shop:
                intent = new Intent(getActivity(), GrowthSystemShopMainNewActivity.class);
                intent.putExtra("showRight", "1");
                startActivity(intent);
                break;
            case R.id.growth_system_main_backpack:
                intent = new Intent(getActivity(), GrowthSystemShopBackpackActivity.class);
                intent.putExtra("showRight", "1");
                startActivity(intent);
                break;
            case R.id.growth_system_main_friend:
                // An empty flag, for example before loadFriendRedDot answers, is sent as "0".
                if (TextUtils.isEmpty(frindFlag)) {
                    frindFlag = "0";
                }

                intent = new Intent(getActivity(), GrowthSystemFriendMainActivity.class);
                intent.putExtra("flag", frindFlag);
                startActivity(intent);
                break;
            case R.id.growth_system_main_game:

                //游戏入口
                CityVisitApi.getInstance(getActivity()).getVisitCityList(username, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            LogUtil.d("%s", "拜访城市列表请求成功》》" + object.toString());
                            // The city-visit list acts as a gate. Retcode "0" opens the game
                            // screen, and any other code shows retmsg.
                            String code = object.optString("retcode");
                            String msg = object.optString("retmsg");
                            if ("0".equals(code)) {
                                Intent intent = new Intent(getActivity(), GameFuBenCityActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String retmsg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });

                break;
            case R.id.game_grow_home_icon_shake:
                // Suppresses the resume reload when returning from the shake screen.
                skipNextResume = true;
                intent = new Intent(getActivity(), ShakeMainActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.growth_main_first_tip_bg:
                //新手流程图点击
                if (firstTipImage1.getVisibility() == View.VISIBLE) {
                    // The tip overlay advances from image 1 to 2 to 3, one step per tap. A tap
                    // while image 3 is showing closes the overlay and opens role selection with
                    // the loader showing.
                    firstTipImage1.setVisibility(View.GONE);
                    firstTipImage2.setVisibility(View.VISIBLE);
                    firstTipImage3.setVisibility(View.GONE);
                } else if (firstTipImage2.getVisibility() == View.VISIBLE) {
                    firstTipImage1.setVisibility(View.GONE);
                    firstTipImage2.setVisibility(View.GONE);
                    firstTipImage3.setVisibility(View.VISIBLE);
                } else if (firstTipImage3.getVisibility() == View.VISIBLE) {
                    firstTipImage1.setVisibility(View.GONE);
                    firstTipImage2.setVisibility(View.GONE);
                    firstTipImage3.setVisibility(View.GONE);
                    firstTipLayout.setVisibility(View.GONE);
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    loadRoleSelection();
                }
                break;
            case R.id.chengzhang03:
                // Tutorial badges advance from the start button to badge 1, then 2, then 3, and
                // tapping badge 3 opens role selection.
                growthBadge3.setVisibility(View.GONE);
                loadRoleSelection();
                break;
            case R.id.chengzhang02:
                growthBadge2.setVisibility(View.GONE);
                growthBadge3.setVisibility(View.VISIBLE);
                break;
            case R.id.chengzhang01:
                growthBadge1.setVisibility(View.GONE);
                growthBadge2.setVisibility(View.VISIBLE);
                break;
            case R.id.start_into:
                startIntoImage.setVisibility(View.GONE);
                growthBadge1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public int dpToPx(Context context, float dpValue) {
        // Rounds dp to pixels: 12 dp at density 2.0 is 24.5 before truncation, so the result is 24
        // px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending countdown tick, so the runnable is not run after the fragment is
        // destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    private ImageView shakeIcon;

    private void playScaleAnimation(ImageView imageView) {
        // Pulses the view from 95% to full size around its center, one second each way, forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

}
