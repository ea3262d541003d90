/*
 * Shows one city's growth-game map: a background image, one set of marker views per mission, and
 * two figure views, all placed by server coordinates scaled from a 750-unit-wide design onto the
 * screen. onCreate reads preferences and the city passed in the intent. A progress request then
 * runs, and whether it succeeds, fails or errors it is followed by the mission-list request, whose
 * parsed MissionInfo list drives addCityEntry to build the views. The per-mission view lists share
 * one index with the missions list, and each view's ID carries that index back to its click
 * handler. Tapping a marker opens its popup through selectSpot; tapping the popup calls
 * requestMission, which moves the figure to the mission, lights its icon and shows tips, while
 * canClick holds off other taps until that finishes.
 */
package com.calnolor.wirelesscityahyd.activity.gameFuBen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长游戏副本页
 */
public class GameFuBenActivity extends BaseActivity {
    /**
     * Base address read from configuration in onCreate; the figure GIFs and positioning markers
     * are loaded by appending fixed paths to it. It keeps its default null if the configuration
     * read throws.
     */
    private String imageBaseUrl;
    //主内容布局
    private RelativeLayout contentLayout;
    //返回布局
    private RelativeLayout backLoginLayout;
    //背景图片
    private ImageView backgroundImage;
    //背景行经线图片
    private ImageView backgroundLineImage;
    //景点图标、定位图标
    private ImageView spotImage, positionImage;
    //人物
    private ImageView personRight, personLeft;
    //文本标签或者人物的布局参数
    private RelativeLayout.LayoutParams layoutParams, positionParams, labelParams;
    //状态栏加顶部栏高度
    private int topOffset;
    //景点列表
    private ArrayList<MissionInfo> missions;
    //景点清单布局
    private ArrayList<LinearLayout> pointLayouts;
    //城市列表
    private ArrayList<CityListBean> cityList;
    //景点弹出框气泡图片
    private ArrayList<ImageView> signImages;
    //景点定位图标图片
    private ArrayList<ImageView> positionImages;
    //景点图标图片集合
    private ArrayList<ImageView> spotImages;
    //景点名称标签集合
    private ArrayList<TextView> nameLabels;
    /**
     * Display size in pixels taken from the default display in initViews; only the width feeds the
     * coordinate scale.
     */
    private float screenWidth;
    private float screenHeight;
    //屏幕宽度相对750的缩放比例
    private float scale;
    //是否能点击
    private boolean canClick = true;
    //动画对象
    private ValueAnimator moveAnimator;
    //选中的标签索引
    private int selectedIndex = -1;
    //上次选中的标签索引
    private int lastIndex = -1;
    //成长世界最大已访问关卡
    private int maxVisit = 0;
    //当前访问关卡
    private int currentVisit = 0;
    //成长世界介绍
    private String introText = "";
    //成长世界人物类型
    private String personType = "";
    /**
     * Figure position in unscaled design units, before multiplying by scale and subtracting
     * topOffset. It is set when addPersonViews places the figure and again when a move reaches its
     * target, and requestMission uses it as the start of the next move.
     */
    private float currentY;
    private float currentX;
    //当前景点实体类
    private MissionInfo currentMission;
    //当前城市实体类
    private CityListBean city;
    private Handler handler = new Handler();
    //游戏说明框
    private GameDialogFragment tipDialog;
    /**
     * Preferences store holding the music switch and the figure type; onPause reads the switch
     * again, so a change made while this screen was open is seen before the music is paused.
     */
    private SharedPreferences prefs;
    //是否是开启音乐
    private boolean isMusicOpen;
    //tip是否打开
    private boolean isTipShowing;
    //任务是否完成
    private boolean missionPassed;
    //tips 介绍
    private ArrayList<GameTip> tipInfos;
    //加载动画
    private ArrayList<Integer> loadFrames;


