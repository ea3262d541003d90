/*
 * Fills list rows from DeviceInfo2 items using the shipin_quitem_no_map layout; each row has a
 * title, a favorite checkbox and a location area. A checkbox tap is passed to the registered
 * OnCheckClickListener along with the row position, which is read back from the view's tag.
 * Tapping the location area opens BaiduMapActivity with that item's coordinates and name. The
 * checkbox state and icon come from the item's isCollect string.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.BaiduMapActivity;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model.DeviceInfo2;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;

import java.util.ArrayList;
import java.util.List;

public class ScenicVideoAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<DeviceInfo2> items = null;
    /**
     * When true, the location area is made INVISIBLE, so it still takes up its space in the row
     * but cannot be seen.
     */
    public boolean hideMap = false;

    private List<RoadDataBean> devices= new ArrayList<RoadDataBean>();
    private List<String> selectedIds = new ArrayList<String>();

    private OnTextClickListener textClickListener;
    private OnCheckClickListener checkListener;

    private View.OnClickListener textClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (textClickListener != null) {
                int position = (Integer) v.getTag();
                TextView text = (TextView) v;
                textClickListener.onTextClick(position, text);
            }
        }
    };

    /**
     * Reads the row position from the tag that getView sets. With no listener registered, the
     * CheckBox still toggles itself, and the next bind sets its state again from isCollect.
     */
    private View.OnClickListener checkClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkListener != null) {
                int position = (Integer) v.getTag();
                CheckBox check = (CheckBox) v;
                checkListener.onCheckClick(position, check);
            }
        }
    };

    public ScenicVideoAdapter(Context context, List<DeviceInfo2> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null item list shows as an empty list and does not throw.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row builds a holder and stores it in the view's tag. A recycled row reuses its
        // holder and skips inflating and findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shipin_quitem_no_map, null, false);

            holder.titleText = (TextView) convertView.findViewById(R.id.jutishipin);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.shoucang);
            holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.didian);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceInfo2 deviceInfo = items.get(position);

        holder.titleText.setText(items.get(position).deviceName);

        holder.titleText.setTag(position);

        // Tags are reset on every bind because a recycled row can now stand for a different
        // position, and the click handlers depend on the tag.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(checkClickHandler);

        if(hideMap) {
            holder.locationLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind and captures this position's deviceInfo, so a
        // recycled row opens the map for its current item.
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BaiduMapActivity.class);
                i.putExtra("playPath", "");
                i.putExtra("dev_dimension", deviceInfo.devDimension);
                i.putExtra("dev_longitude", deviceInfo.devLongitude);
                i.putExtra("device_name", deviceInfo.deviceName);
                i.putExtra("flag", 1);
                context.startActivity(i);

            }
        });

        // Only the exact string "0" gives the checked state and the shipin_bg icon. A null or any
        // other value gives the unchecked state and shipin_cancel_bg.
        if ("0".equals(items.get(position).isCollect)) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.shipin_bg);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first. Without them the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.checkBox.setCompoundDrawables(drawable, null, null, null);
            holder.checkBox.setChecked(true);
        } else {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.shipin_cancel_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.checkBox.setCompoundDrawables(drawable, null, null, null);
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public interface OnTextClickListener {
        public void onTextClick(int position, TextView text);
    }

    public interface OnCheckClickListener {
        public void onCheckClick(int position, CheckBox check);
    }

    public void setCheckListener(OnCheckClickListener checkListener) {
        this.checkListener = checkListener;
    }


    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView titleText = null;
        public CheckBox checkBox = null;
        public RelativeLayout locationLayout = null;
    }
}
