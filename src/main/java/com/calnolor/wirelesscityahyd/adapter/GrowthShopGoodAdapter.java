/*
 * Lists GrowthShopGoodInfo goods in an AdapterView, each with an icon, a name and a price in
 * beans, plus an exchange button. Tapping the button builds a confirmation dialog through
 * DialogUtils. Confirming closes that dialog and calls exchange, which shows a progress dialog and
 * sends the request through GrowUpService. When the reply arrives, the progress dialog is closed
 * and either the server's message is toasted or a success dialog is shown. The exchangeDialog and
 * resultDialog fields are shared by all rows, and each new tap or success replaces the stored
 * dialog.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.bean.GrowthShopGoodInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GrowthShopGoodAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list reference; null counts as zero rows, but getItem and getView read it
     * directly.
     */
    private ArrayList<GrowthShopGoodInfo> goods;
    /**
     * Holds the confirmation dialog from the latest tap on any row; the confirm handler dismisses
     * whatever this field holds when it runs.
     */
    private Dialog exchangeDialog;
    private Dialog resultDialog;

    public GrowthShopGoodAdapter(ArrayList<GrowthShopGoodInfo> goods, Context context) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GrowthShopGoodViewHolder viewHolder;
        // The four views are looked up once at inflation and kept in the tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            viewHolder = new GrowthShopGoodViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_growth_shop_liuliang_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.growth_shop_tongxin_item_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_price);
            viewHolder.exchangeButton = (TextView) convertView.findViewById(R.id.growth_shop_tongxin_item_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GrowthShopGoodViewHolder) convertView.getTag();
        }

        // No placeholder is set, so the icon depends entirely on Glide's load for this URL.
        Glide.with(context)
                .load(goods.get(position).getHomePageImage())
                .into(viewHolder.iconView);

        viewHolder.nameView.setText("名称：" + goods.get(position).getGoodsName());
        viewHolder.priceView.setText("价格：" + goods.get(position).getGoldBeanAmount() + "金豆");

        // A new listener is set on each getView, so a recycled row's button refers to its current
        // position.
        viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap from the item's popup image, its name and its
                // price with the unit; the fourth argument is passed as an empty string.
                exchangeDialog = DialogUtils.createGrowthShopExchangeTipDialog(
                        context,
                        goods.get(position).getEjectImage(),
                        goods.get(position).getGoodsName(),
                        goods.get(position).getGoldBeanAmount() + "金豆",
                        "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View confirm) {
                                exchangeDialog.dismiss();
                                // The price, id and type are read from the list at confirm time,
                                // using the position captured when the row was last drawn.
                                exchange(goods.get(position).getGoldBeanAmount(), goods.get(position).getId(), goods.get(position).getGoodsType());
                            }
                        }
                );

                exchangeDialog.show();
            }
        });


        return convertView;
    }

    public void exchange(String price, String goodsId, String goodsType) {

        // A new progress dialog is created for each exchange; this local dialog is the one every
        // callback closes.
        final Dialog requestDialog = DialogUtils.creatRequestDialog(context, "正在兑换...");
        if (!requestDialog.isShowing()) {
            requestDialog.show();
        }
        GrowUpService.getInstance(context).exchangeGoods(price, goodsId, goodsType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject obj) {

                // The progress dialog is closed before the reply is inspected, so it goes away on
                // every outcome.
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }

                try {
                    AppUtils.Trace("兑换商品" + obj.toString());
                    // optInt returns 0 when retcode is missing, so a reply without that key is
                    // treated as a success.
                    if (obj.optInt("retcode") != 0) {
                        AppUtils.Trace("兑换商品失败");
                        // optString yields an empty string when retmsg is absent, so the toast may
                        // be blank.
                        Toast.makeText(context, obj.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                            resultDialog = DialogUtils.createGrowthShopExchangeOverDialog(
                                    context,
                                    "恭喜您，兑换成功\n请在“领奖中心”查看已兑换奖品"
                            );
                            resultDialog.show();
                    }
                } catch (Exception e) {
                    // Failures while handling the reply are only logged, and the progress dialog
                    // has already been closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int returnCode, String msg) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });

    }

    public class GrowthShopGoodViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView priceView;
        public TextView exchangeButton;
    }
}
