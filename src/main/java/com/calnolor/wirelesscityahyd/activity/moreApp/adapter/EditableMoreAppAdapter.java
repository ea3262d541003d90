/*
 * Backs the editable list of apps in MoreAppActivity. Each cell shows a bean's name, corner badge
 * and Glide-loaded icon, and in edit mode items past the activity's default count show a delete
 * mark. Reordering and removal go through moveItem, setSelectedPosition and removeSelected, which
 * change items in place. Some cells are drawn as empty slots (transport image, no text): the drop
 * target, the selected cell, and the last cell when the add button is hidden. Every list change
 * sets dataChanged and calls notifyDataSetChanged.
 */
package com.calnolor.wirelesscityahyd.activity.moreApp.adapter;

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
import com.calnolor.wirelesscityahyd.activity.moreApp.MoreAppActivity;
import com.calnolor.wirelesscityahyd.bean.MoreAppBean;

import java.util.List;

public class EditableMoreAppAdapter extends BaseAdapter {

    public List<MoreAppBean> items;
    private TextView titleView;
    /**
     * Index of the cell drawn as an empty slot; -1 means none. removeSelected deletes the item at
     * this index.
     */
    public int selectedPosition = -1;

    private MoreAppActivity activity;

    /**
     * Target index of the last moveItem; drawn empty once while moved is true.
     */
    private int dropPosition;

    boolean addButtonVisible = true;

    private ImageView iconView;

    /**
     * While true, the one-time empty drawing of the drop target is skipped, and moved stays set
     * until a render with this flag false.
     */
    private boolean suppressMoveHighlight = false;

    private boolean moved = false;

    private boolean dataChanged = false;

    public EditableMoreAppAdapter(MoreAppActivity activity, List<MoreAppBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return getBean(position);
    }
    public MoreAppBean getBean(int index){
       // Returns null for a null or empty list; otherwise an out-of-range index throws from
       // List.get.
       return (items == null || items.size() == 0) ? null : items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so no state carries over from a recycled cell;
        // titleView and iconView only hold the last cell built.
        convertView = LayoutInflater.from(activity).inflate(R.layout.more_app_item, null);
        titleView = (TextView)convertView.findViewById(R.id.text_item);
        iconView = (ImageView)convertView.findViewById(R.id.icon_iamge);

        final MoreAppBean item = getBean(position);
        titleView.setText(item.getChName());
        //左上角标题
        TextView activeTitle =(TextView) convertView.findViewById(R.id.active_title);
        //背景
        ImageView activeBg = (ImageView) convertView.findViewById(R.id.active_bg);
        // getappCorner must not return null, since length is called on it.
        if(item.getappCorner().length()>0){
            activeTitle.setText(item.getappCorner());
            activeTitle.setVisibility(View.VISIBLE);
            activeBg.setVisibility(View.VISIBLE);
        }


        if(!TextUtils.isEmpty(item.getImageUrl())){
            Glide.with(activity)
                    .load(item.getImageUrl())
                    .error(R.drawable.sybtmr)
                    .into(iconView);

        }else {
            iconView.setImageResource(R.drawable.sybtmr);
        }

        ImageView addButton = (ImageView)convertView.findViewById(R.id.add_button);
        LinearLayout bacLayout = (LinearLayout)convertView.findViewById(R.id.bac_guanli);

        // For the first getDefaultCount items only the title is disabled, and the add button keeps
        // the visibility the layout gives it.
        if(position < activity.getDefaultCount()){
            // default items set disabled
            titleView.setEnabled(false);

        }else if(activity.isEditMode()){
            // other items show the delete mark image
            addButton.setImageResource(R.drawable.shanchutb);
            addButton.setVisibility(View.VISIBLE);
            activeTitle.setVisibility(View.GONE);
            activeBg.setVisibility(View.GONE);

        }else{
            // not edit mode,hide the mark image
            addButton.setVisibility(View.GONE);

        }

        // The empty-slot blocks below run in order and each overrides the normal drawing. This one
        // also clears moved, so only the first render of the drop target after a move is empty.
        if(moved && position == dropPosition && !suppressMoveHighlight){
            // move item,set text invisible and set background transport
            titleView.setText("");
            iconView.setImageResource(R.drawable.transport);
            titleView.setSelected(true);
            titleView.setEnabled(true);
            moved = false;
            activeTitle.setVisibility(View.GONE);
            activeBg.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

        }

        if(!addButtonVisible && position==items.size()-1){
            // last item,set text invisible and set background transport
            titleView.setText("");
            iconView.setImageResource(R.drawable.transport);
            titleView.setSelected(true);
            titleView.setEnabled(true);
            activeTitle.setVisibility(View.GONE);
            activeBg.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        if(selectedPosition == position){
            // selected item ,set text invisible and set background transport,set delete mark image invisible
            titleView.setText("");
            iconView.setImageResource(R.drawable.transport);
            activeTitle.setVisibility(View.GONE);
            activeBg.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

        }

        return convertView;
    }
    public void addItem(MoreAppBean bean){
        items.add(bean);
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void moveItem(int startPosition, int endPosition) {
        dropPosition = endPosition;
        MoreAppBean startItem = getBean(startPosition);
        // Moving forward inserts after the target and then removes the original: [A,B,C,D] with 0
        // to 2 becomes [A,B,C,A,D], then [B,C,A,D]. Moving backward inserts at the target and
        // removes the original, now one place later: 3 to 1 gives [A,D,B,C,D], then [A,D,B,C].
        // Equal positions leave the list unchanged.
        if(startPosition < endPosition){
            items.add(endPosition+1, startItem);
            items.remove(startPosition);
        }else{
            items.add(endPosition, startItem);
            items.remove(startPosition+1);
        }
        moved = true;
        dataChanged = true;
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public void removeSelected(){
        // With nothing selected, only the flags reset and the list is refreshed.
        if(selectedPosition != -1){
            items.remove(selectedPosition);
        }
        selectedPosition = -1;
        dataChanged = true;
        notifyDataSetChanged();
    }
    public void setAddButtonVisible(boolean value){
        addButtonVisible = value;
    }
    public void setSuppressMoveHighlight(boolean value){
        suppressMoveHighlight = value;
    }
}
