/*
 * Shows one month of rail payment records as a paged list that loads more rows as the user
 * scrolls. onCreate builds the views, then queryCurrentMonth asks the server for the time. From
 * that answer it fills the six month choices and requests page 0 of the current month. The scroll
 * listener asks for the next page when the footer row comes into view. Picking a month in the
 * popup clears the list and starts again at page 0. allItems, pageIndex, queryMonth and the
 * loading flag are shared by these paths, and a response is dropped if queryMonth changed after
 * its request was sent.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.appwidget.popup.MonthSelectPopup;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RailTransportationPaymentActivity extends BaseActivity {

    /**
     * Created on the first showMonthPopup call and reused after that.
     */
    private MonthSelectPopup monthPopup;

    private RelativeLayout backLayout;
    private TextView monthText;
    private LinearLayout monthSelector;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout noDataLayout;
    /**
     * Updated on every scroll event. It is compared with the adapter's item count once scrolling
     * stops.
     */
    private int lastVisiblePosition;
    private ConsumeAdapter adapter;


    /**
     * monthTitles and monthValues run in parallel: the same index always means the same month.
     * Titles are shown in the popup; the value at that index, in yyyy/MM form, is used when the
     * month is picked.
     */
    private List<String> monthTitles;
    private List<String> monthValues;
    private String selectedMonth;
    private String currentMonth;
    /**
     * The selected month with the slash removed. It is sent to the server as currDate and checked
     * in each response to drop answers for a month that is no longer selected.
     */
    private String queryMonth;
    /**
     * pageItems holds only the rows of the response being parsed. allItems collects every page,
     * and the adapter renders this same list object, so adding to it changes what is shown.
     */
    private List<ConsumeRecord> pageItems;
    private List<ConsumeRecord> allItems;
    private ConsumeRecord currentItem;

    /**
     * Scratch fields shared by the parsing loop and onBindViewHolder. They only ever hold the
     * values of the last row handled.
     */
    private String orderType, moneyText, inBound, outBound, orderSn, orderTime;

    private DecimalFormat moneyFormat;

    private Context context;
    private Double amount;
    /**
     * The next page number to request, sent as start. It moves forward only when a response brings
     * at least one row, and it goes back to 0 when a month is picked.
     */
    private int pageIndex = 0;
    /**
     * Guards against a second page request while one is in flight; it is cleared once a request
     * returns, whatever the outcome.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_transportation_payment);
        context = this;
        // Arrays.asList gives a fixed-size list: set works but add and remove throw. The six slots
        // are overwritten by buildMonthList.
        monthTitles = Arrays.asList("", "", "", "", "", "");
        pageItems = new ArrayList<>();
        allItems = new ArrayList<>();
        monthValues = Arrays.asList("", "", "", "", "", "");
        // Always two decimal places and at least one integer digit, so 12.5 becomes "12.50" and
        // 0.3 becomes "0.30".
        moneyFormat = new DecimalFormat("######0.00");

        // initViews must run first, because the time callback started by initData writes to
        // monthText and to the adapter.
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps a reference to allItems rather than a copy, so clearing or extending
        // allItems is what changes the list.
        adapter = new ConsumeAdapter(context, allItems);
        recyclerView.setAdapter(adapter);
        monthText = (TextView) findViewById(R.id.tv_month_date);
        monthSelector = (LinearLayout) findViewById(R.id.layout_month_selector);
        noDataLayout = (LinearLayout) findViewById(R.id.none_data);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        monthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPopup();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the footer row becomes visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                    // The flag is set before the request so that more idle events cannot send the
                    // same page again. Every callback of queryRecords clears it.
                    loading = true;
                    queryRecords(String.valueOf(pageIndex), queryMonth);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This index includes the footer row, so it equals itemCount - 1 exactly when the
                // footer is on screen.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    private void initData() {
        queryCurrentMonth();
    }


    private void queryRecords(String index, String month) {
        LogUtil.d("%s", "请求的地铁明细参数是》》" + index + "<<<<" + month);
        // The month is captured at request time so the callback can compare it with queryMonth,
        // which a later month pick may have changed.
        final String requestMonth = month;
        SubwayApi.getInstance(context).queryConsume(index, month, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.d("%s", "地铁明细成功》》" + response.toString());
                    // The user switched months while this request was in flight, so its rows are
                    // thrown away. The finally block still clears loading.
                    if (!TextUtils.equals(requestMonth, queryMonth)) {
                        return;
                    }

                    // retcode is compared here as the string "0". On any other code the list is
                    // left as it is.
                    if ("0".equals(response.optString("retcode"))) {
                        JSONArray json = response.optJSONArray("retdata");

                        // Emptied first so that pageItems holds only this response's rows.
                        pageItems.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject content = json.optJSONObject(i);
                            // orderMoney is given in cents
                            amount = content.optDouble("orderMoney") / 100;
                            moneyText = moneyFormat.format(amount);
                            orderSn = content.optString("ordersn");
                            orderTime = formatOrderTime(content.optString("orderTime"));
                            orderType = content.optString("type");

                            inBound = content.optString("inBound");
                            outBound = content.optString("outBound");
                            currentItem = new ConsumeRecord(orderTime, moneyText, orderSn, orderType, inBound, outBound);
                            pageItems.add(currentItem);
                        }
                        // A full page has 10 rows. With 7 rows the page is added and the state
                        // becomes 2, so the footer shows the end text. With exactly 10 rows the
                        // state stays 1, and the next request, which returns 0 rows, sets it to 2.
                        if (pageItems.size() > 0) {
                            pageIndex = pageIndex+1;
                            allItems.addAll(pageItems);
                            if (pageItems.size() < 10) {
                                // setLoadState also calls notifyDataSetChanged, which is what
                                // makes the newly added rows appear.
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                        } else {
                            adapter.setLoadState(2);
                        }

                        // The empty view depends on the total for the month, not on this page, so
                        // it shows only when no page has returned any rows.
                        if(allItems.size()==0){
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    LogUtil.d("%s", "地铁明细异常》》" + e.toString());
                } finally {
                    // Runs on every path, including the early return for a stale month, so the
                    // next page can be requested.
                    loading = false;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Also reached synchronously when SubwayApi finds no network, in which case it
                // reports code 401.
                loading = false;
                LogUtil.d("%s", "地铁明细失败》》" + msg.toString());
            }

            @Override
            public void onError(String error) {
                loading = false;
                LogUtil.d("%s", "地铁明细错误》》" + error.toString());
            }
        });
    }


    private void showMonthPopup() {
        if (monthPopup == null) {
            monthPopup = new MonthSelectPopup(this, new MonthSelectPopup.OnMonthSelectListener() {
                @Override
                public void onSelect(int position) {
                    onMonthSelected(position);
                }
            });
        }

        // The titles are passed on each show, so the popup always lists the current monthTitles
        // contents.
        monthPopup.setData(monthTitles);
        monthPopup.showAsDropDown(monthSelector);
        // The background is dimmed to 0.5 while the popup is open; the dismiss listener sets it
        // back to 1.0.
        SimpleUtils.backgroundAlpha(this, 0.5F);
        monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SimpleUtils.backgroundAlpha(RailTransportationPaymentActivity.this, 1.0F);
            }
        });
    }

    private void onMonthSelected(int position) {
        // position indexes monthValues because it is in the same order as the titles shown in the
        // popup.
        selectedMonth = monthValues.get(position);
        monthText.setText(selectedMonth);
        // For example, "yyyy/MM" becomes "yyyyMM".
        queryMonth = selectedMonth.replace("/","");
        // The old rows are cleared and the adapter told before the new request, so the previous
        // month's rows do not stay on screen while it loads.
        allItems.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        queryRecords(String.valueOf(pageIndex), queryMonth);
    }


    public void queryCurrentMonth() {
        BusCardApi.getInstance(context).getTime(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    Log.i("获取时间response", result.toString());
                    // retcode is read here as an int, while queryRecords compares it as a string.
                    if (result.optInt("retcode") != 0) {
                        Log.i("getTime$$$", "获取时间失败");
                    } else {
                        // retdata starts with yyyyMM
                        String timeStr = result.optString("retdata");
                        // The first six characters are split into year and month and joined with a
                        // dash as "yyyy-MM". A shorter retdata makes substring throw, and the
                        // catch below handles it.
                        currentMonth = timeStr.substring(0, 4) + "-" + timeStr.substring(4, 6);
                        Log.i("mCurrentMonth", currentMonth);
                        // The display form uses a slash, "yyyy/MM", to match the format of
                        // monthValues.
                        selectedMonth = currentMonth.replace("-", "/");
                        monthText.setText(selectedMonth);
                        // This must come after currentMonth is set, because buildMonthList parses
                        // it.
                        buildMonthList();
                        queryMonth = selectedMonth.replace("/","");
                        // On the first load pageIndex is still 0, so this requests the first page.
                        queryRecords(String.valueOf(pageIndex), queryMonth);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    // Fills the titles and query values for the current month and the five before it
    private void buildMonthList() {

        String yearStr = "";
        String monthStr = "";
        // If currentMonth has no dash, both strings stay empty and parseInt throws
        // NumberFormatException. The catch in queryCurrentMonth handles it.
        if (currentMonth.split("-").length >= 2) {
            yearStr = currentMonth.split("-")[0];
            monthStr = currentMonth.split("-")[1];
        }
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);
        // Trace starting from month 3: the months are 03, 02, 01; then month reaches 0, so the
        // year goes down by one and month becomes 12, giving 12, 11, 10. Index 0 is always the
        // newest month.
        for (int i = 0; i < 6; i++) {
            if (month < 1) {
                year--;
                month = 12;
            }

            // Pads one-digit months with a zero, so 3 becomes "03", while 10 through 12 stay as
            // they are.
            String monthFormat = (month > 9) ? (month + "") : ("0" + month);
            String title = year + "年" + monthFormat + "月";
            String value = year + "/" + monthFormat;
            monthTitles.set(i, title);
            monthValues.set(i, value);
            month--;
        }
    }


    /**
     * Renders one row per record plus one extra footer row at the end. The footer shows either the
     * loading text or the end text, depending on loadState.
     */
    public class ConsumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int typeItem = 0;
        private final int typeFooter = 1;
        private final int typeEnd = 2;
        // 1: more pages may follow, 2: all pages loaded
        private int loadState = 1;
        private List<ConsumeRecord> items;
        private Context context;

        /**
         * Keeps the caller's list object, which in this activity is allItems.
         */
        public ConsumeAdapter(Context context, List<ConsumeRecord> itemMap) {
            this.items = itemMap;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            // Any view type other than the item type gets the footer layout.
            if (viewType == typeItem) {
                view = LayoutInflater.from(context).inflate(R.layout.item_transportation_consume, parent, false);
                viewHolder = new ConsumeViewHolder(view);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_home_search_foot, parent, false);
                viewHolder = new FooterViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Position 0 is the footer only when the list is empty. The loadState switch below
            // runs after this and sets the footer's views again.
            if (position == 0) {
                if (holder instanceof FooterViewHolder) {
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).line1Text.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).line2Text.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).footText.setText("");
                }

            }
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footViewHolder = (FooterViewHolder) holder;
                // Case 2 does not touch line1Text or line2Text, so they keep whatever visibility
                // they had before.
                switch (loadState) {
                    case 1:
                        footViewHolder.progressBar.setVisibility(View.VISIBLE);
                        footViewHolder.line1Text.setVisibility(View.GONE);
                        footViewHolder.line2Text.setVisibility(View.GONE);
                        footViewHolder.footText.setText("正在加载...");
                        break;
                    case 2:
                        footViewHolder.progressBar.setVisibility(View.GONE);
                        footViewHolder.footText.setText("已经加载到底了");
                        footViewHolder.footText.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
            }

            // Item rows read from allItems directly; it is the same list as items.
            if (holder instanceof ConsumeViewHolder) {

                currentItem = allItems.get(position);
                orderType = currentItem.type;
                moneyText = currentItem.money;
                inBound = currentItem.inBound;
                outBound = currentItem.outBound;

                // Type "1" is shown with a plus sign and one color; every other type gets a minus
                // sign and a second color.
                if ("1".equals(orderType)) {
                    ((ConsumeViewHolder) holder).moneyText.setText("+" + moneyText);
                    ((ConsumeViewHolder) holder).moneyText.setTextColor(Color.parseColor("#ff585c"));
                } else {
                    ((ConsumeViewHolder) holder).moneyText.setText("-" + moneyText);
                    ((ConsumeViewHolder) holder).moneyText.setTextColor(Color.parseColor("#29ab91"));
                }
                orderSn = currentItem.orderSn;
                ((ConsumeViewHolder) holder).orderSnText.setText("订单号：" + orderSn);
                orderTime = currentItem.orderTime;
                ((ConsumeViewHolder) holder).orderTimeText.setText(orderTime);

                // Stations are shown only when both are non-empty and neither is the text "null",
                // which optString can return for a JSON null.
                if (!TextUtils.isEmpty(outBound) && !TextUtils.isEmpty(inBound) && !"null".equals(outBound) && !"null".equals(inBound)) {
                    ((ConsumeViewHolder) holder).positionLayout.setVisibility(View.VISIBLE);
                    ((ConsumeViewHolder) holder).startPositionText.setText(inBound);
                    ((ConsumeViewHolder) holder).endPositionText.setText(outBound);
                } else {
                    ((ConsumeViewHolder) holder).positionLayout.setVisibility(View.GONE);
                }
            }

        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar progressBar;
            private TextView footText;
            private TextView line1Text;
            private TextView line2Text;

            public FooterViewHolder(View v) {
                super(v);

                progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
                footText = (TextView) v.findViewById(R.id.foot_view_item_tv);
                line1Text = (TextView) v.findViewById(R.id.tv_line1);
                line2Text = (TextView) v.findViewById(R.id.tv_line2);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer, because the count is the number of records
            // plus one.
            if (position + 1 == getItemCount()) {
                return typeFooter;
            } else {
                return typeItem;
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the footer, so the count is never below 1, even with no records.
            return items.size() + 1;
        }

        /**
         * Redraws the whole list, not just the footer.
         */
        public void setLoadState(int state) {
            loadState = state;

            notifyDataSetChanged();
        }

        public class ConsumeViewHolder extends RecyclerView.ViewHolder {
            public TextView orderSnText;
            public TextView orderTimeText;
            public TextView moneyText;
            public TextView endPositionText;
            public TextView startPositionText;
            public LinearLayout positionLayout;


            public ConsumeViewHolder(View v) {
                super(v);
                orderSnText = (TextView) v.findViewById(R.id.ordersn);
                orderTimeText = (TextView) v.findViewById(R.id.order_time);
                moneyText = (TextView) v.findViewById(R.id.order_money);
                endPositionText = (TextView) v.findViewById(R.id.order_position_end);
                startPositionText = (TextView) v.findViewById(R.id.order_position_start);
                positionLayout = (LinearLayout) v.findViewById(R.id.order_position);
            }
        }
    }
    /**
     * Splits on "T": "dateTtime" becomes "date  time", with two spaces. Input without a "T" throws
     * ArrayIndexOutOfBoundsException, which the caller in queryRecords catches.
     */
    public String formatOrderTime(String date) {

        String[] timeArr = date.split("T");

        return timeArr[0] + "  " + timeArr[1];
    }


}
