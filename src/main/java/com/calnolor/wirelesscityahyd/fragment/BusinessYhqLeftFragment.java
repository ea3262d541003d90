/*
 * A coupon list screen that loads one page at a time and filters it by a two-level category, a
 * sort option and a city. loadData starts three independent flows: the top-level categories (which
 * then fetch the first category's children), the sort options, and location tracking. A location
 * fix stores the coordinates and the current city, builds the city dialog and loads page 1. After
 * that, each filter choice or city pick resets page to 1 and calls loadCoupons with clear set,
 * while scrolling to the end fetches page + 1. Every request reads the shared fields categoryId,
 * sortId, selectedCities, latitude and longitude at the moment it is sent, so a new filter value
 * must be stored before loadCoupons runs.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQDetailActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQDetailMineActivity;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.adapter.BusinessYhqLeftAdapter;
import com.calnolor.wirelesscityahyd.adapter.CitySelectAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQLeftInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the filter header, the two filter panels, the city dialog and the paged
 * RecyclerView, and acts as the single click handler for the header and overlay views.
 */
public class BusinessYhqLeftFragment extends LoadingFragment implements View.OnClickListener {
    /**
     * Taken from the application in initVLocation; this fragment adds its listener to it, and
     * onDestroy removes that listener and stops the helper.
     */
    public static LocationHelper locationHelper;
    /**
     * Holds at most one city name: each writer clears it before adding. Index 0 is sent as the
     * city parameter of every coupon request, so it must be non-empty before loadCoupons runs. It
     * is also handed to the city dialog's adapter.
     */
    private ArrayList<String> selectedCities;
    private ListView categoryListView;
    private ListView subCategoryListView;
    private ListView sortListView;
    /**
     * Rebuilt with a new selected index on every top-level click, because each adapter fixes its
     * highlighted row when it is constructed.
     */
    @SuppressWarnings("rawtypes")
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced in the same way as the category adapter whenever a subcategory response arrives or
     * a subcategory is clicked.
     */
    @SuppressWarnings("rawtypes")
    private SubCategoryAdapter subCategoryAdapter;
    /**
     * Recreated when the sort options arrive and again on each sort click, so the chosen row is
     * drawn highlighted.
     */
    @SuppressWarnings("rawtypes")
    private SortAdapter sortAdapter;
    /**
     * The raw "retdata" arrays from the category, subcategory and sort responses. The adapters
     * read these fields directly, so swapping an array only shows up once a new adapter is set.
     */
    private JSONArray categories;
    private JSONArray subCategories;
    private JSONArray sortItems;
    /**
     * Stays null until the first usable location fix calls showCityDialog; onClick checks for null
     * before using it.
     */
    private Dialog cityDialog;
    /**
     * Read only for the fallback "city" value, used when the located city name cannot be read.
     */
    private SharedPreferences prefs;

    // 分类、排序、城市
    private LinearLayout selectLayout, sortLayout;
    /**
     * Header views: tapping a title toggles its panel, and the arrow and text colour show which
     * panel is open.
     */
    private LinearLayout categoryTitleLayout, sortTitleLayout, cityLayout;
    private ImageView categoryArrow, sortArrow;
    private TextView categoryText, sortText, cityText;

    private RecyclerView listRecyclerView;  // 列表
    private XRefreshView refreshView;

    private BusinessYhqLeftAdapter yhqAdapter;
    private ArrayList<BusinessYHQLeftInfo> yhqList;

    private TextView categoryTv, sortTv;
    private RelativeLayout emptyLayout;

