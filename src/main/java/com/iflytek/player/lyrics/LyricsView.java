/*
 * Karaoke lyric display: a ViewGroup holding one ContentView that draws every sentence stacked
 * vertically, while the outer view scrolls to follow playback. setProgress stores the time and
 * finds the current sentence by start time, then animates scrollY to that sentence's line. That
 * line's position comes from lineTops, aligned to the top or the vertical center.
 * ContentView.onDraw rebuilds lineTops on each pass and colors each line by singer role; the
 * active line gets a two-color split that follows the word timings. Dragging scrolls the view by
 * hand and reports to OnSentenceSelectListener the sentence under the alignment point. lineTops is
 * written by drawing and read by scrolling and hit-testing, so nothing auto-scrolls until the
 * content has been drawn once.
 */
package com.iflytek.player.lyrics;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utils.DensityUtils;

@SuppressWarnings("unused")
public final class LyricsView extends ViewGroup {
    private final Paint textPaint;//文字画笔
    private final PaintFlagsDrawFilter textPaintFlags;
    /**
     * Each color pair holds the sung color at index 0 and the not-yet-sung color at index 1; the
     * gradient in onDraw puts index 0 left of the split.
     */
    private final int[] defaultColors;//默认说话人的高亮颜色
    private final int[] manColors;//男生说话人的蓝色高亮颜色
    private final int[] womanColors;//女生说话人的粉色高亮颜色
    private final int[] chorusColors;//合唱的绿色高亮颜色
    /**
     * Maps a sentence index to the top y of its line in ContentView coordinates, filled during the
     * last draw.
     */
    private final SparseIntArray lineTops;
    private LyricsInfo lyrics = null;//字幕信息
    private boolean manualScroll = false;//是否使用手动浏览
    private boolean dragging = false;//是否拖动
    private OnSentenceSelectListener selectListener;//句子选中事件监听器
    private long progress = 0;//当前时间
    private float lineHeight = 0;//字幕行的高度
    private int lineSpacing = 0;//字幕行的间距
    private ValueAnimator scrollAnimator;
    /**
     * Last scroll target; set to -1 after a drag so the next setProgress always animates back to
     * the current line.
     */
    private int targetScrollY;
    private int alignment = Alignment.CENTER;//布局居中对齐
    /**
     * Measured height of the tallest child, which bounds scrolling in clampScroll.
     */
    private int contentHeight = 0;
    private ContentView contentView;//内容显示
    private float lastTouchY;//触控点

    public LyricsView(@NonNull Context context) {
        super(context);
        textPaint = new Paint();
        defaultColors = new int[]{Color.parseColor("#00C6FF"), 0xFFFFFFFF};
        manColors = new int[]{0xFFFFFFFF, Color.parseColor("#00C6FF")};
        womanColors = new int[]{0xFFFFFFFF, Color.parseColor("#FF0048")};
        chorusColors = new int[]{0xFFFFFFFF, Color.parseColor("#1CB303")};
        lineTops = new SparseIntArray();
        textPaintFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init();
    }

