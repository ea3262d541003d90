/*
 * Runs a two-pane exchange shop: a category list on the left and one flat list of goods on the
 * right, both filled by a single request in loadGoods. While parsing, each category stores the
 * index of its first good and each good stores the index of its category, which lets the two lists
 * steer each other. Tapping a category scrolls the goods list, and scrolling the goods list moves
 * the category highlight. scrollSyncEnabled switches that second direction off for 500 ms after a
 * tap. Exchange and preview buttons on each good open dialogs that lead to exchangeGoods, which
 * marks the good as bought and redraws the rows.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.GrowthDaoJvPropertyBean;
import com.calnolor.wirelesscityahyd.bean.GrowthShopGoodInfonew;
import com.calnolor.wirelesscityahyd.bean.GrowthShopNameBean;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title 成长体系-兑换商城-新
 */

public class GrowthSystemShopMainNewActivity extends GrowthBaseActivity {

    /**
     * Created on the first successful parse and reused afterwards; both the category click and
     * onScroll call setSelectedIndex on it, so neither may fire before a load has filled the
     * lists.
     */
    private CategoryAdapter categoryAdapter;
    private GoodsAdapter goodsAdapter;
    /**
     * Points at the attribute list of the good parsed most recently; each good gets its own new
     * list, so this field only ever names the last one.
     */
    private List<GrowthDaoJvPropertyBean> attrList;
    /**
     * One entry per category in server order; each entry's position is the index in goods of that
     * category's first good.
     */
    private ArrayList<GrowthShopNameBean> categories;
    /**
     * Every good of every category in server order; each good's position is its category's index
     * in categories. The two lists stay aligned only because loadGoods appends to both together
     * and never clears them.
     */
    private ArrayList<GrowthShopGoodInfonew> goods;

