/*
 * Draws a vertical strip of section letters and turns a touch on it into a scroll of the linked
 * list. setSourceData fills in each item's pinyin and tag, sorts the caller's list in place and
 * rebuilds the letters shown, so the positions positionOf finds are positions in that same sorted
 * list. onDraw and onTouchEvent split the inner height into equal cells, one per letter, so what
 * is drawn and what is hit match. The hint view, layout manager and needRealIndex are plain fields
 * that the chained setters fill; needRealIndex is read only inside setSourceData, so it has to be
 * set before that call.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The letters A to Z and # down the side of a contact list. setSourceData gives each item the
 * pinyin of its name and its first letter as section tag, and sorts the items by it; touching a
 * letter shows it in the hint and scrolls the list to its first item.
 */
public class IndexBar extends View {
    /**
     * Twenty-seven entries, A to Z then #, in the same order the sort gives the tags.
     */
    private static final List<String> ALL = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shows every letter until setSourceData runs.
     */
    private List<String> indexes = new ArrayList<String>(ALL);
    /**
     * Holds the caller's list itself, not a copy, so the sort in setSourceData reorders the
     * caller's data.
     */
    private List<? extends BaseIndexPinyinBean> sourceData = new ArrayList<BaseIndexPinyinBean>();
    private boolean needRealIndex;
    private TextView hintTextView;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
        return this;
    }

    /** True shows only the letters that the data has; false shows them all. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<? extends BaseIndexPinyinBean> data) {
        sourceData = data;
        Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        for (BaseIndexPinyinBean bean : data) {
            String target = bean.getTarget();
            // Han characters become Latin pinyin with accents dropped, and spaces are removed so a
            // multi-character name gives one word; a null or empty target gives an empty pinyin.
            String pinyin = TextUtils.isEmpty(target) ? "" : toLatin.transliterate(target).replace(" ", "");
            bean.setPyCity(pinyin);
            String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.US);
            // Anything not starting with a Latin letter goes under #: a pinyin starting "b" gets
            // B, while one starting with a digit, or an empty one, gets #.
            bean.setTag(first.matches("[A-Z]") ? first : "#");
        }
        // Sorts by tag with # last, then by pinyin within a tag; the list must be modifiable,
        // since Collections.sort changes it in place.
        Collections.sort(data, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                if (a.getTag().equals(b.getTag())) return a.getPyCity().compareTo(b.getPyCity());
                if ("#".equals(a.getTag())) return 1;
                if ("#".equals(b.getTag())) return -1;
                return a.getTag().compareTo(b.getTag());
            }
        });
        // Walking the sorted list keeps the letters in sorted order, # last, each one only once.
        if (needRealIndex) {
            indexes = new ArrayList<String>();
            for (BaseIndexPinyinBean bean : data) {
                if (!indexes.contains(bean.getTag())) indexes.add(bean.getTag());
            }
        } else {
            indexes = new ArrayList<String>(ALL);
        }
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        // Example: 540 px high with no padding and 27 letters gives 20 px cells; subtracting half
        // of ascent plus descent puts each letter's middle on its cell's middle.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is refused, so it passes on.
        if (indexes.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
                // A touch at y 45 with 20 px cells falls in cell 2, C; touches above or below the
                // strip are clamped to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                String letter = indexes.get(index);
                if (hintTextView != null) {
                    hintTextView.setVisibility(VISIBLE);
                    hintTextView.setText(letter);
                }
                // A letter the data lacks gives -1 and the list stays where it is.
                int position = positionOf(letter);
                // Offset 0 puts the section's first item at the list's top.
                if (layoutManager != null && position >= 0) layoutManager.scrollToPositionWithOffset(position, 0);
                // Taking down and move keeps the rest of the gesture coming here.
                return true;
            default:
                // Up, cancel and any other action hide the hint.
                if (hintTextView != null) hintTextView.setVisibility(GONE);
                return true;
        }
    }

    /** The first item of the letter's section, or -1 when there is none. */
    int positionOf(String letter) {
        // Relies on the sort: the first item with this tag starts its section.
        for (int i = 0; i < sourceData.size(); i++) {
            if (letter.equals(sourceData.get(i).getTag())) return i;
        }
        return -1;
    }
}
