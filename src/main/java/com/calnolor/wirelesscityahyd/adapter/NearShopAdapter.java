/*
 * Lists nearby shops in a pull-to-refresh RecyclerView, showing each shop's icon, distance, name,
 * address, coupon and discount badges, and offer text. The base adapter's create and bind hooks
 * route to createHolder and bindHolder, which work with NearShopHolder. Tapping a row opens the
 * coupon list for that merchant, but only when the shop has a coupon type; the coupon list gets
 * the latitude and longitude given at construction. The goto icon instead reports the row's
 * position to the listener set through setListener, if one is set.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQListActivity;
import com.calnolor.wirelesscityahyd.bean.BusinessNearShopInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearShopAdapter extends BaseRecyclerAdapter {
    /**
     * Optional and set after construction; taps on the goto icon are ignored while it is null.
     */
    private OnSelectListener listener;

    private ArrayList<BusinessNearShopInfo> items;
    private Context context;

    /**
     * Passed unchanged as the "lat" and "lon" extras of the coupon-list intent.
     */
    private String lat, lon;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because both holder factories return NearShopHolder.
        bindHolder((NearShopHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createHolder(parent, viewType, isItem);
    }

    public NearShopAdapter(Context context, ArrayList<BusinessNearShopInfo> items, String lat, String lon) {
        this.context = context;
        this.items = items;

        this.lat = lat;
        this.lon = lon;
    }

    public NearShopHolder createHolder(ViewGroup parent, int viewType, boolean isItem) {
        // isItem true makes the holder look up all its child views; the null parent means the
        // RecyclerView's layout params are not applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_business_nearshop_main_listitem, null);
        return new NearShopHolder(layout, true);
    }

    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindHolder(final NearShopHolder holder, final int position, boolean isItem) {
        // A null entry leaves its recycled row as it was.
        if (items != null && items.get(position)!=null) {

            // A shop picture URL takes priority. Without one, TYPE "1", "2" or "3" picks a
            // category icon, and any other value picks the default shop image.
            if (!TextUtils.isEmpty(items.get(position).getSMALL_PIC())) {
                Glide.with(context).load(items.get(position).getSMALL_PIC()).placeholder(R.drawable.sjmrtp).error(R.drawable.sjmrtp).into(holder.icon);
            } else {
                if (items.get(position).getTYPE().equals("1")) {
                    holder.icon.setImageResource(R.drawable.business_offline_food);
                } else if (items.get(position).getTYPE().equals("2")) {
                    holder.icon.setImageResource(R.drawable.business_offline_jiayou);
                } else if (items.get(position).getTYPE().equals("3")) {
                    holder.icon.setImageResource(R.drawable.business_offline_market);
                } else {
                    holder.icon.setImageResource(R.drawable.sjmrtp);
                }
            }

            // Shows the distance string with two decimals, so "1.5" displays as 1.50 km.
            DecimalFormat formatKm = new DecimalFormat("0.00");
            if (!TextUtils.isEmpty(items.get(position).getDISTANCE())) {
                holder.distance.setText("距离 " + formatKm.format(Double.valueOf(items.get(position).getDISTANCE())) + "km");
            }
            holder.name.setText(items.get(position).getSHOP_NAME());
            holder.address.setText(items.get(position).getADDRESS());

            // The two badges follow their own type fields independently, so a shop can show both.
            if (!TextUtils.isEmpty(items.get(position).getCOUPON_TYPE())) {
                holder.couponImage.setVisibility(View.VISIBLE);
            } else {
                holder.couponImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(items.get(position).getDISCOUNT_TYPE())) {
                holder.discountImage.setVisibility(View.VISIBLE);
            } else {
                holder.discountImage.setVisibility(View.GONE);
            }
            //满减优惠券
            if (!TextUtils.isEmpty(items.get(position).getCOUPON_TYPE())) {
                // Coupon type takes priority over discount type for the offer text. Limit and
                // price are in cents and are shown as whole numbers rounded half-even: 10000 and
                // 2000 show 100 and 20, and 2450 shows 24.
                DecimalFormat dfPrice = new DecimalFormat("0");
                if (!TextUtils.isEmpty(items.get(position).getLIMITPRICE()) && !TextUtils.isEmpty(items.get(position).getPRICE())) {
                    Double limitPrice = Double.valueOf(items.get(position).getLIMITPRICE()) / 100;
                    Double price = Double.valueOf(items.get(position).getPRICE()) / 100;
                    holder.discount.setText("满" + dfPrice.format(limitPrice) + "减" + dfPrice.format(price));
                }
            }//折扣满减优惠券
            else if (!TextUtils.isEmpty(items.get(position).getDISCOUNT_TYPE())) {
                // Without a coupon type, a discount type shows its action name as the offer text.
                holder.discount.setText(items.get(position).getDISCOUNT_ACTION_NAME());
            } else {
                holder.discount.setText("");
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shops with a coupon type open the coupon list; a tap on a discount-only
                    // shop does nothing.
                    if (!TextUtils.isEmpty(items.get(position).getCOUPON_TYPE())) {
                        Intent intent = new Intent(context, BusinessYHQListActivity.class);
                        intent.putExtra("shopName", items.get(position).getSHOP_NAME());
                        intent.putExtra("merId", items.get(position).getMER_ID());
                        intent.putExtra("lat", lat);
                        intent.putExtra("lon", lon);
                        context.startActivity(intent);
                    }
                }
            });

            holder.gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // Passes the position captured when this row was bound.
                        listener.onChanged(position);
                    }
                }
            });
        }
    }

    public void setListener(OnSelectListener listener){
        this.listener = listener;
    }

    public NearShopHolder newHolder(View view) {
        return new NearShopHolder(view, false);
    }

    /**
     * For item rows, the constructor looks up all nine child views; a holder made by newHolder
     * keeps them null.
     */
    public class NearShopHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView name, distance, address, discount;
        ImageView icon, couponImage, discountImage, gotoButton;

        public NearShopHolder(View itemLayoutView, boolean isItem) {
            super(itemLayoutView);
            if (isItem) {
                layout = (LinearLayout) itemLayoutView.findViewById(R.id.business_nearshop_listitem_layout);
                name = (TextView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_name);
                distance = (TextView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_distance);
                address = (TextView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_address);
                discount = (TextView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_discount);
                icon = (ImageView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_icon);
                couponImage = (ImageView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_img_quan);
                discountImage = (ImageView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_img_zhe);
                gotoButton = (ImageView) itemLayoutView.findViewById(R.id.business_nearshop_listitem_goto);
            }
        }

    }
}
