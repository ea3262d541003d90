/*
 * Fills a list of nearby shops, one row per BusinessNearShopInfo, and reuses inflated rows through
 * a NearShopViewHolder kept as each row's tag. getView picks the icon from the small picture URL
 * or from the shop TYPE, shows distance, name and address, toggles the coupon and discount badges
 * and writes the offer text. Tapping a row opens BusinessYHQListActivity, but only for shops with
 * a coupon type, and passes the coordinates given to the constructor. Tapping the go-to image
 * reports the row position to the listener from setOnItemClickListener, which is read at click
 * time and so may be set after construction.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessYHQListActivity;
import com.calnolor.wirelesscityahyd.bean.BusinessNearShopInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusinessNearShopAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount treats a null list as empty, so no rows are requested in that case.
     */
    private ArrayList<BusinessNearShopInfo> shops;
    private OnSelectListener clickListener;
    /**
     * Stored only to be sent unchanged as the "lat" and "lon" extras when a coupon shop is tapped.
     */
    private String latitude;
    private String longitude;

    public BusinessNearShopAdapter(ArrayList<BusinessNearShopInfo> items, Context context, String lat, String lon) {
        super();
        this.context = context;
        this.shops = items;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        NearShopViewHolder h;
        // Only a fresh row inflates the layout and looks up its views. A recycled row gets its
        // holder back from the tag and still shows the previous shop, so each field below is
        // written again.
        if (convertView == null) {
            h = new NearShopViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_nearshop_main_listitem, null);
            h.layout = (LinearLayout) convertView.findViewById(R.id.business_nearshop_listitem_layout);
            h.icon = (ImageView) convertView.findViewById(R.id.business_nearshop_listitem_icon);
            h.quanImage = (ImageView) convertView.findViewById(R.id.business_nearshop_listitem_img_quan);
            h.zheImage = (ImageView) convertView.findViewById(R.id.business_nearshop_listitem_img_zhe);
            h.name = (TextView) convertView.findViewById(R.id.business_nearshop_listitem_name);
            h.distance = (TextView) convertView.findViewById(R.id.business_nearshop_listitem_distance);
            h.address = (TextView) convertView.findViewById(R.id.business_nearshop_listitem_address);
            h.discount = (TextView) convertView.findViewById(R.id.business_nearshop_listitem_discount);
            h.gotoImage = (ImageView) convertView.findViewById(R.id.business_nearshop_listitem_goto);
            convertView.setTag(h);
        } else {
            h = (NearShopViewHolder) convertView.getTag();
        }

        // Glide loads a non-empty picture URL and shows the default image as placeholder and on
        // error. Without a URL, TYPE "1", "2" and "3" each pick a fixed icon, and any other value
        // gets the default.
        if (!TextUtils.isEmpty(shops.get(position).getSMALL_PIC())) {
            Glide.with(context).load(shops.get(position).getSMALL_PIC()).placeholder(R.drawable.sjmrtp).error(R.drawable.sjmrtp).into(h.icon);
        } else {
            if (shops.get(position).getTYPE().equals("1")) {
                h.icon.setImageResource(R.drawable.business_offline_food);
            } else if (shops.get(position).getTYPE().equals("2")) {
                h.icon.setImageResource(R.drawable.business_offline_jiayou);
            } else if (shops.get(position).getTYPE().equals("3")) {
                h.icon.setImageResource(R.drawable.business_offline_market);
            } else {
                h.icon.setImageResource(R.drawable.sjmrtp);
            }
        }
        // The distance is taken as already in kilometres and shown with two decimals, so "3.456"
        // gives "距离 3.46km". A non-numeric value makes Double.valueOf throw, and an empty one
        // leaves the recycled row's text as it was.
        DecimalFormat df = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(shops.get(position).getDISTANCE())) {
            h.distance.setText("距离 " + df.format(Double.valueOf(shops.get(position).getDISTANCE())) + "km");
        }
        h.name.setText(shops.get(position).getSHOP_NAME());
        h.address.setText(shops.get(position).getADDRESS());
        // The two badges are decided separately, so a shop with both a coupon type and a discount
        // type shows both.
        if (!TextUtils.isEmpty(shops.get(position).getCOUPON_TYPE())) {
            // 优惠券
            h.quanImage.setVisibility(View.VISIBLE);
        } else {
            h.quanImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shops.get(position).getDISCOUNT_TYPE())) {
            h.zheImage.setVisibility(View.VISIBLE);
        } else {
            h.zheImage.setVisibility(View.GONE);
        }
        // For the offer text a coupon takes precedence over a discount. LIMITPRICE and PRICE are
        // divided by 100 and shown with no decimals, so "10000" and "2000" give "满100减20". If
        // either value is empty the text is not set.
        if (!TextUtils.isEmpty(shops.get(position).getCOUPON_TYPE())) {
            DecimalFormat df2 = new DecimalFormat("0");
            if (!TextUtils.isEmpty(shops.get(position).getLIMITPRICE()) && !TextUtils.isEmpty(shops.get(position).getPRICE())) {
                Double limitPrice = Double.valueOf(shops.get(position).getLIMITPRICE()) / 100;
                Double price = Double.valueOf(shops.get(position).getPRICE()) / 100;
                h.discount.setText("满" + df2.format(limitPrice) + "减" + df2.format(price));
            }
        } else if (!TextUtils.isEmpty(shops.get(position).getDISCOUNT_TYPE())) {
            h.discount.setText(shops.get(position).getDISCOUNT_ACTION_NAME());
        } else {
            h.discount.setText("");
        }
        // Listeners are attached again on every call because a reused row must report its new
        // position, not the one captured when it was first bound.
        h.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a coupon type ignore the tap.
                if (!TextUtils.isEmpty(shops.get(position).getCOUPON_TYPE())) {
                    // 优惠券
                    Intent i = new Intent(context, BusinessYHQListActivity.class);
                    i.putExtra("shopName", shops.get(position).getSHOP_NAME());
                    i.putExtra("merId", shops.get(position).getMER_ID());
                    i.putExtra("lat", latitude);
                    i.putExtra("lon", longitude);
                    context.startActivity(i);
                }
            }
        });
        // Forwards the position through onChanged, and does nothing when no listener has been set.
        h.gotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChanged(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnSelectListener listener) {
        this.clickListener = listener;
    }

    /**
     * Caches the views found once per inflated row, so scrolling does not repeat findViewById.
     */
    public class NearShopViewHolder {
        public ImageView icon;
        public ImageView quanImage;
        public ImageView zheImage;
        public TextView name, distance, address, discount;
        public LinearLayout layout;
        public ImageView gotoImage;
    }
}
