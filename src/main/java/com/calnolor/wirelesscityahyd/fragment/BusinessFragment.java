/*
 * Builds a shopping screen from one layout and fills it from several asynchronous API replies: a
 * rotating banner, a paged grid of online-mall entries, two groups of coupon strips, a cart badge
 * and a points notice. loadData, and the delayed runnable behind pull-to-refresh, start
 * loadBannersAndMall, loadCouponData and loadScore side by side, and each callback rewrites the
 * fields and views it owns. Most taps first read the login flag from the shared preferences and
 * either open a login prompt or go on to another activity, a web page or a payment flow. The scan
 * tile starts a capture activity with request code 1, and onActivityResult routes the scanned text
 * to a checkout, a web page, a notice or the scan-to-pay manager kept as a static on MainActivity.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.b.ClickListener;
import com.braravel.scancodepay.callback.PayResultListener;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillSelectDetailActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponBillActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponBillActivityNew;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessHotMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessNearShopMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessOnlineMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessShoppingCartActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQMainActivity;
import com.calnolor.wirelesscityahyd.activity.business.CameraPermissionChecker;
import com.calnolor.wirelesscityahyd.activity.business.MipcaActivityCapture;
import com.calnolor.wirelesscityahyd.activity.business.ScanPaySuccessActivity;
import com.calnolor.wirelesscityahyd.activity.integral.IntegralActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.GalleryAdapter;
import com.calnolor.wirelesscityahyd.adapter.BusinessOnlineAdapter;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.CityApi;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.api.ScoreApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.HorizontalListView;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshBase;
import com.calnolor.wirelesscityahyd.appwidget.pulltorefresh.PullToRefreshScrollViewBusiness;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.bean.BusinessEcouponInfo;
import com.calnolor.wirelesscityahyd.bean.BusinessHotActivityInfo;
import com.calnolor.wirelesscityahyd.bean.BusinessOnlineInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈frage
 */
public class BusinessFragment extends LoadingFragment implements View.OnClickListener {

    private LinearLayout fujinLayout, youhuiquanLayout;
    /**
     * Cart count badge; loadUnreadCount hides it or fills it on every resume.
     */
    private TextView shoppingCartTotal;
    /**
     * Starts at 3 and is overwritten with the length of the banner array each time a non-empty one
     * arrives.
     */
    private int bannerCount = 3;
    private PullToRefreshScrollViewBusiness refreshLayout;
    private ViewPager onlineViewPager;
    private LinearLayout onlineLayout, ecouponsFirstLayout;
    private ImageCycleView adView;
    /**
     * Reused list handed to adView; it is cleared and refilled only when a reply carries at least
     * one banner, so an empty reply keeps the old banners on screen.
     */
    private ArrayList<ADInfo> adList = new ArrayList<>();
    private ImageView[] dotImageCache = null;
    /**
     * One dot per online-mall page, rebuilt by loadBannersAndMall and read by PageChangeListener
     * to move the highlight.
     */
    private ImageView dotImages[] = null;
    private ImageView dotView = null;
    private int initialPage = 1;
    /**
     * Index of the highlighted dot, written by PageChangeListener.onPageSelected.
     */
    private int currentPage = initialPage;
    private LinearLayout boxElecCouponLayout, onlineDotsLayout;
    private LinearLayout msBoxElecCouponLayout;
    /**
     * One inflated grid view per page of up to four online-mall entries, handed to the ViewPager
     * adapter.
     */
    private List<View> pageViews;
    private ViewPagerAdapter viewPagerAdapter;
    private ArrayList<BusinessEcouponInfo> ecouponList;
    /**
     * Online-mall entries parsed with Gson; cleared at the start of each banner reply and then
     * split into pages of four.
     */
    private ArrayList<BusinessOnlineInfo> onlineList;
    private ArrayList<BusinessHotActivityInfo> hotActivityList;
    private TextView onlineMoreView;
    private LinearLayout scanLayout, payCodeLayout;
    private LinearLayout noticeLayout;
    private LinearLayout myBillLayout;
    /**
     * Shared preferences holding the login flag, user name, sort order, scan filters and feature
     * switches read throughout this class; set in initViews before any other view setup.
     */
    private SharedPreferences prefs;
    private final int sourceType = 1;
    /**
     * Points needed per unit of exchange, parsed from the coupon-ratio reply and used as the
     * divisor in showExchangeNotice.
     */
    private int equalScore;
    /**
     * Current points kept as text from the score reply; showExchangeNotice parses it back to an
     * int.
     */
    private String score;
    private RelativeLayout shoppingCartIcon;
    /**
     * Passed as the first argument to tradingAreaSSO for coupon jumps. It keeps this default until
     * loadCouponData replaces it with the reply's ssoId, which becomes an empty string if that key
     * is missing.
     */
    private String tradingAreaType = "tradingArea";
    /**
     * Together with curScoreLoaded this joins the two score requests: whichever reply lands second
     * sees the other flag set and calls showExchangeNotice. Neither flag is reset, so after the
     * first load each later reply calls it with the latest stored value of the other.
     */
    private boolean equalScoreLoaded = false;
    private boolean curScoreLoaded = false;
    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so toasts
     * posted here from the request thread in onCouponClick are shown on that thread instead.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; the text is read from the "msg" key of the data bundle,
            // which is how onCouponClick packs an error reply.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    String val = data.getString("msg");
                    Toast.makeText(getActivity(), val, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bussiness_area_new;
    }

    @Override
    protected void initViews() {
        // Must come before initViews2, which reads the sort order from prefs directly and whose
        // click listeners read the login flag.
        prefs = activity.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        initViews2();
        // setupRefresh uses refreshLayout, which is assigned inside initViews2, so swapping these
        // two calls would dereference a null view.
        setupRefresh();
    }

    @Override
    protected void loadData() {
        // Shows the loading dialog only if it exists and is not already up; only the success path
        // of loadBannersAndMall dismisses it, so a failed or erroring banner request leaves it
        // showing.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Creates the shared scan-pay manager on first load; onActivityResult calls it directly
        // for every request code, so it has to be set before a scan result comes back.
        if (MainActivity.scanCodePayManager == null) {
            MainActivity.scanCodePayManager = ScanCodePayManager.getInstance();
        }
        // The pull-to-refresh header image comes from a stored URL; an empty default is passed
        // through unchanged.
        refreshLayout.setImageUrl(prefs.getString("imageurl_life", ""));
        // These three loads are issued together and none waits for another, so their views can
        // fill in any order.
        loadBannersAndMall();
        loadCouponData();
        loadScore();// 查询积分，判断提示条是否显示
    }

