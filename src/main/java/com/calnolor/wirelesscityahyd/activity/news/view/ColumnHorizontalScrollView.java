/*
 * Horizontal strip that toggles two shade images as it scrolls. setParam supplies the content
 * view, the shades and a screen width, then sets the shades for the current scroll. Every later
 * scroll event recomputes them in updateShades.
 */
package com.calnolor.wirelesscityahyd.activity.news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The channel strip: shows the left shade once it is scrolled away from its start and the right
 * shade while more channels lie beyond the right edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private ImageView leftShade;
    private ImageView rightShade;
    /**
     * Stands in for the view's own width until the view has been laid out.
     */
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
            ImageView rightShade, View moreColumns, View columnLayout) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        // Sets the shades at once, before any scroll event has arrived.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l is the new horizontal scroll offset.
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        // Scroll events that arrive before setParam are ignored.
        if (content == null) {
            return;
        }
        leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // getWidth is 0 before layout, so the supplied screen width is used instead.
        int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
        // The right shade shows while content lies past the right edge. For example, content 1200
        // wide scrolled to 300 in a 720-wide view leaves 900 > 720, so the shade is visible.
        rightShade.setVisibility(content.getWidth() - scrollX > visibleWidth ? View.VISIBLE : View.GONE);
    }
}
