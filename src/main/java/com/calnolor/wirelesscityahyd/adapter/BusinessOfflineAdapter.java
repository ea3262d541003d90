/*
 * Backs a list of a merchant's stores with a List of BusinessOfflineInfo. getView inflates a row
 * only when none is recycled and fills in name and address. It loads SMALL_PIC through Picasso,
 * showing a default picture while loading and on error.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;

import java.util.List;

/**
 * The stores of a merchant: each row shows the store's picture, name and address.
 */
public class BusinessOfflineAdapter extends BaseAdapter {

    private final Context context;
    private final List<BusinessOfflineInfo> shops;

    public BusinessOfflineAdapter(Context context, List<BusinessOfflineInfo> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the layout parameters from the row's
            // XML take effect.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_business_offline_listitem, parent, false);
        }
        BusinessOfflineInfo shop = shops.get(position);
        ((TextView) convertView.findViewById(R.id.business_offline_listitem_name)).setText(shop.getSHOP_NAME());
        ((TextView) convertView.findViewById(R.id.business_offline_listitem_long)).setText(shop.getADDRESS());
        ImageView icon = (ImageView) convertView.findViewById(R.id.business_offline_listitem_icon);
        // Rows are recycled, so a row without a picture must cancel any Picasso load still pending
        // for this ImageView and also reset the image. Without that, an earlier store's picture
        // could arrive in this row later.
        if (!TextUtils.isEmpty(shop.getSMALL_PIC())) {
            Picasso.with(context).load(shop.getSMALL_PIC()).placeholder(R.drawable.offline_default)
                    .error(R.drawable.offline_default).into(icon);
        } else {
            Picasso.with(context).cancelRequest(icon);
            icon.setImageResource(R.drawable.offline_default);
        }
        return convertView;
    }
}
