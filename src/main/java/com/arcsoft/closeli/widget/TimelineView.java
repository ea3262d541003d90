package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.closeli.utils.DateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A camera's timeline: the last dayCount days as a strip (the frame) that scrolls under a fixed
 * cursor in the middle of the view. Recorded sections and events are drawn on it; the time under
 * the cursor is the current position. The frame is frameWidth pixels wide from frameX, and its
 * ends are inset by scrollOffset dp; TimelineGestureHandler moves and zooms it.
 */
public class TimelineView extends View {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;

    /** Moves and zooms the frame. */
    interface FrameController {
        void refresh();

        void scrollBy(float offset);

        void zoomAt(float zoomX, double newScale);

        void scaleBy(float zoomX, float x);

        void smoothScrollTo(float curPos, boolean performLocking);

        void stopFling();
    }

    /** Scroll events; states 1 start scrolling, 2 scroll end, 3 scroll complete (a time chosen). */
    public interface OnScrollListener {
        void onScroll(TimelineView view, long currentTime);

        void onScrollStateChanged(TimelineView view, int scrollState);
    }

    float frameX;
    float frameWidth;
    int viewWidth;
    /**
     * A scale of 1 fits one day across the view, and 240 shows 6 minutes.
     */
    double currentScale = 1.0;
    float minScale = 1.0f;
    float maxScale = 240.0f;
    float density;
    float scrollOffset;
    int dayCount = 1;
    long touchDownPosition;
    boolean closed;
    OnScrollListener scrollListener;
    final FrameController controller = new TimelineGestureHandler(this);
    final GestureListener gestureListener = new GestureListener();

