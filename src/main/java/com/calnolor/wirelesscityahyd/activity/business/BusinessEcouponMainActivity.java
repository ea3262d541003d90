/*
 * Shows a paged list of e-coupons that the user narrows with a two-level category menu, a sort
 * menu and a keyword box. onCreate takes an optional preselected category name and id from the
 * intent, builds the views, reports a page visit, then sends three separate requests: top-level
 * categories, sort options and the first coupon page. Search submit, an emptied search box, a
 * subcategory pick, a sort pick and a top-level pick that has no subcategories each set pageIndex
 * back to 1, call loadCoupons(true, true) and re-enable load-more, while scrolling to the end
 * appends the next page through loadPage. loadCoupons reads the shared fields categoryId, sortId,
 * keyword and pageIndex at the moment it is called. Load-more is switched off when a page is
 * short, empty or fails.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.EcouponListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.BusinessEcouponInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 电子券页面
* */
public class BusinessEcouponMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same list object is handed to couponAdapter in initViews, so loadCoupons changes the
     * shown rows by adding to or clearing this list and then calling notifyDataSetChanged.
     */
    private ArrayList<BusinessEcouponInfo> couponList;
    private RecyclerView couponRecycler;
    /**
     * Load-more on this view is switched off by loadCoupons when the data runs out or a request
     * fails, and switched back on only by the actions that restart from page 1.
     */
    private XRefreshView refreshView;

    private LinearLayout categoryTitle; //分类选择栏（分类竖排菜单）
    private LinearLayout sortTitle;     //分类选择栏（推荐竖排菜单）
    private TextView categoryText;      //分类选择字样
    private TextView sortText;          //默认排序
    private ImageView categoryArrow;    //分类箭头
    private ImageView sortArrow;        //推荐箭头
    private LinearLayout categoryPanel; //分类面板，含竖排（分类）菜单
    private LinearLayout sortPanel;     //筛选面板，含竖排（推荐）菜单
    private LinearLayout emptyLayout;   //无数据提示
    private ListView categoryListView;  //分类选择竖排菜单
    private ListView subCategoryListView; //二级分类列表
    private ListView sortListView;      //多种排序方式竖排列表

    private Button nearbyShopButton;    //去往附近商户
    private TextView categoryTab;       //点击收起筛选面板
    private TextView sortTab;           //点击收起筛选面板

    private EditText keywordEdit;
    private ImageView searchClearButton; //清空搜索框内容

    private EcouponListAdapter couponAdapter;

    private CategoryAdapter categoryAdapter;
    private SubCategoryAdapter subCategoryAdapter;
    private SortOrderAdapter sortAdapter;

    /*电子券分类列表*/
    private JSONArray categoryData;
    /**
     * Index into categoryData of the highlighted top-level row; the empty-subcategory branch also
     * uses it to take that row's id as the filter.
     */
    private int selectedCategoryPos = 0;
    /*电子券二级分类列表*/
    private JSONArray subCategoryData;
    /**
     * Set to -1 after a fresh subcategory list arrives from a top-level click; since no row index
     * equals -1, no row is highlighted until the user picks one.
     */
    private int selectedSubCategoryPos = 0;
    /*电子券排序列表*/
    private JSONArray sortData;
    /**
     * Index into sortData of the highlighted sort row; it starts at 0 while sortId stays empty
     * until a row is actually tapped.
     */
    private int selectedSortPos = 0;
    /**
     * One flag for both panels. When it is true, tapping either title closes both panels instead
     * of switching, so with the sort panel open a tap on the category title just closes
     * everything.
     */
    private Boolean panelOpen = false;

    /**
     * Sent as-is with every coupon request; empty until a sort row is picked.
     */
    private String sortId = "";         //电子券排序id
    /**
     * Holds the intent's id at start, then the id of the last picked subcategory or childless
     * top-level category. loadCoupons rewrites a value of "-1" to "" in place.
     */
    private String categoryId = "";     //电子券分类id
    /**
     * Gates the coupon reload in the empty-subcategory branch. It is cleared by a top-level click,
     * by a match of the preselected category name, and after any subcategory response of type "2".
     */
    private Boolean firstLoad = true;

    /**
     * 1-based page number. loadCoupons turns it into an offset of (pageIndex - 1) * pageSize, so
     * page 3 asks from item 20.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size. The end-of-data check in loadCoupons compares the row count with the
     * literal 10, which equals this value, so changing only one of them moves the point where
     * load-more stops.
     */
    private int pageSize = 10;

    /**
     * Only set on an IME search action or when the box becomes empty; it is always stored trimmed.
     */
    private String keyword = "";

    /**
     * After the categories response finds a row whose typeName equals this name, it is reset to
     * the default so the match is applied once only.
     */
    private String categoryName = "分类"; //  当前所在电子券列表的分类（默认为分类）
    /**
     * Given to EcouponListAdapter when it is built; a successful coupon response replaces the
     * field with the response's ssoId.
     */
    private String areaId = "tradingArea";  //SSO标识，传给列表适配器
    /**
     * Read only in onClick, where the string "true" under "havelogin" decides between opening the
     * nearby-shop page and asking the user to log in.
     */
    private SharedPreferences prefs;

    /**
     * Reads the intent before initViews, because initViews writes categoryName into the category
     * title and the first coupon request uses categoryId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_ecoupon);
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);

        // getStringExtra returns null when the extra is absent; the isEmpty checks below turn null
        // or "" into the defaults, just as the catch does.
        try { //  若有上一个页面传递过来的分类，则将默认分类设置为此种分类；若未分类或传入错误，默认为“分类”字样
            categoryName = getIntent().getStringExtra("intnetTypename");
            categoryId = getIntent().getStringExtra("ID");
        } catch (Exception ex) {
            categoryName = "分类";
            categoryId = "";
        }
        if (TextUtils.isEmpty(categoryName)) categoryName = "分类";
        if (TextUtils.isEmpty(categoryId)) categoryId = "";

        // Views and couponAdapter must exist before loadInitialData, since every response callback
        // writes into them.
        initViews();

        //热门电子券更多页面上报点击行为
        UserApi.getInstance(BusinessEcouponMainActivity.this).reportClient("商圈_热门电子券更多", "", new ApiCallback() {
            // The report's result is ignored: all three callbacks are empty, and the data loading
            // below neither waits for nor depends on it.
            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onFail(int errCode, String errStr) {

            }

            @Override
            public void onError(String exceptionStr) {

            }
        });

        // Starts the three requests only after the report call is sent; none of them depends on
        // its outcome.
        loadInitialData();
    }

    /*初始化页面的UI*/
    public void initViews() {
        // Created here because the adapter built further down takes this list as its data.
        couponList = new ArrayList<BusinessEcouponInfo>();
        //标题栏
        TextView txtTitle = (TextView) findViewById(R.id.layout_header_text);
        ImageView shareBtn = (ImageView) findViewById(R.id.iv_share);
        // The header's share icon is reused as an order-list button that opens
        // BusinessEcouponBillActivityNew.
        shareBtn.setVisibility(View.VISIBLE); //显示右边的订单按钮
        shareBtn.setImageResource(R.drawable.order);
        RelativeLayout.LayoutParams shareSize = (RelativeLayout.LayoutParams) shareBtn.getLayoutParams();
        // Sizes are given in dp and turned into pixels with dpToPx, so the icon keeps the same
        // physical size on screens with different density.
        shareSize.width = dpToPx(28);
        shareSize.height = dpToPx(32);
        shareBtn.setLayoutParams(shareSize);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessEcouponMainActivity.this, BusinessEcouponBillActivityNew.class);
                startActivity(intent);
            }
        });
        // The back area simply finishes the activity; no filter state is saved.
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_header_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("购物/兑换专区");

        //列表部分控件
        couponRecycler = (RecyclerView) findViewById(R.id.business_offline_listview);
        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        couponRecycler.setLayoutManager(layoutManager);

        //分类选择栏
        categoryArrow = (ImageView) findViewById(R.id.business_offline_img_fenlei);
        sortArrow = (ImageView) findViewById(R.id.business_offline_img_paixu);
        categoryText = (TextView) findViewById(R.id.business_offline_text_fenlei);
        sortText = (TextView) findViewById(R.id.business_offline_text_paixu);
        categoryListView = (ListView) findViewById(R.id.business_offline_fenlei_listview01);
        subCategoryListView = (ListView) findViewById(R.id.business_offline_fenlei_listview02);
        sortListView = (ListView) findViewById(R.id.business_offline_paixu_listview);
        categoryPanel = (LinearLayout) findViewById(R.id.business_offline_select_layout);
        sortPanel = (LinearLayout) findViewById(R.id.business_offline_select_paixu_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.business_offline_none_layout);
        sortTitle = (LinearLayout) findViewById(R.id.business_offline_paixu_title);
        categoryTitle = (LinearLayout) findViewById(R.id.business_offline_fenlei_title);
        nearbyShopButton = (Button) findViewById(R.id.business_offline_fujinshanghu);
        categoryTab = (TextView) findViewById(R.id.business_offline_fenlei_tv);
        sortTab = (TextView) findViewById(R.id.business_offline_paixu_tv);

        //搜索栏
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        searchClearButton = (ImageView) findViewById(R.id.imageButton_search_edit_delete);

        // Drawable alpha runs from 0 to 255, so 100 makes the backgrounds of the two close areas
        // partly see-through.
        categoryTab.getBackground().setAlpha(100);
        sortTab.getBackground().setAlpha(100);
        // 设置菜单内容为预选的电子券分类
        categoryText.setText(categoryName);

        //设置点击事件
        categoryTitle.setOnClickListener(this);
        // Both titles, both close areas and the nearby-shop button all go to this class's onClick,
        // which tells them apart by view id.
        sortTitle.setOnClickListener(this);
        nearbyShopButton.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        sortTab.setOnClickListener(this);

        //设置上拉加载
        refreshView.setPullLoadEnable(true);
        //禁用下拉刷新
        refreshView.setPullRefreshEnable(false);
        //不自动刷新
        refreshView.setAutoRefresh(false);
        //自动加载更多
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);  	//设置置顶时间
        refreshView.setMoveForHorizontal(true); //设置横向滑动移动距离达到一定距离才出发父布局拦截

        //设置列表适配器
        couponAdapter = new EcouponListAdapter(this, couponList, messageHandler, areaId);
        couponAdapter.setCustomLoadMoreView(new CustomFooter(this));
        couponRecycler.setAdapter(couponAdapter);

        // Must run after refreshView is found; it registers the listener that turns a load-more
        // into loadPage(pageIndex + 1).
        setupRefresh(); //设置列表刷新

        //关键字修改
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = keywordEdit.getText().toString();
                    keyword = keyword.trim();
                    //隐藏键盘
                    ((InputMethodManager) keywordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //重新请求
                    pageIndex = 1;
                    // Page 1 with isClear true: the old rows are replaced only when the new
                    // response succeeds.
                    loadCoupons(true, true);
                    //设置滑动监听
                    refreshView.setPullLoadEnable(true);
                    // Turned back on because a short, empty or failed earlier page may have
                    // switched load-more off.
                    refreshView.setAutoLoadMore(true);
                    return true;
                }
                return false;
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyword is only updated and sent with a request on search or when the box
                // becomes empty. Typing alone queries nothing.
                // This check uses the untrimmed text, so text made only of spaces still shows the
                // clear button.
                if (!keywordEdit.getText().toString().equals("")) {
                    // Non-empty text only reveals the clear button; no request is sent while
                    // typing.
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    //删除内容后
                    keyword = keywordEdit.getText().toString();
                    // The box is empty here, so keyword becomes "" and the full unfiltered list
                    // for the current category and sort is loaded again.
                    keyword = keyword.trim();
                    searchClearButton.setVisibility(View.GONE);
                    //搜索内容重置后，直接查询
                    pageIndex = 1;
                    //查询电子券
                    loadCoupons(true, true);
                    //设置滑动监听
                    refreshView.setPullLoadEnable(true);
                    // Same re-enable as after a search, so paging works again after the reset.
                    refreshView.setAutoLoadMore(true);
                }
            }
        });
        //清空搜索框
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            // Setting the text to "" fires afterTextChanged with an empty box, so one tap on the
            // clear button both hides it and reloads page 1 without a keyword.
            @Override
            public void onClick(View v) {
                //清空搜索框内容
                keywordEdit.setText("");
            }
        });
    }

    /*加载电子券相关数据*/
    private void loadInitialData() {
        // Requests type "1" with parent id "0"; the categories callback also applies the
        // preselected category name from the intent.
        loadCategories(true, "1", "0");//加载分类
        // Runs alongside the other two requests; nothing in this method orders their responses.
        loadSortOptions();//加载排序
        // isClear is false because the list is still empty at start; a failed or empty first page
        // shows the no-data layout.
        loadCoupons(true, false); //加载电子券
    }

    //dp值转px
    public int dpToPx(float dpValue) {
        // Rounds to the nearest pixel: 32 dp at density 1.5 gives 48 + 0.5 = 48.5, truncated to
        // 48.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /* 点击EditText以外区域，收起键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only used on the non-DOWN path; DOWN events return from inside the first branch.
        boolean superResult = false;
        //获得手指点选View的监听 MotionEvent.ACTION_DOWN
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得焦点
            View v = getCurrentFocus();
            // On each press the keyboard is hidden when isTouchOutsideEditText returns true for
            // the focused view, then the event is passed on normally so the touched view still
            // gets it.
            if (isTouchOutsideEditText(v, ev)) {
                //获取InputMethodManager，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 其他事件交给窗口分发，未处理时交给onTouchEvent
        if (getWindow().superDispatchTouchEvent(ev)) {
            // For all other events the window gets the event first and onTouchEvent runs only when
            // nothing in the window consumed it, the same order Activity.dispatchTouchEvent uses.
            superResult = true;
        } else {
            superResult = onTouchEvent(ev);
        }

        return superResult;
    }

    /*设置下拉和上拉事件*/
    private void setupRefresh() {
        // Pull-to-refresh is disabled in initViews, so only onLoadMore does anything here.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // 下拉刷新已禁用
            @Override
            public void onRefresh(){
            }

            // 上拉加载时触发
            @Override
            public void onLoadMore(boolean isSlient) {
                //直接传入下一页的页码获取数据即可
                loadPage(pageIndex + 1, false);
            }
        });
    }

    /*翻页*/
    private void loadPage(int nextPageIndex, boolean showLoading) { //  加载下一页
        // Page 1 clears the list at once; later pages keep it so the new rows are appended.
        if (nextPageIndex == 1) couponList.clear();
        // Must be stored before loadCoupons, which reads the field to build the offset; from page
        // 2 a load-more asks for page 3 with offset 20.
        pageIndex = nextPageIndex;
        loadCoupons(showLoading, false);
    }

    /*加载电子券分类*/
    public void loadCategories(Boolean showLoading, final String requestType, String nextStageId) {
        // The same call serves three modes selected by requestType: "1" top-level list, "2"
        // subcategories after a click, "3" subcategories of the preselected category on entry.
        MallApi.getInstance(this).getTradeAreaTypes(nextStageId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("分类接口" + response.toString());
                    // A non-zero retcode is only logged; the menus keep whatever they showed
                    // before.
                    if (response.optInt("retcode") != 0){
                        AppUtils.Trace("分类接口请求失败");
                    } else if (requestType.equals("1")) { //  请求的是电子券大分类
                        //默认选中第一项
                        categoryData = response.optJSONArray("retdata");
                        selectedCategoryPos = 0;
                        // A new adapter is made on each selection because the highlighted index is
                        // fixed when the adapter is constructed.
                        categoryAdapter = new CategoryAdapter(selectedCategoryPos);
                        categoryListView.setAdapter(categoryAdapter);
                        //点击电子券大分类事件的监听
                        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A top-level click highlights the row and updates the title but
                                // neither reloads coupons nor closes the panel; the type "2"
                                // response decides both.
                                selectedCategoryPos = position;
                                categoryAdapter = new CategoryAdapter(selectedCategoryPos); //  Adapter需要对点击选项变色
                                categoryListView.setAdapter(categoryAdapter);
                                //******点击大分类，更新电子券小分类信息和执行筛选 *****/
                                //电子券列表筛选更新
                                categoryText.setText(categoryData.optJSONObject(position).optString("typeName"));
                                // Cleared before the request so that, if the category has no
                                // children, the type "2" branch reloads coupons with the top-level
                                // id.
                                firstLoad = false;
                                //向接口获取对应的二级分类电子券列表，并且更新UI
                                loadCategories(false, "2", categoryData.optJSONObject(position).optString("id"));
                            }
                        });
                        //循环与固定分类名匹配，若默认选项不为“分类”
                        for (int i = 0; i < categoryData.length(); i++){
                            // Example: if the intent's name equals the typeName at index 2, that
                            // row is highlighted and its subcategories are requested as type "3".
                            // The default label never matches because of the second condition.
                            if (categoryName.equals(categoryData.optJSONObject(i).optString("typeName"))
                                    && !categoryName.equals("分类")){
                                // Resetting the name here means later rows, and later type "1"
                                // responses, no longer match.
                                categoryName = "分类";
                                firstLoad = false;
                                selectedCategoryPos = i;
                                categoryAdapter = new CategoryAdapter(selectedCategoryPos);
                                categoryListView.setAdapter(categoryAdapter);
                                // categoryId still holds the intent's id, which the first coupon
                                // request already used; type "3" only prepares the subcategory
                                // menu.
                                loadCategories(false, "3", categoryData.optJSONObject(i).optString("id"));
                            }
                        }
                    } else if (requestType.equals("2")) { //  请求的是二级分类
                        // Each top-level click replaces the subcategory data and adapter, so
                        // nothing from the previous category stays selected.
                        subCategoryData = response.optJSONArray("retdata");
                        selectedSubCategoryPos = -1;
                        subCategoryAdapter = new SubCategoryAdapter(selectedSubCategoryPos);
                        subCategoryListView.setAdapter(subCategoryAdapter);
                        // A childless category acts as the filter itself: the panels close and the
                        // arrows and colours go back to their closed state.
                        if (subCategoryData == null || subCategoryData.length() == 0) { //  二级分类为空，收起筛选面板
                            sortPanel.setVisibility(View.GONE);
                            categoryPanel.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            panelOpen = false;
                            categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                            sortText.setTextColor(getResources().getColor(R.color.blacktext));
                            categoryArrow.setImageResource(R.drawable.more);
                            sortArrow.setImageResource(R.drawable.more);
                            if (!firstLoad) { // 非第一次筛选电子券
                                //按选定的一级分类更新电子券列表
                                categoryId = categoryData.optJSONObject(selectedCategoryPos).optString("id");
                                pageIndex = 1;
                                loadCoupons(true, true);
                                //设置滑动监听
                                refreshView.setPullLoadEnable(true);
                                refreshView.setAutoLoadMore(true);
                            }
                            // Cleared on both paths.
                            firstLoad = false;
                            // Returns before the click listener is attached, so no subcategory
                            // listener is set up for this response.
                            return;
                        }
                        //设置二级分类选项的点击事件
                        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A subcategory pick closes both panels, shows the subcategory
                                // name in the title, makes its id the filter and reloads page 1.
                                selectedSubCategoryPos = position;
                                subCategoryAdapter = new SubCategoryAdapter(selectedSubCategoryPos);
                                subCategoryListView.setAdapter(subCategoryAdapter);
                                sortPanel.setVisibility(View.GONE);
                                categoryPanel.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                panelOpen = false;
                                //电子券列表筛选更新
                                categoryText.setText(subCategoryData.optJSONObject(position).optString("typeName"));
                                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                                categoryArrow.setImageResource(R.drawable.more);
                                sortArrow.setImageResource(R.drawable.more);
                                categoryId = subCategoryData.optJSONObject(position).optString("id");
                                pageIndex = 1;
                                loadCoupons(true, true);
                                //设置滑动监听
                                refreshView.setPullLoadEnable(true);
                                refreshView.setAutoLoadMore(true);
                            }
                        });
                        // Reached only when subcategories exist; the coupon list is left as it was
                        // until a subcategory is picked.
                        firstLoad = false;
                    } else if (requestType.equals("3")) { //  首次打开时，请求的是默认分类的二级分类
                        // Only refreshes the data and highlights the first row; categoryId and the
                        // coupon list are not touched here.
                        subCategoryData = response.optJSONArray("retdata");
                        if (subCategoryData != null && subCategoryData.length() != 0) { //  二级分类不为空时默认选中第一项
                            selectedSubCategoryPos = 0;
                            subCategoryAdapter = new SubCategoryAdapter(selectedSubCategoryPos);
                            subCategoryListView.setAdapter(subCategoryAdapter);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or UI updates is printed and swallowed, leaving
                    // the menus partly updated.
                    e.printStackTrace();
                }
            }

            // Failures leave the category menus unchanged and show nothing to the user.
            @Override
            public void onFail(int errCode, String errStr) {
            }

            @Override
            public void onError(String exceptionStr) {
            }
        });
    }

    /*电子券分类ListView的Adapter*/
    public class CategoryAdapter extends BaseAdapter {

        /**
         * Fixed for the adapter's life; a different selection needs a new adapter.
         */
        private int selectedIndex;

        public CategoryAdapter(int selected) { //  记录默认选择的电子券分类是哪一个
            this.selectedIndex = selected;
        }

        @Override
        public int getCount() {
            // categoryData is null until the first successful type "1" response, so the list shows
            // no rows instead of failing.
            return categoryData == null ? 0 : categoryData.length();
        }

        @Override
        public Object getItem(int index) {
            return categoryData.optJSONObject(index);
        }

        @Override
        public long getItemId(int index) { return index; }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ListItemHolder listItemHolder;
            // Standard holder reuse: a recycled row keeps its TextView in the tag, so findViewById
            // runs only for newly inflated rows.
            if (convertView == null) {
                listItemHolder = new ListItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_offline_select_listitem, null);
                listItemHolder.nameView = (TextView) convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(listItemHolder);
            } else {
                listItemHolder = (ListItemHolder) convertView.getTag();
            }
            // Text and colours are set on every call because a recycled row may carry another
            // row's highlight.
            listItemHolder.nameView.setText(categoryData.optJSONObject(index).optString("typeName"));
            if (index == selectedIndex) { //若本条为点选电子券，改变为橙色
                // Only the category list also changes the row background; the sort and subcategory
                // lists change text colour alone.
                listItemHolder.nameView.setBackgroundResource(R.color.lightgray);
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            } else {
                listItemHolder.nameView.setBackgroundResource(R.color.white);
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }

    /**
     * 获取电子券排序方式列表
     */
    public void loadSortOptions() {
        // The sort list is loaded once on entry; a failed request leaves the sort panel empty.
        MallApi.getInstance(this).getTradeAreaSort(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("排序接口" + response.toString());
                    if (response.optInt("retcode") != 0){
                        AppUtils.Trace("排序接口请求失败");
                    } else {
                        // The first row is highlighted by default, but sortId stays empty, so
                        // coupons keep the server's default order until a row is tapped.
                        sortData = response.optJSONArray("retdata");
                        //设置默认选项为第一个
                        selectedSortPos = 0;
                        sortAdapter = new SortOrderAdapter(selectedSortPos);
                        sortListView.setAdapter(sortAdapter);
                        //选项点击事件的监听
                        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedSortPos = position;
                                // Rebuilt for the same reason as the category adapter: the
                                // highlight index is fixed at construction.
                                sortAdapter = new SortOrderAdapter(selectedSortPos);
                                sortListView.setAdapter(sortAdapter);
                                //电子券列表筛选更新
                                sortId = sortData.optJSONObject(position).optString("id");
                                pageIndex = 1;
                                loadCoupons(true, true);
                                //设置滑动监听
                                refreshView.setPullLoadEnable(true);
                                refreshView.setAutoLoadMore(true);
                                //收起所有筛选菜单
                                sortPanel.setVisibility(View.GONE);
                                categoryPanel.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                panelOpen = false;
                                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                                // The sort title shows the picked sortName while the category
                                // title keeps its own text.
                                sortText.setText(sortData.optJSONObject(position).optString("sortName"));
                                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                                categoryArrow.setImageResource(R.drawable.more);
                                sortArrow.setImageResource(R.drawable.more);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errStr) {
            }

            @Override
            public void onError(String exceptionStr) {
            }
        });
    }

    /*排序方式ListView的Adapter*/
    public class SortOrderAdapter extends BaseAdapter {

        private int selectedIndex;

        public SortOrderAdapter(int selected) {
            this.selectedIndex = selected;
        }

        @Override
        public int getCount() {
            // Null-safe because the list may be drawn before the sort response arrives.
            return sortData == null ? 0 : sortData.length();
        }

        @Override
        public Object getItem(int index) {
            return sortData.optJSONObject(index);
        }

        @Override
        public long getItemId(int index) { return index; }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ListItemHolder listItemHolder;
            if (convertView == null) {
                listItemHolder = new ListItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_offline_select_listitem, null);
                listItemHolder.nameView = (TextView) convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(listItemHolder);
            } else {
                listItemHolder = (ListItemHolder) convertView.getTag();
            }
            // Rows show sortName, unlike the category lists, which show typeName.
            listItemHolder.nameView.setText(sortData.optJSONObject(index).optString("sortName"));
            if (index == selectedIndex) { //若本条为点选排序方式，改变为橙色
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            } else {
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }

    /*电子券子分类ListView的Adapter*/
    public class SubCategoryAdapter extends BaseAdapter {

        private int selectedIndex;

        public SubCategoryAdapter(int selected) {
            this.selectedIndex = selected;
        }

        @Override
        public int getCount() {
            // Null-safe; before any subcategory response there is no data to show.
            return subCategoryData == null ? 0 : subCategoryData.length();
        }

        @Override
        public Object getItem(int index) {
            return subCategoryData.optJSONObject(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ListItemHolder listItemHolder;
            if (convertView == null) {
                listItemHolder = new ListItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_offline_select_listitem, null);
                listItemHolder.nameView = (TextView) convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(listItemHolder);
            } else {
                listItemHolder = (ListItemHolder) convertView.getTag();
            }
            // Uses the current subCategoryData field, so each type "2" or "3" response changes
            // what every existing adapter draws.
            listItemHolder.nameView.setText(subCategoryData.optJSONObject(index).optString("typeName"));
            if (index == selectedIndex) {
                //若本条为点选电子券，改变为橙色
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            } else {
                listItemHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }

    /**
     * 获取电子券列表
     * showLoading 是否显示进度框
     */
    public void loadCoupons(Boolean showLoading, boolean isClear) {

        // Writes back to the field, so a "-1" from the intent or a menu is sent as an empty
        // category from then on.
        if (categoryId.equals("-1")) categoryId = ""; //categoryId为-1时传空
        // A final copy so the anonymous callback can read the flag.
        final boolean isclear = isClear;
        // A dialog is built on every call even when it is not shown; each callback dismisses it
        // only if it is showing.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取和包券列表...");
        // Skips showing the dialog once the activity is finishing.
        if (showLoading && !isFinishing()) {
            dialog.show();
        }

        // Both numbers go out as strings: with pageIndex 2 and pageSize 10 the call sends "10" and
        // "10" as size and offset, then keyword, categoryId and sortId.
        MallApi.getInstance(this).getElecCoupons("" + pageSize, "" + (pageIndex - 1) * pageSize, keyword, categoryId, sortId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Dismissed before parsing so an exception below cannot leave the dialog on
                // screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AppUtils.Trace("电子券列表" + response.toString());
                try {
                    if (response.optInt("retcode") != 0){
                        AppUtils.Trace("电子券列表请求失败");
                        // A failed retcode shows the no-data layout only on page 1; on later pages
                        // the rows already shown stay.
                        if (pageIndex == 1) {//第一页显示无数据页面
                            emptyLayout.setVisibility(View.VISIBLE);
                            sortPanel.setVisibility(View.GONE);
                            categoryPanel.setVisibility(View.GONE);
                        }
                    } else {
                        areaId = response.optString("ssoId");
                        // Clearing waits for a successful response, so the old rows stay visible
                        // during the request and after a failure.
                        if (isclear == true) {
                            couponList.clear();
                        }
                        JSONArray data = response.optJSONArray("retdata");

                        if (data != null && data.length() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            for (int i = 0; i < data.length(); i++) {
                                // Each array item goes through its JSON text and Gson into a
                                // BusinessEcouponInfo and is appended after any rows already
                                // present.
                                couponList.add(gson.fromJson(data.get(i).toString(), BusinessEcouponInfo.class));
                            }
                            // Ends the footer's loading state before the adapter refresh.
                            refreshView.stopLoadMore();
                            couponAdapter.notifyDataSetChanged();
                            //如果返回数据本页不足10条数据，则不再加载更多
                            if (data.length() < 10) {
                                // A short page is treated as the last one: 7 rows turns load-more
                                // off, while exactly 10 keeps it on and the next request may come
                                // back empty.
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                            }
                        } else {
                            // Notifies even with no new rows, so a list cleared above is redrawn
                            // empty.
                            couponAdapter.notifyDataSetChanged();
                            refreshView.stopLoadMore();

                            //数据为空后，不再加载更多
                            refreshView.setPullLoadEnable(false);
                            refreshView.setAutoLoadMore(false);
                            // An empty later page just stops paging; the no-data layout appears
                            // only when page 1 is empty.
                            if (pageIndex == 1) { //  第一页显示无数据页面
                                emptyLayout.setVisibility(View.VISIBLE);
                                sortPanel.setVisibility(View.GONE);
                                categoryPanel.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch(Exception e) {
                    // Parsing errors are printed and swallowed; the dialog was already dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errStr) {
                // A transport failure keeps the current rows and turns load-more off; only a
                // filter or search action that restarts from page 1 turns it back on.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //出错后不再加载更多
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }

            @Override
            public void onError(String exceptionStr) {
                // Handled the same way as onFail: dismiss, stop the footer, and stop further
                // paging.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //出错后不再加载更多
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Covers the nearby-shop button, the two close areas and the two menu titles.
        switch (v.getId()) {
            case R.id.business_offline_fujinshanghu:    //去往附近商户页面按钮
                // Any value other than the string "true", including a missing key, counts as
                // logged out.
                if (prefs.getString("havelogin", "").equals("true")) { //有效登录状态的用户会跳转
                    Intent intent = new Intent(this, BusinessNearShopMainActivity.class);
                    startActivity(intent);
                } else { //无效登录状态的用户则被要求进入登录界面
                    final Dialog confirmDialog = new Dialog(this, R.style.DialogConfrim);
                    confirmDialog.setContentView(R.layout.dialog_yesno);

                    WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
                    // Dialog width is 82% of the screen: a 1080-pixel-wide screen gives (int)
                    // 885.6 = 885.
                    lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
                    lp.gravity = Gravity.CENTER;

                    confirmDialog.setCanceledOnTouchOutside(false);
                    // With outside touches ignored and the back key consumed, only the two buttons
                    // can close this dialog.
                    confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { //拦截返回键
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            //设置不能取消
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Returning true marks the back key as handled, so the dialog is
                                // not cancelled.
                                return true;
                            } else {
                                return false; //默认返回 false
                            }
                        }
                    });

                    TextView messageView = (TextView) confirmDialog.findViewById(R.id.dialog_message_label);
                    messageView.setText("您还未登录，确定登录吗？");
                    Button confirmButton = (Button) confirmDialog.findViewById(R.id.confirm_button);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the login page and closes the dialog; this page does not check
                            // the login again on return.
                            Intent goLoginPage = new Intent(BusinessEcouponMainActivity.this, LoginActivity.class);
                            startActivity(goLoginPage);
                            confirmDialog.dismiss();
                        }
                    });

                    Button cancelButton = (Button) confirmDialog.findViewById(R.id.cancel_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            // Both close areas run the same steps: hide both panels and reset both titles and
            // arrows.
            case R.id.business_offline_paixu_tv: //收起筛选面板
                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                sortPanel.setVisibility(View.GONE);
                categoryPanel.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                panelOpen = false;
                break;
            case R.id.business_offline_fenlei_tv: //收起筛选面板
                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                sortPanel.setVisibility(View.GONE);
                categoryPanel.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                panelOpen = false;
                break;
            case R.id.business_offline_fenlei_title: // 分类菜单
                // Opening highlights only the category title and shows only its panel; if any
                // panel is already open, both close.
                if (!panelOpen) {
                    categoryText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.moreh);
                    sortArrow.setImageResource(R.drawable.more);
                    categoryPanel.setVisibility(View.VISIBLE);
                    sortPanel.setVisibility(View.GONE);
                    panelOpen = true;
                } else { //若筛选栏从打开状态转换到关闭状态
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortPanel.setVisibility(View.GONE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = false;
                }
                break;
            case R.id.business_offline_paixu_title: // 推荐排序方式菜单
                // Mirror of the category case: opens the sort panel when none is open, otherwise
                // closes both.
                if (!panelOpen) {
                    sortText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.moreh);
                    sortPanel.setVisibility(View.VISIBLE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = true;
                } else { //若排序筛选栏从打开状态转换到关闭状态
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortPanel.setVisibility(View.GONE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = false;
                }
                break;
        }
    }

    //Handler, 用于接收message，并在页面上弹出
    private Handler messageHandler = new Handler() {
        // Created during construction on the main thread, so it runs there; EcouponListAdapter
        // gets it in initViews.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what == 1 is handled: the "msg" string in the message's bundle is shown as
                // a short toast, and other codes are ignored.
                case 1:
                    Bundle data = msg.getData();
                    String messageText = data.getString("msg");
                    Toast.makeText(BusinessEcouponMainActivity.this, messageText, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 分类、排序菜单列表项的Holder
    class ListItemHolder {
        /**
         * One holder class is shared by the category, subcategory and sort adapters, which all
         * inflate the same row layout.
         */
        TextView nameView;
    }
}
