/*
 * Runs a two-page road-video screen: page 0 lists road videos for the current city id, and page 1
 * lists collected videos with an edit toggle. On create it restores the saved city name and id,
 * builds both fragments, then asks the server for the city list so the name can be matched to an
 * id. A city picked in a result screen reruns that match and pushes the new id to page 0. Tab
 * clicks and pager callbacks keep the header buttons, tab colors and sliding indicator in step,
 * while the static dirty flags decide whether a page refilters when shown.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.KeyboardLayoutHelper;
import com.calnolor.wirelesscityahyd.activity.cityShipin.MyViewPage;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.ShipincityActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.BaseShipinFragment;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.RoadCollectFragment;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.RoadShipinFragment;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 高速路况主页面
 */

public class HighSpeedActivity extends BaseActivity implements View.OnClickListener {


    private TextView headerText;
    private LinearLayout headerBackLayout;
    private LinearLayout cityLayout;
    private LinearLayout otherLayout;
    private TextView roadAllText;
    private TextView collectionText;

    private ImageView shareButton;
    private TextView editText;

    private View roadAllLineView;
    private ImageView roadAllLineImage;

    private MyViewPage viewPager;
    private RoadPagerAdapter pagerAdapter;

    private Dialog loadingDialog;
    private TextView otherNameText;

    /**
     * True while the collect page is not in edit mode; a tap on the edit button then shows check
     * boxes and flips this to false, and leaving for page 0 flips it back.
     */
    private boolean editMode = true;
    /**
     * Left margin that centers the indicator image under the first tab, measured once after layout
     * and added to every scroll position.
     */
    private int indicatorOffset;
    /**
     * Width of the tabs' parent, used as the distance the indicator travels for one full page of
     * scrolling.
     */
    private int parentWidth;
    /**
     * Last selected page, set at the end of onPageSelected and read by onPageScrolled to choose
     * the indicator formula.
     */
    private int currentPage;

    private SharedPreferences preferences;
    private String loginState;

    private Context activityContext;
    private String cityName = "合肥";
    /**
     * City id handed to the page-0 fragment; starts at this default, is replaced from preferences
     * in restoreCity, and may be replaced again by matchRoadId.
     */
    public String roadId = "551";
    private String lastRoadName = "";
    /**
     * While true, matchRoadId only sets roadId without moving the pager or refiltering; it is
     * cleared after the first successful city-list response.
     */
    private boolean firstLoad = true;
    /**
     * Makes the global layout listener measure the indicator only once, although the listener
     * stays registered and keeps firing.
     */
    private boolean layoutPending = true;

    /**
     * Index 0 is the road fragment and index 1 the collect fragment; the adapter, the click
     * handler and the page listener all rely on this order.
     */
    private ArrayList<BaseShipinFragment> fragments = new ArrayList<BaseShipinFragment>();
    private List<CityListBean> roadInfos = new ArrayList<CityListBean>();

    // true until the city list has been loaded once
    public boolean cityListPending = true;