    private final TimelineHandler handler = new TimelineHandler(this);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final List<TimelineSectionInfo> sections = new ArrayList<TimelineSectionInfo>();
    private final List<TimelineEventInfo> events = new ArrayList<TimelineEventInfo>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is used only in onDraw and setTimeZone.
     */
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm");
    private long currentPosition;
    private long playerTime;
    private long labelStep = 3600000L;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The change in finger span in pixels is the zoom amount, centred on the focus.
                controller.scaleBy(detector.getFocusX(), detector.getCurrentSpan() - detector.getPreviousSpan());
                return true;
            }
        });
        // The view starts with the present under the cursor.
        currentPosition = getCurrentTimestamp();
    }

    /** Turns scrolls into frame moves while a finger is down. */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean active;

        void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            active = true;
            // This keeps the time under the cursor at the moment the finger went down.
            touchDownPosition = currentPosition;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, so it is negated to make the frame
            // follow the finger.
            controller.scrollBy(-distanceX);
            updateFocusX();
            dispatchScroll(currentPosition);
            return true;
        }
    }

    /** The present; the timeline ends with the day that holds it. */
    long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /** The start of the first day shown. */
    long getCutOffTime() {
        // With dayCount 3, this is the start of today minus two days.
        return DateTimeHelper.getDayStartMark(getCurrentTimestamp()) - (dayCount - 1) * DAY;
    }

    private long getEndTime() {
        return DateTimeHelper.getDayEndMark(getCurrentTimestamp());
    }

    private float startX() {
        return frameX + scrollOffset * density;
    }

    private float usableWidth() {
        return frameWidth - 2 * scrollOffset * density;
    }

    /** The x of a time on the frame. */
    float timeToX(long time) {
        long cutOff = getCutOffTime();
        // The arithmetic is done in double because a millisecond span times a pixel width loses
        // precision in float. With no inset, a 1080-pixel width and one day, noon lands at startX
        // + 540.
        return startX() + (float) ((double) (time - cutOff) * usableWidth() / (getEndTime() - cutOff));
    }

    /** The time at an x of the frame. */
    long xToTime(float x) {
        long cutOff = getCutOffTime();
        // This is the inverse of timeToX.
        return (long) ((getEndTime() - cutOff) * (double) (x - startX()) / usableWidth()) + cutOff;
    }

    /** Pans the frame left (offset below 0); refused when the cursor would pass the present. */
    boolean tryScrollLeft(float offset) {
        // The test is made at the cursor after the move: moving the frame by offset moves the
        // cursor's x on the frame by -offset.
        return xToTime(viewWidth / 2.0f - offset) > getCurrentTimestamp();
    }

    /** Pans the frame right (offset above 0); refused when the cursor would pass the first day. */
    boolean tryScrollRight(float offset) {
        return xToTime(viewWidth / 2.0f - offset) < getCutOffTime();
    }

    /** Picks the spacing of the time labels for the scale: closer labels as the frame grows. */
    void recomputeDayCache() {
        // Scale 1 shows 1440 minutes, and a quarter is 360, so 6 hours is chosen. At scale 10 a
        // quarter is 36 minutes, so 30 minutes is chosen.
        long[] steps = {6 * 3600000L, 3 * 3600000L, 3600000L, 1800000L, 600000L, 300000L, 60000L};
        double minutesPerView = 24 * 60 / currentScale;
        labelStep = steps[steps.length - 1];
        for (long step : steps) {
            if (step / 60000.0 <= minutesPerView / 4) {
                labelStep = step;
                break;
            }
        }
    }

    /** The time under the cursor, after a move. */
    void updateFocusX() {
        // Before layout the widths are 0, and xToTime would divide by zero.
        if (viewWidth > 0 && frameWidth > 0) {
            currentPosition = xToTime(viewWidth / 2.0f);
        }
    }

    void dispatchScroll(long time) {
        currentPosition = time;
        if (scrollListener != null) {
            scrollListener.onScroll(this, time);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // One view width per day at scale 1.
        frameWidth = (float) (w * dayCount * currentScale);
        recomputeDayCache();
        // This re-places the frame so the same time stays under the cursor after a resize.
        scrollTo(currentPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && scrollListener != null) {
            scrollListener.onScrollStateChanged(this, 1);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            controller.stopFling();
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, 2);
            }
            // TimelineHandler handles these once the finger lifts.
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        closed = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawColor(Color.rgb(0x30, 0x30, 0x30));
        paint.setColor(Color.rgb(0x2e, 0x9b, 0xe8));
        // This locks the list that addSectionList and addEventList lock, so drawing never sees it
        // mid-change.
        synchronized (sections) {
            for (TimelineSectionInfo section : sections) {
                canvas.drawRect(timeToX(section.getStartTime()), h / 2f, timeToX(section.getEndTime()), h, paint);
            }
        }
        paint.setColor(Color.rgb(0xf5, 0xa6, 0x23));
        synchronized (events) {
            for (TimelineEventInfo event : events) {
                // One extra dp keeps a zero-length event visible.
                canvas.drawRect(timeToX(event.getStartTime()), h * 3 / 4f, timeToX(event.getEndTime()) + density, h,
                        paint);
            }
        }
        paint.setColor(Color.WHITE);
        long first = getCutOffTime();
        // Labels step from the start of the first day; only those inside the view are drawn.
        for (long t = first; t <= getEndTime(); t += labelStep) {
            float x = timeToX(t);
            if (x >= 0 && x <= viewWidth) {
                canvas.drawLine(x, 0, x, h / 4f, paint);
                canvas.drawText(labelFormat.format(new Date(t)), x + 2 * density, h / 2f - 2 * density, paint);
            }
        }
        // 0 means no player time has been set, so no marker is drawn.
        if (playerTime > 0) {
            paint.setColor(Color.GREEN);
            float x = timeToX(playerTime);
            canvas.drawLine(x, 0, x, h, paint);
        }
        paint.setColor(Color.RED);
        // The cursor is fixed at the middle of the view.
        canvas.drawLine(viewWidth / 2f, 0, viewWidth / 2f, h, paint);
    }

    /** How many days back the timeline reaches (the camera's recording days, at least one). */
    public void setDays(int days) {
        // Fewer than one day becomes one.
        dayCount = Math.max(1, days);
        frameWidth = (float) (viewWidth * dayCount * currentScale);
        scrollTo(currentPosition);
    }

    public void setTimeZone(TimeZone timeZone) {
        labelFormat.setTimeZone(timeZone);
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    /** The time under the cursor. */
    public long getCurrentPosition() {
        return currentPosition;
    }

    public float getCurrentScale() {
        return (float) currentScale;
    }

    public float getMaxZoomScale() {
        return maxScale;
    }

    public float getMinZoomScale() {
        return minScale;
    }

    /** Zooms about the cursor, keeping the time under it. */
    public void zoomTo(float scale) {
        controller.zoomAt(viewWidth / 2.0f, scale);
    }

    public void addSectionList(List<TimelineSectionInfo> list) {
        if (list != null) {
            synchronized (sections) {
                sections.addAll(list);
            }
        }
    }

    public void addEventList(List<TimelineEventInfo> list) {
        if (list != null) {
            synchronized (events) {
                events.addAll(list);
            }
        }
    }

    /** The time that the player shows, marked on the strip. */
    public void setPlayerCurrentTime(long time) {
        // There is no invalidate here, so the marker moves on the next draw.
        playerTime = time;
    }

    public void scrollToPlayerTime() {
        scrollTo(playerTime);
    }

    /** Moves the strip so that the time is under the cursor, unless a finger is moving it. */
    public void scrollTo(long time) {
        // While a finger is down the gesture owns the position, so calls from code are ignored.
        if (gestureListener.active) {
            return;
        }
        currentPosition = time;
        // Before layout only currentPosition is kept; onSizeChanged places the frame later.
        if (viewWidth > 0) {
            // This solves timeToX(time) == viewWidth / 2 for frameX. With width 1080, no inset and
            // one day, 06:00 gives 540 - 270 = 270.
            frameX = viewWidth / 2.0f - scrollOffset * density - (float) ((double) (time - getCutOffTime())
                    * usableWidth() / (getEndTime() - getCutOffTime()));
            controller.refresh();
        }
        invalidate();
    }
}