    /**
     * Reads settings and the city, reports the page visit and resolves the image base address,
     * then runs initViews before loadData, because the load callbacks place views using scale and
     * topOffset, which initViews computes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_fu_ben);
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        // Music defaults to on and the figure type to "1" when the keys are absent; personType
        // picks which GIF pair addPersonViews loads, and a value outside 1 to 4 leaves both figure
        // views without an image.
        isMusicOpen = prefs.getBoolean("isOpenMusic", true);
        //获取user人物类型
        personType = prefs.getString("personType", "1");
        missions = new ArrayList<>();
        pointLayouts = new ArrayList<>();
        cityList = new ArrayList<>();
        signImages = new ArrayList<>();
        positionImages = new ArrayList<>();
        spotImages = new ArrayList<>();
        nameLabels = new ArrayList<>();
        tipInfos = new ArrayList<>();
        //添加图片动画
        loadFrames = new ArrayList<>();
        loadFrames.add(R.drawable.load01);
        loadFrames.add(R.drawable.load02);
        loadFrames.add(R.drawable.load03);
        loadFrames.add(R.drawable.load04);
        loadFrames.add(R.drawable.load05);
        loadFrames.add(R.drawable.load06);
        loadFrames.add(R.drawable.load07);
        loadFrames.add(R.drawable.load08);
        loadFrames.add(R.drawable.load09);
        loadFrames.add(R.drawable.load10);
        try {
            // The cast sits in a try, so a wrong-typed extra only leaves city null, as a missing
            // extra does. With city null, loadData skips the map and mission requests and only the
            // intro is fetched.
            city = (CityListBean) getIntent().getSerializableExtra("cityData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the page visit; all three callbacks are empty, so the result of the report has
        // no effect on this screen.
        UserApi.getInstance(this).reportClient("成长游戏副本", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {

            }

            @Override
            public void onFail(int retCode, String retMsg) {

            }

            @Override
            public void onError(String ex) {

            }
        });

        //获取用户所在的城市URL地址
        try {
            // An IOException here is printed and leaves imageBaseUrl null; the rest of setup
            // continues.
            imageBaseUrl = ConfigUtils.getInstance(this).getAttrValue("URL_IMAGER");
            LogUtil.d("%s", "用户当前所在的URL地址》》" + imageBaseUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initViews();
        loadData();
    }

    /**
     * Looks up the fixed layout views, computes the geometry that every later placement uses, and
     * wires the back button and the background tap.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
        backgroundImage = (ImageView) findViewById(R.id.background_imager);
        backgroundLineImage = (ImageView) findViewById(R.id.background_imager_line);
        //状态栏加顶部栏高度
        topOffset = getStatusBarHeight(this) + dpToPx(45);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Pixels per design unit, for a map designed 750 units wide: a 1080px screen gives 1.44,
        // so a design X of 500 becomes a 720px left margin.
        scale = screenWidth / 750;
        backLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the background hides the open popup, but only while a popup is showing and
        // canClick is set, that is, with no visit request or move in progress. Returning false
        // leaves the event unconsumed.
        backgroundImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //点击背景时收起已展开的景点弹框
                        if (selectedIndex >= 0) {
                            if (pointLayouts.size() > selectedIndex) {
                                if (isTipShowing) {
                                    if (canClick) {
                                        LinearLayout oldLayout = pointLayouts.get(selectedIndex);
                                        // The hide animation plays while the view is set GONE at
                                        // once. isTipShowing is cleared but selectedIndex is kept,
                                        // so a later selectSpot sees no popup showing and does not
                                        // try to hide this one again.
                                        Animation anim = AnimationUtils.loadAnimation(GameFuBenActivity.this, R.anim.game_next_to);
                                        oldLayout.startAnimation(anim);
                                        oldLayout.setVisibility(View.GONE);
                                        isTipShowing = false;
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /***
     * 获取状态栏高度
     *
     * @param activity Activity
     */
    public int getStatusBarHeight(Context activity) {
        // Reads the platform's internal status_bar_height resource ID by reflection and resolves
        // it to pixels; any exception along the way is printed and the method returns -1.
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds the resource ID as a boxed Integer; going through toString and
            // parseInt turns it into an int for getDimensionPixelSize.
            int x = Integer.parseInt(field.get(obj).toString());
            result = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45dp at density 2.75 is 123.75,
     * plus 0.5 gives 124.25, so 124.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Without a city neither the map image nor the progress chain is requested, so no mission
     * views are built; the intro request runs either way, alongside the chain.
     */
    private void loadData() {
        if (city != null) {
            String cityImagUrl = city.cityMap;
            // Shows a transparent drawable while loading and on failure, and caches the downloaded
            // source on disk.
            Glide.with(this).load(cityImagUrl).error(R.drawable.transparent).placeholder(R.drawable.transparent).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(backgroundImage);
            // Progress comes before the mission list because addCityEntry reads maxVisit and
            // currentVisit to choose lit icons, the drawn road and where the figure starts.
            loadProgress(city.id);
        }
        loadIntro();
    }

    /**
     * @param cid 城市ID
     */
    private void loadProgress(final String cid) {
        // Fetches the user's furthest and current mission levels for the city, then calls
        // loadMissions on success, failure and error, so the map is still built without progress;
        // in those cases both values stay 0.
        CityVisitApi.getInstance(this).getCurrentVisitMission(cid, new ApiCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObj1) {
                try {
                    LogUtil.d("%s", "用户当前所在的关卡列表请求成功》》" + jsonObj1.toString());
                    String retCode1 = jsonObj1.optString("retcode");
                    if ("0".equals(retCode1)) {
                        JSONArray dataJsonArray1 = jsonObj1.optJSONArray("retdata");
                        int size1 = dataJsonArray1.length();
                        // When retdata holds several entries, each one overwrites the previous, so
                        // the last entry's values win; a non-zero retcode skips the loop and
                        // leaves both values as they were.
                        for (int i = 0; i < size1; i++) {
                            JSONObject dataObj1 = dataJsonArray1.optJSONObject(i);
                            maxVisit = dataObj1.optInt("maxVisitMission");
                            currentVisit = dataObj1.optInt("currentVisitMission");
                        }
                    }
                    loadMissions(cid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retCode, String retMsg) {
                loadMissions(cid);
            }

            @Override
            public void onError(String ex) {
                loadMissions(cid);
            }
        });
    }

    /**
     * @param cid 城市ID
     */
    private void loadMissions(final String cid) {
        // Parses the city's mission list into MissionInfo objects and, if at least one entry
        // parses, builds the whole map through addCityEntry. The fail and error callbacks do
        // nothing, leaving only the background image.
        CityVisitApi.getInstance(this).getVisitCityMissionList(cid, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    LogUtil.d("%s", "成长体系城市关卡列表请求成功》》" + jsonObj.toString());
                    String retCode = jsonObj.optString("retcode");
                    if ("0".equals(retCode)) {
                        JSONArray dataJsonArray = jsonObj.optJSONArray("retdata");
                        if (dataJsonArray != null) {
                            // The list is cleared only once a data array is present, so a response
                            // without retdata keeps whatever missions were already held.
                            missions.clear();
                            int size = dataJsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // Each entry is parsed inside its own try: a non-numeric
                                // coordinate or size throws NumberFormatException and drops only
                                // that entry, so the missions after it shift down one index.
                                try {
                                    JSONObject dataObj = dataJsonArray.optJSONObject(i);
                                    int levelSort = dataObj.optInt("levelSort");
                                    String missionId = dataObj.optString("id");
                                    String personXY = dataObj.optString("personXY").trim();
                                    // Coordinates and sizes arrive as "x,y" strings in design
                                    // units; for example "120,340" gives personX 120 and personY
                                    // 340 before any scaling.
                                    String[] split1 = personXY.split(",");
                                    float personX = Float.valueOf(split1[0]);
                                    float personY = Float.valueOf(split1[1]);
                                    String spotXY = dataObj.optString("spotXY").trim();
                                    String[] split2 = spotXY.split(",");
                                    float spotX = Float.valueOf(split2[0]);
                                    float spotY = Float.valueOf(split2[1]);
                                    String missionSpotImage = dataObj.optString("missionSpotImage");
                                    String missionSpotIllusoryImage = dataObj.optString("missionSpotIllusoryImage");
                                    String spotWH = dataObj.optString("spotWH").trim();
                                    String[] split3 = spotWH.split(",");
                                    int spotW = Integer.valueOf(split3[0]);
                                    int spotH = Integer.valueOf(split3[1]);
                                    String missionNameXY = dataObj.optString("missionNameXY").trim();
                                    String[] split4 = missionNameXY.split(",");
                                    float missionNameX = Float.valueOf(split4[0]);
                                    float missionNameY = Float.valueOf(split4[1]);
                                    String missionName = dataObj.optString("missionName");
                                    String tipXY = dataObj.optString("tipXY").trim();
                                    //没有弹框坐标时放到屏幕外
                                    float signX = -100;
                                    float signY = -100;
                                    if (!TextUtils.isEmpty(tipXY) && !"null".equals(tipXY)) {
                                        String[] split5 = tipXY.split(",");
                                        signX = Float.valueOf(split5[0]);
                                        signY = Float.valueOf(split5[1]);
                                    }
                                    String tipImage = dataObj.optString("tipImage");
                                    String tipSize = "";
                                    int signW = 0;
                                    int signH = 0;
                                    // tipWH is read only when tip coordinates exist, so its value
                                    // is ignored for a mission without a bubble.
                                    if (!TextUtils.isEmpty(tipXY) && !"null".equals(tipXY)) {
                                        tipSize = dataObj.optString("tipWH").trim();
                                        String[] split6 = tipSize.split(",");
                                        signW = Integer.valueOf(split6[0]);
                                        signH = Integer.valueOf(split6[1]);
                                    }
                                    String landmarkXY = dataObj.optString("landmarkXY").trim();
                                    String[] split6 = landmarkXY.split(",");
                                    float landmarkX = Float.valueOf(split6[0]);
                                    float landmarkY = Float.valueOf(split6[1]);
                                    // 实物图XY坐标
                                    String realXY = dataObj.optString("realXY").trim();
                                    String[] split7 = realXY.split(",");
                                    float realX = Float.valueOf(split7[0]);
                                    float realY = Float.valueOf(split7[1]);
                                    String realImage = dataObj.optString("missionRealImage");
                                    String realSize = dataObj.optString("realWH").trim();
                                    String[] sp7 = realSize.split(",");
                                    int realW = Integer.valueOf(sp7[0]);
                                    int realH = Integer.valueOf(sp7[1]);
                                    String missionInfo = dataObj.optString("missionInfo");
                                    String missionRoadImg = dataObj.optString("missionRoadImg");
                                    // Every value is passed by position, so this order must follow
                                    // the MissionInfo constructor's parameter order.
                                    MissionInfo mission = new MissionInfo(levelSort, missionId, personX, personY, spotX, spotY, missionSpotImage, missionSpotIllusoryImage, spotW, spotH, missionNameX, missionNameY, missionName,
                                            signX, signY, tipImage, signW, signH, landmarkX, landmarkY, realX, realY, realImage, realW, realH, missionInfo, missionRoadImg);
                                    missions.add(mission);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    LogUtil.d("%s", "成长体系城市关卡列表请求异常》》" + e.toString());
                                }
                            }
                            // An empty list, or one where every entry failed to parse, builds
                            // nothing, not even the intro entry area.
                            if (missions.size() > 0) {
                                addCityEntry();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retCode, String retMsg) {

            }

            @Override
            public void onError(String ex) {
            }
        });
    }

    /**
     * 获取介绍
     */
    public void loadIntro() {
        // Stores the response's retmsg as the intro text without checking retcode. The request
        // runs independently of the mission chain, and until it succeeds the entry area passes an
        // empty string to the intro dialog.
        CityVisitApi.getInstance(this).getFirstHelpTips(new ApiCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObj) {
                try {
                    LogUtil.d("%s", "介绍 接口请求成功》》" + jsonObj.toString());
                    introText = jsonObj.optString("retmsg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retCode, String retMsg) {

            }

            @Override
            public void onError(String ex) {

            }
        });
    }

    /**
     * Builds every map view once the missions are known. The helpers run in a fixed order:
     * addPositionIcons fills spotImages and positionImages, then labels and bubbles are added,
     * addSpotViews fills pointLayouts, and the figures come last, so they draw above everything
     * else because later children of a RelativeLayout draw on top.
     */
    private void addCityEntry() {
        //左上角点击区域，打开游戏介绍
        LinearLayout entryLayout = new LinearLayout(this);
        // The view is added before its layout params are read, because addView gives it default
        // RelativeLayout params that the cast below relies on; every dynamic view in this class
        // follows the same add-then-cast order.
        contentLayout.addView(entryLayout);
        entryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                tipDialog = new GameDialogFragment();
                // Mode "2" is the intro display. Every dialog here is stored in tipDialog and
                // shown under the tag "musicDialog", so onPause and onResume act on whichever
                // dialog was created last.
                bundle.putString("mode", "2");
                bundle.putString("retmsg", introText);
                tipDialog.setArguments(bundle);
                if (!isFinishing()) {
                    tipDialog.show(getSupportFragmentManager(), "musicDialog");
                }
            }
        });
        layoutParams = (RelativeLayout.LayoutParams) entryLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.width = dpToPx(100);
        layoutParams.height = dpToPx(100);
        entryLayout.setLayoutParams(layoutParams);
        // Maps the furthest level onto a list index by its last digit, with a multiple of ten
        // meaning the tenth: maxVisit 13 gives 3 and loads the road image of missions.get(2);
        // maxVisit 20 gives 0, which becomes 10 and loads missions.get(9).
        int currentVisit2 = maxVisit % 10;
        //当前走过的道路图片
        if (missions.size() > 0) {
            // The road is drawn only once the user has reached at least the first listed mission's
            // level; below that the line image is left empty.
            if (maxVisit >= missions.get(0).levelSort) {
                if (currentVisit2 == 0) {
                    currentVisit2 = 10;
                }
                Glide.with(this).load(missions.get(currentVisit2 - 1).roadImage).dontAnimate().into(backgroundLineImage);
            }
        }

        addPositionIcons();
        addLabels();
        addSignImages();
        addSpotViews();
        addPersonViews();
    }

    /**
     * Creates the two figure views at the same spot, hides the one in personRight, and records
     * that spot in currentX and currentY. If the level the user has reached is below the first
     * mission's level, the spot is the city's start point; otherwise it is the current mission's
     * person point.
     */
    private void addPersonViews() {
        // When missions is empty, missionOrder becomes currentVisit + 1, which is always greater
        // than currentVisit, so the start-point branch is taken.
        int currentVisit2 = currentVisit + 1;
        int missionOrder = 0;
        if (missions.size() > 0) {
            missionOrder = missions.get(0).levelSort;
        } else {
            missionOrder = currentVisit2;
        }
        //尚未到达第一个关卡时，人物从城市起点出发
        if (currentVisit < missionOrder && city != null) {
            // Example: with a first mission at levelSort 11 and currentVisit 0, the figure starts
            // at the city's start point; with currentVisit 12 it takes the else branch.
            personRight = new ImageView(this);
            // Each figure type from 1 to 4 loads its own GIF into this view at 34 by 50 dp, with
            // disk caching turned off.
            if ("1".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_rw_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("2".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/lady_goright.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("3".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldman_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("4".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldwm_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            }
            contentLayout.addView(personRight);
            personRight.setVisibility(View.GONE);
            layoutParams = (RelativeLayout.LayoutParams) personRight.getLayoutParams();
            // Both figure views share the scaled start point; only the view in personLeft stays
            // visible until requestMission picks a direction.
            layoutParams.topMargin = (int) (city.startY * scale - topOffset);
            layoutParams.leftMargin = (int) (city.startX * scale);
            personRight.setLayoutParams(layoutParams);
            personLeft = new ImageView(this);
            if ("1".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_rw_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            } else if ("2".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/lady_goleft.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            }
            if ("3".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldman_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            } else if ("4".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldwm_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            }
            contentLayout.addView(personLeft);
            layoutParams = (RelativeLayout.LayoutParams) personLeft.getLayoutParams();
            layoutParams.topMargin = (int) (city.startY * scale - topOffset);
            layoutParams.leftMargin = (int) (city.startX * scale);
            personLeft.setLayoutParams(layoutParams);
            currentY = city.startY;
            currentX = city.startX;
        } else {
            // Reduces the current level to a 1 to 10 position the same way addCityEntry does: 14
            // becomes 4 and places the figure at missions.get(3), and 20 becomes 10 and uses
            // missions.get(9). currentVisit itself is overwritten with the reduced value.
            currentVisit = currentVisit % 10;
            if (currentVisit == 0) {
                currentVisit = 10;
            }
            personRight = new ImageView(this);
            if ("1".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_rw_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("2".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/lady_goright.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("3".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldman_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            } else if ("4".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldwm_right.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personRight);
            }
            contentLayout.addView(personRight);
            personRight.setVisibility(View.GONE);
            layoutParams = (RelativeLayout.LayoutParams) personRight.getLayoutParams();
            layoutParams.topMargin = (int) (missions.get(currentVisit - 1).personY * scale - topOffset);
            layoutParams.leftMargin = (int) (missions.get(currentVisit - 1).personX * scale);
            personRight.setLayoutParams(layoutParams);
            personLeft = new ImageView(this);
            if ("1".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_rw_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            } else if ("2".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/lady_goleft.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            } else if ("3".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldman_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            } else if ("4".equals(personType)) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/oldwm_left.gif").diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(34), dpToPx(50)).into(personLeft);
            }
            contentLayout.addView(personLeft);
            layoutParams = (RelativeLayout.LayoutParams) personLeft.getLayoutParams();
            layoutParams.topMargin = (int) (missions.get(currentVisit - 1).personY * scale - topOffset);
            layoutParams.leftMargin = (int) (missions.get(currentVisit - 1).personX * scale);
            personLeft.setLayoutParams(layoutParams);

            currentY = missions.get(currentVisit - 1).personY;
            currentX = missions.get(currentVisit - 1).personX;
        }
    }

    /**
     * Inflates one hidden popup layout per mission, holding its real-object image, and appends it
     * to pointLayouts so that its position matches the mission index. Tapping either the image or
     * its background starts the visit through requestMission.
     */
    private void addSpotViews() {
        for (int i = 0; i < missions.size(); i++) {
            currentMission = missions.get(i);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout pointLayout1 = (LinearLayout) inflater.inflate(R.layout.game_shijing, null);
            ImageView spotIcon = (ImageView) pointLayout1.findViewById(R.id.shijing_imager);
            ImageView spotBg = (ImageView) pointLayout1.findViewById(R.id.shijing_bg);
            // The image is requested at one third of the server width and height, read as dp; a
            // realWidth of 300, for example, asks for a 100dp-wide image.
            Glide.with(this).load(currentMission.realImage).dontAnimate().override(dpToPx(currentMission.realWidth / 3), dpToPx(currentMission.realHeight / 3)).into(spotIcon);

            // The view ID carries the mission index to the click listener. IDs start at 0, and the
            // same numbers are reused across the label, icon, marker and popup views.
            spotIcon.setId(i);
            spotIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    MissionInfo mission = missions.get(vId);
                    requestMission(vId, mission);

                }
            });
            spotBg.setId(i);
            spotBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    MissionInfo mission = missions.get(vId);
                    requestMission(vId, mission);
                }
            });
            contentLayout.addView(pointLayout1);
            pointLayouts.add(pointLayout1);

            // Placed at the mission's real-object coordinates, then hidden until selectSpot shows
            // it.
            layoutParams = (RelativeLayout.LayoutParams) pointLayout1.getLayoutParams();
            layoutParams.topMargin = (int) (currentMission.realY * scale - topOffset);
            layoutParams.leftMargin = (int) (currentMission.realX * scale);
            pointLayout1.setLayoutParams(layoutParams);
            pointLayout1.setVisibility(View.GONE);

        }
    }

    private void requestMission(final int index, final MissionInfo mission) {
        if (canClick) {
            canClick = false;
            // canClick stays cleared for the whole round trip. It is set again on failure, on
            // error, when a result is handled at once, or when the move animation reaches its
            // target, so taps during a request or a move are ignored.
            CityVisitApi.getInstance(this).visitMission(mission.id, new ApiCallback() {
                @Override
                public void onSuccess(final JSONObject jsonObj) {
                    LogUtil.d("%s", "用户当前所在的关卡列表请求成功》》" + jsonObj.toString());
                    String rtCode = jsonObj.optString("retcode");
                    String msg = jsonObj.optString("retmsg");
                    // A zero retcode marks the visit as successful; missionPassed then stays true
                    // and relaxes the level-order check in selectSpot.
                    if ("0".equals(rtCode)) {
                        missionPassed = true;
                        // offsetX decides which figure view is shown: a target at a larger X shows
                        // personLeft and hides personRight, a smaller X does the reverse, and an
                        // equal X keeps the current visibility.
                        float offsetX = mission.personX - currentX;
                        if (offsetX > 0) {
                            personLeft.setVisibility(View.VISIBLE);
                            personRight.setVisibility(View.GONE);
                        } else if (offsetX < 0) {
                            personLeft.setVisibility(View.GONE);
                            personRight.setVisibility(View.VISIBLE);
                        }
                        // offsetY is measured as start minus target, the opposite sign to offsetX;
                        // here only its absolute value is used, in the test for zero movement and
                        // in the choice of axis.
                        float offsetY = currentY - mission.personY;
                        float offset = Math.abs(offsetX) + Math.abs(offsetY);
                        // The figure moves only if it is not already at the mission's point and
                        // the mission differs from the last one handled; otherwise the else branch
                        // closes the open popup and shows the tips at once.
                        if (offset != 0 && lastIndex != index) {
                            if (!isFinishing()) {
                                //沿位移较大的方向做动画，另一方向按比例跟随
                                if (Math.abs(offsetY) > Math.abs(offsetX)) {
                                    // Only the longer axis is animated, as an integer; the other
                                    // follows by the same fraction. Example from (100,200) to
                                    // (160,500): |Y| 300 beats |X| 60, so Y runs from 200 to 500
                                    // over sqrt(60*60 + 300*300), about 305.9 units, times 11,
                                    // about 3365 ms; at Y 350 the progress is 150/300 = 0.5 and X
                                    // = 100 + 30 = 130.
                                    final float offsetX1 = mission.personX - currentX;
                                    final float absOffsetY1 = Math.abs(currentY - mission.personY);
                                    float distance1 = (float) Math.sqrt(Math.abs(offsetX1 * offsetX1) + absOffsetY1 * absOffsetY1);
                                    moveAnimator = ObjectAnimator.ofInt((int) currentY, (int) mission.personY);
                                    // Duration is 11 ms per design unit of straight-line distance,
                                    // so longer moves take longer.
                                    moveAnimator.setDuration((long) (distance1 * 11));
                                    moveAnimator.setInterpolator(new DecelerateInterpolator());
                                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int cy = (Integer) animation.getAnimatedValue();
                                            // absOffsetY1 is positive here because this branch
                                            // needs |offsetY| to exceed |offsetX|, which is never
                                            // negative, so the division is defined.
                                            float progress = Math.abs(currentY - cy) / absOffsetY1;
                                            layoutParams = (RelativeLayout.LayoutParams) personRight.getLayoutParams();
                                            layoutParams.topMargin = (int) (cy * scale - topOffset);
                                            layoutParams.leftMargin = (int) ((currentX + offsetX1 * progress) * scale);
                                            personRight.setLayoutParams(layoutParams);
                                            layoutParams = (RelativeLayout.LayoutParams) personLeft.getLayoutParams();
                                            layoutParams.topMargin = (int) (cy * scale - topOffset);
                                            layoutParams.leftMargin = (int) ((currentX + progress * offsetX1) * scale);
                                            personLeft.setLayoutParams(layoutParams);
                                            // Arrival is detected when the animated integer equals
                                            // the truncated target; ofInt finishes on its end
                                            // value, so the final frame meets this test.
                                            if (cy == (int) mission.personY) {
                                                if (!isFinishing()) {
                                                    //加载亮的图片
                                                    Glide.with(GameFuBenActivity.this).load(mission.spotImage).dontAnimate().override(dpToPx(mission.spotWidth / 3), dpToPx(mission.spotHeight / 3)).into(spotImages.get(index));
                                                    //加载定位图片
                                                    Glide.with(GameFuBenActivity.this).load(imageBaseUrl + "/interaction/growup/hf_positioning.png").dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(14), dpToPx(14)).into(positionImages.get(index));
                                                    // The road image changes only when this mission is
                                                    // the level right after the furthest visited one,
                                                    // for example maxVisit 4 and levelSort 5.
                                                    if (maxVisit + 1 == mission.levelSort) {
                                                        //点亮路径
                                                        Glide.with(GameFuBenActivity.this).load(mission.roadImage).dontAnimate().into(backgroundLineImage);
                                                    }
                                                    // The position takes the exact float target rather
                                                    // than the truncated animated value, so the next
                                                    // move starts from the mission's own point.
                                                    currentY = mission.personY;
                                                    currentX = mission.personX;
                                                    canClick = true;
                                                    if (selectedIndex >= 0) {
                                                        LinearLayout oldLayout = pointLayouts.get(selectedIndex);
                                                        Animation anim = AnimationUtils.loadAnimation(GameFuBenActivity.this, R.anim.game_next_to);
                                                        oldLayout.startAnimation(anim);
                                                        oldLayout.setVisibility(View.GONE);
                                                        isTipShowing = false;
                                                    }
                                                    if ("0".equals(rtCode)) {
                                                        showTips(jsonObj, mission, 1);
                                                    }
                                                    canClick = true;
                                                }
                                            }
                                        }
                                    });
                                    moveAnimator.start();
                                } else {
                                    // Mirror of the vertical branch, with X animated and Y
                                    // following. absOffsetX1 is positive because |offsetX| is at
                                    // least |offsetY| and the two together are non-zero.
                                    final float offsetY1 = mission.personY - currentY;
                                    final float absOffsetX1 = Math.abs(currentX - mission.personX);
                                    float distance1 = (float) Math.sqrt(Math.abs(absOffsetX1 * absOffsetX1) + offsetY1 * offsetY1);
                                    moveAnimator = ObjectAnimator.ofInt((int) currentX, (int) mission.personX);
                                    moveAnimator.setDuration((long) (distance1 * 11));
                                    moveAnimator.setInterpolator(new DecelerateInterpolator());
                                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int cx = (Integer) animation.getAnimatedValue();
                                            float progress = Math.abs(currentX - cx) / absOffsetX1;
                                            layoutParams = (RelativeLayout.LayoutParams) personRight.getLayoutParams();
                                            layoutParams.leftMargin = (int) (cx * scale);
                                            layoutParams.topMargin = (int) ((currentY + offsetY1 * progress) * scale - topOffset);
                                            personRight.setLayoutParams(layoutParams);
                                            layoutParams = (RelativeLayout.LayoutParams) personLeft.getLayoutParams();
                                            layoutParams.leftMargin = (int) ((cx) * scale);
                                            layoutParams.topMargin = (int) ((currentY + progress * offsetY1) * scale - topOffset);
                                            personLeft.setLayoutParams(layoutParams);
                                            if (cx == (int) mission.personX) {
                                                if (!isFinishing()) {
                                                    //加载亮的图片
                                                    Glide.with(GameFuBenActivity.this).load(mission.spotImage).dontAnimate().override(dpToPx(mission.spotWidth / 3), dpToPx(mission.spotHeight / 3)).into(spotImages.get(index));
                                                    Glide.with(GameFuBenActivity.this).load(imageBaseUrl + "/interaction/growup/hf_positioning.png").dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(14), dpToPx(14)).into(positionImages.get(index));
                                                    if (maxVisit + 1 == mission.levelSort) {
                                                        //点亮路径
                                                        Glide.with(GameFuBenActivity.this).load(mission.roadImage).dontAnimate().into(backgroundLineImage);
                                                    }
                                                    currentY = mission.personY;
                                                    currentX = mission.personX;
                                                    canClick = true;
                                                    if (selectedIndex >= 0) {
                                                        LinearLayout oldLayout = pointLayouts.get(selectedIndex);
                                                        Animation anim = AnimationUtils.loadAnimation(GameFuBenActivity.this, R.anim.game_next_to);
                                                        oldLayout.startAnimation(anim);
                                                        oldLayout.setVisibility(View.GONE);
                                                        isTipShowing = false;
                                                    }
                                                    if ("0".equals(rtCode)) {
                                                        showTips(jsonObj, mission, 1);
                                                    }
                                                    canClick = true;
                                                }
                                            }
                                        }
                                    });
                                    moveAnimator.start();
                                }
                                // lastIndex is set as soon as the move starts, so a later tap on
                                // the same mission skips the animation and goes straight to the
                                // tips.
                                lastIndex = index;
                            }
                        } else {
                            // Same mission as last time, or no distance to cover: close any open
                            // popup and show the response's tips without moving.
                            if (selectedIndex >= 0) {
                                LinearLayout oldLayout = pointLayouts.get(selectedIndex);
                                Animation anim = AnimationUtils.loadAnimation(GameFuBenActivity.this, R.anim.game_next_to);
                                oldLayout.startAnimation(anim);
                                oldLayout.setVisibility(View.GONE);
                                isTipShowing = false;
                            }
                            if ("0".equals(rtCode)) {
                                showTips(jsonObj, mission, 1);
                            }
                            canClick = true;
                            lastIndex = index;
                        }
                    } else {
                        // On a non-zero retcode, a mission at or beyond the next level shows the
                        // server message in a dialog. An earlier mission, already reached, instead
                        // shows its own stored details through tip mode 0 and becomes lastIndex.
                        if (mission.levelSort >= maxVisit + 1) {
                            Dialog dialog1 = DialogUtils.createGrowthTipDialog(GameFuBenActivity.this, msg, "我知道了");
                            if (!isFinishing()) {
                                dialog1.show();
                            }
                            canClick = true;
                        } else {
                            showTips(jsonObj, mission, 0);
                            canClick = true;
                            lastIndex = index;
                        }
                    }
                }

                @Override
                public void onFail(int retCode, String retMsg) {
                    // Failure and error only release canClick; the figure and the popup stay as
                    // they were.
                    canClick = true;
                }

                @Override
                public void onError(String ex) {
                    canClick = true;
                }
            });
        }
    }

    /**
     * With tipMode equal to 0, a single tip is built from the mission itself and shown as dialog
     * mode "3". Otherwise, one tip is built per retdata entry and shown as mode "1", but only when
     * at least one entry exists.
     */
    private void showTips(JSONObject jsonobj, MissionInfo mission, int tipMode) {
        // The shared tipInfos list is cleared first, so only this call's tips are placed in the
        // bundle.
        Bundle bundle = new Bundle();
        tipInfos.clear();
        if (tipMode == 0) {
            String tipTitle = mission.name;
            String tipSubTitle = mission.info;
            String tipImage = mission.realImage;
            int width = mission.realWidth;
            int height = mission.realHeight;
            GameTip tipbeen = new GameTip("", "", tipTitle, tipSubTitle, tipImage, width, height);
            tipInfos.add(tipbeen);
            tipDialog = new GameDialogFragment();
            bundle.putString("mode", "3");
            bundle.putSerializable("tipBeens", tipInfos);
            tipDialog.setArguments(bundle);
            if (!isFinishing()) {
                tipDialog.show(getSupportFragmentManager(), "musicDialog");
            }
        } else {
            // A missing retdata counts as zero entries, and then no dialog opens in mode 1.
            JSONArray dataJsonArray = jsonobj.optJSONArray("retdata");
            int size = dataJsonArray == null ? 0 : dataJsonArray.length();
            GameTip tipbeen;
            for (int j = 0; j < size; j++) {
                JSONObject dataObj = dataJsonArray.optJSONObject(j);
                // Each entry adds its own image and message, while the title, subtitle and large
                // image repeat from the mission for every entry.
                String tipImage = dataObj.optString("image");
                if (TextUtils.isEmpty(tipImage) || tipImage == null) {
                    tipImage = "";
                }
                String tipSub = dataObj.optString("msg");
                String tipTitle = mission.name;
                String tipSubTitle = mission.info;
                String image = mission.realImage;
                int width = mission.realWidth;
                int height = mission.realHeight;
                tipbeen = new GameTip(tipImage, tipSub, tipTitle, tipSubTitle, image, width, height);
                tipInfos.add(tipbeen);
            }
            if (tipInfos.size() > 0) {
                tipDialog = new GameDialogFragment();
                bundle.putString("mode", "1");
                bundle.putSerializable("tipBeens", tipInfos);
                tipDialog.setArguments(bundle);

                if (!isFinishing()) {
                    tipDialog.show(getSupportFragmentManager(), "musicDialog");
                }
            }
        }
    }

    /***
     * 添加景点上面的弹窗图片
     */
    private void addSignImages() {
        // Adds one bubble image per mission at its tip coordinates, sized at one third of the
        // server size read as dp. A mission whose tip coordinates are both negative gets an
        // ImageView that is never added to the layout, which keeps signImages aligned with
        // missions by index.
        for (int i = 0; i < missions.size(); i++) {
            currentMission = missions.get(i);
            if (currentMission.tipX < 0 && currentMission.tipY < 0) {
                spotImage = new ImageView(this);
                spotImage.setLayoutParams(layoutParams);
            } else {
                spotImage = new ImageView(this);
                Glide.with(this).load(currentMission.tipImage).override(dpToPx(currentMission.tipWidth / 3), dpToPx(currentMission.tipHeight / 3)).dontAnimate().into(spotImage);
                contentLayout.addView(spotImage);
                layoutParams = (RelativeLayout.LayoutParams) spotImage.getLayoutParams();
                layoutParams.topMargin = (int) (currentMission.tipY * scale - topOffset);
                layoutParams.leftMargin = (int) (currentMission.tipX * scale);
                spotImage.setLayoutParams(layoutParams);
            }
            signImages.add(spotImage);
        }
    }

    private void addLabels() {
        // Adds a 10sp dark grey name label per mission at its name coordinates; tapping a label
        // selects the mission just as tapping its icon does.
        for (int i = 0; i < missions.size(); i++) {
            currentMission = missions.get(i);
            TextView label = new TextView(this);
            label.setText(currentMission.name);
            label.setTextColor(Color.parseColor("#3d3d3d"));
            label.setTextSize(10);
            label.setId(i);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    // The size check keeps the tap from reading past pointLayouts, which
                    // selectSpot indexes with the same value.
                    if (pointLayouts.size() > vId) {
                        MissionInfo mission = missions.get(vId);
                        selectSpot(vId, mission);
                    }
                }
            });
            contentLayout.addView(label);
            labelParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            labelParams.topMargin = (int) (currentMission.nameY * scale - topOffset);
            labelParams.leftMargin = (int) (currentMission.nameX * scale);
            label.setLayoutParams(labelParams);
        }
    }

    /**
     * Adds two views per mission: the landmark icon at the spot coordinates and a 14dp positioning
     * marker at the landmark coordinates. Levels up to maxVisit get the lit icon and the static
     * marker, and later levels get the unlit icon and the .gif marker; requestMission later loads
     * the lit versions into these same views by index. Tapping either view selects the mission.
     */
    private void addPositionIcons() {
        for (int i = 0; i < missions.size(); i++) {
            currentMission = missions.get(i);
            spotImage = new ImageView(this);
            //景点图标显示
            if (currentMission.levelSort <= maxVisit) {
                // Example: maxVisit 3 lights levels 1 to 3 and shows level 4 onward as unlit.
                Glide.with(this).load(currentMission.spotImage).dontAnimate().override(dpToPx(currentMission.spotWidth / 3), dpToPx(currentMission.spotHeight / 3)).into(spotImage);
            } else {
                Glide.with(this).load(currentMission.spotIllusoryImage).dontAnimate().override(dpToPx(currentMission.spotWidth / 3), dpToPx(currentMission.spotHeight / 3)).into(spotImage);
            }
            spotImage.setId(i);
            spotImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    if (pointLayouts.size() > vId) {
                        MissionInfo mission = missions.get(vId);
                        selectSpot(vId, mission);
                    }
                }
            });
            contentLayout.addView(spotImage);
            spotImages.add(spotImage);

            layoutParams = (RelativeLayout.LayoutParams) spotImage.getLayoutParams();
            layoutParams.topMargin = (int) (currentMission.spotY * scale - topOffset);
            layoutParams.leftMargin = (int) (currentMission.spotX * scale);
            spotImage.setLayoutParams(layoutParams);
            positionImage = new ImageView(this);
            if (currentMission.levelSort <= maxVisit) {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_positioning.png").dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(14), dpToPx(14)).into(positionImage);
            } else {
                Glide.with(this).load(imageBaseUrl + "/interaction/growup/hf_positioning_h.gif").dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(dpToPx(14), dpToPx(14)).into(positionImage);
            }
            contentLayout.addView(positionImage);
            positionImages.add(positionImage);
            positionImage.setId(i);
            positionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    if (pointLayouts.size() > vId) {
                        MissionInfo mission = missions.get(vId);
                        selectSpot(vId, mission);
                    }
                }
            });
            positionParams = (RelativeLayout.LayoutParams) positionImage.getLayoutParams();
            positionParams.topMargin = (int) ((currentMission.landmarkY) * scale - topOffset);
            positionParams.leftMargin = (int) ((currentMission.landmarkX - 0) * scale);
            // WRAP_CONTENT leaves the size to the 14dp image that Glide loads.
            positionParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            positionParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            positionImage.setLayoutParams(positionParams);
        }
    }

    /**
     * Opens a mission's popup and hides any other open one. The exception is a mission more than
     * one level beyond maxVisit while no visit has yet succeeded on this screen: that shows a
     * fixed-order warning instead. With maxVisit 3, levels up to 4 open and level 5 warns; once
     * missionPassed is set, the check no longer applies for the rest of this activity.
     */
    private void selectSpot(final int index, final MissionInfo mission) {
        if (canClick) {
            if (mission.levelSort > maxVisit + 1 && !missionPassed) {
                Dialog dialog1 = DialogUtils.createGrowthTipDialog(GameFuBenActivity.this, "请按顺序依次点亮景点", "我知道了");
                if (!this.isFinishing()) {
                    dialog1.show();
                }
            } else {
                // canClick is set again right after the show animation starts, so further taps are
                // accepted while it plays.
                canClick = false;
                final LinearLayout layout = pointLayouts.get(index);
                Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.game_next_in);
                layout.startAnimation(inAnim);
                layout.setVisibility(View.VISIBLE);
                canClick = true;
                if (selectedIndex >= 0 && isTipShowing) {
                    // Selecting the popup that is already open leaves it visible rather than
                    // hiding it.
                    if (selectedIndex != index) {
                        LinearLayout oldLayout = pointLayouts.get(selectedIndex);
                        Animation anim = AnimationUtils.loadAnimation(this, R.anim.game_next_to);
                        oldLayout.startAnimation(anim);
                        oldLayout.setVisibility(View.GONE);
                    }
                }
                isTipShowing = true;
                MissionInfo mission1 = missions.get(index);
                //选中图标
                selectedIndex = index;
            }
        }
    }

    /**
     * Dismisses the current dialog through dismissDialog(false) and reads the music switch again.
     * The shared music is paused only when MyLifecycleHandler reports the application as not in
     * the foreground and MainActivity's instance exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (tipDialog != null) {
            tipDialog.dismissDialog(false);
        }
        isMusicOpen = prefs.getBoolean("isOpenMusic", true);
        if (!MyLifecycleHandler.isApplicationInForeground()) {
            if (isMusicOpen) {
                if (MainActivity.instance != null) {

                    MainActivity.instance.pauseMusic();
                }
            }
        }
        LogUtil.d("%s", "进入后台01》》");
    }

    /**
     * Runs the same background check again, using the switch value read in onPause, so the music
     * is also paused if the application has left the foreground by the time of stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!MyLifecycleHandler.isApplicationInForeground()) {
            if (isMusicOpen) {
                if (MainActivity.instance != null) {
                    MainActivity.instance.pauseMusic();
                }
            }
        }
        LogUtil.d("%s", "进入后台02》》");
    }

    /**
     * Makes the status bar transparent, restarts the music through MainActivity's instance when
     * the switch is on, and calls dismissDialog(true) on the last dialog created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTransparentStatusBar(this);
        if (isMusicOpen) {
            if (MainActivity.instance != null) {
                MainActivity.instance.startMusic();
            }
        }
        if (tipDialog != null) {
            tipDialog.dismissDialog(true);
        }
    }
}
