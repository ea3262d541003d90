/*
 * Builds one grid cell per emoticon, choosing the large or the normal cell layout from the type
 * given at construction, then filling in its picture and optional name. A delete key is recognised
 * by its emoji text and gets a fixed delete drawable. Other items use their bundled drawable id
 * when it is non-zero, or else load their image path through CMGlide.
 */
package com.melvera.cmallmediaui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.glide.CMGlide;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMEmojicon;

import java.util.List;

/**
 * 颜文字网格视图适配器
 */
public class CMEmojiconGridAdapter extends ArrayAdapter<CMEmojicon> {

    private CMEmojicon.Type emojiconType;

    public CMEmojiconGridAdapter(Context context, @SuppressWarnings("SameParameterValue") int textViewResourceId, List<CMEmojicon> objects, CMEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen only when inflating; a recycled cell keeps its layout, which still
        // fits because emojiconType is not reassigned after construction.
        if (convertView == null) {
            if (emojiconType == CMEmojicon.Type.BIG_EXPRESSION) {
                convertView = View.inflate(getContext(), R.layout.cm_row_big_expression, null);
            } else {
                convertView = View.inflate(getContext(), R.layout.cm_row_expression, null);
            }
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        CMEmojicon emojicon = getItem(position);
        // The name view may be missing from the inflated layout, hence the null check.
        if (textView != null && emojicon.getName() != null) {
            textView.setText(emojicon.getName());
        }

        if ("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
            imageView.setImageResource(R.drawable.cm_btn_delete_expression);
        } else {
            if (emojicon.getIcon() != 0) {
                imageView.setImageResource(emojicon.getIcon());
            } else if (emojicon.getIconPath() != null) {
                CMGlide.with(getContext()).load(emojicon.getIconPath()).into(imageView);
            }
        }

        return convertView;
    }

}