    /**
     * One flag covers both panels, because onClick never leaves more than one of them open.
     */
    private Boolean filterExpanded = false; // 分类排序列表是否展开
    /**
     * Row indexes used to build the adapters. selectedSubCategory is -1 after each subcategory
     * load, which matches no row, so nothing is highlighted.
     */
    private int selectedCategory = 0;
    private int selectedSubCategory = 0;
    private int selectedSort = 0;
    /**
     * An empty string means no category filter. loadCoupons also turns "-1" into an empty string
     * before sending.
     */
    private String categoryId = "";
    /**
     * Empty until a sort option is clicked, so the earliest requests go out with no sort ID.
     */
    private String sortId = "";
    /**
     * Last page that loaded successfully. Load-more asks for page + 1, and every filter change
     * sets it back to 1 before reloading.
     */
    private int page = 1;
    /**
     * Page size sent to the server. A response with fewer items than this is taken as the last
     * page and turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Coordinates kept as decimal strings. Both are empty until a fix arrives and are cleared
     * again on a failed fix; they are sent with each coupon request and passed to the detail
     * screen.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Stops the first empty subcategory response, which comes from the automatic load at start-up,
     * from firing a coupon request. It becomes false after the first subcategory response of any
     * kind.
     */
    private Boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_business_yhq_left;
    }

    /**
     * Finds every view, wires the list adapter and item clicks, sets up load-more only, and routes
     * header and overlay clicks to onClick. Nothing is requested from the network here; loadData
     * does that.
     */
    @Override
    protected void initViews() {

        // Private preferences file that supplies the fallback city in the location listener.
        prefs = getActivity().getSharedPreferences("HshConfigData",
                getActivity().MODE_PRIVATE);

        selectedCities = new ArrayList<>();
        yhqList = new ArrayList<>();

        selectLayout = (LinearLayout) rootView
                .findViewById(R.id.business_offline_select_layout);
        sortLayout = (LinearLayout) rootView
                .findViewById(R.id.business_offline_select_paixu_layout);
        categoryText = (TextView) rootView
                .findViewById(R.id.business_yhq_left_fragment_text_fenlei);
        sortText = (TextView) rootView
                .findViewById(R.id.business_yhq_left_fragment__text_paixu);
        cityText = (TextView) rootView
                .findViewById(R.id.business_yhq_left_fragment__text_city);

        categoryTitleLayout = (LinearLayout) rootView
                .findViewById(R.id.business_yhq_left_fragment_fenlei_title);
        sortTitleLayout = (LinearLayout) rootView
                .findViewById(R.id.business_yhq_left_fragment_paixu_title);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.business_yhq_left_fragment_layout_city);

        categoryArrow = (ImageView) rootView.findViewById(R.id.business_yhq_left_fragment_img_fenlei);
        sortArrow = (ImageView) rootView.findViewById(R.id.business_yhq_left_fragment_img_paixu);

        listRecyclerView = (RecyclerView) rootView.findViewById(R.id.business_yhq_left_fragment_recyclerView);
        refreshView = findView(R.id.xrefreshview);

        categoryTv = (TextView) rootView.findViewById(R.id.business_offline_fenlei_tv);
        sortTv = (TextView) rootView.findViewById(R.id.business_offline_paixu_tv);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.business_offline_none_layout);

        categoryListView = (ListView) rootView
                .findViewById(R.id.business_offline_fenlei_listview01);
        subCategoryListView = (ListView) rootView
                .findViewById(R.id.business_offline_fenlei_listview02);
        sortListView = (ListView) rootView
                .findViewById(R.id.business_offline_paixu_listview);

        // Vertical linear layout for the coupon list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);// 纵向滚动
        listRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given the same yhqList instance that loadCoupons later fills, so calling
        // notifyDataSetChanged is enough to show new rows.
        yhqAdapter=new BusinessYhqLeftAdapter(getActivity(),yhqList);
        yhqAdapter.setCustomLoadMoreView(new CustomFooter(getActivity()));
        // Chooses the detail screen by the item's TYPE. "2" opens the "mine" detail screen with
        // the special ID, usage description and price. "1" and any other value open the regular
        // detail screen with the voucher ID, special ID, both coordinates and flag "1". TYPE is
        // read with equals on the returned value, so every item needs a non-null TYPE.
        yhqAdapter.setItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                if (yhqList.get(position).getTYPE().equals("1")) {
                    Intent intent = new Intent(getActivity(),
                            BusinessYHQDetailActivity.class);
                    intent.putExtra("vourcherId",
                            yhqList.get(position).getVOUCHER_ID());
                    intent.putExtra("specialId",
                            yhqList.get(position).getSPECIAL_ID());
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else if (yhqList.get(position).getTYPE().equals("2")) {
                    Intent intent = new Intent(getActivity(),
                            BusinessYHQDetailMineActivity.class);
                    intent.putExtra("specialId",
                            yhqList.get(position).getSPECIAL_ID());
                    intent.putExtra("des",
                            yhqList.get(position).getUSE_DES());
                    intent.putExtra("price",
                            yhqList.get(position).getPRICE());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            BusinessYHQDetailActivity.class);
                    intent.putExtra("vourcherId",
                            yhqList.get(position).getVOUCHER_ID());
                    intent.putExtra("specialId",
                            yhqList.get(position).getSPECIAL_ID());
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }

            }
        });
        // The adapter is attached before setupRefresh so the refresh view already wraps a
        // populated RecyclerView when its listener is installed.
        listRecyclerView.setAdapter(yhqAdapter);

        // Installs the load-more listener before the flags below switch load-more on.
        setupRefresh();

        // Only load-more is used. Pull-to-refresh is off, which is why onRefresh is empty, and
        // load-more fires automatically at the bottom of the list.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);

        // Drawable alpha runs from 0 to 255, so 100 makes the overlay backgrounds about 39%
        // opaque. These overlays sit behind the panels, and tapping them closes the panels in
        // onClick.
        categoryTv.getBackground().setAlpha(100);
        sortTv.getBackground().setAlpha(100);

        // All five views share onClick, which switches on the view ID.
        categoryTitleLayout.setOnClickListener(this);
        sortTitleLayout.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        sortTv.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Parent ID "0" with type "1" asks for the top level. autoSelect true then loads the first
        // category's children once that response arrives.
        loadCategories(true,"1","0");
        loadSortOptions();
        // 定位
        initLocation();
    }
    /**
     * Registers the XRefreshView listener. Only onLoadMore does any work, because pull-to-refresh
     * is disabled in initViews.
     */
    private void setupRefresh() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more asks for the next page. A successful response stores it in the page
                // field, which filter changes reset to 1.
                loadPage(page + 1,false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadPage(int curPage, boolean showBusyDialog) {
        // The field is updated only once the request succeeds, so a failed page is asked for again.
        loadCoupons(curPage, showBusyDialog, false);
    }

    /**
     * Gets the shared helper from the application, adds this fragment's listener, reapplies the
     * helper's current option and starts it. Each fix then reaches
     * bdLocationListener.onReceiveLocation, which may fire more than once while the helper is
     * running.
     */
    public void initLocation() {
        MyApplication app = (MyApplication) getActivity()
                .getApplicationContext();
        locationHelper = app.locationHelper;
        locationHelper.addListener(this.bdLocationListener);
        locationHelper.setOption(locationHelper.getOption());
        locationHelper.start();
    }

    /**
     * Requests one coupon page using the current filter fields. When clear is true the old items
     * are dropped only after a successful response, so a failed request leaves the list as it was.
     * The page field is set to the requested page only on success. Each callback calls
     * stopLoadMore so the footer never stays in its loading state.
     */
    public void loadCoupons(int page, boolean showBusyDialog, final boolean clear) {
        // A dialog is created on every call but shown only when showBusyDialog is true. The
        // callbacks dismiss it only if it is showing.
        final Dialog dialog = DialogUtils.creatRequestDialog(getActivity(),
                "正在加载...");
        if (showBusyDialog) {
            dialog.show();
        }
        // Turns the "-1" category ID into an empty string so the request carries no category
        // filter. The field itself is overwritten, so later pages also send an empty string.
        if (categoryId.equals("-1")) {
            categoryId = "";
        }
        // selectedCities.get(0) is read here. The list must already hold the located or picked
        // city, or the call throws before any request is made.
        MallApi.getInstance(getActivity()).getAllSpecials(categoryId, sortId,
                selectedCities.get(0), page + "", pageSize + "",
                longitude, latitude, new ApiCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            AppUtils.Trace("商家优惠券" + response.toString());
                            // retcode is compared as a string. A missing key gives an empty
                            // string, which counts as a failure, so the list and page stay
                            // unchanged.
                            if (!response.optString("retcode").equals("0")) {
                                AppUtils.Trace("商家优惠券获取失败");
                                refreshView.stopLoadMore();
                            } else {
                                // The clear happens inside the success branch, so a filter change
                                // that fails keeps the old results on screen.
                                if (clear) {
                                    yhqList.clear();
                                }
                                // Records the page that succeeded, so the next load-more asks for
                                // this page + 1.
                                BusinessYhqLeftFragment.this.page = page;
                                JSONArray tempArray = response
                                        .optJSONArray("retdata");
                                // Each element is turned back into a JSON string and parsed by
                                // Gson into one list item. An exception partway through keeps the
                                // items already added and falls into the catch, which only stops
                                // the footer.
                                if (tempArray != null && tempArray.length() > 0) {
                                    Gson gson = new Gson();
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        yhqList.add(gson.fromJson(
                                                tempArray.get(i).toString(),
                                                BusinessYHQLeftInfo.class));
                                    }
                                    refreshView.stopLoadMore();
                                    // A short page ends paging. For example, 7 items with a page
                                    // size of 10 turns load-more off, while exactly 10 leaves it
                                    // on. In that case the next page comes back empty, goes to the
                                    // else branch and turns it off there.
                                    if (tempArray.length() < pageSize) {
                                        refreshView.setPullLoadEnable(false);
                                        refreshView.setAutoLoadMore(false);

                                    }
                                } else {
                                    // An empty first page shows the empty layout. An empty later
                                    // page only ends paging and keeps the rows already loaded.
                                    if (page == 1) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    refreshView.stopLoadMore();
                                    refreshView.setPullLoadEnable(false);
                                    refreshView.setAutoLoadMore(false);
                                }
                                // Runs on every successful response, including an empty one after
                                // a clear, so a filter with no results also empties the list.
                                yhqAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            refreshView.stopLoadMore();
                        }
                    }

                    // The page field is untouched on failure, so the next load-more asks for the
                    // same page again.
                    @Override
                    public void onFail(int errCode, String errMessage) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        refreshView.stopLoadMore();
                    }

                    @Override
                    public void onError(String errMessage) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        refreshView.stopLoadMore();
                    }
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadCategories(final Boolean autoSelect, final String type, String parentId) {
        MallApi.getInstance(getActivity()).getNearTradeAreaTypes(
                parentId, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            AppUtils.Trace("分类接口" + response.toString());
                            // Here retcode is read as an int; a non-zero code leaves both panels
                            // as they were.
                            if (response.optInt("retcode") != 0) {
                                AppUtils.Trace("分类接口请求失败");
                            } else {
                                // Top-level branch. The array is replaced, and the highlight goes
                                // back to row 0 whether or not a row was clicked before.
                                if (type.equals("1")) {
                                    categories = response
                                            .optJSONArray("retdata");

                                    selectedCategory = 0;
                                    categoryAdapter = new CategoryAdapter(
                                            selectedCategory);
                                    categoryListView
                                            .setAdapter(categoryAdapter);
                                    categoryListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> arg0, View v,
                                                        int index, long arg3) {
                                                    // A top-level click only highlights the row, sets
                                                    // the header title and loads that category's
                                                    // children. The coupon list stays as it is until the
                                                    // children response arrives or a subcategory is
                                                    // clicked.
                                                    selectedCategory = index;
                                                    categoryAdapter = new CategoryAdapter(
                                                            selectedCategory);
                                                    categoryListView
                                                            .setAdapter(categoryAdapter);
                                                    categoryText
                                                            .setText(categories
                                                                    .optJSONObject(
                                                                            index)
                                                                    .optString(
                                                                            "typeName"));
                                                    loadCategories(false,
                                                            "2",
                                                            categories
                                                                    .optJSONObject(
                                                                            index)
                                                                    .optString(
                                                                            "id"));
                                                }
                                            });
                                } else if (type.equals("2")) {
                                    // Subcategory branch. The new children replace the old list,
                                    // with no row highlighted.
                                    subCategories = response
                                            .optJSONArray("retdata");

                                    selectedSubCategory = -1;
                                    subCategoryAdapter = new SubCategoryAdapter(
                                            selectedSubCategory);
                                    subCategoryListView
                                            .setAdapter(subCategoryAdapter);
                                    // If the chosen top-level category has no children, it becomes
                                    // the filter itself. The panels close, the header resets, and
                                    // categoryId is set to the top-level item at selectedCategory.
                                    if (subCategories == null
                                            || subCategories.length() == 0) {
                                        sortLayout.setVisibility(View.GONE);
                                        selectLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.GONE);
                                        filterExpanded = false;
                                        categoryText.setTextColor(getResources()
                                                .getColor(R.color.blacktext));
                                        sortText.setTextColor(getResources()
                                                .getColor(R.color.blacktext));
                                        categoryArrow
                                                .setImageResource(R.drawable.more);
                                        sortArrow
                                                .setImageResource(R.drawable.more);

                                        // At start-up the automatic request for the first
                                        // category's children can land here. firstLoad skips the
                                        // coupon load in that case, because the location listener
                                        // makes the first request.
                                        if (!firstLoad) {
                                            categoryId = categories
                                                    .optJSONObject(
                                                            selectedCategory)
                                                    .optString("id");
                                            // Resets paging and reloads with clear. Load-more is
                                            // turned back on because a previous filter may have
                                            // ended paging.
                                            page = 1;
                                            loadCoupons(page, true, true);

                                            refreshView.setPullLoadEnable(true);
                                            refreshView.setAutoLoadMore(true);
                                        }
                                        firstLoad = false;
                                        // Returning skips the click listener setup below. The
                                        // autoSelect block is not needed on this path, because
                                        // only type "1" requests pass autoSelect as true.
                                        return;
                                    }
                                    // The click listener is only attached when there are children
                                    // to click.
                                    subCategoryListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> arg0, View v,
                                                        int index, long arg3) {
                                                    // Picking a subcategory highlights it, closes both
                                                    // panels, shows its name in the header and makes its
                                                    // ID the category filter.
                                                    selectedSubCategory = index;
                                                    subCategoryAdapter = new SubCategoryAdapter(
                                                            selectedSubCategory);
                                                    subCategoryListView
                                                            .setAdapter(subCategoryAdapter);

                                                    sortLayout.setVisibility(View.GONE);
                                                    selectLayout.setVisibility(View.GONE);
                                                    emptyLayout.setVisibility(View.GONE);
                                                    filterExpanded = false;

                                                    categoryText
                                                            .setText(subCategories
                                                                    .optJSONObject(
                                                                            index)
                                                                    .optString(
                                                                            "typeName"));
                                                    categoryText.setTextColor(getResources()
                                                            .getColor(R.color.blacktext));
                                                    sortText.setTextColor(getResources()
                                                            .getColor(R.color.blacktext));
                                                    categoryArrow
                                                            .setImageResource(R.drawable.more);
                                                    sortArrow
                                                            .setImageResource(R.drawable.more);

                                                    // Subcategory items supply their ID under the
                                                    // lowercase key "id", as top-level items do.
                                                    categoryId = subCategories
                                                            .optJSONObject(
                                                                    index)
                                                            .optString("id");

                                                    // Same reset as the top-level path: page 1, clear
                                                    // the list, then turn load-more back on.
                                                    page = 1;
                                                    loadCoupons(page, true, true);
                                                    refreshView.setPullLoadEnable(true);
                                                    refreshView.setAutoLoadMore(true);
                                                }
                                            });
                                    firstLoad = false;
                                }

                                // Runs after either branch, but only a type "1" call is made with
                                // autoSelect true. Tracing the start-up path: loadCategories(true,
                                // "1", "0") fills the top level, and then this calls
                                // loadCategories(false, "2", id of row 0).
                                if (autoSelect && categories != null && categories.length() > 0) {
                                    loadCategories(false, "2", categories
                                            .optJSONObject(0).optString("id"));

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the panel keeps its earlier contents or stays
                    // empty.
                    @Override
                    public void onFail(int errCode, String errMessage) {
                    }

                    @Override
                    public void onError(String errMessage) {
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public void loadSortOptions() {
        MallApi.getInstance(getActivity()).getRankInfo(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("排序接口" + response.toString());
                    // A non-zero retcode leaves the sort panel empty. sortId stays empty, so
                    // requests are sent with no sort.
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("排序接口请求失败");
                    } else {
                        sortItems = response.optJSONArray("retdata");
                        selectedSort = 0;
                        sortAdapter = new SortAdapter(selectedSort);
                        sortListView.setAdapter(sortAdapter);
                        sortListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View v, int index, long arg3) {
                                        // Records the chosen sort, highlights it, and reloads page
                                        // 1 with clear before updating the header.
                                        selectedSort = index;
                                        sortAdapter = new SortAdapter(
                                                selectedSort);
                                        sortListView.setAdapter(sortAdapter);
                                        // Sort items use the uppercase keys "ID" and "SORT_NAME",
                                        // unlike the category items' "id" and "typeName".
                                        sortId = sortItems.optJSONObject(index)
                                                .optString("ID");
                                        page = 1;
                                        loadCoupons(page, true, true);
                                        refreshView.setPullLoadEnable(true);
                                        refreshView.setAutoLoadMore(true);

                                        // Collapses the sort panel and puts both header titles and
                                        // arrows back in their closed look, then shows the chosen
                                        // option's name.
                                        sortLayout.setVisibility(View.GONE);
                                        sortLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.GONE);
                                        filterExpanded = false;
                                        categoryText.setTextColor(getResources()
                                                .getColor(R.color.blacktext));
                                        sortText.setText(sortItems
                                                .optJSONObject(index)
                                                .optString("SORT_NAME"));
                                        sortText.setTextColor(getResources()
                                                .getColor(R.color.blacktext));
                                        categoryArrow
                                                .setImageResource(R.drawable.more);
                                        sortArrow
                                                .setImageResource(R.drawable.more);
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMessage) {
            }

            @Override
            public void onError(String errMessage) {
            }
        });
    }

    /**
     * Top-level category rows. The highlighted row is fixed when the adapter is built, so the
     * caller sets a new adapter whenever the selection changes.
     */
    public class CategoryAdapter extends BaseAdapter {
        private int selectedPosition;

        public CategoryAdapter(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // A null array, from a failed or missing "retdata", shows as an empty list instead of
            // throwing.
            return categories == null ? 0 : categories.length();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the JSON object at that index; optJSONObject gives null for an index out of
            // range.
            return categories.optJSONObject(arg0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated only when there is no view to recycle,
            // and its text view is cached in the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_business_offline_select_listitem, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Rows show the "typeName" field; a missing key shows an empty string.
            holder.nameView.setText(categories.optJSONObject(index).optString(
                    "typeName"));
            // The selected row gets a grey background and orange text. Every other row is reset to
            // white and black, because recycled views may still carry the highlight.
            if (index == selectedPosition) {
                holder.nameView.setBackgroundResource(R.color.lightgray);
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.bussiness_orange_color));
            } else {
                holder.nameView.setBackgroundResource(R.color.white);
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.blacktext));
            }
            return convertView;
        }
    }

    /**
     * Subcategory rows. The highlight changes only the text colour, and the selected index -1
     * highlights nothing.
     */
    public class SubCategoryAdapter extends BaseAdapter {
        private int selectedPosition;

        public SubCategoryAdapter(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // Null-safe like the top-level adapter; an empty array also gives zero rows.
            return subCategories == null ? 0 : subCategories.length();
        }

        @Override
        public Object getItem(int arg0) {
            return subCategories.optJSONObject(arg0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Same recycle-and-tag pattern as the other two adapters, sharing the same row layout.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_business_offline_select_listitem, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.nameView.setText(subCategories.optJSONObject(index)
                    .optString("typeName"));
            // Only the text colour marks the selection here, so recycled rows need no background
            // reset.
            if (index == selectedPosition) {
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.bussiness_orange_color));
            } else {
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.blacktext));
            }
            return convertView;
        }
    }

    /**
     * Sort option rows. Each shows "SORT_NAME", and the chosen row is shown in orange text.
     */
    public class SortAdapter extends BaseAdapter {
        private int selectedPosition;

        public SortAdapter(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // Zero rows until the sort request succeeds.
            return sortItems == null ? 0 : sortItems.length();
        }

        @Override
        public Object getItem(int arg0) {
            return sortItems.optJSONObject(arg0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // The same row layout and holder pattern as the category adapters.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_business_offline_select_listitem, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.nameView.setText(sortItems.optJSONObject(index).optString(
                    "SORT_NAME"));
            // Row 0 is highlighted when the options first load, even though sortId is still empty
            // then.
            if (index == selectedPosition) {
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.bussiness_orange_color));
            } else {
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.blacktext));
            }
            return convertView;
        }
    }

    /**
     * Caches the single text view of a filter row so getView does not search the layout again for
     * a recycled row.
     */
    class ViewHolder {
        TextView nameView;
    }

    /**
     * Receives fixes from the shared location helper for as long as this listener stays
     * registered.
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or a server, network or criteria error clears the coordinates, shows the
            // empty layout and a prompt, and returns early. No city is set and no coupons are
            // loaded on this path.
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                AppUtils.Trace("$$$ding error==");
                latitude = "";
                longitude = "";
                emptyLayout.setVisibility(View.VISIBLE);
                DialogUtils.createAlertBackDialog(getActivity(),
                        "我们需要获得位置信息，才能为您提供更多服务", "我知道了").show();
                return;
            }

            // Appending a double to a buffer writes its decimal string. The latitude and longitude
            // are read into their fields before anything else is appended.
            StringBuffer sb = new StringBuffer(256);
            StringBuffer sb1 = new StringBuffer(256);
            StringBuffer sb2 = new StringBuffer(256);
            sb.append(location.getLatitude());
            sb1.append(location.getLongitude());
            latitude = sb.toString();
            longitude = sb1.toString();
            // This text is added after latitude was copied, so it does not change the stored
            // value.
            sb.append("\ncity : ");
            // The city's "市" suffix is stripped so the name matches the dialog entries, for
            // example "合肥市" becomes "合肥". If the city is null, replace throws, and the catch uses
            // the saved "city" preference, or "合肥" when that is absent.
            try {
                sb2.append(location.getCity().replace("市", ""));
                selectedCities.clear();
                selectedCities.add(sb2.toString());
            } catch (Exception e) {
                selectedCities.clear();
                selectedCities.add(prefs.getString("city", "合肥"));
                e.printStackTrace();
            }
            AppUtils.Trace("111111lat" + latitude);
            AppUtils.Trace("1111111111lon" + longitude);
            // The header shows the same name that loadCoupons will send.
            cityText.setText(selectedCities.get(0));

            // 创建城市选择dialog
            showCityDialog();

            // Each fix restarts paging at 1 with a cleared list, hides the empty layout and turns
            // load-more back on.
            emptyLayout.setVisibility(View.GONE);
            page = 1;
            loadCoupons(page, true, true);
            refreshView.setPullLoadEnable(true);
            refreshView.setAutoLoadMore(true);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This works as a toggle on the shared flag. If neither panel is open, the category
            // panel opens. If either is open, both close, so tapping the category title while the
            // sort panel is open closes it instead of switching.
            case R.id.business_yhq_left_fragment_fenlei_title:
                if (!filterExpanded) {
                    categoryText.setTextColor(getResources().getColor(
                            R.color.bussiness_orange_color));
                    sortText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.moreh);
                    sortArrow.setImageResource(R.drawable.more);

                    selectLayout.setVisibility(View.VISIBLE);
                    sortLayout.setVisibility(View.GONE);
                    filterExpanded = true;
                } else {
                    categoryText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    sortText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortLayout.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    filterExpanded = false;
                }
                break;

            // Mirrors the category title: it opens the sort panel only when no panel is open, and
            // otherwise closes both.
            case R.id.business_yhq_left_fragment_paixu_title:
                if (!filterExpanded) {
                    sortText.setTextColor(getResources().getColor(
                            R.color.bussiness_orange_color));
                    categoryText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.moreh);

                    sortLayout.setVisibility(View.VISIBLE);
                    selectLayout.setVisibility(View.GONE);
                    filterExpanded = true;
                } else {
                    sortText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    categoryText.setTextColor(getResources().getColor(
                            R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortLayout.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    filterExpanded = false;
                }
                break;
            // Shows or hides the city dialog and always closes both filter panels. Before the
            // first fix there is no dialog, so only the panels close.
            case R.id.business_yhq_left_fragment_layout_city:
                // 定位成功前城市dialog尚未创建
                if (cityDialog != null) {
                    if (!cityDialog.isShowing()) {
                        cityDialog.show();
                    } else {
                        cityDialog.dismiss();
                    }
                }

                sortText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                sortLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
                filterExpanded = false;
                break;
            // The semi-transparent overlays behind the panels. Tapping one closes both panels and
            // resets the header, the same as the closing branch of the title toggles.
            case R.id.business_offline_fenlei_tv:
                sortText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                sortLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                filterExpanded = false;
                break;
            case R.id.business_offline_paixu_tv:
                sortText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(
                        R.color.blacktext));
                sortLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                filterExpanded = false;
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field so the grid's click handler can refresh the highlighted city after
     * selectedCities changes.
     */
    private CitySelectAdapter cityAdapter;

    /**
     * Builds a centred city picker from a fixed list and wires its close button and grid clicks.
     * Picking a city replaces the single entry in selectedCities, updates the header and reloads
     * page 1 with the list cleared.
     */
    public void showCityDialog() {
        cityDialog = new Dialog(getActivity(), R.style.DialogConfrim);
        cityDialog.setContentView(R.layout.layout_city_select);
        WindowManager.LayoutParams lp = cityDialog.getWindow().getAttributes();
        // Sets the dialog width to 82% of the screen, cast down to a whole number. For example, a
        // 1080-pixel screen gives 885.6, which becomes 885.
        lp.width = (int) (0.82 * AppUtils.getScreenWidth(getActivity()));

        lp.gravity = Gravity.CENTER;
        cityDialog.setCanceledOnTouchOutside(true);
        // The dialog layout must contain this grid and the close image; findViewById returns null
        // otherwise.
        MyGridview gridview = (MyGridview) cityDialog.findViewById(R.id.gridview_id);

        ImageView cityDialogCloseImg = (ImageView) cityDialog
                .findViewById(R.id.city_dialog_close);
        cityDialogCloseImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cityDialog.dismiss();
            }
        });

        // The city list is fixed at 16 names; the located city is highlighted only if its stripped
        // name matches one of these entries.
        final ArrayList<String> cityNames = new ArrayList<String>();
        cityNames.add("合肥");
        cityNames.add("芜湖");
        cityNames.add("蚌埠");
        cityNames.add("淮南");
        cityNames.add("马鞍山");
        cityNames.add("淮北");
        cityNames.add("铜陵");
        cityNames.add("安庆");
        cityNames.add("黄山");
        cityNames.add("阜阳");
        cityNames.add("宿州");
        cityNames.add("滁州");
        cityNames.add("六安");
        cityNames.add("宣城");
        cityNames.add("池州");
        cityNames.add("亳州");
        // The adapter is given selectedCities, the list the click handler below changes before
        // calling notifyDataSetChanged.
        cityAdapter = new CitySelectAdapter(cityNames, selectedCities, getActivity());

        gridview.setAdapter(cityAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {

                // A city pick hides any empty state from a failed fix. Because it sets
                // selectedCities, it can load coupons even when location never succeeded, though
                // without coordinates.
                emptyLayout.setVisibility(View.GONE);
                selectedCities.clear();
                selectedCities.add(cityNames.get(index));

                cityAdapter.notifyDataSetChanged();
                cityText.setText(cityNames.get(index));
                // Resets paging, reloads with clear, turns load-more back on and closes the
                // dialog.
                page = 1;
                loadCoupons(page, true, true);
                refreshView.setPullLoadEnable(true);
                refreshView.setAutoLoadMore(true);
                cityDialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.removeListener(bdLocationListener);
            locationHelper.stop();
        }
    }

}
