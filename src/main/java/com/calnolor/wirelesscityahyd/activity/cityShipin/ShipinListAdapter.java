/*
 * Binds a flat list of RoadDataBean devices to rows with a name, a collect checkbox and a
 * container that opens BaiduMapActivity. A device whose isCollect is "0" shows as checked with the
 * shipin_bg icon. Any other value shows as unchecked with the shipin_cancel_bg icon. Checkbox
 * clicks share one handler that reads the row position from the view's tag and passes it to the
 * ItemCheckListener set through setExpandableAdapter. editMode hides the container on the next
 * bind.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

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
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;

import java.util.ArrayList;
import java.util.List;

public class ShipinListAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * May be null; getCount then reports 0, so no rows are built.
     */
    private List<RoadDataBean> items = null;

    // 是否编辑模式（显示多项选择CheckBox）
    public boolean editMode = false;
    // 已选择的项List
    private List<RoadDataBean> selected = new ArrayList<RoadDataBean>();

    private List<String> names = new ArrayList<String>();

    private ItemTextClickListener textListener;
    private ItemCheckListener expandableAdapter;

    /**
     * 构造函数
     *
     * @param c 应用程序上下文
     */
    public ShipinListAdapter(Context c, List<RoadDataBean> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ListItemHolder();
            convertView = inflater.inflate(R.layout.shipin_quitem_no_map, null, false);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.jutishipin);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.shoucang);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.didian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListItemHolder) convertView.getTag();
        }


        final RoadDataBean item = items.get(position);
        viewHolder.titleView.setText(items.get(position).deviceName);
        // Positions are stored as tags and reset on every bind, because the shared click handlers
        // use them to find the row, and a recycled view would otherwise report its old position.
        viewHolder.titleView.setTag(Integer.valueOf(position));
        viewHolder.checkBox.setTag(Integer.valueOf(position));

        // One handler object serves every row; it tells rows apart only through the tag set above.
        viewHolder.checkBox.setOnClickListener(checkClickHandler);


        // An INVISIBLE container keeps its layout space but takes no clicks, so in edit mode the
        // map can't be opened.
        if (editMode) {
            viewHolder.container.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.container.setVisibility(View.VISIBLE);
        }


        // A new listener is set on each bind so it captures this position's item, not the item of
        // the row the view was recycled from.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, BaiduMapActivity.class);
                intent.putExtra("playPath", "");
                // The map screen gets the device's two coordinate values, its name, an empty
                // "playPath" and flag 1.
                intent.putExtra("dev_dimension", item.devDimension);
                intent.putExtra("dev_longitude", item.devLongitude);
                intent.putExtra("device_name", item.deviceName);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            }

        });


        // "0".equals also handles a null isCollect, which falls into the unchecked branch.
        if ("0".equals(items.get(position).isCollect)) {
            Drawable playable=context.getResources().getDrawable(R.drawable.shipin_bg);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; empty bounds would leave the icon invisible.
            playable.setBounds(0, 0, playable.getMinimumWidth(), playable.getMinimumHeight());
            viewHolder.checkBox.setCompoundDrawables(playable, null, null, null);

            // The checked state is set in both branches so a recycled row never keeps the previous
            // device's state.
            viewHolder.checkBox.setChecked(true);
        } else {
            Drawable playables= context.getResources().getDrawable(R.drawable.shipin_cancel_bg);
            playables.setBounds(0, 0, playables.getMinimumWidth(), playables.getMinimumHeight());
            viewHolder.checkBox.setCompoundDrawables(playables, null, null, null);

            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public final class ListItemHolder {

        public TextView titleView = null;
        public CheckBox checkBox = null;
        public RelativeLayout container = null;
    }

    /**
     * 当CheckBox选择状态变更时调用的Adapter接口<br/>
     * 主要用于将Adapter中各CheckBox状态传递到Activity或其它使用该Adapter的父类/窗体中。
     *
     */
    public interface ItemCheckListener {
        public void onCheckChanged(int postion, CheckBox checkBox);
    }

    /**
     * Registers the listener that checkClickHandler calls; until it is set, or if null is passed,
     * a click only toggles the CheckBox itself.
     */
    public void setExpandableAdapter(ItemCheckListener _expandableAdapter) {
        expandableAdapter = _expandableAdapter;
    }


    public interface ItemTextClickListener {
        public void onTextClicked(int position, TextView view);
    }

    private View.OnClickListener textClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            if (null != textListener) {
                int position = ((Integer) v.getTag()).intValue();
                TextView textView = (TextView) v;
                textListener.onTextClicked(position, textView);
            }
        }
    };

    private View.OnClickListener checkClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            if (null != expandableAdapter) {
                // Relies on getView having tagged the box with an Integer position; the box passed
                // on already shows its new checked state.
                int position = ((Integer) v.getTag()).intValue();
                CheckBox box = (CheckBox) v;
                expandableAdapter.onCheckChanged(position, box);
            }
        }
    };


}
