package com.melvera.cmallmediaui.widget.customListview;

import android.content.Context;
import android.util.AttributeSet;

/** The chat rows' name for the card rows' all-rows list. */
public class MyLinearLayoutForListView extends com.melvera.cardtemplate.views.customListview.MyLinearLayoutForListView {
    /**
     * Passes straight through, so layouts can name the widget in this package.
     */
    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
