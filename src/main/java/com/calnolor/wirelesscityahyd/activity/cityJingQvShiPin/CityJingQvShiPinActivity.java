/*
 * Runs a two-page screen whose ViewPager shows a JingQvFragment list on page 0 and a
 * CollectFragment favorites list on page 1. Users switch pages by tapping the two tab labels or by
 * swiping. In onCreate it reads a login flag from shared preferences, and if the flag is not
 * "true" it shows a dialog that either opens LoginActivity or closes this screen. A global-layout
 * listener measures the first tab once to place a sliding indicator. PageChangeListener then moves
 * the indicator, recolors the tabs, swaps the header buttons and posts delayed messages that the
 * handler turns into fragment reloads.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment.BaseCityFragment;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment.CollectFragment;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment.JingQvFragment;
import com.calnolor.wirelesscityahyd.activity.cityShipin.ExpandableShipinAdapter;
import com.calnolor.wirelesscityahyd.activity.cityShipin.MyViewPage;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.KeyboardLayoutHelper;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityJingQvShiPinActivity extends BaseActivity implements View.OnClickListener {

    private Context activityContext;
    private LinearLayout headerBack;
    private TextView headerTitle;

    private ImageView shareButton;
    private ImageView mapButton;
    private TextView editButton;

    private LinearLayout cityLayout;
    private LinearLayout otherLayout;
    private TextView otherNameText;

    private TextView scenicTab;
    private TextView collectTab;
    private View scenicTabLine;
    private View collectTabLine;
    private ImageView tabIndicator;
    /**
     * Left margin in pixels that centers the indicator under the first tab. It is computed once on
     * first layout and is the base for every margin set in onPageScrolled.
     */
    private int indicatorOffset;
    /**
     * Width of the first tab's parent layout, measured on first layout. onPageScrolled moves the
     * indicator by this many pixels across a full swipe between the two pages.
     */
    private int pageWidth;

    private MyViewPage viewPager;
    /**
     * Backing list for PagerAdapter2. refreshPagerAdapter fills it in a fixed order, so position 0
     * is scenicListFragment and position 1 is favoriteFragment.
     */
    private ArrayList<BaseCityFragment> fragments = new ArrayList<BaseCityFragment>();
    private CollectFragment favoriteFragment;
    private JingQvFragment scenicListFragment;
    private PagerAdapter2 pagerAdapter;
    /**
     * Page that was selected last, written at the end of onPageSelected. It starts at 0, and
     * onPageScrolled uses it to pick the formula for the indicator margin.
     */
    private int currentPage;
    /**
     * Static gates checked by the handler when a delayed reload message arrives. If the flag is
     * false the message is dropped. Nothing in this class sets these flags, so they start false.
     */
    public static boolean scenicRefreshEnabled = false;
    public static boolean favoriteRefreshEnabled = false;

    private LinearLayout mainLayout;
    private LinearLayout loadingLayout;
    private Dialog loadingDialog;

    private SharedPreferences preferences;
    private String loginState;

    /**
     * Stays true until the layout callback has measured the tabs once. The listener stays
     * registered afterwards but does nothing on later layout passes.
     */
    private boolean firstLayoutDone = true;
    private boolean indicatorInitPending = true;
    /**
     * When true, favorites is not in edit mode and the next tap on tv_edit enters edit mode.
     * onPageSelected also resets it to true when the user leaves page 1 while editing.
     */
    private boolean editMode = true;
    public static String channelId = "551";
    public boolean editing = false;

    /**
     * Handler created on the thread that builds the activity. Message 33 reloads the scenic list
     * and message 44 reloads favorites, each only if its static flag is true when the message
     * runs. onPageSelected posts these messages 200 ms after a page change.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 33 && scenicRefreshEnabled) {
                scenicListFragment.reloadDevices();
            } else if (msg.what == 44 && favoriteRefreshEnabled) {
                favoriteFragment.onReload("551");
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_jing_qv_shi_pin);
        KeyboardLayoutHelper.assist(this);
        activityContext = this;

        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // checkLogin reads loginState, so the flag must be loaded before the call. A missing key
        // defaults to "false" and counts as not logged in.
        loginState = preferences.getString("havelogin", "false");
        checkLogin();

        // Created up front so that showLoading and hideLoading can be called at any later point in
        // the activity's life.
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        initViews();
        // Tab and indicator widths are zero until the first layout pass, so the indicator is
        // placed from this callback and not straight after initViews.
        scenicTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayoutDone) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabIndicator
                            .getLayoutParams();
                    int tabWidth = scenicTab.getWidth();
                    int indicatorWidth = tabIndicator.getWidth();
                    int offsetX = scenicTab.getLeft();
                    // Centers the indicator under the first tab. Example: a tab at left 0 that is
                    // 360 px wide, with a 100 px indicator, gives 0 + 180 - 50 = 130.
                    indicatorOffset = offsetX + tabWidth / 2 - indicatorWidth / 2;
                    lp.leftMargin = indicatorOffset;
                    tabIndicator.setLayoutParams(lp);

                    ViewGroup pageLayout = (ViewGroup) scenicTab.getParent();
                    pageWidth = pageLayout.getWidth();

                    firstLayoutDone = false;
                }

            }
        });
        // Must run after initViews, because refreshPagerAdapter attaches the adapter to viewPager.
        initPager();
        bindClickListeners();

        // Reports a visit to this screen. All three callbacks are empty, so success, failure and
        // error are all ignored.
        UserApi.getInstance(this).reportClient("景区视频", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onError(String error) {
            }

        });
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.layout2);
        viewPager = (MyViewPage) findViewById(R.id.main_viewpager);
        // There are only two pages, so a limit of 2 keeps both fragments alive while the other
        // page is on screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Hides the soft keyboard as soon as a touch starts on the pager. Returning false leaves
        // the touch to the pager so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }

                return false;
            }
        });

        headerTitle = (TextView) findViewById(R.id.layout_header_text);
        headerBack = (LinearLayout) findViewById(R.id.layout_header_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        // Visible at start because page 0, the scenic list, is the page shown first.
        shareButton.setVisibility(View.VISIBLE);
        mapButton = (ImageView) findViewById(R.id.new_map);
        editButton = (TextView) findViewById(R.id.tv_edit);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherNameText = (TextView) findViewById(R.id.tv_other_name);

        scenicTab = (TextView) findViewById(R.id.jingqueshipin);
        collectTab = (TextView) findViewById(R.id.colshipin);
        scenicTabLine = findViewById(R.id.jingqueshipin_line);
        collectTabLine = findViewById(R.id.ccshipin_line);
        tabIndicator = (ImageView) findViewById(R.id.allshipin_line);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void bindClickListeners() {
        headerBack.setOnClickListener(this);
        scenicTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);

        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
    }

    private void initPager() {
        refreshPagerAdapter();
    }

    @Override
    public void onClick(View v) {
        // A tab tap calls setCurrentItem, which can trigger onPageSelected. The tap also sets the
        // share and edit button visibility directly, to the same values onPageSelected uses for
        // that page.
        switch (v.getId()) {
            case R.id.layout_header_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing opens ShareSelectPopupWindow only when a network is available; otherwise
                // only a toast is shown.
                if (!NetUtils.isNetAvailable(activityContext)) {
                    Toast.makeText(activityContext, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "景区视频");
                    startActivity(intent);
                }
                break;
            case R.id.tv_edit:
                // The label and checkbox flag are set from the old value before it is flipped, so
                // the first tap, with editMode true, sets "完成" and shows the checkboxes.
                if (editMode) {
                    editButton.setText("完成");
                    ExpandableShipinAdapter.checkboxVisible = true;
                } else {
                    editButton.setText("编辑");
                    ExpandableShipinAdapter.checkboxVisible = false;
                }
                editMode = !editMode;
                // The edit flag is static, so the favorites list has to be redrawn before the
                // checkbox change shows up.
                if (favoriteFragment != null) {
                    favoriteFragment.refreshList();
                }
                break;
            case R.id.jingqueshipin:
                hideKeyboard();
                viewPager.setCurrentItem(0);
                shareButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                break;
            case R.id.colshipin:
                hideKeyboard();
                viewPager.setCurrentItem(1);
                shareButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the fragment list with new instances, page 0 first and then page 1. The first call
     * creates the adapter and attaches it to the pager. Later calls only notify the existing
     * adapter that the list changed.
     */
    private void refreshPagerAdapter() {
        fragments.clear();
        scenicListFragment = new JingQvFragment();
        fragments.add(scenicListFragment);
        favoriteFragment = new CollectFragment();
        fragments.add(favoriteFragment);

        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter2(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * With two pages, position stays 0 throughout a swipe between them, and positionOffset
         * runs from 0 at page 0 to 1 at page 1.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabIndicator
                    .getLayoutParams();

            if (currentPage == 0 && position == 0) {
                // Starting from page 0, halfway across with pageWidth 720 and indicatorOffset 130,
                // the margin is 0.5 × 720 + 130 = 490.
                lp.leftMargin = (int) (positionOffset * pageWidth + indicatorOffset);
            } else if (currentPage == 1 && position == 0) {
                // This formula simplifies to the same offset × pageWidth + indicatorOffset. At
                // offset 1 it gives 720 + 130 = 850, and at offset 0 it returns to 130. When
                // position is 1, neither branch runs and the margin stays as it was.
                lp.leftMargin = (int) (-(1 - positionOffset) * pageWidth + pageWidth + indicatorOffset);
            }

            tabIndicator.setLayoutParams(lp);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A state of 1 is ViewPager.SCROLL_STATE_DRAGGING, so the keyboard closes as soon as a
            // drag begins.
            if(state == 1)
            {
                  hideKeyboard();
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Both tabs are greyed first, and then only the selected tab gets the theme color.
            resetTabColors();
            switch (position) {
                case 0:
                    scenicTab.setTextColor(getResources().getColor(R.color.themeColor));
                    shareButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);

                    cityLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.VISIBLE);
                    otherNameText.setText("景区视频");

                    // Leaving favorites while editMode is false puts the checkboxes away and flips
                    // editMode back, so favorites is not still in edit mode when the user
                    // returns.
                    if (!editMode) {
                        editButton.setText("编辑");
                        ExpandableShipinAdapter.checkboxVisible = false;
                        editMode = !editMode;
                        if (favoriteFragment != null) {
                            favoriteFragment.refreshList();
                        }
                    }
                    hideKeyboard();
                    if (scenicListFragment != null) {
                        // The reload happens 200 ms later through the handler, and only if
                        // scenicRefreshEnabled is true at that moment.
                        handler.sendEmptyMessageDelayed(33, 200);
                    }
                    break;
                case 1:
                    collectTab.setTextColor(getResources().getColor(R.color.themeColor));
                    shareButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);

                    cityLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.VISIBLE);
                    otherNameText.setText("我的收藏");
                    hideKeyboard();
                    if (favoriteFragment != null) {
                        handler.sendEmptyMessageDelayed(44, 200);
                    }
                    break;
                default:
                    break;
            }
            // Updated last, so that scroll events after this selection use the new page as their
            // starting point.
            currentPage = position;

        }
    }

    /**
     * Serves pages straight from the activity's fragments list and takes its count from the list
     * size. The list must therefore be filled before the adapter is attached.
     */
    public class PagerAdapter2 extends FragmentPagerAdapter {
        public PagerAdapter2(FragmentManager fm) {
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

    public void hideKeyboard() {
        // The window token comes from the focused view, so the method does nothing when no view
        // has focus.
        if(getCurrentFocus()!=null){
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void resetTabColors() {
        collectTab.setTextColor(getResources().getColor(R.color.deepengray));
        scenicTab.setTextColor(getResources().getColor(R.color.deepengray));
    }

    private void checkLogin() {

        // Only the exact string "true" skips the dialog; any other stored value shows it.
        if (!"true".equals(loginState)) {
            final Dialog dialog = new Dialog(activityContext, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallows the back key. Together with setCanceledOnTouchOutside(false), this
                    // means the user must choose one of the two buttons.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            TextView city_text = (TextView) dialog.findViewById(R.id.city_text);
            city_text.setText("您还未登录，确定登录吗？");

            ((TextView) dialog.findViewById(R.id.queren)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming opens LoginActivity on top of this activity and closes the
                    // dialog. The activity itself keeps running.
                    Intent intent = new Intent(activityContext, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling closes this screen as well as the dialog.
                    finish();
                    dialog.dismiss();
                }
            });
            // Does not show the dialog while the activity is already finishing.
            if (!this.isFinishing()) {
                dialog.show();
            }
        }
    }

    public void showLoading() {
        // Skips showing the dialog while the activity is finishing. hideLoading has no such check.
        if (!this.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
