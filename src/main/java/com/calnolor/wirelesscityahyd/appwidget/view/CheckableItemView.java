/*
 * Builds a horizontal row in code, with no layout file: a text that stretches across the width and
 * a radio button at the right end. The Checkable methods all pass through to the radio button, so
 * the row's checked state is exactly the button's, and toggle flips it by reading it and then
 * writing it.
 */
package com.calnolor.wirelesscityahyd.appwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * A row of a single-choice list: its text and a mark that the list checks.
 */
public class CheckableItemView extends LinearLayout implements Checkable {
    private final TextView textView;
    private final RadioButton mark;

    public CheckableItemView(Context context) {
        this(context, null);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp turned into pixels and truncated to an int, so at density 2.0 the row gets 30 px
        // of padding on every side.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        // Width 0 with weight 1 lets the text take all the space the mark leaves.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mark = new RadioButton(context);
        // Not clickable or focusable, so a tap reaches the row rather than the button, and the
        // button changes only when setChecked is called.
        mark.setClickable(false);
        mark.setFocusable(false);
        addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void setChecked(boolean checked) {
        mark.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mark.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
