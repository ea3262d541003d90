/*
 * Turns every item of an adapter into a child view of a vertical LinearLayout, with no view
 * recycling. Setting the adapter, setting the click listener, or calling changedIF.changed() each
 * removes all rows and builds them again. After each of these calls, the rows and their click
 * handlers match the adapter's data.
 */
package com.melvera.cardtemplate.views.customListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A vertical list that lays out all its rows at once, so it can sit inside a chat row. */
public class MyLinearLayoutForListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClicked(View item, Object itemEntity, int position);
    }

    public interface ChangedIF {
        void changed();
    }

    private LinearLayoutBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /** Builds the rows again from the adapter. */
    public final ChangedIF changedIF = new ChangedIF() {
        @Override
        public void changed() {
            bindLinearLayout();
        }
    };

    public MyLinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        bindLinearLayout();
    }

    private void bindLinearLayout() {
        // Old rows are removed first, so a rebind never duplicates them; with no adapter, the
        // layout stays empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i);
            // A final copy of i lets the click handler know which row it belongs to.
            final int position = i;
            if (onItemClickListener != null) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is fetched at click time, so it reflects the list as it stands
                        // then, not as it was when the row was built.
                        onItemClickListener.onItemClicked(item, adapter.getItem(position), position);
                    }
                });
            }
            addView(item);
        }
    }
}
