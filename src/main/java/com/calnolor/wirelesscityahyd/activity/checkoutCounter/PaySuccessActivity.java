/*
 * Shows the screen after a payment succeeds: a title and bill lines taken from the launching
 * intent, navigation buttons, an optional scratch-card prize panel, and a grid of recommended
 * apps. initViews binds all views, reads the intent, sizes the bill list to its content and then
 * calls loadData, which starts two independent network requests keyed by appId. requestAward
 * decides whether the prize panel shows and, if a result already exists, fills it in; tapping the
 * scratch image calls requestScratchAward, which draws the prize and fills the same views. The
 * prize views and loadingDialog are shared by both award requests, and the adapters read billData
 * and recommendApps directly from the activity's fields.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.appwidget.ScratchCardView;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: PaySuccessActivity
 * @Description: 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity{

    /**
     * Receives the intent's "title" extra and is shown above the bill lines.
     */
    private TextView titleView3;
    private Button goBackButton;
    private Button continueButton;
    /**
     * Set to an empty list first, then replaced by the intent's "billData" extra, which may leave
     * it null; BillAdapter.getCount treats null as zero rows.
     */
    private List<String> billData ;
    private ListView billListView;
    private BillAdapter billAdapter;
    /**
     * Key sent with both the award query and the recommendation query; it is never empty once
     * initViews has run, because an empty or missing extra falls back to a fixed default.
     */
    private String appId ;
    private TextView recommendTitle;
    private GridView recommendGrid;
    /**
     * Filled only by a successful recommendation response and read by RecommendAdapter for counts,
     * names, icons and click targets.
     */
    private JSONArray recommendApps;
    private RecommendAdapter recommendAdapter;
    private LinearLayout recommendLayout;
    private LinearLayout thanksLayout;//谢谢参与布局
    private LinearLayout awardLayout;//中奖布局
    private LinearLayout prizeLayout;//刮刮乐布局
    /**
     * Reassigned by each award request before it starts, and dismissed through this field from
     * every callback branch, so it always refers to the dialog of the latest request.
     */
    private Dialog loadingDialog;
    /**
     * Scratch overlay; its handler queue is cleared in onDestroy.
     */
    private ScratchCardView scratchCardView;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_success);
        initViews();
    }
    
    /**
     * Order matters here: appId must be read and defaulted before loadData runs at the end,
     * because both requests send it, and the bill adapter must be attached before its rows are
     * measured.
     */
    private void initViews(){
        billData = new ArrayList<String>();
        
        //设置头部
        TextView titleView = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backView = (LinearLayout)findViewById(R.id.layout_header_back);
        backView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
        titleView.setText("支付成功");
        goBackButton = (Button)findViewById(R.id.pay_success_goback);
        continueButton = (Button)findViewById(R.id.pay_success_continue);
        titleView3 = (TextView)findViewById(R.id.pay_success_title);
        billListView = (ListView)findViewById(R.id.pay_success_listview);
        recommendTitle = (TextView)findViewById(R.id.pay_success_app_title);
        recommendGrid = (GridView)findViewById(R.id.pay_success_app_gridView);
        recommendLayout = (LinearLayout)findViewById(R.id.pay_success_app);
        
        // A missing "title" extra yields null, which setText shows as empty text.
        String title = getIntent().getStringExtra("title");
        titleView3.setText(title);
        // Replaces the empty list created above; if the launcher sent no "billData", the field
        // becomes null.
        billData = getIntent().getStringArrayListExtra("billData");
        try {
            appId = getIntent().getStringExtra("appId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Both a null and an empty string take the default, so the award and recommendation
        // requests always get a non-empty key.
        if(TextUtils.isEmpty(appId)){
            //页面占无，给个默认值 
            appId ="lifePay";
        }
        
        
        // Opens the main screen and closes this one, so pressing back from the main screen does
        // not return to the payment result.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish(); 
            }

        });
        
        //点击继续按钮，跳转到相应的账单列表界面       
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PaySuccessActivity.this, MyBillActivity.class);
                // Reports the bill-detail tap; all three callbacks are empty, so navigation below
                // does not wait for or depend on the report's outcome.
                UserApi.getInstance(PaySuccessActivity.this).reportClient("账单明细", "", new ApiCallback(){
                    @Override
                    public void onSuccess(JSONObject result) {
                    }

                    @Override
                    public void onFail(int returncode, String msg) {
                    }

                    @Override
                    public void onError(String errormsg) {
                    }
                });
                // The bill screen is opened with type "0" and an empty date, then this screen
                // finishes.
                intent.putExtra("type", "0");
                intent.putExtra("currDate", "");
                startActivity(intent);
                finish();
            }
        });
       
        // The list is sized by hand below so that every bill line is visible without the list
        // scrolling inside the page.
        billAdapter = new BillAdapter();
        billListView.setAdapter(billAdapter);
        //设置好内容数和分割线数。此方法计算item高度,并自动设置listview的高度参数
        int totalHeight = 0;
        // Each row is inflated fresh (null convertView) only to measure it; for example three rows
        // of 40 px with a 1 px divider give 120 + 1 × 2 = 122 px.
        for (int i = 0; i < billAdapter.getCount(); i++) {
            // 计算子项的宽高  
            View listItem = billAdapter.getView(i, null, billListView);
            // A spec of 0 means UNSPECIFIED with size 0, so each row reports the height it wants
            // rather than one limited by the parent.
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = billListView.getLayoutParams();  
        // One divider fewer than rows, because dividers sit only between rows.
        params.height = totalHeight + (billListView.getDividerHeight() * (billAdapter.getCount() - 1));  
        billListView.setLayoutParams(params);
        
        //刮刮乐活动控件
        thanksLayout = (LinearLayout)findViewById(R.id.layout_thanks);
        awardLayout = (LinearLayout)findViewById(R.id.layout_award);
        prizeLayout = (LinearLayout)findViewById(R.id.linearLayout_ggl);
        scratchImage = (ImageView)findViewById(R.id.imageview_scratch);
        scratchCardView = (ScratchCardView)findViewById(R.id.scratchCardView);
        tipsView = (TextView)findViewById(R.id.textview_tips);
        awardView = (TextView)findViewById(R.id.textview_award);
        goAwardView = (TextView)findViewById(R.id.textview_goaward);
        // Tapping the scratch image draws the prize; requestScratchAward then hides this image so
        // it cannot be tapped again after a result is shown.
        scratchImage.setOnClickListener(new NoDoubleClickListener(){

            /** 
             * @methodsName: onNoDoubleClick
             * @description: 刮奖
             * @param v
             */
            @Override
            public void onNoDoubleClick(View v) {
                requestScratchAward();
            }
            
        });
        // Runs last so that appId and every view the callbacks touch are already bound.
        loadData();
    }
    
    /** 
     * @methodsName: loadData
     * @description: 初始化数据
     */
    private void loadData(){
        // The two requests are independent: each callback updates only its own section, so the
        // order in which they return does not matter.
        requestAward();
        loadRecommendApps();
    }
    
    /** 
     * @methodsName: requestAward
     * @description: 查询有没有刮刮乐活动，有的话会显示
     */
    private void requestAward() {
        // Creates a new dialog for this request and shows it only if it is not already visible.
        loadingDialog = DialogUtils.creatRequestDialog(this, "\u6b63\u5728\u83b7\u53d6...");
        if (loadingDialog != null && !loadingDialog
                .isShowing()) {
            loadingDialog.show();
        }
        // Response handling: a sessioncode of "2" shows a session dialog and stops; any retcode
        // other than "0" is logged and leaves the prize panel in its layout state; only then is
        // retdata read.
        ScanPayManager.getInstance(this)
                .getAwardResultByType(appId, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Dismissed first, so the dialog closes on every success path, including
                        // early returns and exceptions caught below.
                        loadingDialog.dismiss();
                        try {
                            if (result != null) {
                                AppUtils.Trace("getAwardResultByType="+result.toString());
                                String sessioncode = result.optString(
                                        "sessioncode");
                                if ("2".equals(sessioncode)) {
                                    String errmsg = result.optString(
                                            "retmsg");
                                    AppUtils.getInstance().showSessionDialog(
                                            PaySuccessActivity.this,errmsg);
                                    return;
                                }
                                String retcode = result.optString(
                                        "retcode");
                                // A failed query is not shown to the user here, unlike
                                // requestScratchAward, which toasts the server message.
                                if (!"0".equals(retcode)) {
                                    AppUtils.Trace("$$$getAwardResultByType fail");                                  
                                    return;
                                }
                                //刮刮乐打开成功
                                String msg = result.optString(
                                        "retmsg");
                                // If retdata is missing, the next line throws; the catch at the
                                // end of this method absorbs it and the panel stays as laid out.
                                JSONObject resultObject = result
                                        .optJSONObject("retdata");
                                String linkType = resultObject.optString("linkType");
                                // With "0" only the panel is made visible and the scratch card and
                                // image are left as they are, so the user can still tap the image
                                // to scratch.
                                String showType = resultObject.optString("showType");
                                //显示状态： -1不显示 0显示(无法刮开) 1 无刮卡 有单数据
                                if ("-1".equals(showType)) {                                    
                                    prizeLayout.setVisibility(View.GONE);
                                } else if ("0".equals(showType)) {
                                    prizeLayout.setVisibility(View.VISIBLE);
                                } else if ("1".equals(showType)) {
                                    //没有刮刮乐
                                    prizeLayout.setVisibility(View.VISIBLE);
                                    // An earlier result already exists, so the scratch parts are
                                    // hidden and the result is shown directly, using the same
                                    // linkType rules as requestScratchAward.
                                    scratchCardView.setVisibility(View.GONE);
                                    scratchImage.setVisibility(View.GONE);
                                    tipsView.setVisibility(View.GONE);
                                    awardView.setVisibility(View.VISIBLE);
                                    // linkType "0" shows the thanks layout; any other value shows
                                    // the award layout with the prize name, and only "1", "2",
                                    // "3", "40" and "41" also set the text and click action below.
                                    if ("0".equals(linkType)) {
                                        //谢谢参与
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        //中奖了
                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);
                                        final String name = resultObject
                                                .optString("name");
                                        awardView.setText(name);
                                        // "1" opens the prize-centre page built from
                                        // AppConfig.weexBaseUrl through WeexUtils.
                                        if ("1".equals(linkType)) {
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardView.setOnClickListener(new NoDoubleClickListener(){

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Uri uri = Uri.parse(AppConfig.weexBaseUrl+"/dist/prizeCenter/prizeCenter.js");
                                                    WeexUtils.startWeexPageContext(PaySuccessActivity.this, uri);
                                                }                                            
                                            });
                                        } else if ("2".equals(linkType)) {
                                            //链接（跳转html5） 
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#1497ea'><u>点击领取</u></font>"));
                                            // Captured as final so the click listener can pass it
                                            // to WebBrowserActivity under the "url" key.
                                            final String linkurl = resultObject.optString("linkUrl");
                                            goAwardView.setOnClickListener(new NoDoubleClickListener(){

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(PaySuccessActivity.this,WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkurl);
                                                    intent.putExtras(bundle);
                                                    PaySuccessActivity.this.startActivity(intent);
                                                }                                            
                                            });
                                        } else if ("3".equals(linkType)) {
                                            // "3" only shows a text notice; no click listener is
                                            // set.
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>请注意查收短信</font>"));
                                        } else if ("40".equals(linkType) || "41".equals(linkType)) {
                                            // 大转盘
                                            final String isShare = resultObject.optString("isShare");
                                            final String webTitle = resultObject.optString("webTitle");
                                            final String links = resultObject.optString("links");
                                            // The "ssoId" value is what is passed as the link
                                            // argument to gotoWebViewApp, together with the share
                                            // flag, page title and links.
                                            final String link = resultObject.optString("ssoId");
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            // Opens a web view with these four captured values
                                            // plus fixed arguments "1", "1" and an empty string.
                                            goAwardView.setOnClickListener(new NoDoubleClickListener() {

                                              @Override
                                              public void onNoDoubleClick(View v) {
                                                  AppUtils.getInstance().gotoWebViewApp(PaySuccessActivity.this, "1", "1", "", link, isShare, webTitle, links);
                                              }
                                          });
                                        }
                                    }
                                    
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure or error only the dialog is closed; the prize panel stays in its
                    // layout state.
                    @Override
                    public void onFail(int returncode, String msg) {
                        
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String errormsg) {
                        
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * 加载推荐应用
     */
    public void loadRecommendApps() {
        // The response carries "result" (0 for success), "isShowPay", a title in HTML and the
        // "payRecommend" array of apps.
        GameService.getInstance(this).getPaySuccessRecom(appId, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                AppUtils.Trace("推荐应用"+result .toString());
                // Any other result leaves recommendLayout in its layout state; the array field is
                // left unchanged too.
                if(result.optInt("result")==0){
                    
                    try {
                        // optString gives an empty string for a missing key, so the equals check
                        // below cannot throw on an absent flag.
                        String isShowPay = result.optString("isShowPay");
                        String payRecommendName = result.optString("payRecommendName");
                        recommendApps = result.optJSONArray("payRecommend");
                        // The title is set even when the section is hidden below.
                        recommendTitle.setText(Html.fromHtml(payRecommendName));
                        //判断应用是否要显示
                        if (isShowPay.equals("1") && recommendApps != null&& recommendApps.length()>0) {
                            // The grid is shown only when the flag is "1" and the array holds at
                            // least one app; otherwise the whole section is hidden.
                            recommendAdapter = new RecommendAdapter();
                            recommendGrid.setAdapter(recommendAdapter);
                            // Only the first cell is measured and its height is used for every
                            // row, so rows are assumed to be the same height.
                            View listItem = recommendAdapter.getView(0,null,recommendGrid);
                            listItem.measure(0, 0);  
                            int totalHeight = 0;
                            // Rows are counted as four cells per row, rounded up; for example 6
                            // apps give 6 / 4 + 1 = 2 rows and 8 apps give 8 / 4 = 2 rows.
                            if (recommendApps.length()%4 != 0 ) {  
                                int rowNum = recommendApps.length()/4 + 1;
                                totalHeight =  listItem.getMeasuredHeight()* rowNum;
                            } else {
                                int rowNum = recommendApps.length()/4;
                                totalHeight =  listItem.getMeasuredHeight()* rowNum;
                            }
                            // Height is row count times cell height, with no spacing added, so the
                            // grid shows all rows without scrolling inside the page.
                            ViewGroup.LayoutParams params = recommendGrid.getLayoutParams();  
                            params.height = totalHeight;  
                            recommendGrid.setLayoutParams(params);
                            // Shown only after the height is set, so the section does not appear
                            // at its layout height first.
                            recommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request shows the server message; an error is ignored, and in both cases
            // the section stays in its layout state.
            @Override
            public void onFail(int returnCode, String msg) {
                Toast.makeText(PaySuccessActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
            }

        });

    }
    /************************支付成功界面应用推荐**********************/
    public class RecommendAdapter extends BaseAdapter {

       
        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Zero until a successful recommendation response sets the array.
            return recommendApps != null ? recommendApps.length(): 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            // optJSONObject returns null for a non-object entry instead of throwing.
            return recommendApps.optJSONObject(position);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag when the grid passes back a recycled
            // cell, so the lookups run only once per inflated cell.
            AppItemHolder holder = null;
            if (convertView == null) {
                holder = new AppItemHolder();
                convertView = LayoutInflater.from(PaySuccessActivity.this).inflate(R.layout.pay_success_app_gridview_item, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.pay_success_app_gridView_item_text);
                holder.iconView = (ImageView)convertView.findViewById(R.id.pay_success_app_gridView_item_icon);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.pay_success_app_gridView_item);
                convertView.setTag(holder);
            } else {
                holder = (AppItemHolder)convertView.getTag();
            }

            // Entries that are not JSON objects keep whatever text and icon the reused cell had
            // before.
            if (recommendApps.optJSONObject(position) != null) {
                holder.nameView.setText(recommendApps.optJSONObject(position).optString("appName"));
                // Glide loads the icon from the entry's "imageUrl" into the cell.
                Glide.with(PaySuccessActivity.this).load(recommendApps.optJSONObject(position).optString("imageUrl")).into(holder.iconView);
            }
            // A fresh listener is set on each bind, so a recycled cell always opens the app at its
            // current position; failures from gotoLinkApp are caught and only printed.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppUtils.getInstance().gotoLinkApp(PaySuccessActivity.this,recommendApps.optJSONObject(position).optString("linkApp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return convertView;
        }

    }

    /**
     * Caches one grid cell's views; stored in the cell's tag by RecommendAdapter.getView.
     */
    class AppItemHolder {
        public TextView nameView;

        public ImageView iconView;
        
        public LinearLayout itemLayout;

    }
   
    /**
     * Shows billData one string per row; initViews also calls its getView directly to measure
     * rows.
     */
    public class BillAdapter extends BaseAdapter {

       
        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Null billData (no extra sent) counts as zero rows.
            return billData != null ? billData.size() : 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return billData.get(position);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same tag-based reuse as RecommendAdapter: the layout is inflated only when no view
            // is passed in.
            BillItemHolder holder = null;
            if (convertView == null) {
                holder = new BillItemHolder();
                convertView = LayoutInflater.from(PaySuccessActivity.this).inflate(R.layout.layout_pay_success_listitem, null);
                holder.textView = (TextView)convertView.findViewById(R.id.pay_success_listitem_text);
                convertView.setTag(holder);
            } else {
                holder = (BillItemHolder)convertView.getTag();
            }

            // A null line keeps the reused row's previous text, or the layout's default on a new
            // row.
            if (billData.get(position) != null) {
                holder.textView.setText(billData.get(position));
            }

            return convertView;
        }

    }
    
    /**
     * Caches the single text view of a bill row.
     */
    class BillItemHolder {

        public TextView textView;

    }
    
    /**
     * Declared here but bound in initViews, before either award request can reach them.
     */
    private ImageView scratchImage;
    private TextView tipsView;
    private TextView awardView;
    private TextView goAwardView;
    /** 
     * @methodsName: requestScratchAward
     * @description: 刮奖
     */
    private void requestScratchAward() {
        // Same dialog handling as requestAward: the field is replaced by a new dialog for this
        // request.
        loadingDialog = DialogUtils.creatRequestDialog(this, "\u6b63\u5728\u83b7\u53d6...");
        if (loadingDialog != null && !loadingDialog
                .isShowing()) {
            loadingDialog.show();
        }
        // Draws the prize; the session and retcode checks match requestAward, but a failed retcode
        // also toasts the server's retmsg.
        ScanPayManager.getInstance(this)
                .getAwardResult(appId, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        loadingDialog.dismiss();
                        try {
                            if (result != null) {
                                String sessioncode = result.optString(
                                        "sessioncode");
                                if ("2".equals(sessioncode)) {
                                    String errmsg = result.optString(
                                            "retmsg");
                                    AppUtils.getInstance().showSessionDialog(
                                            PaySuccessActivity.this,errmsg);
                                    return;
                                }
                                String retcode = result.optString(
                                        "retcode");
                                if (!"0".equals(retcode)) {
                                    AppUtils.Trace("$$$getAwardResult fail");
                                    String errmsg = result.optString(
                                            "retmsg");
                                    Toast.makeText(PaySuccessActivity.this,errmsg,Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //刮刮乐打开成功
                                String msg = result.optString(
                                        "retmsg");
                                JSONObject resultObject = result
                                        .optJSONObject("retdata");
                                String linkType = resultObject.optString("linkType");
                                // "-1" means no draw took place: only the message is toasted and
                                // the scratch views are left so the user can tap again.
                                if ("-1".equals(linkType)) {
                                    Toast.makeText(PaySuccessActivity.this,msg,Toast.LENGTH_SHORT).show();
                                } else {
                                    //刮奖开始
                                    tipsView.setVisibility(View.GONE);                                    
                                    scratchImage.setVisibility(View.GONE);
                                    //显示抽奖结果
                                    awardView.setVisibility(View.VISIBLE);
                                    //开启刮开动画
                                    scratchCardView.setStart(true);
                                    // linkType values here have the same meaning as in
                                    // requestAward: "0" thanks, others the prize name plus an
                                    // action for "1", "2", "3", "40" and "41".
                                    if ("0".equals(linkType)) {
                                        //谢谢参与
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        //中奖了
                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);
                                        final String name = resultObject
                                                .optString("name");
                                        awardView.setText(name);
                                        // Same prize-centre page as in requestAward.
                                        if ("1".equals(linkType)) {
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardView.setOnClickListener(new NoDoubleClickListener(){

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Uri uri = Uri.parse(AppConfig.weexBaseUrl+"/dist/prizeCenter/prizeCenter.js");
                                                    WeexUtils.startWeexPageContext(PaySuccessActivity.this, uri);
                                                }                                            
                                            });
                                        } else if ("2".equals(linkType)) {
                                            //链接（跳转html5） 
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#1497ea'><u>点击领取</u></font>"));
                                            final String linkurl = resultObject.optString("linkUrl");
                                            // The link is captured once per result; tapping again
                                            // opens the same page.
                                            goAwardView.setOnClickListener(new NoDoubleClickListener(){

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(PaySuccessActivity.this,WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkurl);
                                                    intent.putExtras(bundle);
                                                    PaySuccessActivity.this.startActivity(intent);
                                                }                                            
                                            });
                                        } else if ("3".equals(linkType)) {
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>请注意查收短信</font>"));
                                        } else if ("40".equals(linkType) || "41".equals(linkType)) {
                                         // 大转盘
                                            final String isShare = resultObject.optString("isShare");
                                            final String webTitle = resultObject.optString("webTitle");
                                            final String links = resultObject.optString("links");
                                            // As in requestAward, "ssoId" is the link argument for
                                            // the web view.
                                            final String link = resultObject.optString("ssoId");
                                            goAwardView.setText(Html.fromHtml(
                                                    "<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            goAwardView.setOnClickListener(new NoDoubleClickListener() {

                                              @Override
                                              public void onNoDoubleClick(View v) {
                                                  AppUtils.getInstance().gotoWebViewApp(PaySuccessActivity.this, "1", "1", "", link, isShare, webTitle, links);
                                              }
                                          });
                                        }                                        
                                        
                                    }
                                    
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the dialog closes; the scratch image stays visible, so the user can tap
                    // to try again.
                    @Override
                    public void onFail(int returncode, String msg) {
                        
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String errormsg) {
                        
                        loadingDialog.dismiss();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getHandler is null when the view is not attached, hence the check; otherwise every
        // pending callback and message on that handler is removed so none runs after the activity
        // is destroyed.
        if (scratchCardView.getHandler() != null) {
            scratchCardView.getHandler().removeCallbacksAndMessages(null);
        }
    }
    
}
