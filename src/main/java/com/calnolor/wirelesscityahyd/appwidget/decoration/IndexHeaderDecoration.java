/*
 * Draws section header bars for a RecyclerView whose items carry a tag. getItemOffsets reserves
 * headerHeight pixels above each item whose tag differs from the item before it, and onDraw paints
 * a bar with that tag into the gap. onDrawOver paints the first visible child's tag as a bar at
 * the top of the list. All three go through isFirstOfSection and tagAt over the same items list,
 * so that list's indexes must match the adapter positions.
 */
package com.calnolor.wirelesscityahyd.appwidget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexTagBean;

import java.util.List;

/**
 * Section headers over a list: a bar with the item's tag above the first item of each tag, and
 * the current section's bar kept at the top while the list scrolls.
 */
public class IndexHeaderDecoration extends RecyclerView.ItemDecoration {
    private final List<? extends BaseIndexTagBean> items;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textPadding;

    public IndexHeaderDecoration(Context context, List<? extends BaseIndexTagBean> items) {
        this.items = items;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels once; at density 3 the bar is 90 px tall
        // and the text starts 45 px in.
        headerHeight = (int) (30 * density);
        textPadding = (int) (15 * density);
        background.setColor(0xFFF2F2F2);
        text.setColor(Color.DKGRAY);
        text.setTextSize(14 * density);
    }

    private String tagAt(int position) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed; this
        // range check turns it, and any index past the list, into null, which means no header.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position).getTag();
    }

    /** True when the item at the position starts a new section. */
    private boolean isFirstOfSection(int position) {
        String tag = tagAt(position);
        // A null tag never starts a section. Position 0 starts one whenever it has a tag; for tags
        // A, A, B, positions 0 and 2 get bars.
        return tag != null && (position == 0 || !TextUtils.equals(tag, tagAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, isFirstOfSection(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isFirstOfSection(position)) {
                // The bar fills the gap that getItemOffsets left, ending exactly at the child's
                // top edge.
                drawHeader(canvas, parent, child.getTop() - headerHeight, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        // onDrawOver runs after the children are drawn, so this bar at y 0 covers whatever item is
        // scrolled under it.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        String tag = tagAt(position);
        if (tag != null) drawHeader(canvas, parent, 0, tag);
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, int top, String tag) {
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        // Centres the text vertically, because metrics.top is negative and metrics.bottom
        // positive. With headerHeight 90, top -38 and bottom 10, the baseline is top + (90 - 10 +
        // 38) / 2 = top + 59.
        float baseline = top + (headerHeight - metrics.bottom - metrics.top) / 2;
        canvas.drawText(tag, parent.getPaddingLeft() + textPadding, baseline, text);
    }
}
