package com.calnolor.wirelesscityahyd.appwidget.decoration;

import android.content.Context;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexTagBean;

import java.util.List;

/**
 * Letter headers over the phone friends: each letter's contacts under a bar with it.
 */
public class SectionDecoration extends IndexHeaderDecoration {

    /**
     * Behaves as IndexHeaderDecoration; the bars show each item's tag, here the letter.
     */
    public SectionDecoration(Context context, List<? extends BaseIndexTagBean> items) {
        super(context, items);
    }
}
