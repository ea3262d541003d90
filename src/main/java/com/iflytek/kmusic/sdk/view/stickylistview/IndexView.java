/*
 * Draws the SECTIONS labels as equal-height cells down a vertical strip and turns a press or drag
 * at some height into a section index. When the attached list's adapter is a SectionIndexer, it
 * maps that index to a row, and the list then selects that row. setListView must be called first.
 * Until then touches are still consumed but nothing scrolls.
 */
package com.iflytek.kmusic.sdk.view.stickylistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * 侧边字母索引：按下或滑过一个分组名，列表跳到该分组的第一行
 */
public final class IndexView extends View {

    /** The groups in list order: the hot singers, A to Z, then all others. */
    public static final String[] SECTIONS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "其他"};

    /**
     * LETTERS refers to the same array object as SECTIONS, so a change made through either name
     * shows in both.
     */
    public static final String[] LETTERS = SECTIONS;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickyListHeadersListView listView;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setListView(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Each cell is an equal share of the height: with 28 sections and a 560 px tall view, a
        // cell is 20 px.
        float cell = (float) getHeight() / SECTIONS.length;
        // The text is capped at 80% of a cell or half the width: a 20 px cell and a 30 px wide
        // view give min(16, 15) = 15.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.5f));
        for (int i = 0; i < SECTIONS.length; i++) {
            // the two named groups show their first character only
            canvas.drawText(SECTIONS[i].substring(0, 1), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Maps the touch height to a cell: y = 110 in a 560 px view gives 110 / 560 * 28 =
            // 5.5, cast to 5, which is "E".
            int section = (int) (event.getY() / getHeight() * SECTIONS.length);
            // A drag past the edges gives indexes outside the array: y = -30 gives -1 and y = 600
            // gives 30, clamped to 0 and 27.
            section = Math.max(0, Math.min(SECTIONS.length - 1, section));
            if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
                int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(section);
                // an empty group has no first row
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
            // Returning true on the down event keeps the following move events coming to this
            // view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