    private List<GrowthDaoJvPropertyBean> exchangeAttrList;
    /**
     * Scratch fields, overwritten while parsing, in getView and in the exchange click; they carry
     * no state between calls.
     */
    private GrowthDaoJvPropertyBean attrBean;
    private GrowthShopGoodInfonew goodBean;
    private SharedPreferences prefs;
    private String personType;
    private String showRight;
    /**
     * Dialog references are kept in fields so the click listeners built together with each dialog
     * can dismiss it.
     */
    private Dialog tipDialog;
    private Dialog exchangeDialog;
    private Dialog lookDialog;
    /**
     * The activity itself, used as the Context by the adapters and the async callbacks.
     */
    private Context context2;
    private ListView rightList;
    private ListView leftList;
    /**
     * False while a loading dialog from loadGoods is on screen; an overlapping call then sends its
     * request without showing a second dialog. Every callback path sets it back to true.
     */
    private boolean loadingDismissed = true;
    /**
     * When false, onScroll still tracks the top row's category but leaves the left list alone.
     */
    private boolean scrollSyncEnabled = true;
    /**
     * Handler() binds to the creating thread's looper, here the main thread. Any message
     * re-enables scroll syncing; the only sender is the delayed message posted after a category
     * tap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollSyncEnabled = true;
        }
    };


    /**
     * Index into categories of the category whose goods are at the top of the right list.
     */
    private int selectedCategory = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_system_shop_main_new);
        // Falls back to an empty string when no user type has been stored; the value is passed on
        // to loadGoods.
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        personType = prefs.getString("personType", "");
        context2 = this;
        // initViews must run first because it looks up the two ListViews that bindListeners
        // attaches to; loadGoods comes last so its callback finds both lists ready.
        initViews();
        bindListeners();
        loadGoods("", personType);
    }

    private void initViews() {
        categories = new ArrayList<>();
        goods = new ArrayList<>();
        exchangeAttrList = new ArrayList<>();
        try {
            // Null when the extra is absent; only the exact value "1" makes the backpack icon
            // visible.
            showRight = getIntent().getStringExtra("showRight");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvTitle = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout llHeaderBack = (LinearLayout) findViewById(R.id.layout_header_back);
        llHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("兑换商城");
        final ImageView ivRight = (ImageView) findViewById(R.id.iv_share);
        ivRight.setImageResource(R.drawable.backpack);
        if ("1".equals(showRight)) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        // Opens the backpack with showRight "0" and closes this screen, so going back does not
        // return here.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2,
                        GrowthSystemShopBackpackActivity.class);
                intent.putExtra("showRight", "0");
                startActivity(intent);
                finish();
            }
        });

        rightList = (ListView) findViewById(R.id.lv_Right);
        leftList = (ListView) findViewById(R.id.lv_left);
        // Reports the shop visit; all three callbacks are empty, so the outcome has no effect on
        // this screen.
        UserApi.getInstance(this).reportClient("商店", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void bindListeners() {
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a category row to the goods row of its first good. Example: with category A
                // holding 3 goods and B holding 2, their positions are 0 and 3, so tapping B
                // scrolls the goods list to row 3.
                final int position2 = categories.get(position).position;
                // Turned off so the onScroll calls produced by the programmatic scroll do not move
                // the highlight through the categories in between; the delayed message turns it
                // back on after 500 ms.
                scrollSyncEnabled = false;
                // Posted so the selection is applied on the list's next pass through the message
                // queue rather than in the middle of the click dispatch.
                rightList.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset of -10 puts the target row's top 10 pixels above the list's
                        // top edge.
                        rightList.setSelectionFromTop(position2, -10);
                    }
                });
                handler.sendEmptyMessageDelayed(0x58, 500);
                selectedCategory = position;
                // Highlights the tapped category right away, since onScroll is muted until the
                // delayed message arrives.
                categoryAdapter.setSelectedIndex(position);
            }
        });

        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The size check keeps goods.get from running before any data exists; by the time
                // goods has entries, the adapters have also been created.
                if (goods.size() > 0) {
                    // Reads the category of the top visible good. In the example above, a top row
                    // of 4 belongs to B and gives 1.
                    int areaid = goods.get(firstVisibleItem).position;
                    if (selectedCategory != areaid) {
                        if (scrollSyncEnabled) {
                            categoryAdapter.setSelectedIndex(areaid);
                            selectedCategory = areaid;
                            leftList.setSelection(areaid);
                        }
                    }
                    // Updated even while syncing is off, so once syncing resumes the highlight
                    // only moves when the top row enters a different category.
                    selectedCategory = areaid;
                }
            }
        });
    }

    /**
     * 成长体系份额商城展示
     */
    public void loadGoods(final String dialogShow, String personType) {
        // A new dialog is built on every call, but it is shown only when the activity is alive and
        // no earlier loading dialog is still open.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if (!this.isFinishing() && !dialog.isShowing() && loadingDismissed) {
            dialog.show();
            loadingDismissed = false;
        }
        GrowUpService.getInstance(this).findGoodsInfoNew(
                "", personType,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            loadingDismissed = true;
                        }
                        try {
                            LogUtil.d("%s", "展示商品请求成功》》" + response.toString());
                            // A nonzero retcode is only logged, so the lists keep whatever they
                            // already held.
                            if (response.optInt("retcode") != 0) {
                                LogUtil.d("%s", "展示商品获取失败》》" + response.toString());
                            } else {

                                // retdata holds one object per category, each with a data array of
                                // goods; a missing array throws here and the catch below ends
                                // parsing with only the entries appended so far.
                                JSONArray retDataListArray = response.optJSONArray("retdata");
                                for (int i = 0; i < retDataListArray.length(); i++) {
                                    JSONObject retDataListDetail = retDataListArray.optJSONObject(i);
                                    JSONArray goodsAttrListArray = retDataListDetail.optJSONArray("data");
                                    String goodsType = retDataListDetail.optString("goodsType");
                                    String isPreView = retDataListDetail.optString("isPreView");
                                    String tipContent = retDataListDetail.optString("tipContent");
                                    // Added before this category's goods are appended, so
                                    // goods.size() is the index its first good will take.
                                    categories.add(new GrowthShopNameBean(goodsType, goods.size()));
                                    for (int j = 0; j < goodsAttrListArray.length(); j++) {
                                        JSONObject goodsAttrListDetail = goodsAttrListArray.optJSONObject(j);
                                        String animationImage = goodsAttrListDetail.optString("animationImage");
                                        String awardID = goodsAttrListDetail.optString("awardID");
                                        String createTime = goodsAttrListDetail.optString("createTime");
                                        String ejectImage = goodsAttrListDetail.optString("ejectImage");
                                        String expireTime = goodsAttrListDetail.optString("expireTime");
                                        String goldBeanAmount = goodsAttrListDetail.optString("goldBeanAmount");
                                        String goodsName = goodsAttrListDetail.optString("goodsName");
                                        String homePageImage = goodsAttrListDetail.optString("homePageImage");
                                        String id = goodsAttrListDetail.optString("id");
                                        String isInitial = goodsAttrListDetail.optString("isInitial");
                                        // This local shadows the method parameter and holds the
                                        // per-good value stored in the bean.
                                        String personType = goodsAttrListDetail.optString("personType");
                                        String previewImage = goodsAttrListDetail.optString("previewImage");
                                        String priceDesc = goodsAttrListDetail.optString("priceDesc");
                                        String remark = goodsAttrListDetail.optString("remark");
                                        String sort = goodsAttrListDetail.optString("sort");
                                        String isBuy = goodsAttrListDetail.optString("isBuy");
                                        String goodsTypeName = goodsAttrListDetail.optString("goodsType");
                                        JSONArray growthDaoJvPropertyBeanListArray = goodsAttrListDetail.optJSONArray("goodsAttrList");
                                        // A fresh list per good, so goods never share attribute
                                        // lists.
                                        attrList = new ArrayList<GrowthDaoJvPropertyBean>();
                                        for (int z = 0; z < growthDaoJvPropertyBeanListArray.length(); z++) {
                                            JSONObject growthDaoJvPropertyBeanListDetail = growthDaoJvPropertyBeanListArray.optJSONObject(z);
                                            String attrVal = growthDaoJvPropertyBeanListDetail.optString("attrVal");
                                            String attrName = growthDaoJvPropertyBeanListDetail.optString("attrName");
                                            attrBean = new GrowthDaoJvPropertyBean();
                                            attrBean.setAttrName(attrName);
                                            attrBean.setAttrVal(attrVal);
                                            attrList.add(attrBean);
                                        }
                                        // The outer index i is stored as the good's category
                                        // index, the reverse of the link made for the category
                                        // above.
                                        goodBean = new GrowthShopGoodInfonew(animationImage, awardID, createTime, ejectImage, expireTime, goldBeanAmount, goodsName, homePageImage, id, isInitial, personType, previewImage, priceDesc, remark, sort, isBuy, attrList, i, isPreView, goodsTypeName, tipContent);
                                        goods.add(goodBean);
                                    }
                                    // Runs once per category: the adapters are created on the
                                    // first pass and only notified on later ones.
                                    if (categoryAdapter == null) {
                                        categoryAdapter = new CategoryAdapter();
                                        leftList.setAdapter(categoryAdapter);
                                    } else {
                                        categoryAdapter.notifyDataSetChanged();
                                    }
                                    if (goodsAdapter == null) {
                                        goodsAdapter = new GoodsAdapter();
                                        rightList.setAdapter(goodsAdapter);
                                    } else {
                                        goodsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            loadingDismissed = true;
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            loadingDismissed = true;
                        }
                    }
                });
    }

    /**
     * Rows are drawn straight from goods by position; getItem and getItemId are not used for
     * lookup.
     */
    public class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GoodsViewHolder viewHolder;
            // Recycles row views; the holder lives in the view's tag so repeat calls skip
            // findViewById.
            if (convertView == null) {
                convertView = View.inflate(context2, R.layout.item_growth_shop_right, null);
                viewHolder = new GoodsViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.growth_shop_tongxin_item_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_name);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_price);
                viewHolder.exchangeButton = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_exchange_btn);
                viewHolder.lookButton = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_look_btn);
                viewHolder.highlightLayout = (LinearLayout) convertView.findViewById(R.id.add_hight);
            } else {
                viewHolder = (GoodsViewHolder) convertView.getTag();
            }
            goodBean = goods.get(position);
            // A value of "0" hides the preview button; any other value, including an empty one,
            // shows it.
            if ("0".equals(goodBean.isPreView)) {
                viewHolder.lookButton.setVisibility(View.GONE);
            } else {
                viewHolder.lookButton.setVisibility(View.VISIBLE);
            }
            // The highlight layout is shown only on the final row and hidden on every other row,
            // because recycled views may still carry it.
            if (position == goods.size() - 1) {
                viewHolder.highlightLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.highlightLayout.setVisibility(View.GONE);
            }
            Glide.with(context2).load(goods.get(position).homePageImage).into(viewHolder.icon);
            viewHolder.nameView.setText("名称：" + goods.get(position).goodsName);
            viewHolder.priceView.setText("价格：" + goods.get(position).goldBeanAmount + "金豆");
            // isBuy "1" means already exchanged. The click listeners below decide what to do from
            // these button labels, not from isBuy.
            if (goods.get(position).isBuy.equals("1")) {
                viewHolder.exchangeButton.setText("已兑换");
                viewHolder.lookButton.setText("去使用");
            } else {
                viewHolder.exchangeButton.setText("立即兑换");
                viewHolder.lookButton.setText("点击预览");
            }
            viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.exchangeButton.getText().toString().equals("立即兑换")) {
                        // Builds one attribute summary line. Example: one attribute named A with
                        // value 5 gives "   A:+5%   ".
                        String attr = "   ";
                        exchangeAttrList = goods.get(position).growthDaoJvPropertyBeanList;
                        for (int i = 0; i < exchangeAttrList.size(); i++) {
                            attrBean = exchangeAttrList.get(i);
                            attr = attr + attrBean.getAttrName() + ":+" + attrBean.getAttrVal() + "%   ";
                        }
                        // Confirming closes the tip and exchanges this row's good, passing the
                        // row's two buttons so their labels can be updated on success.
                        tipDialog = DialogUtils.createGrowthShopExchangeTipDialog(context2, goods.get(position).ejectImage, goods.get(position).goodsName, goods.get(position).goldBeanAmount + "金豆", attr, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                exchangeGoods(goods.get(position).goldBeanAmount, goods.get(position).id, goods.get(position).goodsType, viewHolder.exchangeButton, viewHolder.lookButton, goods.get(position).isBuy, goods.get(position).tipContent);
                            }
                        });
                        if (!tipDialog.isShowing()) {
                            tipDialog.show();
                        }
                    } else {
                        // Shown when the exchange label is anything other than the ready state.
                        tipDialog = DialogUtils.createGrowthTipDialog(context2, "您已兑换该商品", "我知道了");
                        if (!tipDialog.isShowing()) {
                            tipDialog.show();
                        }
                    }
                }
            });

            viewHolder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: not yet exchanged shows a preview whose button exchanges; "去使用"
                    // opens the backpack; any other label pair shows a preview that can only be
                    // closed.
                    if (viewHolder.exchangeButton.getText().toString().equals("立即兑换")) {
                        // The true flag opens the preview in exchange mode, and its button starts
                        // the same exchange as the tip dialog does.
                        lookDialog = DialogUtils.createGrowthShopLookDialog(context2, goods.get(position).previewImage, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookDialog.dismiss();
                                exchangeGoods(goods.get(position).goldBeanAmount, goods.get(position).id, goods.get(position).goodsType, viewHolder.exchangeButton, viewHolder.lookButton, goods.get(position).isBuy, goods.get(position).tipContent);
                            }
                        });
                        if (!lookDialog.isShowing()) {
                            lookDialog.show();
                        }
                    } else if (viewHolder.lookButton.getText().toString().equals("去使用")) {
                        Intent intent = new Intent(context2,
                                GrowthSystemShopBackpackActivity.class);
                        // The flag puts the backpack in a new task, and this screen closes right
                        // after starting it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showRight", "0");
                        context2.startActivity(intent);
                        finish();
                    } else {
                        // The false flag opens a preview whose button only closes it.
                        lookDialog = DialogUtils.createGrowthShopLookDialog(context2, goods.get(position).previewImage, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lookDialog.dismiss();
                            }
                        });
                        if (!lookDialog.isShowing()) {
                            lookDialog.show();
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the views of one goods row.
         */
        public class GoodsViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView priceView;
            public TextView exchangeButton;
            private TextView lookButton;
            private LinearLayout highlightLayout;
        }
    }

    /**
     * Draws one row per category and highlights the one at selectedIndex.
     */
    public class CategoryAdapter extends BaseAdapter {
        private int selectedIndex = 0;

        /**
         * Redraws every row so the old highlight is cleared and the new one drawn.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context2, R.layout.item_growth_shop_left, null);
                viewHolder = new CategoryViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_left);
                viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.blue);
            } else {
                viewHolder = (CategoryViewHolder) convertView.getTag();
            }
            viewHolder.label.setTag(position);
            viewHolder.label.setText(categories.get(position).areName);
            // Each row sets its background every time, because a recycled view may still carry the
            // selected look.
            if (selectedIndex == position) {
                viewHolder.background.setBackgroundResource(R.drawable.shop_bg_tab_selected);
            } else {
                viewHolder.background.setBackgroundResource(R.drawable.shop_bg_tab_default);
            }
            return convertView;
        }

        public class CategoryViewHolder {
            TextView label;
            RelativeLayout background;
        }
    }

    /**
     * Sends one exchange request and, on success, shows a confirmation, marks the good as
     * exchanged in the goods list and refreshes the rows.
     */
    public void exchangeGoods(final String goldBeanAmount, final String goodsId, final String goodsType, final TextView exchangeButton, final TextView lookButton, final String isBuy, final String tipContent) {
        // Shown on every call, with no guard against overlapping exchanges.
        final Dialog dialog = DialogUtils.creatRequestDialog(context2, "正在兑换...");
        if (!dialog.isShowing()) {
            dialog.show();
        }
        GrowUpService.getInstance(context2).exchangeGoods(goldBeanAmount, goodsId, goodsType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("兑换商品" + response.toString());
                    // On a nonzero retcode the server's retmsg is shown as a toast and nothing is
                    // changed.
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("兑换商品失败");
                        Toast.makeText(context2, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The category's tipContent, when present, replaces the default note that
                        // points to the backpack.
                        if (!TextUtils.isEmpty(tipContent)) {
                            exchangeDialog = DialogUtils.createGrowthShopExchangeOverDialog(context2, "恭喜您，兑换成功\n"+tipContent);
                        } else {
                            exchangeDialog = DialogUtils.createGrowthShopExchangeOverDialog(context2, "恭喜您，兑换成功\n" + "请在“我的背包”查看已兑换奖品");
                        }
                        exchangeDialog.show();
                        // When isBuy is "2", the success dialog is shown but no state or label
                        // changes. Any other value marks the good as exchanged.
                        if (!"2".equals(isBuy)) {
                            // The good's isBuy is updated and the list rebound, so every row shows
                            // the state of the good it currently holds.
                            for (GrowthShopGoodInfonew good : goods) {
                                // Matches by id, so a good that appears under more than one
                                // category is marked in each of its rows.
                                if (TextUtils.equals(good.id, goodsId)) {
                                    good.isBuy = "1";
                                }
                            }
                            // Updates the clicked row's buttons at once; the notify below then
                            // rebinds every row from goods, which also fixes these views if they
                            // have been recycled for another good.
                            exchangeButton.setText("已兑换");
                            lookButton.setText("去使用");
                            if (goodsAdapter != null) {
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
