/*
 * Shows the user's coupon shopping cart, fetched from MallApi 20 rows at a time as the list is
 * scrolled. Each row is a server JSONObject that also carries two client flags set here: "offDate"
 * for an expired row and "havechose" for a selected row. The adapter reads these flags on every
 * redraw. The mode is held only in editButton's text: "编辑" means checkout mode and "完成" means edit
 * mode. Select-all, row toggles, quantity buttons and the bottom button all branch on that text,
 * and they rebuild the footer totals by scanning cartItems. Tapping a row opens the coupon's
 * detail through one of two flows, chosen by its "orderFrom" field.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessShoppingCartActivity extends Activity {
    // 标识判断是否需要刷新列表
    public static boolean needRefresh = false;
    /**
     * Summary lines (name, quantity, amount) for the confirm screen, cleared and rebuilt on each
     * checkout tap.
     */
    private ArrayList<String> orderList;
    private RelativeLayout backLayout;
    private ListView listView;
    private TextView payButton;
    private TextView editButton;
    private TextView selectedCountText;
    /**
     * Always shows "¥" followed by two decimals. Checkout reads it back with substring(1) to drop
     * the symbol, so the format matters.
     */
    private TextView totalPriceText;

    private RelativeLayout payLayout;
    private TextView selectAllText;
    private ImageView selectAllImage;

    private RelativeLayout emptyLayout;
    /**
     * Rows in the order they were loaded, shared with cartAdapter. Page 0 clears it, later pages
     * append to it, and deletion removes selected rows from it.
     */
    private ArrayList<JSONObject> cartItems = new ArrayList<JSONObject>();
    private GenericListAdapter cartAdapter;
    private SharedPreferences prefs;
    private String username;
    /**
     * Changed by row toggles, select-all, the mode switch and deletion. The counts shown on screen
     * come from summing buyNum, not from this counter.
     */
    private int selectedCount = 0;
    /**
     * Shared by loadPage and deleteCartItems. Each of them creates a new dialog and overwrites
     * this reference before showing it.
     */
    private Dialog loadingDialog;
    /**
     * Overwritten from the tapped row in openCoupon and passed on to tradingAreaSSO.
     */
    private String ssoId = "tradingArea";
    /**
     * Index of the last page requested. The request offset is page * 20, so page 2 asks from row
     * 40.
     */
    private int page = 0;
    /**
     * Set to false when a page comes back empty or fails while its rows are processed. While it is
     * false, scrolling loads nothing more.
     */
    private boolean hasMore = true;
    /**
     * True while a cart request is in flight. It stops onScroll, which fires many times, from
     * requesting the same next page again.
     */
    private boolean loadingPage = false;
    /**
     * Formats to two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Tracks whether the select-all control is in its selected state. Each tap of that control
     * flips it, and the mode switch and onResume also set it.
     */
    private boolean allSelected = false;
    private ImageView helpImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs and username must be read before loadPage, which sends username. initViews must
        // run before loadPage, because loadPage calls cartAdapter.notifyDataSetChanged().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bussiness_shopping_cart);
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // An empty string if no user is stored. It is passed unchanged to the cart and add-to-cart
        // APIs.
        username = prefs.getString("username", "");
        initViews();
        loadPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the footer texts, the select-all state and the paging, then reloads page 0, which
        // also clears cartItems.
        if (BusinessShoppingCartActivity.needRefresh) {
            BusinessShoppingCartActivity.needRefresh = false;
            totalPriceText.setText("¥0.00");
            selectAllText.setText("全选");
            allSelected = true;
            selectedCountText.setText("已选0件");
            selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_default);
            page = 0;
            hasMore = true;
            loadPage(0);
        }
    }

    /**
     * Finds the views, wires every click and scroll listener, and creates the adapter. All the
     * view fields are null until this has run.
     */
    private void initViews() {
        orderList = new ArrayList<String>();
        backLayout = (RelativeLayout) findViewById(R.id.back_login);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        payButton = (TextView) findViewById(R.id.paybutton);
        editButton = (TextView) findViewById(R.id.edit_delet);
        selectedCountText = (TextView) findViewById(R.id.choseNum);
        totalPriceText = (TextView) findViewById(R.id.money_all);

        payLayout = (RelativeLayout) findViewById(R.id.button_pay);
        selectAllText = (TextView) findViewById(R.id.all_chose_txt);
        selectAllImage = (ImageView) findViewById(R.id.all_chose_img);
        emptyLayout = (RelativeLayout) findViewById(R.id.noList);
        helpImage = (ImageView) findViewById(R.id.help_img);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help page in WebBrowserActivity, using the "title" and "url" extras.
                Intent intent = new Intent(BusinessShoppingCartActivity.this, WebBrowserActivity.class);
                intent.putExtra("title", "使用帮助");
                intent.putExtra("url", "https://www.cityportal.example/wap/publish/wap/resource/noLogin/H5/buycar_help/index.html");
                startActivity(intent);
            }
        });
        // Switches between checkout and edit mode. Both branches clear every row's havechose flag
        // and reset the counter and the count text. Edit mode hides the total and relabels the
        // bottom button "删除". Checkout mode restores "去结算" and a ¥0.00 total.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    allSelected = false;
                    selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_default);
                    // The label text is the only record of the mode, and the other handlers
                    // compare it the same way. Changing the label strings changes how they all
                    // behave.
                    if (editButton.getText().equals("编辑")) {
                        editButton.setText("完成");
                        selectedCountText.setText("已选0件");
                        totalPriceText.setVisibility(View.GONE);
                        payButton.setText("删除");
                        selectedCount = 0;
                        // With an empty cart this loop body never runs, so the adapter is not
                        // notified.
                        for (int i = 0; i < cartItems.size(); i++) {
                            cartItems.get(i).put("havechose", false);
                            cartAdapter.notifyDataSetChanged();
                        }
                    } else {
                        editButton.setText("编辑");
                        totalPriceText.setText("¥0.00");
                        selectedCountText.setText("已选0件");
                        totalPriceText.setVisibility(View.VISIBLE);
                        payButton.setText("去结算");
                        selectedCount = 0;
                        for (int i = 0; i < cartItems.size(); i++) {
                            cartItems.get(i).put("havechose", false);
                            cartAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Handles select-all in four cases: checkout or edit mode, each either selecting or
        // clearing. The count and total are rebuilt from scratch on each tap.
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int total = 0;
                    double aprice = 0;
                    // Checkout mode skips expired rows, because they cannot be bought. The row
                    // toggle applies the same rule.
                    if (editButton.getText().equals("编辑")) {
                        //结算还能选全部，有效的
                        if (!allSelected) {
                            allSelected = true;
                            for (int i = 0; i < cartItems.size(); i++) {
                                if (cartItems.get(i).optBoolean("offDate")) {

                                } else {
                                    cartItems.get(i).put("havechose", true);
                                    // Adds price × buyNum for each unexpired row. For example,
                                    // rows at 9.9 × 2 and 5 × 1 give 24.8, shown as "¥24.80", with
                                    // "已选3件" from 2 + 1 units.
                                    aprice = aprice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                    total = total + cartItems.get(i).optInt("buyNum");
                                }
                            }
                            cartAdapter.notifyDataSetChanged();
                            selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_selected);
                            totalPriceText.setText("¥" + priceFormat.format(aprice));
                            selectedCountText.setText("已选" + total + "件");
                            // Counts rows, including any expired rows skipped above, while the
                            // text above counts units from buyNum.
                            selectedCount = cartItems.size();
                        } else {
                            allSelected = false;
                            // Each flag is cleared just before it is tested, so aprice stays 0 and
                            // the total reads ¥0.00.
                            for (int i = 0; i < cartItems.size(); i++) {
                                cartItems.get(i).put("havechose", false);
                                if (cartItems.get(i).optBoolean("havechose")) {
                                    aprice = aprice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                }
                            }
                            cartAdapter.notifyDataSetChanged();
                            selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_default);
                            totalPriceText.setText("¥" + priceFormat.format(aprice));
                            selectedCountText.setText("已选0件");
                            selectedCount = 0;
                        }
                    } else {
                        //删除 全选
                        if (!allSelected) {
                            allSelected = true;
                            // Edit mode selects every row, expired ones too, so that any row can
                            // be chosen for deletion.
                            for (int i = 0; i < cartItems.size(); i++) {
                                cartItems.get(i).put("havechose", true);
                                aprice = aprice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                total = total + cartItems.get(i).optInt("buyNum");
                            }
                            cartAdapter.notifyDataSetChanged();
                            selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_selected);
                            totalPriceText.setText("¥" + priceFormat.format(aprice));
                            selectedCountText.setText("已选" + total + "件");
                            selectedCount = cartItems.size();
                        } else {
                            allSelected = false;
                            for (int i = 0; i < cartItems.size(); i++) {
                                cartItems.get(i).put("havechose", false);
                                if (cartItems.get(i).optBoolean("havechose")) {
                                    aprice = aprice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                }
                            }
                            cartAdapter.notifyDataSetChanged();
                            selectAllImage.setImageResource(R.drawable.shoppingcart_icon_box_default);
                            totalPriceText.setText("¥" + priceFormat.format(aprice));
                            selectedCountText.setText("已选0件");
                            selectedCount = 0;
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text forwards to the image's handler, so both controls share one select-all
                // path.
                selectAllImage.performClick();
            }
        });
        // convert runs for each row as it is drawn and rebinds every listener, because recycled
        // row views would otherwise keep another row's handlers.
        cartAdapter = new GenericListAdapter<JSONObject>(this, cartItems, R.layout.business_shoppingcart_item) {
            @Override
            public void convert(CommonViewHolder holder, final JSONObject item) {
                ImageView choseImg = (ImageView) holder.getView(R.id.chose_img);
                final ImageView imgIcon = (ImageView) holder.getView(R.id.img_icon);
                TextView title = (TextView) holder.getView(R.id.title);
                TextView maxNum = (TextView) holder.getView(R.id.max_num);
                TextView price = (TextView) holder.getView(R.id.price);
                TextView buyNum = (TextView) holder.getView(R.id.num);
                ImageView add = (ImageView) holder.getView(R.id.add_img);
                ImageView minus = (ImageView) holder.getView(R.id.jian_img);
                RelativeLayout addLayout = (RelativeLayout) holder.getView(R.id.add);
                RelativeLayout minusLayout = (RelativeLayout) holder.getView(R.id.jian);
                LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.itemlayout);
                RelativeLayout chooselayout = (RelativeLayout) holder.getView(R.id.Line_chose_img);
                try {
                    // An expired row has its body and quantity buttons disabled and its text
                    // greyed. Its selection area stays clickable, and the check in that click
                    // decides whether it is allowed.
                    if (item.optBoolean("offDate")) {
                        itemLayout.setEnabled(false);
                        minusLayout.setEnabled(false);
                        addLayout.setEnabled(false);
                        add.setImageResource(R.drawable.shoppingcart_number_add_disabled);
                        minus.setImageResource(R.drawable.shoppingcart_number_minus_disabled);
                        title.setTextColor(Color.parseColor("#999999"));
                        price.setTextColor(Color.parseColor("#999999"));
                        buyNum.setTextColor(Color.parseColor("#999999"));
                    } else {
                        // The enabled state and colours are set back explicitly, because a
                        // recycled view may still carry an expired row's disabled look.
                        itemLayout.setEnabled(true);
                        minusLayout.setEnabled(true);
                        addLayout.setEnabled(true);
                        title.setTextColor(Color.parseColor("#333333"));
                        price.setTextColor(Color.parseColor("#333333"));
                        buyNum.setTextColor(Color.parseColor("#525252"));
                    }
                    // Expired rows were disabled above, and a disabled view fires no click, so
                    // only valid rows reach openCoupon.
                    View.OnClickListener listLayoutClick = new View.OnClickListener() {
                        //电子券跳转页面
                        @Override
                        public void onClick(View view) {
                            openCoupon(item);
                        }
                    };
                    itemLayout.setOnClickListener(listLayoutClick);

                    chooselayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 编辑状态下可选任意项，结算状态下已失效的不可选
                            if (!editButton.getText().equals("编辑") || !item.optBoolean("offDate")) {
                                try {
                                    // Flips the row's flag, then rescans all rows rather than
                                    // adjusting the totals step by step, so the footer always
                                    // matches the flags. For example, selected rows at 10 × 2 and
                                    // 3.5 × 1 give "¥23.50" and "已选3件".
                                    if (item.optBoolean("havechose")) {
                                        selectedCount--;
                                        item.put("havechose", false);
                                        cartAdapter.notifyDataSetChanged();
                                        Double currentTotalPrice = 0.0;
                                        int total = 0;
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            if (cartItems.get(i).optBoolean("havechose")) {
                                                currentTotalPrice = currentTotalPrice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                                total = total + cartItems.get(i).optInt("buyNum");
                                            }
                                        }
                                        selectedCountText.setText("已选" + total + "件");
                                        totalPriceText.setText("¥" + priceFormat.format(currentTotalPrice));

                                    } else {
                                        selectedCount++;
                                        item.put("havechose", true);
                                        cartAdapter.notifyDataSetChanged();
                                        Double currentTotalPrice = 0.0;
                                        int total = 0;
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            if (cartItems.get(i).optBoolean("havechose")) {
                                                currentTotalPrice = currentTotalPrice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                                total = total + cartItems.get(i).optInt("buyNum");
                                            }
                                        }
                                        selectedCountText.setText("已选" + total + "件");
                                        totalPriceText.setText("¥" + priceFormat.format(currentTotalPrice));


                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    });


                    // 获取数据
                    if (item.optBoolean("havechose")) {
                        choseImg.setImageResource(R.drawable.shoppingcart_icon_box_selected);
                    } else {
                        choseImg.setImageResource(R.drawable.shoppingcart_icon_box_default);
                    }
                    // optInt gives 0 when "limit" is absent. buyNum1 is a one-element array so the
                    // anonymous click listeners below can change a count captured from this
                    // method.
                    final int limit = item.optInt("limit");
                    Double unitPrice = item.optDouble("price");
                    final int[] buyNum1 = {item.optInt("buyNum")};
                    // The placeholder drawable is shown until Glide has loaded the row image.
                    Glide.with(context).load(item.optString("imageUrl")).placeholder(R.drawable.shoppingcart_img_none_data).into(imgIcon);
                    title.setText(item.optString("elecCouponName"));
                    if (item.optBoolean("offDate")) {
                        maxNum.setText("已失效");
                        maxNum.setTextColor(Color.parseColor("#ffc71b"));

                    } else {
                        maxNum.setText("限购" + limit + "件");
                        maxNum.setTextColor(Color.parseColor("#999999"));
                    }
                    price.setText("¥" + priceFormat.format(unitPrice));
                    buyNum.setText("" + buyNum1[0]);
                    // Chooses the button images from the count and the limit. With 1 of 5, add is
                    // enabled and minus disabled. With 5 of 5, add is disabled and minus enabled.
                    // With 1 of 1, both are disabled. With 3 of 5, both are enabled. No branch
                    // matches when the count exceeds the limit or the limit is 0.
                    if (buyNum1[0] < limit && buyNum1[0] == 1) {
                        add.setImageResource(R.drawable.shoppingcart_number_add_default);
                        minus.setImageResource(R.drawable.shoppingcart_number_minus_disabled);
                    } else if (buyNum1[0] == limit && buyNum1[0] > 1) {
                        add.setImageResource(R.drawable.shoppingcart_number_add_disabled);
                        minus.setImageResource(R.drawable.shoppingcart_number_minus_default);
                    } else if (buyNum1[0] == 1 && limit == 1) {
                        add.setImageResource(R.drawable.shoppingcart_number_add_disabled);
                        minus.setImageResource(R.drawable.shoppingcart_number_minus_disabled);
                    } else if (buyNum1[0] > 1 && buyNum1[0] < limit) {
                        add.setImageResource(R.drawable.shoppingcart_number_add_default);
                        minus.setImageResource(R.drawable.shoppingcart_number_minus_default);
                    }


                    // 配置点击事件
                    minusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 减
                            if (buyNum1[0] > 1) {
                                if (editButton.getText().equals("编辑")) {
                                    deleteItem(item.optString("id"));
                                    buyNum1[0]--;
                                    buyNum.setText("" + buyNum1[0]);

                                    try {
                                        // Writing the new count into the row's JSONObject makes
                                        // the scan below and later redraws, which read "buyNum",
                                        // see it.
                                        item.put("buyNum", buyNum1[0]);
                                        cartAdapter.notifyDataSetChanged();
                                        Double currentTotalPrice = 0.0;
                                        int total = 0;
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            if (cartItems.get(i).optBoolean("havechose")) {
                                                currentTotalPrice = currentTotalPrice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                                total = total + cartItems.get(i).optInt("buyNum");
                                            }
                                        }
                                        selectedCountText.setText("已选" + total + "件");
                                        totalPriceText.setText("¥" + priceFormat.format(currentTotalPrice));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    // Plus acts only in checkout mode and only below the limit. It sends an add of
                    // "1" unit by couponId and price. With a limit of 3 and a count of 2, one tap
                    // gives 3 and later taps are ignored.
                    addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 加
                            if (buyNum1[0] < limit) {
                                if (editButton.getText().equals("编辑")) {
                                    addToCart(item.optString("couponId"), item.optString("price"), "1");
                                    buyNum1[0]++;
                                    buyNum.setText("" + buyNum1[0]);
                                    try {
                                        item.put("buyNum", buyNum1[0]);
                                        cartAdapter.notifyDataSetChanged();
                                        Double currentTotalPrice = 0.0;
                                        int total = 0;
                                        for (int i = 0; i < cartItems.size(); i++) {
                                            if (cartItems.get(i).optBoolean("havechose")) {
                                                currentTotalPrice = currentTotalPrice + cartItems.get(i).optDouble("price") * cartItems.get(i).optDouble("buyNum");
                                                total = total + cartItems.get(i).optInt("buyNum");
                                            }
                                        }
                                        selectedCountText.setText("已选" + total + "件");
                                        totalPriceText.setText("¥" + priceFormat.format(currentTotalPrice));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });


                } catch (Exception e) {

                }

            }
        };
        listView.setAdapter(cartAdapter);
        // Loads the next page once the last row is on screen. Checking visibleItemCount != 0 keeps
        // this from firing before the list has laid out any rows.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && !loadingPage && visibleItemCount != 0) {
                    // The page number advances before the request is sent. Page 1 requests offset
                    // "20".
                    page++;
                    loadPage(page);
                }
            }
        });
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In checkout mode, gathers the selected rows and builds comma lists of couponIds
                // and counts in matching order. Each list ends with a trailing comma, which is cut
                // off below. For example, "a,b," becomes "a,b".
                if (editButton.getText().equals("编辑")) {
                    StringBuffer ids = new StringBuffer();
                    StringBuffer nums = new StringBuffer();
                    JSONArray availebleList = new JSONArray();
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).optBoolean("havechose")) {
                            availebleList.put(cartItems.get(i));
                            ids.append(cartItems.get(i).optString("couponId") + ",");
                            nums.append(cartItems.get(i).optString("buyNum") + ",");
                        }
                    }

                    int ntotal = 0;
                    Double aprice = 0.0;
                    try {
                        String isReal = "0";
                        // Starts from every payment token and removes any token that a selected
                        // row's own payType lacks, so what is left is the set all the rows share.
                        // With rows "ALIPAY,WXPAY" and "WXPAY", the first row strips CMPAY, safe,
                        // sms and wap, the second strips ALIPAY, and the result is "WXPAY,".
                        String payType = "ALIPAY,CMPAY,WXPAY,safe,sms,wap";
                        for (int i = 0; i < availebleList.length(); i++) {
                            ntotal = ntotal + availebleList.optJSONObject(i).optInt("buyNum");
                            aprice = aprice + availebleList.optJSONObject(i).optDouble("price") * availebleList.optJSONObject(i).optDouble("buyNum");
                            // Becomes "1" as soon as any selected row has nature "1", and stays
                            // "1" for the later rows.
                            isReal = availebleList.optJSONObject(i).optString("nature").equals("1") ? "1" : isReal;
                            // 是否全部支持
                            if (!availebleList.optJSONObject(i).optString("payType").contains("ALIPAY") && payType.contains("ALIPAY")) {
                                payType = removeSegment(payType, "ALIPAY,");
                            }
                            if (!availebleList.optJSONObject(i).optString("payType").contains("CMPAY") && payType.contains("CMPAY")) {
                                payType = removeSegment(payType, "CMPAY,");
                            }
                            if (!availebleList.optJSONObject(i).optString("payType").contains("WXPAY") && payType.contains("WXPAY")) {
                                payType = removeSegment(payType, "WXPAY,");
                            }
                            if (!availebleList.optJSONObject(i).optString("payType").contains("safe") && payType.contains("safe")) {
                                payType = removeSegment(payType, "safe,");
                            }
                            if (!availebleList.optJSONObject(i).optString("payType").contains("sms") && payType.contains("sms")) {
                                payType = removeSegment(payType, "sms,");
                            }
                            if (!availebleList.optJSONObject(i).optString("payType").contains("wap") && payType.contains("wap")) {
                                payType = removeSegment(payType, "wap");
                            }
                        }
                        // With nothing selected, ids is empty and substring(0, -1) throws. The
                        // catch below swallows it, so no confirm screen opens.
                        String couponIds = ids.substring(0, ids.length() - 1);
                        String nums2 = nums.substring(0, nums.length() - 1);

                        if (couponIds != null && nums2 != null) {
                            // 跳转确认页面
                            orderList.clear();
                            // With more than one row, the first row's name is shown followed by
                            // "等".
                            if (availebleList.length() > 1) {
                                orderList.add("名称：" + availebleList.optJSONObject(0).optString("elecCouponName") + "等");
                            } else {
                                orderList.add("名称：" + availebleList.optJSONObject(0).optString("elecCouponName"));
                            }
                            orderList.add("数量：" + ntotal);
                            // The amount line reuses the displayed total without its "¥", while
                            // payMoney is formatted from aprice as summed here.
                            orderList.add("金额：￥" + totalPriceText.getText().toString().substring(1));
                            // Passes the coupon ids, counts, amount, summary, nature flag, batch
                            // flag and allowed payment tokens to ComfirmActivity.
                            Intent intent = new Intent(BusinessShoppingCartActivity.this, ComfirmActivity.class);
                            intent.putExtra("appId", "coupons");
                            intent.putExtra("elecCouponID", couponIds);
                            intent.putExtra("num", nums2);
                            intent.putExtra("payMoney", "" + priceFormat.format(aprice));
                            intent.putStringArrayListExtra("orderList", orderList);
                            intent.putExtra("nature", isReal);
                            intent.putExtra("PayBatch", true);
                            intent.putExtra("payTypeString", payType);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }


                } else {
                    // In edit mode, joins the cart "id" of each selected row. If nothing is
                    // selected, substring throws and the catch skips the request.
                    StringBuffer ids = new StringBuffer();
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).optBoolean("havechose")) {
                            ids = ids.append(cartItems.get(i).optString("id") + ",");
                        }
                    }
                    try {
                        String sattence = ids.substring(0, ids.length() - 1);
                        deleteCartItems(sattence);
                    } catch (Exception e) {

                    }

                }


            }
        });
    }

    /**
     * Cuts out the first occurrence of seg. For ("ALIPAY,CMPAY,WXPAY", "CMPAY,"), start is 7, and
     * the result is "ALIPAY," + "WXPAY". If seg is absent, indexOf returns -1 and substring
     * throws, so each caller checks contains first.
     */
    public String removeSegment(String rawStr, String seg) {
        int start = rawStr.indexOf(seg);
        int segLength = seg.length();
        int rawLength = rawStr.length();
        return rawStr.substring(0, start) + rawStr.substring(start + segLength, rawLength);
    }

    /**
     * Deletes the given comma-joined cart ids on the server. Only when retcode is "0" does it
     * remove the selected rows locally. On any other outcome the list is left unchanged.
     */
    private void deleteCartItems(String ids) {
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        loadingDialog.show();
        MallApi.getInstance(this).deleteShoppingCarts(ids, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                if (response.optString("retcode").equals("0")) {
                    selectedCountText.setText("已选0件");
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).optBoolean("havechose")) {
                            // Stepping i back after a removal re-tests the index, because the next
                            // row has shifted into it. Deleting rows 1 and 2 of [0, 1, 2, 3]
                            // checks index 1 twice and ends with [0, 3].
                            cartItems.remove(i);
                            selectedCount--;
                            i--;
                        }
                    }
                    cartAdapter.notifyDataSetChanged();
                    // When the cart is now empty, page 0 is reloaded, which shows the empty view
                    // if the server returns nothing. The edit button's click handler runs its else
                    // branch and returns to checkout mode, and the lines after it set the same
                    // texts again.
                    if (cartItems.size() == 0) {
                        page = 0;
                        hasMore = true;
                        loadPage(0);
                        editButton.performClick();
                        editButton.setText("编辑");
                        totalPriceText.setText("¥0.00");
                        totalPriceText.setVisibility(View.VISIBLE);
                        payButton.setText("去结算");
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                // The dialog is closed and the list is left as it was.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Adds units on the server with no handling of the reply. The caller has already updated the
     * local count.
     */
    private void addToCart(String id, String price, String num) {
        MallApi.getInstance(this).addShoppingCart(username, id, price, num, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Sends reduceShoppingCart for one cart row id and ignores the reply. The caller has already
     * lowered the local count.
     */
    private void deleteItem(String id) {
        MallApi.getInstance(this).reduceShoppingCart(id, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Requests 20 rows from offset pageNo * 20. Page 0 first clears the list and shows a loading
     * dialog. Later pages append without a dialog.
     */
    private void loadPage(int pageNo) {
        loadingPage = true;
        if (pageNo == 0) {
            cartItems.clear();
            cartAdapter.notifyDataSetChanged();
            loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
            loadingDialog.show();
        }
        // The limit and the offset go as strings. pageNo 3 sends "20" and "60".
        MallApi.getInstance(this).getShoppingCartList(username, "20", pageNo * 20 + "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingPage = false;
                // The isShowing check is there because pages after 0 create no dialog, and this
                // one may be the earlier dialog, already closed.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // For any other retcode, nothing in the list or the paging flags changes.
                if (response.optString("retcode").equals("0")) {
                    JSONArray retdata = response.optJSONArray("retdata");
                    try {
                        // A null or empty retdata is taken as the end of the data. The empty view
                        // is shown only when this happens on the first page.
                        if (retdata == null || retdata.length() == 0) {
                            hasMore = false;
                            if (pageNo == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // size marks where the appended rows begin, so only new rows get their
                            // flags. With 20 rows held and 20 added, indices 20 to 39 are
                            // processed.
                            int size = cartItems.size();
                            Utility.addJSONArray2List(retdata, cartItems);
                            for (; size < cartItems.size(); size++) {
                                // 判断是否有效
                                try {
                                    String datas = cartItems.get(size).optString("expireTime").replace("T", " ");
                                    Log.d("expireTime==", datas);
                                    // The 'T' from an ISO style time has already been swapped
                                    // for a space. A ParseException is not caught by the inner
                                    // JSONException handler, so it reaches the outer catch:
                                    // hasMore becomes false, the rows after it get no offDate or
                                    // havechose flag, and the select-all click below is skipped.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Long apptime = simpleDateFormat.parse(datas).getTime();
                                    // A row counts as expired only once the current time is
                                    // strictly after its expireTime. At the exact instant it is
                                    // still valid.
                                    if (Long.valueOf(new Date().getTime()) > apptime) {
                                        cartItems.get(size).put("offDate", true);
                                    } else {
                                        cartItems.get(size).put("offDate", false);
                                    }
                                    // Every newly loaded row starts unselected.
                                    cartItems.get(size).put("havechose", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            cartAdapter.notifyDataSetChanged();
                            if (pageNo == 0 && cartItems.size() > 0) {
                                // This click runs the select-all handler. From a fresh onCreate,
                                // allSelected is false, so every unexpired row is selected.
                                // onResume sets allSelected to true before reloading, so the same
                                // click clears the selection and leaves "已选0件" and ¥0.00. The
                                // click fires only for the first page.
                                selectAllImage.performClick();
                            }
                        }
                    } catch (Exception e) {
                        hasMore = false;
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                // Clearing loadingPage lets a later scroll try again. page keeps the value it was
                // advanced to.
                loadingPage = false;
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                loadingPage = false;
                loadingDialog.dismiss();
            }
        });
    }

    // 电子券详情跳转
    private void openCoupon(JSONObject attributes) {
        // Stored on the activity and used only by the trading-area branch below.
        ssoId = attributes.optString("ssoId");
        // A user counts as logged in only when the stored "havelogin" value is exactly "true".
        // Otherwise a yes/no prompt is shown instead of the detail.
        if (!prefs.getString("havelogin", "").equals("true")) {
            final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Sets the dialog to 82% of the screen width. On a 1080 px screen, 885.6 truncates to
            // 885.
            lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);// 设置宽度
            lp.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
            // The back key is consumed, so only the two buttons close this prompt.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView msgLabel = (TextView) dialog.findViewById(R.id.dialog_message_label);
            msgLabel.setText("您还未登录，确定登录吗？");
            // The view with id confirm_button opens LoginActivity and closes the prompt. The one
            // with cancel_button, bound below, only closes it.
            Button cancelButton = (Button) dialog.findViewById(R.id.confirm_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BusinessShoppingCartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            Button modifyButton = (Button) dialog.findViewById(R.id.cancel_button);
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            String orderFrom = attributes.optString("orderFrom");// 是否跳转和包，2 为跳转和包
            // An empty orderFrom does nothing. "2" takes the signed-post flow, and any other value
            // goes to tradingAreaSSO.
            if (!TextUtils.isEmpty(orderFrom)) {
                if (orderFrom.equals("2")) {// 和包电子券
                    // Reports the coupon name with an empty second argument. The outcome is
                    // ignored.
                    UserApi.getInstance(this).reportClient(attributes.optString("elecCouponName"),
                            "", new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                }

                                @Override
                                public void onFail(int statusCode, String msg) {
                                }

                                @Override
                                public void onError(String errorMessage) {
                                }
                            });
                    final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取和包信息...");
                    // The dialog is shown only while the activity is not finishing, because a
                    // dialog cannot be attached to a window that is going away.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    MallApi
                            .getInstance(this)
                            .getElecCouponById(attributes.optString("couponId"),
                                    new ApiCallback() {

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            dialog.dismiss();
                                            try {
                                                AppUtils.Trace("电子券详情response"
                                                        + response.toString());
                                                int ret = response.optInt("retcode");
                                                // A non-zero retcode is only traced. The user sees
                                                // no message and the dialog is already closed.
                                                if (ret != 0) {
                                                    AppUtils.Trace("getHebaoBanlance$$$获取电子券详情失败");
                                                } else {
                                                    JSONObject retData = response.optJSONObject("retdata");
                                                    // getString throws JSONException if any of these
                                                    // keys is missing. The outer catch handles it, and
                                                    // no thread is started.
                                                    String authenUrl = retData.getString("authen_url");
                                                    final String accessToken = retData
                                                            .getString("ACCESS_TOKEN");
                                                    final String accessUrl = retData
                                                            .getString("ACCESS_URL");
                                                    final String mblNo = retData.getString("MBL_NO");
                                                    final String coopId = retData.getString("COOP_ID");
                                                    final String sigVal = retData.getString("SIG_VAL");
                                                    final String reqTm = retData.getString("REQ_TM");

                                                    // submitSignedPost is started on a new thread with
                                                    // the values read above. The failure toast goes
                                                    // through messageHandler, which belongs to the main
                                                    // thread, so it shows there whichever thread runs
                                                    // this callback.
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            ServiceApi.getInstance(
                                                                    BusinessShoppingCartActivity.this)
                                                                    .submitSignedPost(authenUrl,
                                                                            accessToken, mblNo,
                                                                            coopId, sigVal, reqTm,
                                                                            new TextCallback() {

                                                                                @Override
                                                                                public void onSuccess(
                                                                                        String response) {
                                                                                    try {
                                                                                        JSONObject json = new JSONObject(
                                                                                                response);
                                                                                        String retCode = json
                                                                                                .getString("RSP_CD");
                                                                                        String retMsg = json
                                                                                                .getString("RSP_MSG");
                                                                                        // Only RSP_CD "000000" counts as success. Any other
                                                                                        // code, including a missing one, which makes
                                                                                        // getString throw into the catch, falls to the toast
                                                                                        // path or to nothing.
                                                                                        if (retCode != null && retCode.equals("000000")) {
                                                                                            String service = json
                                                                                                    .getString("SERVICE");
                                                                                            String version = json
                                                                                                    .getString("VERSION");
                                                                                            String partner = json
                                                                                                    .getString("PARTNER");
                                                                                            String signtype = json
                                                                                                    .getString("SIGN_TYPE");
                                                                                            String credential = json
                                                                                                    .getString("CREDTENTIAL");
                                                                                            String signdata = json
                                                                                                    .getString("SIGN_DATA");

                                                                                            StringBuilder builder = new StringBuilder(
                                                                                                    accessUrl);

                                                                                            // Appends the six response values to accessUrl in a
                                                                                            // fixed order, each after "&" and not URL-encoded.
                                                                                            builder.append(
                                                                                                    "&SERVICE="
                                                                                                            + service)
                                                                                                    .append("&VERSION="
                                                                                                            + version)
                                                                                                    .append("&PARTNER="
                                                                                                            + partner)
                                                                                                    .append("&SIGN_TYPE="
                                                                                                            + signtype)
                                                                                                    .append("&CREDTENTIAL="
                                                                                                            + credential)
                                                                                                    .append("&SIGN_DATA="
                                                                                                            + signdata);

                                                                                            // Opens the built URL in WebBrowserActivity, using a
                                                                                            // Bundle with a title, an empty isShare, the url and
                                                                                            // a tokeType of "hebaoSSO".
                                                                                            Intent intent = new Intent(
                                                                                                    BusinessShoppingCartActivity.this,
                                                                                                    WebBrowserActivity.class);
                                                                                            Bundle bundle = new Bundle();
                                                                                            bundle.putString(
                                                                                                    "title",
                                                                                                    "中国移动和包");
                                                                                            bundle.putString(
                                                                                                    "isShare",
                                                                                                    "");
                                                                                            bundle.putString(
                                                                                                    "url",
                                                                                                    builder.toString());
                                                                                            bundle.putString(
                                                                                                    "tokeType",
                                                                                                    "hebaoSSO");
                                                                                            intent.putExtras(bundle);
                                                                                            startActivity(intent);
                                                                                        } else {
                                                                                            // Hands RSP_MSG to messageHandler as what 1 under
                                                                                            // the key "msg", which turns it into a short toast.
                                                                                            if (retMsg != null) {
                                                                                                Message msg = new Message();
                                                                                                msg.what = 1;
                                                                                                Bundle data = new Bundle();
                                                                                                data.putString(
                                                                                                        "msg",
                                                                                                        retMsg);
                                                                                                msg.setData(data);
                                                                                                messageHandler
                                                                                                        .sendMessage(msg);
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onError(
                                                                                        String errorMessage) {
                                                                                    // 请求错误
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
                                        public void onFail(int statusCode, String errorMessage) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            dialog.dismiss();
                                        }
                                    });

                } else {// 第三方电子券，跳转到详情
                    // The value of "shareTitle" is passed as the faceUrl argument, together with
                    // the row's ssoId, template type, couponId and share flag.
                    String templateType = attributes.optString("templateType");
                    String elecCouponId = attributes.optString("couponId");
                    String faceUrl = attributes.optString("shareTitle");
                    String shareFlag = attributes.optString("shareFlag");
                    AppUtils.getInstance().tradingAreaSSO(this, ssoId, templateType, elecCouponId,
                            faceUrl, shareFlag);
                }
            }
        }
    }

    /**
     * Created as the activity is constructed, so it runs on the main thread's looper. Only what 1
     * is handled, showing the "msg" string as a toast. Other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String content = msg.getData().getString("msg");
                    Toast.makeText(BusinessShoppingCartActivity.this, content, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