    /**
     * Static flags written outside this class; when one is true, showing its page calls
     * onFilterChanged(roadId) on that page's fragment.
     */
    public static boolean roadAllDirty = false;
    public static boolean collectionDirty = false;
    public static boolean needsReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_speed);
        KeyboardLayoutHelper.assist(this);
        activityContext = this;
        // Same preferences file that HighSpeedCityActivity writes the chosen road name and id
        // into.
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        loginState = preferences.getString("havelogin", "false");
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        initViews();
        // Widths and left positions are zero until the first layout pass, so the indicator can
        // only be measured inside this callback.
        roadAllText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutPending) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) roadAllLineImage.getLayoutParams();
                    int tabWidth = roadAllText.getWidth();
                    int imageWidth = roadAllLineImage.getWidth();
                    int tabLeft = roadAllText.getLeft();
                    // Centers the image under the tab: with a tab width of 200, a tab left of 40
                    // and an image width of 60, the offset is 100 + 40 - 30 = 110.
                    indicatorOffset = (tabWidth / 2 + tabLeft - imageWidth / 2);
                    linearParams.leftMargin = indicatorOffset;
                    ViewGroup parent = (ViewGroup) roadAllText.getParent();
                    parentWidth = parent.getWidth();
                    layoutPending = false;
                }
            }
        });
        // Must follow initViews, because restoreCity writes to headerText and initFragments
        // attaches the adapter to viewPager.
        initData();
        initListeners();
        // Reports a visit to this screen; all three callbacks ignore the outcome.
        UserApi.getInstance(this).reportClient("高速路况", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonResult) {

            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }




    private void initViews() {
        viewPager = (MyViewPage) findViewById(R.id.main_viewpager);
        viewPager.addOnPageChangeListener(new RoadPageChangeListener());
        // Hides the keyboard on touch down; returning false leaves the event to the pager, so
        // swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideSoftKeyboard();
                        break;
                }
                return false;
            }
        });
        editText = (TextView) findViewById(R.id.tv_edit);
        headerText = (TextView) findViewById(R.id.header_text);
        headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        roadAllText = (TextView) findViewById(R.id.tv_road_all);
        collectionText = (TextView) findViewById(R.id.tv_collection_shipin);
        roadAllLineView = findViewById(R.id.v_road_all_line);
        // Uses the same view id as roadAllLineView; the ImageView reference is the one whose
        // margins the indicator code moves.
        roadAllLineImage = (ImageView) findViewById(R.id.v_road_all_line);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setVisibility(View.VISIBLE);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        cityLayout.setVisibility(View.VISIBLE);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherNameText = (TextView) findViewById(R.id.tv_other_name);
    }

    private void initData() {
        roadInfos = new ArrayList<CityListBean>();
        // restoreCity runs before initFragments so the page-0 fragment is built with the saved
        // roadId; the async city query comes last and may change roadId later.
        restoreCity();
        initFragments();
        queryCityList();
    }

    public void showLoadingDialog() {
        // show() is skipped once the activity is finishing, because a dialog cannot attach to a
        // closing window.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * The page-0 fragment receives roadId only through its "cityId" argument at creation; later id
     * changes reach it through onFilterChanged.
     */
    private void initFragments() {
        fragments.clear();
        Bundle selecIdBundle = new Bundle();
        RoadShipinFragment selectFragment = new RoadShipinFragment();
        selecIdBundle.putString("cityId", roadId);
        selectFragment.setArguments(selecIdBundle);
        fragments.add(0, selectFragment);
        fragments.add(1, new RoadCollectFragment());
        // The adapter is created and attached once; a later call only notifies it that the list
        // was rebuilt.
        if (pagerAdapter == null) {
            pagerAdapter = new RoadPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initListeners() {
        headerBackLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        roadAllText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        editText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_back:
                finish();
                break;
            case R.id.iv_share:
                // Opening the share screen needs network; without it only a toast is shown.
                if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setClass(this, ShareSelectPopupWindow.class);
                    shareIntent.putExtra("appInfo", "高速路况");
                    startActivity(shareIntent);
                }

                break;
            case R.id.ll_city:
                if (NetUtils.isNetAvailable(activityContext)) {
                    Intent intent = new Intent(activityContext, ShipincityActivity.class);
                    intent.putExtra("city", headerText.getText().toString());
                    // Request code 100 is the one onActivityResult checks before applying the
                    // returned "city" extra.
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_edit:
                // Flips the collect list between showing and hiding check boxes through the static
                // RoadCollectAdapter flag, and the edit button's label follows.
                if (editMode) {
                    editText.setText("完成");
                    RoadCollectAdapter.checkBoxVisible = true;
                } else {
                    editText.setText("编辑");
                    RoadCollectAdapter.checkBoxVisible = false;
                }
                editMode = !editMode;
                BaseShipinFragment collectFragment = fragments.get(1);
                // onShow makes the collect fragment redraw so the new check-box flag takes effect.
                collectFragment.onShow();
                break;
            case R.id.tv_road_all:
                // The road fragment refilters only when its dirty flag is set; otherwise switching
                // tabs just changes the page.
                if (roadAllDirty) {
                    BaseShipinFragment selectFragment = fragments.get(0);
                    selectFragment.onFilterChanged(roadId);
                }
                viewPager.setCurrentItem(0);
                shareButton.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                break;
            case R.id.tv_collection_shipin:
                if (collectionDirty) {
                    BaseShipinFragment collectionFragment = fragments.get(1);
                    collectionFragment.onFilterChanged(roadId);
                }
                viewPager.setCurrentItem(1);
                shareButton.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (100 == requestCode) {
                cityName = data.getStringExtra("city");
                headerText.setText(cityName);
                // If the city list never loaded, it is queried now and its success handler does
                // the matching; otherwise the cached list is matched at once.
                if (cityListPending) {
                    queryCityList();
                } else {
                    matchRoadId(roadInfos);
                }
            }
        }
    }


    /**
     * The city name comes from the saved "roadName", else from the launching intent's "city"
     * extra, else the default; roadId comes only from preferences. Any exception resets both to
     * their defaults.
     */
    private void restoreCity() {
        try {
            String tempCityName = preferences.getString("roadName", "");
            roadId = preferences.getString("roadId", "551");
            if (TextUtils.isEmpty(tempCityName)) {
                cityName = getIntent().getStringExtra("city");
                if (TextUtils.isEmpty(cityName)) {
                    cityName = "合肥";
                }
            } else {
                cityName = tempCityName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cityName = "合肥";
            roadId = "551";
        }

        headerText.setText(cityName);
    }

    /**
     * 查询城市列表
     */
    public void queryCityList() {
        // Asynchronous; the handlers below run when the server answers, possibly after a city has
        // already been picked.
        CityVideoManager.getInstance(this).getCityList(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject jsonResult) {
                roadInfos.clear();
                // The cleared list is replaced by a freshly parsed one, so no earlier entries
                // survive.
                roadInfos = RoadDataParser.parseCityList(jsonResult);
                // Runs while firstLoad is still true, so the first response only updates roadId
                // and does not move the pager or refilter.
                matchRoadId(roadInfos);
                // From now on, city picks match against this cached list instead of querying
                // again.
                cityListPending = false;
                firstLoad = false;
            }

            @Override
            public void onFail(int code, String message) {
                // On failure cityListPending stays true, so the next city pick retries the query.
                Toast.makeText(HighSpeedActivity.this, message, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(HighSpeedActivity.this, message, Toast.LENGTH_SHORT)
                        .show();

            }
        });
    }

    /**
     * 根据路况所在城市 查询城市id
     */
    private void matchRoadId(List<CityListBean> cityInfos) {
        // The first entry whose name equals cityName wins, e.g. cityName "芜湖" picks that entry's
        // cityId; if nothing matches, roadId keeps its previous value.
        for (int i = 0; i < cityInfos.size(); i++) {
            CityListBean info = cityInfos.get(i);
            if (cityName.equals(info.cityName)) {
                roadId = info.cityId;
                break;
            }
        }
        // Only after the first load: the pager returns to page 0 and the road fragment refilters
        // with the matched id.
        if (!firstLoad) {
            //回到第一页
            viewPager.setCurrentItem(0);
            BaseShipinFragment roadSelectFragment = fragments
                    .get(0);
            roadSelectFragment.onFilterChanged(roadId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
    }

    /**
     * Runs on every resume and prompts whenever "havelogin" reads "false", which is also the value
     * used when the key is missing.
     */
    private void checkLogin() {
        //判断登录状态
        loginState = preferences.getString("havelogin", "false");
        if ("false".equals(loginState)) {
            final Dialog dlg = new Dialog(activityContext, R.style.DialogConfrim);
            dlg.setContentView(R.layout.dialog_ok_cancel);
            // Outside touches are disabled and the back key is consumed, so the dialog closes only
            // through its two buttons.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            ((TextView) dlg.findViewById(R.id.city_text)).setText("您还未登录，确定登录吗？");
            ((TextView) dlg.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // After login the screen resumes and checkLogin reads the preference again, so
                    // the prompt reappears unless the flag changed.
                    Intent intent = new Intent(activityContext, LoginActivity.class);
                    startActivity(intent);
                    dlg.dismiss();
                }
            });
            ((TextView) dlg.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Declining to log in closes this screen.
                    finish();
                    dlg.dismiss();
                }
            });
            if (!isFinishing()) {
                dlg.show();
            }
        }
    }

    private void resetTabColors() {
        // Both tabs are set gray first so onPageSelected only has to highlight the selected one.
        collectionText.setTextColor(getResources().getColor(R.color.deepengray));
        roadAllText.setTextColor(getResources().getColor(R.color.deepengray));
    }

    public class RoadPageChangeListener implements ViewPager.OnPageChangeListener {

        public RoadPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is the dragging state, so the keyboard is hidden as soon as a swipe begins.
            if (state == 1) {
                hideSoftKeyboard();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) roadAllLineImage
                    .getLayoutParams();
            // Both branches reduce to positionOffset * parentWidth + indicatorOffset: with a width
            // of 720 and an offset of 110, a half swipe from page 0 gives 470, and position 0 at
            // 0.8 coming back from page 1 gives 686.
            if (currentPage == 0 && position == 0) {
                linearParams.leftMargin = (int) (positionOffset * parentWidth + indicatorOffset);
            } else if (currentPage == 1 && position == 0) {
                linearParams.leftMargin = (int) (parentWidth - (1 - positionOffset)
                        * parentWidth + indicatorOffset);
            }
            roadAllLineImage.setLayoutParams(linearParams);
        }

        @Override
        public void onPageSelected(int position) {
            resetTabColors();
            switch (position) {
                case 0:
                    roadAllText.setTextColor(getResources().getColor(
                            R.color.themeColor));
                    shareButton.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.VISIBLE);
                    otherLayout.setVisibility(View.GONE);
                    // Leaving the collect page while editing ends edit mode: the label, the
                    // check-box flag and editMode are reset, and the collect fragment redraws.
                    if (!editMode) {
                        editText.setText("编辑");
                        RoadCollectAdapter.checkBoxVisible = false;
                        editMode = !editMode;
                        BaseShipinFragment collectFragment = fragments
                                .get(1);
                        collectFragment.onShow();
                    }
                    if (roadAllDirty) {
                        BaseShipinFragment selectFragment = fragments
                                .get(0);
                        selectFragment.onFilterChanged(roadId);
                    }
                    BaseShipinFragment selectFragment = fragments
                            .get(0);
                    selectFragment.onHide();
                    break;
                case 1:
                    hideSoftKeyboard();
                    collectionText.setTextColor(getResources().getColor(
                            R.color.themeColor));
                    shareButton.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    cityLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.VISIBLE);
                    if (collectionDirty) {
                        BaseShipinFragment collectFragment = fragments
                                .get(1);
                        collectFragment.onFilterChanged(roadId);
                    }
                    break;
            }
            // Updated only after the page's views are switched, so later scroll callbacks use the
            // new page.
            currentPage = position;

        }

    }

    public void hideSoftKeyboard() {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        if (getCurrentFocus() != null) {
            InputMethodManager manager1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static check-box flag so the collect list starts out of edit mode the next
        // time this screen opens.
        RoadCollectAdapter.checkBoxVisible = false;
        // Saves the city name and id under the keys restoreCity reads, so the next visit reopens
        // the same city.
        preferences.edit().putString("roadName", cityName).commit();
        preferences.edit().putString("roadId", roadId).commit();
    }

    /**
     * Serves pages straight from the fragments list, so the list order is the page order and its
     * size is the page count.
     */
    public class RoadPagerAdapter extends FragmentPagerAdapter {

        public RoadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
