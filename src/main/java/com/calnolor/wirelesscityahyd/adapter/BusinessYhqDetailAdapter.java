/*
 * Fills a list of BusinessYHQDetailInfo entries using the same row layout as the nearby-shop list,
 * and keeps a YhqDetailViewHolder in each row's tag for reuse. getView sets the icon, distance,
 * name and address of each row. Tapping the go-to image reports the row position to the listener
 * set through setOnItemClickListener.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.content.Context;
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
import com.calnolor.wirelesscityahyd.bean.BusinessYHQDetailInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusinessYhqDetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BusinessYHQDetailInfo> details;
    private OnSelectListener clickListener;
    private String latitude;
    private String longitude;

    public BusinessYhqDetailAdapter(ArrayList<BusinessYHQDetailInfo> items, Context context, String lat, String lon) {
        super();
        this.context = context;
        this.details = items;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        YhqDetailViewHolder h;
        // A new row is inflated and its views looked up once. A reused row gets the holder from
        // its tag, so the values below overwrite what the previous entry showed.
        if (convertView == null) {
            h = new YhqDetailViewHolder();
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
            h = (YhqDetailViewHolder) convertView.getTag();
        }

        // A non-empty SMALL_PIC is loaded by Glide, with the default image shown while loading and
        // on error. Otherwise TYPE "1", "2" and "3" choose fixed icons, and anything else falls
        // back to the default.
        if (!TextUtils.isEmpty(details.get(position).getSMALL_PIC())) {
            Glide.with(context).load(details.get(position).getSMALL_PIC()).placeholder(R.drawable.sjmrtp).error(R.drawable.sjmrtp).into(h.icon);
        } else {
            if (details.get(position).getTYPE().equals("1")) {
                h.icon.setImageResource(R.drawable.business_offline_food);
            } else if (details.get(position).getTYPE().equals("2")) {
                h.icon.setImageResource(R.drawable.business_offline_jiayou);
            } else if (details.get(position).getTYPE().equals("3")) {
                h.icon.setImageResource(R.drawable.business_offline_market);
            } else {
                h.icon.setImageResource(R.drawable.sjmrtp);
            }
        }
        // This distance is divided by 1000 before it is shown in km, so the source value is in
        // metres. For example "1234.5" becomes 1.2345, which prints as "1.23" under
        // DecimalFormat's default half-even rounding. An empty value leaves the recycled text in
        // place.
        DecimalFormat df = new DecimalFormat("0.00");
        if (!TextUtils.isEmpty(details.get(position).getDISTANCE())) {
            h.distance.setText("距离 " + df.format(Double.valueOf(details.get(position).getDISTANCE()) / 1000) + "km");
        }
        h.name.setText(details.get(position).getSHOP_NAME());
        h.address.setText(details.get(position).getADDRESS());
        // The listener is set again on each bind so that the captured position matches the row's
        // current entry. Nothing happens if no listener is registered.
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

    /**
     * Read only when the go-to image is tapped, so it may be set at any time.
     */
    public void setOnItemClickListener(OnSelectListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds the row's view references. Its field set matches the nearby-shop holder because both
     * use the same layout.
     */
    public class YhqDetailViewHolder {
        public ImageView icon;
        public ImageView quanImage;
        public ImageView zheImage;
        public TextView name, distance, address, discount;
        public LinearLayout layout;
        public ImageView gotoImage;
    }
}