    public LyricsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        defaultColors = new int[]{Color.parseColor("#00C6FF"), 0xFFFFFFFF};
        manColors = new int[]{0xFFFFFFFF, Color.parseColor("#00C6FF")};
        womanColors = new int[]{0xFFFFFFFF, Color.parseColor("#FF0048")};
        chorusColors = new int[]{0xFFFFFFFF, Color.parseColor("#1CB303")};
        lineTops = new SparseIntArray();
        textPaintFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init();
    }

    public LyricsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        defaultColors = new int[]{Color.parseColor("#00C6FF"), 0xFFFFFFFF};
        manColors = new int[]{0xFFFFFFFF, Color.parseColor("#00C6FF")};
        womanColors = new int[]{0xFFFFFFFF, Color.parseColor("#FF0048")};
        chorusColors = new int[]{0xFFFFFFFF, Color.parseColor("#1CB303")};
        lineTops = new SparseIntArray();
        textPaintFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        init();
    }

    private void init() {
        contentView = new ContentView(getContext());//字幕显示对象
        // The content is added before setPadding runs, so the padding below can be forwarded to
        // it.
        addViewInLayout(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextSize(DensityUtils.dpToPx(getContext(), 14.0f));
        setLineSpacing(DensityUtils.dpToPx(getContext(), 4.0f));
        // Routes the view's own padding to contentView through the setPadding override.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * 根据Y轴偏移量返回所在字幕行的索引
     *
     * @param yOffset
     * @return
     */
    private int lineIndexAt(int yOffset) {
        // Turns a scroll position into the content y at the alignment point, then returns the last
        // line whose top is at or above it, or 0 when no line qualifies. Example with line height
        // 40 and spacing 10 (tops 0, 50, 100), centered in a 200 px view, scrollY 30: offset
        // 30+100-20 = 110, which gives index 2.
        int offset = 0;
        if (alignment == Alignment.TOP) {
            offset = yOffset + lineSpacing;
        } else if (alignment == Alignment.CENTER) {
            offset = yOffset + (getMeasuredHeight() / 2) - ((int) lineHeight / 2);
        }

        int index = 0;
        int size = lineTops.size();
        for (int i = 0; i < size; i++) {
            if (lineTops.get(i) > offset) {
                break;
            }

            index = i;
        }

        return index;
    }

    private int clampScroll(int top) {
        // Limits scrolling to 0 through |view height − content height|; a 600 px view over 1000 px
        // of content allows 0..400.
        return Math.max(0, Math.min(top, Math.abs(getMeasuredHeight() - contentHeight)));
    }

    public final long getProgress() {
        return progress;
    }

    /**
     * 搜索字幕句子的索引
     *
     * @param time
     * @return
     */
    public final int findLineIndex(long time) {
        // Linear search for the last sentence starting at or before time; it returns 0 when time
        // is before the first sentence or there are none, and -1 without lyrics.
        if (lyrics == null) {
            return -1;
        }

        int index = 0;
        int size = lyrics.sentences.size();
        for (int i = 0; i < size; i++) {
            if (lyrics.sentences.get(i).getStartTime() > time) {
                break;
            }

            index = i;
        }

        return index;
    }

    public final LyricsView enableManualScroll() {
        manualScroll = true;
        return this;
    }

    public final LyricsView setTextSize(int size) {
        // Negative sizes become 0; the line height follows from the font metrics, and the layout
        // is redone because the content size changes.
        textPaint.setTextSize(Math.max(0, size));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        lineHeight = (metrics.bottom - metrics.top);

        requestLayout();
        return this;
    }

    /**
     * 设置显示的歌词
     *
     * @param lyrics
     * @return
     */
    public final LyricsView setLyrics(LyricsInfo lyrics) {
        this.lyrics = lyrics;
        requestLayout();
        return this;
    }

    /**
     * 设置字幕行的间距
     *
     * @param spacing
     * @return
     */
    public final LyricsView setLineSpacing(int spacing) {
        // Negative values become 0; no relayout is requested, so the change shows at the next
        // measure and draw.
        lineSpacing = Math.max(0, spacing);
        return this;
    }

    /**
     * 设置字幕对齐方式
     *
     * @param mode
     * @return
     */
    public final LyricsView setAlignment(@NonNull int mode) {
        alignment = mode;
        // Only the content is redrawn; the scroll target changes at the next setProgress.
        contentView.invalidate();
        return this;
    }

    /**
     * 根据索引返回字幕句子
     *
     * @param index
     * @return
     */
    public final LyricSentence getLine(int index) {
        if (lyrics == null || index < 0 || index >= lyrics.sentences.size()) {
            return null;
        }

        return lyrics.sentences.get(index);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The child is centered horizontally and placed at the top padding, which is always 0
            // here because setPadding clears it.
            int contentLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
            int contentTop = getPaddingTop();
            child.layout(contentLeft, contentTop, contentLeft + child.getMeasuredWidth(), contentTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();

        int maxWidth = 0;
        int maxHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (contentView == child) {
                // Forces the content to re-measure even when the spec is unchanged, since its size
                // depends on the lyrics and text size.
                child.forceLayout();
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }

            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            // The tallest child so far is kept for clampScroll.
            contentHeight = maxHeight;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a constraint the view wraps its content; otherwise it takes the size the spec
        // gives.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? getPaddingLeft() + getPaddingRight() + maxWidth :
                getDefaultSize(minWidth, widthMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? getPaddingTop() + getPaddingBottom() + maxHeight :
                getDefaultSize(minHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean noEvent = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts out as a possible click, and the threshold is measured from
                // this point.
                dragging = false;
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch released without moving more than 10 px counts as a click, and the
                // listener is not notified.
                if (!dragging) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    break;
                }

                if (selectListener != null) {
                    selectListener.onScrollStop(this, lineIndexAt(getScrollY()));
                }

                dragging = false;
                targetScrollY = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Dragging starts only after more than 10 px of movement; the move that crosses
                // the threshold does not scroll yet.
                if (!dragging) {
                    dragging = Math.abs(lastTouchY - y) > 10;
                } else {
                    // Scrolls by the finger's movement since the last event, kept inside the
                    // content.
                    scrollTo(0, clampScroll(getScrollY() + (int) (lastTouchY - y)));
                    if (selectListener != null) {
                        selectListener.onScrolling(this, lineIndexAt(getScrollY()));
                    }
                }

                if (dragging) {
                    // lastTouchY is updated only while dragging, so before that the distance keeps
                    // growing from the down point.
                    lastTouchY = y;
                }
                break;

            default:
                // Other actions are not consumed.
                noEvent = true;
                break;
        }

        return !noEvent;
    }

    public final void setOnSelectSentenceListener(OnSentenceSelectListener l) {
        selectListener = l;
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // LyricsView 自身不留内边距，内边距交给 ContentView
        super.setPadding(0, 0, 0, 0);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (contentView == child) {
                child.setPadding(left, top, right, bottom);
                break;
            }
        }
    }

    public final void setProgress(long newProgress) {
        // Redraw only when the time actually changes.
        if (progress != newProgress) {
            contentView.invalidate();
        }

        progress = newProgress;
        // While the user drags, auto-scrolling is suspended so it does not fight the finger.
        if (!dragging) {
            int index = findLineIndex(progress);
            // lineTops is empty until the first draw, so the index is checked against it rather
            // than against the sentence count.
            if (index >= 0 && index < lineTops.size()) {
                int tops = lineTops.get(index);
                if (alignment == Alignment.TOP) {
                    tops -= lineSpacing;
                } else if (alignment == Alignment.CENTER) {
                    tops += (((int) lineHeight) / 2);
                    tops -= (getMeasuredHeight() / 2);
                } else {
                    // Any other alignment scrolls to the top.
                    tops = 0;
                }

                tops = clampScroll(tops);
                if (tops != targetScrollY) {
                    targetScrollY = tops;
                    if (scrollAnimator != null) {
                        scrollAnimator.cancel();
                    }

                    // Animates from the current scroll position to the target over 300 ms, after
                    // any earlier animation has been cancelled.
                    scrollAnimator = ObjectAnimator.ofInt(getScrollY(), targetScrollY).setDuration(300);
                    scrollAnimator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
                    scrollAnimator.start();
                }
            }
        }
    }

    public static final class Alignment {
        public static final int TOP = 1;
        public static final int CENTER = 2;
        private static final int[] VALUES = {TOP, CENTER};

        public static int[] values() {
            // A copy is returned so callers cannot change the constants.
            return VALUES.clone();
        }

        protected Alignment() {
        }
    }

    public interface OnSentenceSelectListener {
        void onScrolling(LyricsView view, int index);

        void onScrollStop(LyricsView view, int index);
    }

    /**
     * Draws all sentences at fixed line positions, recording each line's top for the outer view's
     * scroll and hit-testing.
     */
    public final class ContentView extends View {
        public ContentView(Context context) {
            super(context);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            // Cleared on every pass, so lineTops stays empty while there are no lyrics.
            lineTops.clear();
            canvas.setDrawFilter(textPaintFlags);
            if (lyrics == null) {
                return;
            }

            int size = lyrics.sentences.size();
            if (size <= 0) {
                return;
            }

            float canvasWidth = (float) getMeasuredWidth();
            for (int index = 0; index < size; index++) {
                LyricSentence sentence = lyrics.sentences.get(index);
                float textWidth = textPaint.measureText(sentence.toString());
                // Each line is centered, and lines wider than the view start at the left edge.
                float textLeft = Math.max(0, (canvasWidth - textWidth) / 2);

                int[] sentenceColors;
                if (LyricSentence.SingerRole.MAN == sentence.role) {
                    sentenceColors = manColors;
                } else if (LyricSentence.SingerRole.WOMAN == sentence.role) {
                    sentenceColors = womanColors;
                } else if (LyricSentence.SingerRole.CHORUS == sentence.role) {
                    sentenceColors = chorusColors;
                } else {
                    sentenceColors = defaultColors;
                }

                boolean completed = false;
                long curProgress = progress;
                int wordCount = sentence.words.size();
                if (wordCount > 0) {
                    // A sentence counts as active only while progress is within its time span and
                    // it has words.
                    completed = curProgress >= sentence.getStartTime() && curProgress <= sentence.getEndTime();
                }

                if (completed) {
                    float completedTextWidth = 0f;
                    for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
                        LyricWord word = sentence.words.get(wordIndex);
                        // Finished words add their full width; the word being sung adds a share by
                        // elapsed time. For example a 100 px word from 1000 to 1500 ms at progress
                        // 1200 adds 40 px.
                        if (progress > word.endMs) {
                            completedTextWidth += textPaint.measureText(word.text);
                        } else if (progress >= word.beginMs && progress <= word.endMs) {
                            float wordWidth = textPaint.measureText(word.text);
                            long time = Math.max(0, word.endMs - word.beginMs);
                            if (0 >= time) {
                                // A word with no duration counts as fully sung, which avoids
                                // dividing by zero.
                                completedTextWidth += wordWidth;
                            } else {
                                completedTextWidth += wordWidth * (progress - word.beginMs) / time;
                            }
                        }
                    }

                    // A line wider than the view slides left once the sung part passes 65% of the
                    // width, but never past the point where its end meets the right edge. Example:
                    // canvas 400, text 700, sung 360 gives textLeft = -min(100, 300) = -100.
                    if (textWidth - canvasWidth > 0 && completedTextWidth > 0.65f * canvasWidth) {
                        textLeft = -Math.min(completedTextWidth - 0.65f * canvasWidth, textWidth - canvasWidth);
                    }

                    float gradientOffset = completedTextWidth + textLeft;
                    if (!manualScroll) {
                        // A one-pixel-wide clamped gradient gives a sharp split: the sung color to
                        // the left of gradientOffset and the unsung color to the right.
                        textPaint.setShader(new LinearGradient(gradientOffset - 1, 0, gradientOffset, 0, sentenceColors, null, Shader.TileMode.CLAMP));
                    } else {
                        textPaint.setColor(defaultColors[1]);
                    }
                } else {
                    textPaint.setShader(null);
                    if (manualScroll) {
                        textPaint.setColor(defaultColors[1]);
                    } else {
                        // Sentences not yet started use the unsung color, and finished ones use
                        // the sung color.
                        textPaint.setColor(progress < sentence.getStartTime() ? sentenceColors[1] : sentenceColors[0]);
                    }
                }

                // Line tops are evenly spaced by line height plus spacing, below the top padding.
                float textTop = getPaddingTop() + (lineHeight * index) + (lineSpacing * index);
                lineTops.put(index, (int) textTop);

                // The baseline sits at three quarters of the line height below the top.
                float textBaseline = (float) (textTop + lineHeight * 0.75);
                canvas.drawText(sentence.toString(), textLeft, textBaseline, textPaint);
            }
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxTextWidth = 0;
            int textHeightMax = 0;
            if (lyrics != null) {
                int size = lyrics.sentences.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        LyricSentence sentence = lyrics.sentences.get(i);

                        // 文本宽度
                        float textWidth = textPaint.measureText(sentence.toString());

                        // 最大文本宽度
                        maxTextWidth = Math.max(Math.round(textWidth), maxTextWidth);
                    }

                    // 字幕区域高度
                    textHeightMax = Math.round(lineHeight) * size + lineSpacing * (size - 1);
                }
            }

            int contentWidth = maxTextWidth + (getPaddingLeft() + getPaddingRight());
            int contentHeight = textHeightMax + (getPaddingTop() + getPaddingBottom());
            // Width is the widest sentence plus padding, capped by the available size; height
            // covers every line and is not limited by the spec, so the content can be taller than
            // the view and is then scrolled.
            setMeasuredDimension(Math.min(contentWidth, getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)), contentHeight);
        }
    }
}
