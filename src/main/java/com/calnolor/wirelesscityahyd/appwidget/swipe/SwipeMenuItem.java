/*
 * A chainable holder for one swipe-menu button: each setter stores a value and returns this.
 * SwipeMenuLayout reads the getters when it builds the button's TextView and layout params. No
 * value is checked or converted here.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a side menu. Width and height are in pixels; a content height above 0 makes the
 * button that tall, centred in the row, and the left margin keeps it apart from its neighbour.
 */
public class SwipeMenuItem {

    private final Context context;
    /**
     * Null means the button is drawn with no background.
     */
    private Drawable background;
    private String text;
    private int textSize;
    private int textColor;
    private int width;
    private int height;
    private int contentHeight;
    private int leftMargin;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        // Passing 0 clears the background instead of looking up a resource.
        this.background = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * The default 0 keeps the TextView's own size. Positive values go to TextView.setTextSize,
     * which treats them as sp.
     */
    public SwipeMenuItem setTextSize(int sp) {
        this.textSize = sp;
        return this;
    }

    /**
     * An ARGB colour int passed as is to TextView.setTextColor; the default 0 is fully
     * transparent.
     */
    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * Used directly as the LayoutParams width, so the MATCH_PARENT and WRAP_CONTENT constants work
     * as well as pixel counts. The default 0 gives a button with no width.
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * When above 0, it replaces height as the button's layout height.
     */
    public SwipeMenuItem setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        return this;
    }

    /**
     * Applied as the LinearLayout leftMargin of the button.
     */
    public SwipeMenuItem setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getLeftMargin() {
        return leftMargin;
    }
}