    /**
     * Asks the mall API for the user's cart item count and shows it on the badge; nothing changes
     * on failure or error, so the badge keeps its last state.
     */
    private void loadUnreadCount() {
        MallApi.getInstance(getActivity()).getShoppingCartTotal(prefs.getString("username", ""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // retcode is compared as text, so a reply carrying it as any value other than "0"
                // leaves the badge as it was.
                if (data.optString("retcode").equals("0")) {
                    int total = data.optInt("retdata");
                    // The count is sorted into three ranges, e.g. 0 hides the badge, 42 shows
                    // "42", and 150 shows "99+".
                    if (total == 0) {//隐藏数量
                        shoppingCartTotal.setVisibility(View.GONE);
                    }else if (total < 100) {//显示一到两位数字数量
                        shoppingCartTotal.setVisibility(View.VISIBLE);
                        shoppingCartTotal.setText(total+"");
                    } else {//显示"99+"
                        shoppingCartTotal.setVisibility(View.VISIBLE);
                        shoppingCartTotal.setText("99+");
                    }
                }
            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, so the badge is refreshed after returning from the cart or any
        // other screen opened here.
        loadUnreadCount();
    }

    /**
     * Wires pull-to-refresh to reload banners, coupons and the score notice after a fixed
     * two-second delay.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A Handler made without a Looper posts to the thread that calls onRefresh, so the
                // reloads start on that thread 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).resumeSuspend();
                        loadBannersAndMall();
                        loadCouponData();
                        loadScore();//下拉刷新时更新余额显示
                        // Called right after the requests are issued, so the refresh header closes
                        // before their replies arrive.
                        refreshLayout.onRefreshComplete();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Binds every view this class uses and attaches click listeners; it needs rootView already
     * inflated and prefs already set.
     */
    public void initViews2() {
        shoppingCartTotal = (TextView) rootView.findViewById(R.id.ShoppingCartTotal);
        boxElecCouponLayout = (LinearLayout) rootView.findViewById(R.id.BoxElecCoupon);
        msBoxElecCouponLayout = (LinearLayout) rootView.findViewById(R.id.Ms_BoxElecCoupon);
        shoppingCartIcon = (RelativeLayout) rootView.findViewById(R.id.shoppingcartIcon);
        // The cart icon checks login first: logged-out users get the confirm dialog, others go
        // straight to the cart screen.
        shoppingCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text "true" counts as logged in; a missing key reads as an empty
                // string and takes the prompt branch.
                String havelogin = prefs.getString("havelogin", "");
                if (!havelogin.equals("true")) {
                    // The login prompt is 82 percent of the screen width, truncated to an int: a
                    // 1080 px wide screen gives 885 px (1080 × 0.82 = 885.6).
                    final Dialog dialog = new Dialog(getContext(), R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_yesno);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.82); // 设置宽度
                    lp.gravity = Gravity.CENTER;
                    // Together with the key listener below this makes the two buttons the only way
                    // to close the prompt.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true consumes the back key, so pressing back leaves the
                            // dialog open.
                            if(keyCode ==  KeyEvent.KEYCODE_BACK){
                                return true;
                            }
                            return false; //默认返回 false
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
                    ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到登陆页面
                            Intent  intent = new Intent(getContext(), LoginActivity.class);
                            // The login screen is started before the dialog is dismissed; the cart
                            // is not opened after login by this code, so the user has to tap the
                            // icon again.
                            getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final Intent intent = new Intent(getActivity(), BusinessShoppingCartActivity.class);// 跳转
                    getActivity().startActivity(intent);
                }
            }
        });
        // The lists are created here, so any load that writes into them has to run after
        // initViews2.
        ecouponList = new ArrayList<BusinessEcouponInfo>();
        onlineList = new ArrayList<BusinessOnlineInfo>();
        hotActivityList = new ArrayList<BusinessHotActivityInfo>();
        adView = (ImageCycleView) rootView.findViewById(R.id.ad_view);
        adView.setCity(false, "合肥");
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.business_main_notice_layout);
        myBillLayout = (LinearLayout) rootView.findViewById(R.id.business_mybill);
        scanLayout = (LinearLayout) rootView.findViewById(R.id.bussiness_saoyisao_layout);
        payCodeLayout = (LinearLayout) rootView.findViewById(R.id.bussiness_fukuanma_layout);
        youhuiquanLayout = (LinearLayout) rootView.findViewById(R.id.bussiness_youhuiquan_layout);
        fujinLayout = (LinearLayout) rootView.findViewById(R.id.bussiness_fujin_layout);
        refreshLayout = (PullToRefreshScrollViewBusiness) rootView.findViewById(R.id.refresh_id);
        ecouponsFirstLayout = (LinearLayout)rootView.findViewById(R.id.layoutEcouponsFirst);
        // The stored order defaults to "0"; only "1" hides ecouponsFirstLayout. Both branches bind
        // the same four online-mall views, so the setting changes only that visibility.
        String orderSort = prefs.getString("tradingArea_sort", "0");
        if (orderSort.equals("1")){
            ecouponsFirstLayout.setVisibility(View.GONE);
            onlineDotsLayout = (LinearLayout)rootView.findViewById(R.id.bussiness_viewGroup_online);
            onlineLayout = (LinearLayout)rootView.findViewById(R.id.bussiness_online);
            onlineMoreView = (TextView)rootView.findViewById(R.id.bussiness_online_more);;
            onlineViewPager = (ViewPager)rootView.findViewById(R.id.bussiness_viewpager_online);
        }else {
            onlineDotsLayout = (LinearLayout)rootView.findViewById(R.id.bussiness_viewGroup_online);
            onlineLayout = (LinearLayout)rootView.findViewById(R.id.bussiness_online);
            onlineMoreView = (TextView)rootView.findViewById(R.id.bussiness_online_more);;
            onlineViewPager = (ViewPager)rootView.findViewById(R.id.bussiness_viewpager_online);
        }
        // These six views are the ones wired to this fragment's onClick here; each lands in the
        // matching case of its switch.
        onlineMoreView.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        payCodeLayout.setOnClickListener(this);
        youhuiquanLayout.setOnClickListener(this);
        fujinLayout.setOnClickListener(this);
        myBillLayout.setOnClickListener(this);
    }

    /**
     * Sends a client usage event; all three callbacks are empty, so a failed report has no effect
     * on the navigation that follows it.
     */
    private void reportEvent(String type_name, String content_name) {
        UserApi.getInstance(getActivity()).reportClient(type_name, content_name, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    /**
     * Handles a tap on a coupon box's banner image. It uses the same login prompt as the other
     * tiles, and for a logged-in user it reports the tap and picks a destination from the item's
     * JUMP_TYPE.
     */
    private void onBannerClick(final JSONObject imgCover) {
        String havelogin = prefs.getString("havelogin", "");
        if (!havelogin.equals("true")) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.82); // 设置宽度
            lp.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode ==  KeyEvent.KEYCODE_BACK){
                        return true;
                    }
                    return false; //默认返回 false
                }
            });
            ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
            ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到登陆页面
                    Intent  intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // The event type is a fixed prefix plus the box's TYPE_NAME, and the content is the
            // literal "banner", so taps on every box banner share one content name.
            reportEvent("商圈_" + imgCover.optString("TYPE_NAME"), "banner");
            // optString returns an empty string for a missing key, so a banner with no JUMP_TYPE,
            // or an unknown one, falls through to the final branch, which does the same thing as
            // type "2".
            String jumpType = imgCover.optString("JUMP_TYPE");//业务类型 1成品券 2电子券 3网页  4综合自由应用
            if (jumpType.equals("1")) {//成品券
                String TEMPLATE_TYPE = imgCover.optString("TEMPLATE_TYPE");
                String ELEC_COUPON_ID = imgCover.optString("ELEC_COUPON_ID");
                String ELEC_COUPON_NAME = imgCover.optString("ELEC_COUPON_NAME");
                String SHARE_FLAG = imgCover.optString("SHARE_FLAG");
                // Uses tradingAreaType, so a tap before loadCouponData has answered passes the
                // default "tradingArea" value.
                AppUtils.getInstance().tradingAreaSSO(getActivity(), tradingAreaType, TEMPLATE_TYPE, ELEC_COUPON_ID, ELEC_COUPON_NAME, SHARE_FLAG);
            } else if (jumpType.equals("2")) {//电子券
                Intent intent = new Intent(getActivity(), BusinessEcouponMainActivity.class);
                intent.putExtra("intnetTypename", imgCover.optString("TYPE_NAME"));
                intent.putExtra("ID", imgCover.optString("ID"));
                startActivity(intent);
            } else if (jumpType.equals("3")) {//网页
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                String shareFlag = imgCover.optString("SHARE_FLAG");
                String isshare;
                // The share flag is inverted for the browser: an empty value, the text "null" or
                // "0" becomes isShare "1", and any other value, e.g. "1", becomes "0".
                if ((TextUtils.isEmpty(shareFlag) || "null".equals(shareFlag)) || "0".equals(shareFlag)) {
                    isshare = "1";
                } else {
                    isshare = "0";
                }
                intent.putExtra("title", imgCover.optString("TYPE_DESC"));
                intent.putExtra("url", imgCover.optString("JUMP_URL"));
                intent.putExtra("isShare", isshare);
                startActivity(intent);
            } else if (jumpType.equals("4")) {//综合自由应用
                // Going by the argument order used in bannerListener's call, the "0" passed after
                // ssoId fills the share slot, while the title comes from the item's lowercase
                // "title" key, not TYPE_DESC.
                try {
                    String title = imgCover.optString("title");
                    String JUMP_URL = imgCover.optString("JUMP_URL");
                    String isSSOLogin = imgCover.optString("isSSOLogin");
                    String SSOLoginUrl = imgCover.optString("SSOLoginUrl");
                    String ssoId = imgCover.optString("ssoId");
                    String isNeedLogin = "1"; //固定需要登陆
                    AppUtils.getInstance().gotoWebViewApp(getActivity(), isNeedLogin, isSSOLogin, SSOLoginUrl, ssoId, "0", title, JUMP_URL);
                } catch (Exception e) {
                    // Any exception from reading the item or opening the app is only printed, and
                    // no screen opens.
                    e.printStackTrace();
                }
            } else {//默认优惠券类型业务
                // Same destination and extras as type "2", so coupon boxes whose type is missing
                // still open the coupon list for that box.
                Intent intent = new Intent(getActivity(), BusinessEcouponMainActivity.class);
                intent.putExtra("intnetTypename", imgCover.optString("TYPE_NAME"));
                intent.putExtra("ID", imgCover.optString("ID"));
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds the first group of coupon boxes. For each entry it inflates a box, loads the banner
     * image, fills a horizontal strip with the entry's coupons plus a trailing "more" cell, and
     * sizes the strip to its content.
     */
    private void fillCouponBoxes(JSONArray dataArray) {
        // Clearing first makes a refresh replace the boxes instead of stacking a second copy under
        // the old ones.
        boxElecCouponLayout.removeAllViews();
        for (int i = 0; i < dataArray.length(); i++) {
            final JSONObject imgCover = dataArray.optJSONObject(i);
            // 加载数据
            LinearLayout ecouponLayout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_bussiness_boxcon, null);
            ImageView bannerImg = (ImageView) ecouponLayout.findViewById(R.id.banner_img);
            // Glide.with(this) ties the request to this fragment's lifecycle; the placeholder
            // shows until the image arrives and stays if it never does.
            Glide.with(this).load(imgCover.optString("IMAGE_URL"))
                    .placeholder(R.drawable.shopping_img_banner_medium_none).into(bannerImg);
            bannerImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Exceptions from the banner jump are dropped without printing, so a failed
                    // jump does nothing visible.
                    try {
                        onBannerClick(imgCover);
                    } catch (Exception e) {
                    }
                }
            });
            // STATE 1 forces the banner visible; any other value leaves whatever visibility the
            // inflated layout gives the image.
            if (imgCover.optInt("STATE") == 1) {
                bannerImg.setVisibility(View.VISIBLE);
            }
            HorizontalListView horizontalListView = (HorizontalListView) ecouponLayout
                    .findViewById(R.id.business_main_ElecCoupon_horizontal_listView);
            final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
            // After this call list holds the entry's LIST items; the empty object appended next
            // becomes the last cell.
            Utility.addJSONArray2List(imgCover.optJSONArray("LIST"), list);
            // The empty object is the "more" cell. With 3 coupons the list has 4 entries: taps at
            // 0 to 2 open that coupon and a tap at 3 opens the coupon list for this box.
            list.add(new JSONObject());
            final GalleryAdapter adapter = new GalleryAdapter(getActivity(), list, messageHandler, 0);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // For the trailing empty object optString yields an empty string, so taps on
                    // the "more" cell are reported with an empty content name.
                    String content_name = list.get(i).optString("ELEC_COUPON_NAME");
                    reportEvent("商圈_" + imgCover.optString("TYPE_NAME"), content_name);
                    // i < size - 1 separates real coupons from the appended "more" cell.
                    if (i < list.size() - 1) {
                        onCouponClick(list.get(i));
                    } else {
                        Intent intent = new Intent(getActivity(), BusinessEcouponMainActivity.class);
                        intent.putExtra("intnetTypename", imgCover.optString("TYPE_NAME"));
                        intent.putExtra("ID", imgCover.optString("ID"));
                        startActivity(intent);
                    }
                }
            });
            // The strip width is fixed before the box is added, from the widths of all cells
            // including the "more" cell.
            fitListViewWidth(horizontalListView, adapter);
            // A size below 2 means LIST was empty and only the "more" cell exists, so the strip is
            // hidden while the banner stays.
            if (list.size() < 2) {
                horizontalListView.setVisibility(View.GONE);
            }
            boxElecCouponLayout.addView(ecouponLayout);
        }
    }

    /**
     * Rebuilds the second group of coupon boxes with the same steps as fillCouponBoxes, but from a
     * different box layout, into msBoxElecCouponLayout, and with 1 instead of 0 as the adapter's
     * last argument.
     */
    private void fillSecondCouponBoxes(JSONArray dataArray) {
        msBoxElecCouponLayout.removeAllViews();
        for (int i = 0; i < dataArray.length(); i++) {
            final JSONObject imgCover = dataArray.optJSONObject(i);
            // 加载数据
            LinearLayout ecouponLayout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_bussiness_boxcon2, null);
            ImageView bannerImg = (ImageView) ecouponLayout.findViewById(R.id.banner_img);
            Glide.with(this).load(imgCover.optString("IMAGE_URL"))
                    .placeholder(R.drawable.shopping_img_banner_medium_none).into(bannerImg);
            bannerImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        onBannerClick(imgCover);
                    } catch (Exception e) {
                    }
                }
            });
            if (imgCover.optInt("STATE") == 1) {
                bannerImg.setVisibility(View.VISIBLE);
            }
            HorizontalListView horizontalListView = (HorizontalListView) ecouponLayout.findViewById(R.id.business_main_ElecCoupon_horizontal_listView);
            final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
            Utility.addJSONArray2List(imgCover.optJSONArray("LIST"), list);
            list.add(new JSONObject());
            // Same item list layout as the first group, the last entry being the "more" cell
            // handled in the click listener below.
            final GalleryAdapter adapter = new GalleryAdapter(getActivity(), list, messageHandler, 1);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String content_name = list.get(i).optString("ELEC_COUPON_NAME");
                    reportEvent("商圈_" + imgCover.optString("TYPE_NAME"), content_name);
                    if (i < list.size() - 1) {
                        onCouponClick(list.get(i));
                    } else {
                        Intent intent = new Intent(getActivity(), BusinessEcouponMainActivity.class);
                        intent.putExtra("intnetTypename", imgCover.optString("TYPE_NAME"));
                        intent.putExtra("ID", imgCover.optString("ID"));
                        startActivity(intent);
                    }
                }
            });
            fitListViewWidth(horizontalListView, adapter);
            if (list.size() < 2) {
                horizontalListView.setVisibility(View.GONE);
            }
            msBoxElecCouponLayout.addView(ecouponLayout);
        }
    }

    /**
     * Sets the strip's width to the sum of its cells' natural widths, capped at the display width.
     * Five 200 px cells give 1000 px on a 1080 px display; seven give 1400, which is capped to
     * 1080. A null adapter leaves the width alone.
     */
    public void fitListViewWidth(HorizontalListView listView, GalleryAdapter listAdapter) {
        if (null == listAdapter) {
            return;
        }
        int len = listAdapter.getCount();
        int totalWidth = 0;
        View listItem;
        for (int i = 0; i < len; i++) {
            listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec with size 0 for both axes, so each freshly
            // inflated cell reports its natural width.
            listItem.measure(0, 0);
            totalWidth += listItem.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The cap is the full display width in pixels, not the width of the strip's parent.
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int width = 0;
        if(totalWidth <= widthPixels){
            width = totalWidth ;
        }else{
            width = widthPixels;
        }
        params.width = width;
        listView.setLayoutParams(params);
    }

    /**
     * Opens a coupon tapped in a strip. Logged-out users get the login prompt; otherwise ORDERFROM
     * picks the route: "2" fetches signed access data and opens a web page built from a second
     * signed reply, and any other non-empty value goes through tradingAreaSSO.
     */
    private void onCouponClick(final JSONObject curItem) {
        String havelogin = prefs.getString("havelogin", "");
        if (!havelogin.equals("true")) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.82); // 设置宽度
            lp.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode ==  KeyEvent.KEYCODE_BACK){
                        return true;
                    }
                    return false; //默认返回 false
                }
            });
            ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
            ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到登陆页面
                    Intent  intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // optString gives an empty string for a missing ORDERFROM, and the empty case has no
            // branch, so such a coupon does nothing for a logged-in user.
            String orderFrom = curItem.optString("ORDERFROM");
            if ((!TextUtils.isEmpty(orderFrom))) {// 2-和包 其他为本地
                if (orderFrom.equals("2")) {
                    // The progress dialog covers both network steps only until the first reply; it
                    // is dismissed before the second request starts.
                    final Dialog dialog = DialogUtils.creatRequestDialog(getContext(), "正在获取和包信息...");
                    // The context is cast to MainActivity; the dialog is skipped if that activity
                    // is finishing, but the request is still sent.
                    if (!((MainActivity) getContext()).isFinishing()) {
                        dialog.show();
                    }
                    // The coupon's ID is sent to the mall API, which returns the address, token
                    // and signature fields read below.
                    MallApi.getInstance(getContext()).getElecCouponById(curItem.optString("ID"), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // Each of the three callbacks dismisses the dialog first, so it closes
                            // whatever the outcome.
                            dialog.dismiss();
                            try {
                                // 响应中含有令牌和签名，不写入日志
                                AppUtils.Trace("电子券详情response");
                                // A non-zero retcode is only traced; the user gets no message.
                                if (data.optInt("retcode") != 0) {
                                    AppUtils.Trace("getHebaoBanlance$$$获取电子券详情失败");
                                } else {
                                    JSONObject dataObject = data.optJSONObject("retdata");
                                    // getString throws if any of these seven keys is missing; the
                                    // outer catch prints it and the signed request is never sent.
                                    final String authen_url = dataObject.getString("authen_url");
                                    final String ACCESS_TOKEN = dataObject.getString("ACCESS_TOKEN");
                                    final String ACCESS_URL = dataObject.getString("ACCESS_URL");
                                    final String MBL_NO = dataObject.getString("MBL_NO");
                                    final String COOP_ID = dataObject.getString("COOP_ID");
                                    final String SIG_VAL = dataObject.getString("SIG_VAL");
                                    final String REQ_TM = dataObject.getString("REQ_TM");
                                    // submitSignedPost is called from a new thread rather than
                                    // from the thread running this callback; the text reply is
                                    // handled wherever that call delivers it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The six values from the first reply are forwarded
                                            // unchanged; ACCESS_URL is kept back to build the
                                            // final page address.
                                            ServiceApi.getInstance(getContext()).submitSignedPost(authen_url, ACCESS_TOKEN, MBL_NO, COOP_ID, SIG_VAL, REQ_TM, new TextCallback() {
                                                @Override
                                                public void onSuccess(String data) {
                                                    try {
                                                        JSONObject dataObject = new JSONObject(data);
                                                        // Both codes are read with getString, so a reply
                                                        // missing either key throws and lands in the catch
                                                        // below without opening anything.
                                                        String code = dataObject.getString("RSP_CD");
                                                        String msg = dataObject.getString("RSP_MSG");
                                                        // Only the code "000000" counts as success.
                                                        if (code != null && code.equals("000000")) {
                                                            String SERVICE = dataObject.getString("SERVICE");
                                                            String VERSION = dataObject.getString("VERSION");
                                                            String PARTNER = dataObject.getString("PARTNER");
                                                            String SIGN_TYPE = dataObject.getString("SIGN_TYPE");
                                                            String CREDTENTIAL = dataObject.getString("CREDTENTIAL");
                                                            String SIGN_DATA = dataObject.getString("SIGN_DATA");
                                                            // The page address is ACCESS_URL followed by six
                                                            // "&KEY=value" pairs appended as received, with no
                                                            // URL encoding, e.g. an ACCESS_URL ending in "?a=1"
                                                            // becomes "...?a=1&SERVICE=...&VERSION=..." and so
                                                            // on.
                                                            StringBuilder strbuffer = new StringBuilder(ACCESS_URL);//接入地址
                                                            strbuffer.append("&SERVICE=" + SERVICE)
                                                                    .append("&VERSION=" + VERSION)
                                                                    .append("&PARTNER=" + PARTNER)
                                                                    .append("&SIGN_TYPE=" + SIGN_TYPE)
                                                                    .append("&CREDTENTIAL=" + CREDTENTIAL)
                                                                    .append("&SIGN_DATA=" + SIGN_DATA);
                                                            // The title, an empty isShare, the built address and
                                                            // a token-type marker are passed in one Bundle to
                                                            // the browser activity.
                                                            Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("title", "中国移动和包");
                                                            bundle.putString("isShare", "");
                                                            bundle.putString("url", strbuffer.toString());
                                                            bundle.putString("tokeType", "hebaoSSO");
                                                            intent.putExtras(bundle);  //传递数据
                                                            getContext().startActivity(intent);//跳转和包
                                                        } else if (msg != null) {// 错误
                                                            // A failure message travels as what = 1 with a "msg"
                                                            // string, the form messageHandler turns into a
                                                            // toast.
                                                            Message msg2 = new Message();
                                                            msg2.what = 1;
                                                            Bundle bundle = new Bundle();
                                                            //用来携带字符串
                                                            bundle.putString("msg", msg);
                                                            msg2.setData(bundle);
                                                            messageHandler.sendMessage(msg2);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Errors from the signed request are ignored, so the
                                                // user sees nothing when it fails.
                                                @Override
                                                public void onError(String errorInfo) {

                                                }
                                            });
                                        }
                                    }).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorcode, String result) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(String errorInfo) {
                            dialog.dismiss();
                        }
                    });
                } else {// 正常成品券
                    // Here the coupon id comes from the item's "ID" key, while the banner route in
                    // onBannerClick reads ELEC_COUPON_ID.
                    String TEMPLATE_TYPE = curItem.optString("TEMPLATE_TYPE");
                    String ELEC_COUPON_ID = curItem.optString("ID");
                    String ELEC_COUPON_NAME = curItem.optString("ELEC_COUPON_NAME");
                    String SHARE_FLAG = curItem.optString("SHARE_FLAG");
                    AppUtils.getInstance().tradingAreaSSO(getActivity(), tradingAreaType, TEMPLATE_TYPE, ELEC_COUPON_ID, ELEC_COUPON_NAME, SHARE_FLAG);
                }
            }
        }
    }

    /**
     * Fetches the coupon box data and rebuilds both box groups from it. Any exception, such as a
     * missing retdata object, is swallowed silently, leaving whatever the fill methods had already
     * done.
     */
    public void loadCouponData() {
        MallApi.getInstance(getActivity()).getBoxCoupons(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject retdata = data.optJSONObject("retdata");
                    // Runs before the boxes are built, so taps on the new boxes use this reply's
                    // ssoId.
                    tradingAreaType = retdata.optString("ssoId");
                    // The reply's retdata holds two arrays keyed by the strings "0" and "1",
                    // feeding the first and the second group.
                    fillCouponBoxes(data.optJSONObject("retdata").optJSONArray("0"));
                    fillSecondCouponBoxes(data.optJSONObject("retdata").optJSONArray("1"));
                    // Scrolls the page back to the top after the boxes change height.
                    ScrollView localScrollView = refreshLayout.getRefreshableView();
                    localScrollView.scrollTo(0, 0);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    /**
     * Fetches the banner list and the online-mall list in one request. It refills the banner
     * carousel, splits mall entries into ViewPager pages of four, sizes the pager, and rebuilds
     * the page dots.
     */
    private void loadBannersAndMall() {
        CityApi.getInstance(getActivity()).getTradingAreas(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                AppUtils.Trace("商圈banner" + data.toString());
                // The only place the loading dialog from loadData is dismissed, and only when this
                // request succeeds.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                try {
                    // Everything below runs inside one try; an exception partway through, such as
                    // a Gson parse failure, skips the remaining view updates and is only printed.
                    if (data != null) {
                        JSONArray dataArray = data.optJSONArray("banner");// 绑定广告视图
                        // A missing or empty banner array leaves adList and the carousel
                        // unchanged.
                        if (dataArray != null && dataArray.length() > 0) {
                            bannerCount = dataArray.length();
                            adList.clear();
                            for (int i = 0; i < bannerCount; i++) {
                                ADInfo bannerData = new ADInfo();
                                JSONObject jsonObject = dataArray.optJSONObject(i);
                                String linkMode = jsonObject.optString("linkMode");
                                String linkApp = jsonObject.optString("linkApp");
                                String links = jsonObject.optString("links");
                                String url = jsonObject.optString("url");
                                String imageUrl = jsonObject.optString("imageUrl");
                                String isShare = jsonObject.optString("isShare");
                                String appName = jsonObject.optString("appName");
                                String name = jsonObject.optString("name");
                                String isNeedLogin = jsonObject.optString("isNeedLogin");
                                String isSSOLogin = jsonObject.optString("isSSOLogin");
                                String ssoId = jsonObject.optString("ssoId");
                                // Field mapping read back by bannerListener: imageUrl is stored
                                // with setUrl, the "url" key as content, appName as title, plus
                                // the link mode, app, links and login flags.
                                bannerData.setUrl(imageUrl);
                                bannerData.setContent(url);
                                bannerData.setlinkMode(linkMode);
                                bannerData.setlinkApp(linkApp);
                                bannerData.setlinks(links);
                                bannerData.setIsShare(isShare);
                                bannerData.setTitle(appName);
                                bannerData.setName(name);
                                bannerData.setIsNeedLogin(isNeedLogin);
                                bannerData.setIsSSOLogin(isSSOLogin);
                                bannerData.setSsoId(ssoId);
                                adList.add(bannerData);
                            }
                            // The carousel gets the refilled list and bannerListener, which
                            // handles both taps and image loading.
                            adView.setImageResources(adList, bannerListener);
                        }

                        // Cleared before parsing so the new reply replaces the old entries rather
                        // than adding to them.
                        onlineList.clear();
                        JSONArray dataArray2 = data.optJSONArray("onLineMall");// 绑定网上商城视图
                        if (dataArray2 != null && dataArray2.length() > 0) {
                            Gson gson = new Gson();
                            for (int j = 0; j < dataArray2.length(); j++) {
                                // Each array element is turned back into JSON text and mapped to
                                // BusinessOnlineInfo by Gson.
                                BusinessOnlineInfo onlineInfo = gson.fromJson(dataArray2.get(j).toString(), BusinessOnlineInfo.class);
                                onlineList.add(onlineInfo);
                            }
                        }
                        // With no entries the whole mall section is hidden; the else branch shows
                        // it again on a later non-empty reply.
                        if (onlineList == null || onlineList.size() == 0) {// 隐藏网上商城布局
                            onlineLayout.setVisibility(View.GONE);
                        } else {
                            onlineLayout.setVisibility(View.VISIBLE);// 显示布局
                            int onlineViewHeight = 0;
                            pageViews = new ArrayList<View>();
                            int beishu = 0;
                            // A remainder adds one partial page: 10 entries give 10 / 4 + 1 = 3
                            // pages, 8 entries give 8 / 4 + 0 = 2 pages.
                            if ((onlineList.size() % 4) > 0) {
                                beishu = 1;
                            } else if ((onlineList.size() % 4) == 0) {
                                beishu = 0;
                            } else {
                                beishu = -1;
                            }
                            for (int j = 0; j < onlineList.size() / 4 + beishu; j++) {
                                ArrayList<BusinessOnlineInfo> onlineList1 = new ArrayList<BusinessOnlineInfo>();
                                // Only the last page copies from j * 4 to the end; with 10 entries
                                // pages hold 4, 4 and 2, while earlier pages always take exactly
                                // four.
                                if (j == onlineList.size() / 4 + beishu - 1) {
                                    for (int k = j * 4; k < onlineList.size(); k++) {
                                        onlineList1.add(onlineList.get(k));
                                    }
                                } else {
                                    for (int k = 0; k < 4; k++) {
                                        onlineList1.add(onlineList.get(j * 4 + k));
                                    }
                                }
                                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                                View view = layoutInflater.inflate(R.layout.business_ecoupon_gridview_layout, null);//加载布局文件到View视图中
                                MyGridview onlineView = (MyGridview) view.findViewById(R.id.gridview_id);//得到视图中的控件实例
                                BusinessOnlineAdapter onlineAdapter = new BusinessOnlineAdapter(onlineList1, getActivity());
                                onlineView.setAdapter(onlineAdapter);
                                onlineAdapter.notifyDataSetChanged();
                                pageViews.add(view);
                                // The first cell of each page is measured to size the pager; every
                                // page gives the same answer, so the last loop pass sets the
                                // height.
                                View itemView = onlineAdapter.getView(0, null, onlineView);
                                itemView.measure(0, 0);
                                // Height depends on the total entry count, not on the page: with
                                // 150 px cells, 3 or more entries give 300 px (two rows) and 1 or
                                // 2 give 150 px.
                                if (onlineList.size() > 2) {
                                    onlineViewHeight = itemView.getMeasuredHeight() * 2;
                                } else if (onlineList.size() <= 2) {
                                    onlineViewHeight = itemView.getMeasuredHeight();
                                }
                            }
                            // The pager height is set explicitly because ViewPager does not size
                            // itself to its pages' content.
                            ViewGroup.LayoutParams params = onlineViewPager.getLayoutParams();
                            params.height = onlineViewHeight;
                            onlineViewPager.setLayoutParams(params);
                            viewPagerAdapter = new ViewPagerAdapter(pageViews);
                            onlineViewPager.setAdapter(viewPagerAdapter);
                            // Each reload starts on the first page, matching the first dot being
                            // highlighted below.
                            onlineViewPager.setCurrentItem(0);
                            // Old dots are removed so a reload does not add a second row of them.
                            onlineDotsLayout.removeAllViews();
                            int count = pageViews.size();
                            // Dots are built only when there are at least two pages; one dot per
                            // page, spaced 3 px on each side.
                            if (count > 1) {
                                dotImages = new ImageView[count];
                                for (int index = 0; index < count; index++) {
                                    dotView = new ImageView(getActivity());
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.setMargins(3, 0, 3, 0);
                                    dotView.setLayoutParams(lp);
                                    dotImages[index] = dotView;
                                    // The first dot gets the selected drawable to match
                                    // setCurrentItem(0); the rest get the unselected one.
                                    if (index == 0) {
                                        dotImages[index].setBackgroundResource(R.drawable.onlinecicle);
                                    } else {
                                        dotImages[index].setBackgroundResource(R.drawable.onlinecicle2);
                                    }
                                    dotImages[index].setVisibility(View.VISIBLE);
                                    onlineDotsLayout.addView(dotImages[index]);
                                }
                                // Each reload with more than one page adds another
                                // PageChangeListener to the same pager; every one of them does the
                                // same dot update.
                                onlineViewPager.addOnPageChangeListener(new PageChangeListener());
                            } else {
                                // A single page hides the dot row.
                                onlineDotsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    /**
     * Routes taps on the wired tiles. Scan, payment code and nearby shops require login; the
     * coupon tile first checks a feature switch; the bill tile opens its screen with no login
     * check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_mybill:
                // Music is switched off through MyApplication before the bill screen is opened.
                MyApplication.getInstance().setMusicEnabled(false);
                startActivity(new Intent(getActivity(), BusinessEcouponBillActivityNew.class));
                break;
            case R.id.bussiness_saoyisao_layout:
                // The scan path needs login, then camera permission, then a verified scan-pay
                // state, in that order.
                String havelogin = prefs.getString("havelogin", "");
                if (!havelogin.equals("true")) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_yesno);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82); // 设置宽度
                    lp.gravity = Gravity.CENTER;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode ==  KeyEvent.KEYCODE_BACK){
                                return true;
                            }
                            return false; //默认返回 false
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
                    ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到登陆页面
                            Intent  intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    try {
                        // The result is delivered through a callback; if the checker has to ask
                        // the user, onRequestPermissionsResult passes the answer back to it.
                        CameraPermissionChecker.hasCameraPermission(getActivity(), new CameraPermissionChecker.ResultCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                AppUtils.Trace("权限--------->" + granted);
                                if (granted) {
                                    //已经开通
                                    if (ScanCodePayManager.isVerified()) {
                                        // Request code 1 is what onActivityResult uses to tell
                                        // scanner results apart from scan-pay results.
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), MipcaActivityCapture.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP means an existing capture
                                        // activity in the task is reused, with the activities
                                        // above it cleared.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(intent, 1);
                                    } else {
                                        // An unverified user goes through verification instead,
                                        // and the scanner is not opened in this tap.
                                        MyApplication.getInstance().verifyScanPay();
                                    }
                                } else {
                                    // The permission alert is shown only while the fragment still
                                    // has an activity.
                                    final Dialog dialog = DialogUtils.createAlertDialog(getActivity(), "无法获取到相机权限，请前往设置里打开和生活相机权限", "知道了");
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
                break;
            case R.id.bussiness_fukuanma_layout:
                String havelogin1 = prefs.getString("havelogin", "");
                if (!havelogin1.equals("true")) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_yesno);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82); // 设置宽度
                    lp.gravity = Gravity.CENTER;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode ==  KeyEvent.KEYCODE_BACK){
                                return true;
                            }
                            return false; //默认返回 false
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
                    ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到登陆页面
                            Intent  intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    try {
                        if (ScanCodePayManager.isVerified()) {
                            // Fires a request whose reply is ignored in every callback, then the
                            // payment code is opened without waiting for it.
                            loadAuxInfo();
                            //支付码页面跳转到账单页面
                            ScanCodePayManager.getInstance().setSessionListener(new ClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //跳转到账单页面
                                    Intent intent = new Intent(getActivity(), MyBillSelectDetailActivity.class);
                                    // The session listener set above opens the bill screen with
                                    // type "7" and an empty date when the payment code screen
                                    // triggers it.
                                    intent.putExtra("type", "7");
                                    intent.putExtra("currDate", "");
                                    startActivity(intent);
                                }
                            });
                            // The payment code is opened for the stored user name; success opens
                            // the payment-success screen tagged "paymentcode", and failure shows
                            // the returned message as a toast.
                            ScanCodePayManager.getInstance().openPaymentCode(prefs.getString("username", ""), new PayResultListener() {
                                @Override
                                public void onSuccess(String orderId) {
                                    AppUtils.Trace("付款码支付成功");
                                    Intent intent = new Intent(getActivity(), ScanPaySuccessActivity.class);
                                    intent.putExtra("appId", "paymentcode");
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    AppUtils.Trace("付款码支付失败：" + msg);
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            //未开通
                            MyApplication.getInstance().verifyScanPay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.bussiness_youhuiquan_layout:
                // The switch is checked before login, so unless it is exactly "1" every user,
                // logged in or not, gets the coming-soon toast.
                if (!prefs.getString("isShowCoupon", "").equals("1")) {
                    Toast.makeText(getActivity(), "即将上线，敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    // Same login prompt as the other tiles; only a logged-in user reaches the
                    // coupon screen.
                    String havelogin2 = prefs.getString("havelogin", "");
                    if (!havelogin2.equals("true")) {
                        final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
                        dialog.setContentView(R.layout.dialog_yesno);
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82); // 设置宽度
                        lp.gravity = Gravity.CENTER;
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if(keyCode ==  KeyEvent.KEYCODE_BACK){
                                    return true;
                                }
                                return false; //默认返回 false
                            }
                        });
                        ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
                        ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到登陆页面
                                Intent  intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent(getActivity(), BusinessYHQMainActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.bussiness_fujin_layout:
                // Nearby shops use the same login gate before opening their screen.
                String havelogin3 = prefs.getString("havelogin", "");
                if (!havelogin3.equals("true")) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogConfrim);
                    dialog.setContentView(R.layout.dialog_yesno);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.82); // 设置宽度
                    lp.gravity = Gravity.CENTER;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode ==  KeyEvent.KEYCODE_BACK){
                                return true;
                            }
                            return false; //默认返回 false
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您还未登录，确定登录吗？");
                    ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到登陆页面
                            Intent  intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), BusinessNearShopMainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bussiness_hot_more:
                Intent intent2 = new Intent(getActivity(), BusinessHotMainActivity.class);
                startActivity(intent2);
                break;
            case R.id.bussiness_myorder:
                Intent intent21 = new Intent(getActivity(), BusinessEcouponBillActivity.class);
                startActivity(intent21);
                break;
            case R.id.bussiness_ecoupon_more:
                Intent intent3 = new Intent(getActivity(), BusinessEcouponMainActivity.class);
                startActivity(intent3);
                break;
            case R.id.bussiness_online_more:
                Intent intent4 = new Intent(getActivity(), BusinessOnlineMainActivity.class);
                startActivity(intent4);
                break;
            case R.id.bussiness_myorder2:
                Intent intent5 = new Intent(getActivity(), BusinessEcouponBillActivity.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the dot row in step with the online-mall pager.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            int count = dotImages.length;
            // The modulo keeps the index inside the dot array: with 3 pages, selecting page 2
            // highlights dot 2 and dims dots 0 and 1.
            currentPage = position % count;// 更新被选中图片位置
            dotImages[currentPage].setBackgroundResource(R.drawable.onlinecicle);
            for (int i = 0; i < count; i++) {
                if (currentPage != i) {
                    dotImages[i].setBackgroundResource(R.drawable.onlinecicle2);
                }
            }
        }
    }

    /**
     * For a logged-in user, sends the current-points and points-per-unit queries in parallel and
     * shows the exchange notice once both have answered; a logged-out user just has the notice
     * hidden.
     */
    private void loadScore() {
        String havelogin = prefs.getString("havelogin", "false");
        // The default here is "false", so a missing flag is treated as logged out.
        if (havelogin.equals("true")) {
            String phoneno = prefs.getString("username", "");
            // 查询积分
            ScoreApi.getInstance(getActivity()).queryScore(phoneno, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    AppUtils.Trace("积分查询" + data.toString());
                    try {
                        // sessioncode "2" shows the session dialog with the server's message and
                        // skips the score.
                        if ("2".equals(data.optString("sessioncode"))) {//session失效
                            String msg = data.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                        } else if (data.getString("retcode").equals("0")) {
                            // Kept as text; showExchangeNotice parses it back into an int.
                            score = data.getJSONObject("retdata").getString("cur_score");
                            curScoreLoaded = true;
                            // Only shows the notice if the ratio reply has already arrived;
                            // otherwise the ratio callback does it.
                            if (equalScoreLoaded) {
                                showExchangeNotice(score, equalScore);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorcode, String result) {

                }

                @Override
                public void onError(String errorInfo) {

                }
            });
            // 查询兑换比例
            ScoreApi.getInstance(getActivity()).queryScoreByCoupon(phoneno, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        if ("2".equals(data.optString("sessioncode"))) {//session失效
                            String msg = data.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                        } else {
                            // A non-numeric equal_score throws NumberFormatException, which the
                            // catch below prints, leaving equalScoreLoaded as it was.
                            equalScore = Integer.parseInt(data.getJSONObject("retdata").getString("equal_score"));
                            equalScoreLoaded = true;
                            // Mirrors the check in the score callback so the notice is built by
                            // whichever reply arrives second.
                            if (curScoreLoaded) {
                                showExchangeNotice(score, equalScore);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorcode, String result) {

                }

                @Override
                public void onError(String errorInfo) {

                }
            });
        } else {
            // Logged-out users never see the points notice.
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles two kinds of results: code 1 from the capture activity carries scanned text, and
     * every other code is passed on to the scan-pay manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 1) {
            // Only RESULT_OK is handled; a cancelled scan does nothing.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                // 支持扫描指定二维码（根据本地存储的过滤字符）
                String filterChars = prefs.getString("scavengingfilter", "");
                // Filters come from preferences as one ";"-separated string; an empty setting
                // leaves isFiltered false, so no http result is accepted.
                boolean isFiltered = false;
                if (!TextUtils.isEmpty(filterChars)) {
                    String[] filterchar = filterChars.split(";");
                    for (int i = 0; i < filterchar.length; i++) {
                        if (!TextUtils.isEmpty(result)) {
                            // One matching filter is enough; the loop keeps going but cannot turn
                            // isFiltered back off.
                            if (HomeFragment.matchesScanFilter(result, filterchar[i])) {
                                isFiltered = true;
                            }
                        }
                    }
                }
                AppUtils.Trace("kylin scanresult fragmet=====>" + result);
                // Only text that starts with "http" and matched a filter counts as an accepted
                // link.
                boolean isFilteredUrl = !TextUtils.isEmpty(result) && (result.startsWith("http") && isFiltered);
                // <> 柜台云页面
                if (isFilteredUrl && result.contains("gototype=counter")) {
                    // An accepted link marked gototype=counter is split into query values by
                    // MainActivity and handed to its checkout with six named parameters.
                    try {
                        Map<String, String> params = ((MainActivity) getActivity()).parseQuery(result);
                        String appId = params.get("appId");
                        String type = params.get("type");
                        String param = params.get("param");
                        String param1 = params.get("param1");
                        String param2 = params.get("param2");
                        String order = params.get("order");
                        AppUtils.Trace("kylin scanresult gototype=" + appId + ";" + type + ";" + param + ";" + param1 + ";" + param2 + ";" + order);
                        ((MainActivity) getActivity()).openCheckout(getActivity(), appId, type, param, param1, param2, order);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //<> 本地网页
                } else if (isFilteredUrl && ((result.contains("fs.jsp") && result.contains("a="))  || result.contains("zb=ahwxcshsh"))) {
                    try {
                        // An accepted link opens in the in-app browser if it contains both
                        // "fs.jsp" and "a=", or contains the other fixed marker; both forms still
                        // need the filter match.
                        Intent intent3 = new Intent(getActivity(), WebBrowserActivity.class);
                        intent3.putExtra("url", result);
                        startActivity(intent3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //<>不带过滤字符指令的网址
                } else if (!TextUtils.isEmpty(result) && (result.startsWith("http") && !isFiltered)) {
                    // Any http text that matched no filter is refused with a notice instead of
                    // being opened.
                    AppUtils.getInstance().showMsgDialog(getActivity(), "温馨提示：很抱歉，该二维码非和生活商户码，无法识别");
                } else {
                    // Everything else, including non-http text and empty text, goes to the
                    // scan-pay plugin as a payment code.
                    try {
                        // 跳转到扫码支付
                        MainActivity.scanCodePayManager.setUserOpenId(prefs.getString("username", ""));
                        // The user id and the result listener are set before initPlugin and
                        // handleScanResult, so the plugin has both when it starts processing the
                        // code.
                        MainActivity.scanCodePayManager.setPayListener(new PayResultListener() {
                            @Override
                            public void onSuccess(String orderId) {
                                AppUtils.Trace("扫码支付成功：" + orderId);
                                Intent intent = new Intent(getActivity(), ScanPaySuccessActivity.class);
                                intent.putExtra("appId", "scancodepay");
                                getActivity().startActivity(intent);
                            }

                            @Override
                            public void onFailure(String msg) {
                                AppUtils.Trace("扫码支付失败：" + msg);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                        MainActivity.scanCodePayManager.initPlugin(getActivity());
                        // The scanned text is passed unchanged; success opens the payment-success
                        // screen tagged "scancodepay" and failure toasts the plugin's message.
                        MainActivity.scanCodePayManager.handleScanResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 扫码支付回传
        } else {
            // Relies on the static manager that loadData created; results for any code other than
            // 1 are handed to it unchanged.
            MainActivity.scanCodePayManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads banners, the online mall and coupon boxes, but not the score notice or the cart
     * badge.
     */
    public void refreshAll() {
        loadBannersAndMall();
        loadCouponData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The checker gets the raw answer so the camera check started from the scan tile can
        // finish.
        CameraPermissionChecker.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * Click and image-loading callbacks for the top carousel, reading the fields stored on each
     * ADInfo by loadBannersAndMall.
     */
    private ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // The reported event uses a fixed type and the banner's name as content.
            String name = info.getName();
            reportEvent("商圈banner_", name);
            String linkMode = info.getlinkMode();
            // Modes 1 to 4 share one route through BannerDetailActivity; mode 8 has an empty
            // branch and does nothing, and any other value, including empty, shows the upgrade
            // toast.
            if ("1".equals(linkMode) || "2".equals(linkMode) || "3".equals(linkMode) || "4".equals(linkMode)) {
                String content = info.getContent();
                // The content URL is split on the first "?c=" marker: "page?c=abc" gives url
                // "page" and c "abc"; without the marker c is an empty string. Only the first two
                // parts are read, so text after a second marker is dropped.
                String[] split = content.split("\\?c=");
                String url = split[0];
                String c = split.length > 1 ? split[1] : "";
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("c", c);
                startActivity(intent);
            } else if ("5".equals(linkMode)) {
                // Mode 5 hands the stored app link to AppUtils.gotoLinkApp.
                String linkApp = info.getlinkApp();
                AppUtils.getInstance().gotoLinkApp(getActivity(), linkApp);
            } else if ("6".equals(linkMode)) {
                try {
                    String title = info.getTitle();
                    String isshare = info.getIsshare();
                    String links = info.getlinks();
                    String isNeedLogin = info.getIsNeedLogin();
                    String isSSOLogin = info.getIsSSOLogin();
                    String ssoId = info.getSsoId();
                    // Mode 6 passes an empty SSO login URL, unlike onBannerClick, which passes the
                    // item's own.
                    AppUtils.getInstance().gotoWebViewApp(getActivity(),
                            isNeedLogin, isSSOLogin, "", ssoId, isshare, title, links);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("7".equals(linkMode)) {
                try {
                    String links = info.getlinks();
                    // Mode 7 hands the raw link to the system with ACTION_VIEW; a bad link or no
                    // matching app only prints the exception.
                    Uri uri = Uri.parse(links);
                    Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(browser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("8".equals(linkMode)) {
            } else {
                Toast.makeText(getActivity(), "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void displayImage(String url, ImageView imageView) {
            // Images load through Glide with the same drawable as placeholder and on error, so a
            // failed load still shows an image.
            Glide.with(getActivity()).load(url).placeholder(R.drawable.shopping_img_none_banner)
                    .error(R.drawable.shopping_img_none_banner).into(imageView);
        }
    };

    /**
     * Rebuilds the notice flipper from a balance query. The points line is always added first once
     * the query succeeds; a second line for the balance is added, and flipping started, only when
     * the balance reply succeeds with a value other than "0.0".
     */
    public void showExchangeNotice(final String score, final int equalScore) {
        ServiceApi.getInstance(getActivity()).queryBalanceAndList("", "1", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The flipper is emptied first so repeated calls replace the lines instead of
                    // adding to them.
                    final ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(R.id.business_viewflipper);
                    viewFlipper.removeAllViews();
                    View itemView = View.inflate(getContext(), R.layout.business_viewflipper_item, null);
                    TextView notice = (TextView) itemView.findViewById(R.id.business_main_notice_content);
                    // Integer division sets the exchange value: 2500 points with a ratio of 100
                    // gives 25, and 250 with 100 gives 2. A score that is not an integer throws
                    // NumberFormatException, which the JSONException catch below does not cover.
                    notice.setText("您目前有" + score + "积分，可兑换" + Integer.parseInt(score) / equalScore + "元和包券。");
                    RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.business_main_notice_exchange);
                    // NoDoubleClickListener is used for both taps on this line so a quick second
                    // tap does not act twice.
                    layout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent(getActivity(), IntegralActivity.class);
                            startActivity(intent);
                        }
                    });
                    ImageView close = (ImageView) itemView.findViewById(R.id.business_main_notice_close);
                    close.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Closing hides the whole notice bar, not just this line.
                            noticeLayout.setVisibility(View.GONE);
                        }
                    });
                    viewFlipper.addView(itemView);
                    // The bar is shown before the reply is checked, so the points line appears
                    // even when the balance part fails or the session has expired.
                    noticeLayout.setVisibility(View.VISIBLE);
                    AppUtils.Trace("和包余额business response" + data.toString());
                    // An expired session shows the dialog and adds no balance line.
                    if ("2".equals(data.optString("sessioncode"))) {//session失效
                        String msg = data.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                    } else {
                        // Here success is "000000", unlike the "0" used by the other replies in
                        // this class.
                        if (!"000000".equals(data.optString("retcode"))) {
                            AppUtils.Trace("获取和包余额失败");
                        } else {
                            // Stays "0" when retdata is absent; a missing MER_RED_BAL inside
                            // retdata throws and is caught below.
                            String sumBalance = "0";
                            JSONObject dataObject = data.optJSONObject("retdata");
                            if (dataObject != null) {
                                sumBalance = dataObject.getString("MER_RED_BAL");
                            }
                            //如果获取的和包大于0的话在flipper中多增加一条和包数据
                            if (!"0.0".equals(sumBalance)) {
                                // Only the exact text "0.0" skips this line, so any other text,
                                // such as "0", still adds it.
                                View dzqView = View.inflate(getContext(), R.layout.business_viewflipper_dzqitem, null);
                                TextView text = (TextView) dzqView.findViewById(R.id.business_main_notice_dzq);
                                text.setText("您现有" + sumBalance + "元和包券，请在有效期内使用");
                                RelativeLayout gotohb = (RelativeLayout) dzqView.findViewById(R.id.business_gotodzq);
                                gotohb.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        try{
                                            // Fetches a content entry by fixed name and type and
                                            // opens the first entry's url and title in the
                                            // browser; failures are ignored.
                                            BusCardApi.getInstance(getActivity()).queryCommon("和包券介绍", "electronicCoupons", new ApiCallback() {
                                                @Override
                                                public void onSuccess(JSONObject data) {
                                                    // Success here is result "0"; a missing "contents"
                                                    // array or entry throws JSONException, which is
                                                    // printed and nothing opens.
                                                    if ("0".equals(data.optString("result"))) {
                                                        try {
                                                            String url = data.getJSONArray("contents").getJSONObject(0).getString("url");
                                                            String title = data.getJSONArray("contents").getJSONObject(0).getString("title");
                                                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                                                            intent.putExtra("title", title);
                                                            intent.putExtra("url", url);
                                                            startActivity(intent);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail(int errorcode, String result) {

                                                }

                                                @Override
                                                public void onError(String errorInfo) {

                                                }
                                            });
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                ImageView dzqimg = (ImageView) dzqView.findViewById(R.id.business_dzq_close);
                                dzqimg.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        // Like the points line's close button, this hides the
                                        // whole bar.
                                        noticeLayout.setVisibility(View.GONE);
                                    }
                                });
                                viewFlipper.addView(dzqView);
                                // Flipping starts only here, when a second line exists; with one
                                // line the flipper just shows it.
                                viewFlipper.setAutoStart(true);
                                viewFlipper.startFlipping();
                            }
                            // Shows the bar again after a successful balance reply, whether or not
                            // a balance line was added.
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }

    /**
     * Sends one request through ScanPayManager and ignores the reply in every callback; its only
     * caller is the payment-code path in onClick.
     */
    private void loadAuxInfo() {
        ScanPayManager.getInstance(getActivity()).getOrderCreateTime(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFail(int errorcode, String result) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }
}
