package com.calnolor.wirelesscityahyd.appwidget.decoration;

import android.content.Context;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexTagBean;

import java.util.List;

/**
 * Date headers over the growth events: each day's events under a bar with its date.
 */
public class DateSectionDecoration extends IndexHeaderDecoration {

    /**
     * Behaves as IndexHeaderDecoration; the bars show each item's tag, so tags hold the dates.
     */
    public DateSectionDecoration(Context context, List<? extends BaseIndexTagBean> items) {
        super(context, items);
    }
}
