/*
 * Shows a paged list of nearby shops that can be narrowed by category, sub-type, sort order and
 * city, and opens a route screen when a shop row is tapped. initViews reads the start coordinates
 * and city from the launching Intent and wires the views. It then starts the category, sort-option
 * and first-page shop requests one after another without waiting on any of them. Every filter
 * change writes shared fields (typeId, sortId, selectedCities), resets pageNumber to 1 and calls
 * loadShops with clearLast true, while load-more goes through loadPage and appends the next page.
 * The three inner adapters draw the JSON arrays held in categoryArray, typeArray and sortArray,
 * and panelOpen records whether either drop-down panel is showing.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.CitySelectAdapter;
import com.calnolor.wirelesscityahyd.adapter.NearShopAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.BusinessNearShopInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the two filter title bars, the two "all" strips and
 * the city button share one onClick switch keyed by view id.
 */
public class BusinessNearShopAllActivity extends BaseActivity implements View.OnClickListener {

    private ServiceTypeAdapter serviceTypeAdapter;
    private SortAdapter sortAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Top-level categories from the level "1" response; read by CategoryAdapter, and indexed by
     * categoryIndex when a category has no sub-types and its own id becomes the type filter.
     */
    private JSONArray categoryArray ;
    /**
     * Sub-types of the category chosen last, replaced on every level "2" response.
     */
    private JSONArray typeArray ;
    /**
     * Sort options from getRankInfo; each entry's "ID" becomes sortId and its "SORT_NAME" becomes
     * the sort label.
     */
    private JSONArray sortArray ;
    private Dialog cityDialog;//城市选择框
    private CitySelectAdapter cityAdapter;//城市选择适配器
    /**
     * Holds one city after initViews and after each dialog tap; loadShops sends element 0 as the
     * city argument, so the list must not be empty when a load starts.
     */
    private ArrayList<String> selectedCities ;//城市选项
    private ArrayList<BusinessNearShopInfo> shopList;//附近商家列表
    private NearShopAdapter shopAdapter;//附近商家适配器
    private RecyclerView recyclerView;//RecyclerView
    private XRefreshView refreshView;//列表刷新控件
    /**
     * Start point of the search; also handed to NearShopAdapter and, unchanged, to the route
     * screen as latStart and lonStart.
     */
    private String latitude;
    private String longitude;
    private String cityLocation;
    private LinearLayout categoryPanel;//分类选择面板
    private LinearLayout sortPanel;//排序选择面板
    private LinearLayout categoryTitleLayout;//分类选择按钮
    private LinearLayout sortTitleLayout;//排序选择按钮
    private LinearLayout cityLayout;//城市选择按钮
    private TextView categoryText;//分类选择文字
    private TextView sortText;//排序按钮文字
    private TextView cityText;//城市按钮文字
    private TextView categoryTv;//全部分类区域
    private TextView sortTv;//全部排序区域
    private ImageView categoryArrow;//分类箭头图标
    private ImageView sortArrow;//排序箭头图标
    private RelativeLayout emptyLayout;//空布局
    private ListView categoryListView;//一级分类列表
    private ListView subTypeListView;//子类型列表
    private ListView sortListView;//排序列表
    private int categoryIndex = 0;//一级分类选择的索引
    /**
     * Set to -1 whenever a new sub-type list arrives, so no sub-type row is highlighted until the
     * user picks one.
     */
    private int subTypeIndex = 0;//子类型选择的索引
    private int sortIndex = 0;//排序选择的索引
    /**
     * Sent as the type argument of the shop query; an empty string until a category or sub-type is
     * chosen, and a value of "-1" is turned into empty by loadShops.
     */
    private String typeId = "";//类型ID
    /**
     * Stays empty, and is sent empty, until a sort option is tapped.
     */
    private String sortId = "";//排序ID
    /**
     * Cleared by the first level "2" response, so the automatic sub-type load for category 0 at
     * startup never triggers a shop reload, while later empty sub-type lists do.
     */
    private Boolean firstLoad = true;//第一次加载
    /**
     * One flag covers both panels: while either panel is open, tapping either title closes both
     * instead of switching.
     */
    private Boolean panelOpen = false;//面板是否打开
    /**
     * Last page requested; the failure paths of loadShops roll it back by one so the same page is
     * asked for again.
     */
    private int pageNumber = 1;
    /**
     * Also the end-of-data threshold: a page with fewer rows than this disables load-more.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_nearshop_all);
        initViews();
    }

    /**
     * Must run after setContentView, because every findViewById here reads that layout.
     */
    public void initViews(){
        try
        {
            // A missing extra leaves the field null, since getStringExtra returns null rather than
            // throwing; the catch only covers an exception from getIntent or the reads.
            latitude = getIntent().getStringExtra("lat");
            longitude = getIntent().getStringExtra("lon");
            cityLocation = getIntent().getStringExtra("cityloc");
        }catch (Exception e){
            latitude = "";
            longitude = "";
            cityLocation = "";
            e.printStackTrace();
        }
        TextView titleBar = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout)findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setText("全部商家");
        shopList = new ArrayList<>();
        selectedCities = new ArrayList<>();
        // The launching city is the initial selection, so the first shop request is filtered by
        // it.
        selectedCities.add(cityLocation);//默认选中当前城市
        //获取控件引用
        categoryPanel = (LinearLayout)findViewById(R.id.business_offline_select_layout);
        sortPanel = (LinearLayout)findViewById(R.id.business_offline_select_paixu_layout);
        categoryText = (TextView)findViewById(R.id.business_yhq_left_fragment_text_fenlei);
        sortText = (TextView)findViewById(R.id.business_yhq_left_fragment__text_paixu);
        cityText = (TextView)findViewById(R.id.business_yhq_left_fragment__text_city);
        categoryTitleLayout = (LinearLayout)findViewById(R.id.business_yhq_left_fragment_fenlei_title);
        sortTitleLayout = (LinearLayout)findViewById(R.id.business_yhq_left_fragment_paixu_title);
        cityLayout = (LinearLayout)findViewById(R.id.business_yhq_left_fragment_layout_city);
        categoryArrow = (ImageView)findViewById(R.id.business_yhq_left_fragment_img_fenlei);
        sortArrow = (ImageView)findViewById(R.id.business_yhq_left_fragment_img_paixu);
        categoryTv = (TextView)findViewById(R.id.business_offline_fenlei_tv) ;
        sortTv =  (TextView)findViewById(R.id.business_offline_paixu_tv);
        emptyLayout = (RelativeLayout)findViewById(R.id.business_offline_none_layout);
        categoryListView = (ListView)findViewById(R.id.business_offline_fenlei_listview01);
        subTypeListView = (ListView)findViewById(R.id.business_offline_fenlei_listview02) ;
        sortListView = (ListView)findViewById(R.id.business_offline_paixu_listview);
        // Drawable alpha runs from 0 to 255, so 100 makes the backgrounds of the two "all" strips
        // about 39% opaque.
        categoryTv.getBackground().setAlpha(100);
        sortTv.getBackground().setAlpha(100);//设置透明度
        categoryTitleLayout.setOnClickListener(this);
        sortTitleLayout.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        sortTv.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.business_yhq_left_fragment_recyclerView);
        refreshView = (XRefreshView)findView(R.id.xrefreshview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager); //布局管理器
        //创建adapter
        shopAdapter = new NearShopAdapter(BusinessNearShopAllActivity.this, shopList, latitude, longitude);
        CustomFooter footerView = new CustomFooter(this);
        shopAdapter.setCustomLoadMoreView(footerView);
        recyclerView.setAdapter(shopAdapter);
        setRefreshListener();//设置刷新控件监听事件
        // Results grow by pulling or auto-loading at the bottom; pull-to-refresh is off, which is
        // why onRefresh does nothing.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        shopAdapter.setListener(new OnSelectListener()
        {
            @Override
            public void onChanged(int position)
            {
                String imgFlag="";
                String activityName="";
                // A coupon wins over a discount: imgFlag is "1" for a coupon, "2" for a discount
                // only and "3" for neither, and activityName stays empty in the last case.
                if(!TextUtils.isEmpty(shopList.get(position).getCOUPON_TYPE())){   //有优惠券
                    imgFlag="1";
                    // Prices are divided by 100 and formatted with no decimals; for LIMITPRICE
                    // "10000" and PRICE "2000" this gives 100 and 20, so activityName becomes
                    // "满100减20". If either value is empty the name stays empty while imgFlag is
                    // still "1".
                    DecimalFormat df   =new DecimalFormat("0");
                    if(!TextUtils.isEmpty(shopList.get(position).getLIMITPRICE())&&
                            !TextUtils.isEmpty(shopList.get(position).getPRICE())){
                        Double limitPrice= Double.valueOf(shopList.get(position).getLIMITPRICE())/100;
                        Double price= Double.valueOf(shopList.get(position).getPRICE())/100;
                        activityName="满"+df.format(limitPrice)+"减"+df.format(price);
                    }
                }else if(!TextUtils.isEmpty(shopList.get(position).getDISCOUNT_TYPE())){ //有折扣活动
                    imgFlag="2";
                    // The discount text is taken as the server sends it, with no formatting.
                    activityName=shopList.get(position).getDISCOUNT_ACTION_NAME();
                }else{   //什么都没有
                    imgFlag="3";
                }
                // Start coordinates are the user's and end coordinates the shop's; flag is always
                // "1" from this screen.
                Intent intent = new Intent(BusinessNearShopAllActivity.this, BusinessNearShopRouteActivity.class);
                intent.putExtra("merId", shopList.get(position).getMER_ID());
                intent.putExtra("shopName", shopList.get(position).getSHOP_NAME());
                intent.putExtra("latStart", latitude);
                intent.putExtra("latEnd", shopList.get(position).getLAT());
                intent.putExtra("lonStart", longitude);
                intent.putExtra("lonEnd", shopList.get(position).getLON());
                intent.putExtra("flag", "1");
                intent.putExtra("imgFlag", imgFlag);
                intent.putExtra("activityName",activityName);
                startActivity(intent);
            }
        });
        //加载数据
        loadCategories(true, "1", "0");//加载分类
        loadSortOptions();//加载排序选项
        initCityDialog();//初始化城市选择
        // First page with the loading dialog shown; clearLast true empties shopList when the
        // response arrives.
        loadShops(pageNumber, true, true );
    }

    /**
     * 设置刷新控件监听
     */
    private void setRefreshListener(){
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence)
            {
                // pageNumber is advanced before the request and rolled back when it fails, so the
                // failed page is requested again on the next pull.
                loadPage(pageNumber + 1, false);
            }

            // Left empty because setPullRefreshEnable(false) keeps the refresh gesture from
            // firing.
            @Override
            public void onRefresh(){
            }
        });
    }

    /**
     * 加载下一页数据
     *
     * @param pageIndex    页码
     */
    private void loadPage(int pageIndex, final boolean isRefresh)
    {
        // pageNumber is written before the request so the failure handlers in loadShops can
        // compare it with the page they were started for; clearLast false makes the rows append,
        // and isRefresh only decides whether the dialog shows.
        pageNumber = pageIndex;
        loadShops(pageNumber, isRefresh, false);
    }

    /**
     * 加载门店信息
     */
    public void loadShops(final int pageNum, boolean display, final boolean clearLast) {
        // The value "-1" is normalized here and the field keeps the empty string afterwards, so
        // later requests also send it empty.
        if(typeId.equals("-1")){
            typeId = "";
        }
        // A dialog is built on every call but shown only when display is true; load-more passes
        // false, and the isShowing checks below leave an unshown dialog alone.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if(display)dialog.show();
        // Paging values go out as strings, and the city is the single entry of selectedCities; the
        // empty string and "Y" are fixed for every request.
        MallApi.getInstance(this).getShopsNearby(latitude, longitude, typeId, sortId, "", "Y", selectedCities.get(0), pageNum + "", pageSize + "", new ApiCallback(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                int recode = -1;
                AppUtils.Trace("查询门店信息" + jsonObject.toString());
                try {
                    // optInt gives 0 when "retcode" is absent or not numeric, which takes the
                    // success branch.
                    recode = jsonObject.optInt("retcode");
                    if (recode != 0){
                        AppUtils.Trace("查询门店信息失败");
                        // The rollback keeps page 1 as the floor and skips a stale response: if a
                        // filter change reset pageNumber to 1 while page 3 was loading, the failed
                        // page 3 no longer matches and nothing is changed.
                        if(pageNum > 1 && pageNumber == pageNum) pageNumber = pageNum - 1;
                        refreshView.stopLoadMore();
                    }else{
                        // The list is cleared only when a good response arrives, so the old rows
                        // stay visible while a new filter is loading.
                        if(clearLast)shopList.clear();//刷新数据，先清除数据再加载
                        JSONArray arrays = jsonObject.optJSONArray("retdata");
                        if(arrays != null && arrays.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < arrays.length(); i++) {
                                // Each element is turned back into JSON text and parsed by Gson;
                                // an element that fails to parse jumps to the catch, which only
                                // stops the footer.
                                BusinessNearShopInfo info = gson.fromJson(arrays.get(i).toString(), BusinessNearShopInfo.class);
                                shopList.add(info);
                            }
                            refreshView.stopLoadMore();
                            // With pageSize 10, a page of 7 rows is treated as the last one, and
                            // load-more stays off until a filter or city change turns it back on.
                            if(arrays.length() < pageSize){
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                            }
                        }else{
                            // The empty layout appears only for an empty first page; an empty
                            // later page just ends load-more. A successful load never hides it
                            // again, only the filter and city handlers do.
                            if(pageNum == 1){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            refreshView.stopLoadMore();
                            refreshView.setPullLoadEnable(false);
                            refreshView.setAutoLoadMore(false);
                        }
                        // Runs for both the filled and the empty case, so a cleared list with no
                        // new rows is redrawn empty.
                        shopAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshView.stopLoadMore();
                }

            }

            @Override
            public void onFail(int i, String s) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Same rollback and footer stop as a non-zero retcode, so a failed load-more can
                // be retried by pulling again.
                refreshView.stopLoadMore();
                AppUtils.Trace("查询门店信息onFail");
                if(pageNum > 1 && pageNumber == pageNum) pageNumber = pageNum - 1;
            }

            @Override
            public void onError(String s) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Mirrors onFail exactly.
                refreshView.stopLoadMore();
                AppUtils.Trace("查询门店信息onError");
                if(pageNum > 1 && pageNumber == pageNum) pageNumber = pageNum - 1;
            }
        });
    }

    /**
     * 加载分类信息
     * @param isFirst 是否首次加载，加载一级分类后继续加载第一个分类的子类型
     * @param level 分类等级
     * @param parentId 父类ID
     */
    public void loadCategories(final Boolean isFirst, final String level, String parentId){
        // One endpoint serves both levels; level only decides whether the response fills
        // categoryArray or typeArray, and parentId selects whose children are returned.
        MallApi.getInstance(this).getNearTradeAreaTypes(parentId,new ApiCallback(){
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("分类接口" + json.toString());
                    int recode = -1;
                    recode = json.optInt("retcode");
                    if (recode != 0) {
                        AppUtils.Trace("分类接口请求失败");
                    } else {
                        if(level.equals("1")){
                            categoryArray = json.optJSONArray("retdata");

                            // Row 0 is highlighted to match the automatic sub-type load for
                            // category 0 that runs below.
                            categoryIndex = 0;
                            // Adapters are rebuilt instead of notified because each one fixes its
                            // highlighted row at construction.
                            categoryAdapter = new CategoryAdapter(categoryIndex);
                            categoryListView.setAdapter(categoryAdapter);
                            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Tapping a category only highlights it, shows its name and
                                    // fetches its sub-types; shops reload only when that list
                                    // comes back empty or a sub-type is tapped.
                                    categoryIndex = position;
                                    categoryAdapter = new CategoryAdapter(categoryIndex);
                                    categoryListView.setAdapter(categoryAdapter);
                                    categoryText.setText(categoryArray.optJSONObject(position).optString("typeName"));
                                    loadCategories(false, "2", categoryArray.optJSONObject(position).optString("id"));
                                }
                            });

                        }else if(level.equals("2")){
                            typeArray = json.optJSONArray("retdata");

                            subTypeIndex = -1;
                            serviceTypeAdapter = new ServiceTypeAdapter(subTypeIndex);
                            subTypeListView.setAdapter(serviceTypeAdapter);
                            // A category with no sub-types closes the panels and is used as the
                            // filter itself. At startup firstLoad is true, so only the flag is
                            // cleared; after a later category tap, typeId becomes that category's
                            // id and page 1 is loaded.
                            if(typeArray == null || typeArray.length() == 0){
                                sortPanel.setVisibility(View.GONE);
                                categoryPanel.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                panelOpen = false;
                                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                                categoryArrow.setImageResource(R.drawable.more);
                                sortArrow.setImageResource(R.drawable.more);
                                if(!firstLoad){
                                    // categoryIndex is read when the response arrives, so it is
                                    // the category tapped last.
                                    typeId = categoryArray.optJSONObject(categoryIndex).optString("id");
                                    pageNumber = 1;
                                    loadShops(pageNumber, true, true);
                                    // Load-more is turned back on because a short page under the
                                    // previous filter may have switched it off.
                                    refreshView.setPullLoadEnable(true);
                                    refreshView.setAutoLoadMore(true);
                                }
                                firstLoad = false;
                                return;
                            }
                            // Attached once per sub-type list; the handler reads typeArray when
                            // tapped, so it always uses the list on screen.
                            subTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    subTypeIndex = position;
                                    serviceTypeAdapter = new ServiceTypeAdapter(subTypeIndex);
                                    subTypeListView.setAdapter(serviceTypeAdapter);

                                    sortPanel.setVisibility(View.GONE);
                                    categoryPanel.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);
                                    panelOpen = false;

                                    categoryText.setText(typeArray.optJSONObject(position).optString("typeName"));
                                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                                    categoryArrow.setImageResource(R.drawable.more);
                                    sortArrow.setImageResource(R.drawable.more);
                                    // Only the type changes here; sortId and the chosen city are
                                    // kept, so the filters combine.
                                    typeId = typeArray.optJSONObject(position).optString("id");
                                    pageNumber = 1;
                                    loadShops(pageNumber, true, true);
                                    refreshView.setPullLoadEnable(true);
                                    refreshView.setAutoLoadMore(true);
                                }
                            });
                            // Reached only when the sub-type list is non-empty, so firstLoad is
                            // also cleared on this path.
                            firstLoad = false;
                        }
                        // Only a level "1" call can start this chain, since every level "2" call
                        // passes isFirst false, so it stops after one step.
                        if(isFirst && categoryArray != null && categoryArray.length() > 0){
                            loadCategories(false, "2", categoryArray.optJSONObject(0).optString("id"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Failures are ignored: the lists keep their last contents, which at startup means
            // they stay empty.
            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * 加载排序选项
     */
    public void loadSortOptions(){
        // Loaded once at startup; the option list never changes afterwards.
        MallApi.getInstance(this).getRankInfo(new ApiCallback(){
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    AppUtils.Trace("排序接口" + json.toString());
                    int recode = -1;
                    recode = json.optInt("retcode");
                    if (recode != 0) {
                        AppUtils.Trace("排序接口请求失败");
                    } else {
                        sortArray = json.optJSONArray("retdata");
                        // Row 0 is highlighted while sortId stays empty until a tap, so the first
                        // request uses no sort id.
                        sortIndex = 0;
                        sortAdapter = new SortAdapter(sortIndex);
                        sortListView.setAdapter(sortAdapter);
                        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sortIndex = position;
                                sortAdapter = new SortAdapter(sortIndex);
                                sortListView.setAdapter(sortAdapter);
                                // Sort entries use upper-case keys ("ID", "SORT_NAME"), unlike the
                                // "id" and "typeName" keys of the category arrays.
                                sortId = sortArray.optJSONObject(position).optString("ID");
                                pageNumber = 1;
                                loadShops(pageNumber, true, true);
                                refreshView.setPullLoadEnable(true);
                                refreshView.setAutoLoadMore(true);

                                // Closing the panels after the reload starts resets both titles
                                // and arrows to their closed look.
                                sortPanel.setVisibility(View.GONE);
                                sortPanel.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                panelOpen = false;

                                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                                sortText.setText(sortArray.optJSONObject(position).optString("SORT_NAME"));
                                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                                categoryArrow.setImageResource(R.drawable.more);
                                sortArrow.setImageResource(R.drawable.more);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * 初始化城市选择框
     */
    public void initCityDialog(){
        // The dialog is built once and reused; onClick only shows or hides it.
        cityDialog = new Dialog(this, R.style.DialogConfrim);
        cityDialog.setContentView(R.layout.layout_city_select);
        WindowManager.LayoutParams params = cityDialog.getWindow().getAttributes();
        // 82% of the screen width cast to int; a 1080-pixel screen gives 885.
        params.width = (int)(AppUtils.getScreenWidth(this) * 0.82);
        params.gravity = Gravity.CENTER;
        cityDialog.setCanceledOnTouchOutside(true);
        MyGridview cityGridview = (MyGridview)cityDialog.findViewById(R.id.gridview_id);
        ImageView cityDialogClose = (ImageView) cityDialog.findViewById(R.id.city_dialog_close);
        cityDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityDialog.dismiss();
            }
        });
        // Sixteen fixed city names, declared final because the item listener below reads them by
        // position.
        final ArrayList<String> cityNames = new ArrayList<>();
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
        // The adapter gets the same selectedCities list that the item listener replaces and then
        // notifies it of.
        cityAdapter = new CitySelectAdapter(cityNames, selectedCities, this);
        cityGridview.setAdapter(cityAdapter);
        cityGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty layout is hidden before the reload; loadShops shows it again only if
                // page 1 comes back empty.
                emptyLayout.setVisibility(View.GONE);
                // Clear then add keeps exactly one city, which loadShops reads as element 0.
                selectedCities.clear();
                selectedCities.add(cityNames.get(position));
                cityAdapter.notifyDataSetChanged();
                cityText.setText(selectedCities.get(0));

                // Changing the city restarts paging with the dialog shown and the old rows cleared
                // on arrival, keeping the current type and sort.
                pageNumber = 1;
                loadShops(pageNumber, true, true);
                refreshView.setPullLoadEnable(true);
                refreshView.setAutoLoadMore(true);

                cityDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.business_yhq_left_fragment_fenlei_title:
                // While a panel is open, tapping either title closes both, so moving from the sort
                // panel to the category panel takes two taps.
                if (panelOpen == false){
                    categoryText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.moreh);
                    sortArrow.setImageResource(R.drawable.more);
                    categoryPanel.setVisibility(View.VISIBLE);
                    sortPanel.setVisibility(View.GONE);
                    panelOpen = true;
                }else{
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortPanel.setVisibility(View.GONE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = false;
                }
                break;
            case R.id.business_yhq_left_fragment_paixu_title:
                if (panelOpen == false){
                    sortText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.moreh);
                    sortPanel.setVisibility(View.VISIBLE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = true;
                }else{
                    sortText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                    categoryArrow.setImageResource(R.drawable.more);
                    sortArrow.setImageResource(R.drawable.more);
                    sortPanel.setVisibility(View.GONE);
                    categoryPanel.setVisibility(View.GONE);
                    panelOpen = false;
                }
                break;
            case R.id.business_yhq_left_fragment_layout_city:
                // The city button toggles the dialog and always closes both filter panels.
                if(cityDialog.isShowing()){
                    cityDialog.dismiss();
                }else{
                    cityDialog.show();
                }
                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                sortPanel.setVisibility(View.GONE);
                categoryPanel.setVisibility(View.GONE);
                panelOpen=false;
                break;
            // The "all" strips only close the panels and reset the titles; they leave typeId and
            // sortId as they are.
            case R.id.business_offline_fenlei_tv://全部分类区域
                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                sortPanel.setVisibility(View.GONE);
                categoryPanel.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                panelOpen = false;
                break;
            case R.id.business_offline_paixu_tv:
                sortText.setTextColor(getResources().getColor(R.color.blacktext));
                categoryText.setTextColor(getResources().getColor(R.color.blacktext));
                sortPanel.setVisibility(View.GONE);
                categoryPanel.setVisibility(View.GONE);
                categoryArrow.setImageResource(R.drawable.more);
                sortArrow.setImageResource(R.drawable.more);
                panelOpen = false;
                break;
            default:
                break;
        }
    }

    //分类适配器
    public class CategoryAdapter extends BaseAdapter{

        /**
         * Fixed for the life of this adapter; the matching row gets a light-gray background and
         * orange text, and every other row white with black text.
         */
        private int selectedIndex;

        public CategoryAdapter(int index){
            selectedIndex = index;
        }
        @Override
        public int getCount() {
            // Returns 0 while the array is null, so the list shows nothing before the first
            // response.
            return categoryArray == null?0:categoryArray.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject returns null for a position that is not an object.
            return categoryArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                // Inflated without a parent; the holder in the tag lets a recycled row skip
                // findViewById.
                convertView = LayoutInflater.from(BusinessNearShopAllActivity.this).inflate(R.layout.layout_business_offline_select_listitem, null);
                holder.textView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.textView.setText(categoryArray.optJSONObject(position).optString("typeName"));
            if(position == selectedIndex) {
                holder.textView.setBackgroundResource(R.color.lightgray);
                holder.textView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            }
            else{
                holder.textView.setBackgroundResource(R.color.white);
                holder.textView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }

    //子类型适配器
    public class ServiceTypeAdapter extends BaseAdapter{

        /**
         * Only the text color marks the choice here; the value -1 matches no row, so nothing is
         * highlighted.
         */
        private int selectedIndex;

        public ServiceTypeAdapter(int index){
            selectedIndex = index;
        }
        @Override
        public int getCount() {
            // Counts the array of the category chosen last; 0 before the first level "2" response.
            return typeArray == null?0:typeArray.length();
        }

        @Override
        public Object getItem(int position) {
            return typeArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BusinessNearShopAllActivity.this).inflate(R.layout.layout_business_offline_select_listitem, null);
                holder.textView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Each row shows the sub-type's "typeName".
            holder.textView.setText(typeArray.optJSONObject(position).optString("typeName"));
            if(position == selectedIndex) {
                holder.textView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            }
            else{
                holder.textView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }

    //排序适配器
    public class SortAdapter extends BaseAdapter{

        /**
         * Set to 0 when the options first load and to the tapped row after each choice.
         */
        private int selectedIndex;

        public SortAdapter(int index){
            selectedIndex = index;
        }
        @Override
        public int getCount() {
            // Returns 0 until getRankInfo succeeds.
            return sortArray == null?0:sortArray.length();
        }

        @Override
        public Object getItem(int position) {
            return sortArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BusinessNearShopAllActivity.this).inflate(R.layout.layout_business_offline_select_listitem, null);
                holder.textView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Rows show "SORT_NAME", the same key used for the sort title text.
            holder.textView.setText(sortArray.optJSONObject(position).optString("SORT_NAME"));
            if(position == selectedIndex) {
                holder.textView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
            }
            else{
                holder.textView.setTextColor(getResources().getColor(R.color.blacktext));
            }
            return convertView;
        }
    }



    /**
     * Shared by all three adapters because they inflate the same row layout with one TextView.
     */
    class ViewHolder{
        TextView textView;
    }
}
