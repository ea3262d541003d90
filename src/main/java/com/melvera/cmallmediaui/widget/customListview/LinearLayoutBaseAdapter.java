package com.melvera.cmallmediaui.widget.customListview;

import android.content.Context;

import java.util.List;

/** The chat rows' name for the card rows' list adapter. */
public abstract class LinearLayoutBaseAdapter extends com.melvera.cardtemplate.views.customListview.LinearLayoutBaseAdapter {
    /**
     * Passes the context and list unchanged; subclasses supply the rows.
     */
    public LinearLayoutBaseAdapter(Context context, List<?> dataList) {
        super(context, dataList);
    }
}
