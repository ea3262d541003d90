/*
 * Draws a count badge as a filled circle and lets the user drag it away from its place. On
 * touch-down the view leaves its parent and joins the activity's decor view at full window size,
 * with its anchor moved to screen coordinates. It then follows the raw finger position, and onDraw
 * joins the anchor and finger circles with a tapered tail until the drag passes maxDragDistance
 * and the bubble splits. On release, a split bubble that is still far out goes back to its parent,
 * is reset and is reported to the listener; otherwise a 200 ms overshoot animation runs from the
 * finger back to the anchor.
 */
package com.iflytek.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;

/**拖拽气泡控件
 * <br>Dependence: {@link BubbleEventHandler}
 * <br>swallow touch
 * */
public class DraggableBubbleView extends View {
    /**
     * paint fills both circles and the tail; textPaint draws bold white text centred on the x it
     * is given.
     */
    private Paint paint, textPaint;
    private Paint.FontMetricsInt fontMetrics;

    /**
     * Text drawn instead of the number whenever shouldShowCount holds.
     */
    private String countText;

    /**
     * Sizes are in dp until init converts them to pixels; textRadius is the drag-circle radius
     * while the overflow text shows, maxRadius otherwise, and minRadius is the anchor circle's
     * starting radius.
     */
    private int minRadius = 5, maxRadius = 10, textRadius = maxRadius;
    /**
     * smallRadius is the anchor circle, which shrinks as the drag grows; currentRadius is the
     * circle drawn at dragPoint.
     */
    private float smallRadius, currentRadius;
    private float dragDistance = 0;

    private int textSize = 12;
    private int count = 0;

    /**
     * Highest number shown while limited; setUnlimited sets it to -1.
     */
    private int maxCount = 99; // may above count
    private boolean limited = true;
    public int getCount() { return count; }
    public int getMaxCount() { return maxCount; }

    // state
    private int state = DragState.NONE;
    private static final class DragState {
        public static final int NONE = 1;
        public static final int DRAGGING = 2;
        public static final int SPLIT = 3;
    }

    /**
     * anchorPoint is the rest position: the view centre in its own coordinates, or a screen
     * position while the view sits in the decor view. dragPoint is where the main circle and the
     * text are drawn.
     */
    private PointF anchorPoint = new PointF(), dragPoint = new PointF();
    /**
     * Snap-back animation; it stays null until the first release that does not dismiss.
     */
    ValueAnimator animator;
    /**
     * Saved on touch-down so that restoreToParent can put the view back with its old layout.
     */
    private ViewGroup.LayoutParams originalLayoutParams = null;
    private ViewGroup originalParent = null;
    /**
     * Set on touch-down and cleared by restoreToParent; while it is set, onMeasure anchors to it
     * instead of the view centre.
     */
    private PointF screenAnchor = null;
    private int maxDragDistance = 64;

    private RectF bubbleRect = new RectF();
    private Path path = new Path();

    private BubbleListener listener;

    /**
     * Latches true on the first drag past maxDragDistance and stays true until resetState, even if
     * the finger comes back; while it is true no tail is drawn.
     */
    private boolean split = false;

    public interface BubbleListener {
        void onBubbleEvent(DraggableBubbleView src);
    }

    public DraggableBubbleView(Context context) {
        super(context);
        init(null);
    }

    public DraggableBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DraggableBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * A limited count above maxCount shows the overflow text; otherwise the number is shown. For
     * example, count 7 with maxCount 99 draws "7", and after setUnlimited a count of 150 draws
     * "150".
     */
    private String getText() {
        return shouldShowCount() ? countText : String.valueOf(limited ? Math.min(count,  maxCount) : count);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setAnchor(float x, float y) {
        anchorPoint.set(x, y);
        resetState();
    }

    /**
     * The local string is null, so textRadius starts as minRadius. resetRadii here still works in
     * dp; the first onMeasure calls resetState, which recomputes the radii from the pixel values.
     */
    private void init(AttributeSet attrs) {
        String str = null;

        final boolean isTextNullOrEmpty = TextUtils.isEmpty(str);
        textRadius = isTextNullOrEmpty ? minRadius : maxRadius;
        countText = isTextNullOrEmpty ? "" : str;

        resetRadii();
        invalidate();

        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // config
        minRadius = dpToPx(minRadius);
        maxRadius = dpToPx(maxRadius);
        textRadius = dpToPx(textRadius);
        textSize = dpToPx(textSize);
        maxDragDistance = dpToPx(maxDragDistance);

        int textPixelSize = Math.max(0, textSize);
        textPaint.setTextSize(textPixelSize);
        // Cached for vertical centring in onDraw; it must be read after setTextSize so that it
        // matches the size.
        fontMetrics = textPaint.getFontMetricsInt();
        invalidate();

        // A ColorDrawable background from XML sets the bubble colour; views built in code, or
        // views with other backgrounds, get red.
        int bgcolor = Color.RED;
        if (attrs != null) {
            Drawable drawable = getBackground();
            if (drawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                bgcolor = colorDrawable.getColor();
            }
        }
        paint.setColor(bgcolor);

        // Default listener; setListener can replace it, and null silences events.
        listener = BubbleEventHandler.getInstance();
    }

    /**
     * Euclidean distance; a null point gives zero.
     */
    private static float distance(PointF from, PointF to) {
        if (from == null || to == null)
            return 0;
        float dy = to.y - from.y;
        float dx = to.x - from.x;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Chooses the state from the distance. With minRadius 10 px and maxDragDistance 128 px
     * (density 2), a 100 px drag gives smallRadius 10 - 4 = 6 and DRAGGING, and a 150 px drag
     * gives 4 and SPLIT.
     */
    final void updateDragPoint(float x, float y) {
        dragPoint.set(x, y);
        dragDistance = distance(anchorPoint, dragPoint);
        smallRadius = minRadius - dragDistance * 0.04f;  // linear decrease with distance
        if (dragDistance > maxDragDistance) { // SPLIT
            state = DragState.SPLIT;
            split = true;
        } else { // DRAGGING
            state = DragState.DRAGGING;
        }
        invalidate();
    }

    private void cancelAnimator() {
        if (isAnimating()) {
            animator.cancel();
        }
    }

    /**
     * The animator must be both started and running; only then does it block touches.
     */
    private boolean isAnimating() {
        return animator != null && animator.isStarted() && animator.isRunning();
    }

    /**
     * Assumes the context is an Activity. Clearing screenAnchor makes the next onMeasure centre
     * the anchor in the view's own bounds again.
     */
    final void restoreToParent() {
        Activity activity = (Activity) getContext();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(this);
        screenAnchor = null;
        if (originalParent != null && originalLayoutParams != null)
            originalParent.addView(this, originalLayoutParams);
    }

    /**
     * updateDragPoint must run first: it puts dragPoint on the anchor but sets state to DRAGGING,
     * which the following lines overwrite with NONE, zero distance and split cleared.
     */
    final void resetState() {
        updateDragPoint(anchorPoint.x, anchorPoint.y);
        path.reset();
        bubbleRect.setEmpty();
        resetRadii();
        state = DragState.NONE;
        dragDistance = 0;
        split = false;
    }

    /**
     * currentRadius depends on shouldShowCount, so a new count or limit changes the drawn size.
     */
    private void resetRadii() {
        smallRadius = minRadius;
        currentRadius = shouldShowCount() ? textRadius : maxRadius;
    }

    private boolean shouldShowCount() {
        return limited && count > maxCount;
    }

    public final DraggableBubbleView setUnlimited() {
        if (maxCount != -1 || limited) {
            maxCount = -1;
            limited = false;
            resetRadii();
            invalidate();
        }
        return this;
    }

    /**
     * Negative counts become 0. The local flag is true when the value is unchanged, so radii and
     * redraw are updated only when the count differs.
     */
    public final DraggableBubbleView setCount(int count) {
        count = Math.max(0, count);
        final boolean changed = this.count == count;
        this.count = count;
        if (!changed) {
            resetRadii();
            invalidate();
        }
        return this;
    }

    public final DraggableBubbleView setListener(BubbleListener listener) {
        this.listener = listener;
        return this;
    }

    public final DraggableBubbleView notifyListener() {
        if (listener != null)
            listener.onBubbleEvent(this);
        return this;
    }

    /**
     * The main circle is drawn at dragPoint in every state; the tail and the anchor circle are
     * drawn only while dragging before a split.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dragPoint bubble
        bubbleRect.set(dragPoint.x - currentRadius, dragPoint.y - currentRadius, dragPoint.x + currentRadius, dragPoint.y + currentRadius);
        canvas.drawOval(bubbleRect, paint);
        // drag Tail
        if (state == DragState.DRAGGING && !split) {
            path.reset();
            // 0 < k < Inf
            double k = Math.abs((dragPoint.y - anchorPoint.y) / (dragPoint.x - anchorPoint.x));
            double angle = Math.atan(k);
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            // The sign chooses the perpendicular. When dx and dy have opposite signs (finger
            // up-right or down-left of the anchor), slop is negative and the offsets (-sin,-cos)
            // and (+sin,+cos) lie across the line; when the signs match, the offsets are
            // (-sin,+cos) and (+sin,-cos). Both sides curve through the midpoint, which pinches
            // the tail.
            final float slop =  (anchorPoint.y - dragPoint.y) * (anchorPoint.x - dragPoint.x);
            final boolean left0rTop = slop < 0; // left || top
            if (left0rTop) {
                path.moveTo(dragPoint.x - currentRadius * sin, dragPoint.y - currentRadius * cos);
                path.quadTo((anchorPoint.x + dragPoint.x) / 2, (anchorPoint.y + dragPoint.y) / 2, anchorPoint.x - smallRadius * sin, anchorPoint.y - smallRadius * cos);
                path.lineTo(anchorPoint.x + smallRadius * sin, anchorPoint.y + smallRadius * cos);
                path.quadTo((anchorPoint.x + dragPoint.x) / 2, (anchorPoint.y + dragPoint.y) / 2, dragPoint.x + currentRadius * sin, dragPoint.y + currentRadius * cos);
            } else {
                path.moveTo(dragPoint.x - currentRadius * sin, dragPoint.y + currentRadius * cos);
                path.quadTo((anchorPoint.x + dragPoint.x) / 2, (anchorPoint.y + dragPoint.y) / 2, anchorPoint.x - smallRadius * sin, anchorPoint.y + smallRadius * cos);
                path.lineTo(anchorPoint.x + smallRadius * sin, anchorPoint.y - smallRadius * cos);
                path.quadTo((anchorPoint.x + dragPoint.x) / 2, (anchorPoint.y + dragPoint.y) / 2, dragPoint.x + currentRadius * sin, dragPoint.y - currentRadius * cos);
            }
            path.close();
            canvas.drawPath(path, paint);
            // anchorPoint bubble
            bubbleRect.set(anchorPoint.x - smallRadius, anchorPoint.y - smallRadius, anchorPoint.x + smallRadius, anchorPoint.y + smallRadius);
            canvas.drawOval(bubbleRect, paint);
        }
        // text
        int y = (int) ((dragPoint.y + currentRadius + dragPoint.y - currentRadius - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(getText(), dragPoint.x, y, textPaint);
    }

    /**
     * Without an exact size, each side is the larger radius's diameter plus padding, for example
     * 40 px for a 20 px radius and no padding, capped under AT_MOST. Every pass re-anchors the
     * bubble and resets the drag state.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wmode = MeasureSpec.getMode(widthMeasureSpec);
        final int hmode = MeasureSpec.getMode(heightMeasureSpec);
        final int wsize = MeasureSpec.getSize(widthMeasureSpec);
        final int hsize = MeasureSpec.getSize(heightMeasureSpec);
        // width
        int w;
        if (wmode == MeasureSpec.EXACTLY)
            w = wsize;
        else { // AT_MOST or UNSPECIFIED, use radius as width
            w = Math.max(minRadius, maxRadius) * 2 + getPaddingLeft() + getPaddingRight();
            if (wmode == MeasureSpec.AT_MOST)
                w = Math.min(w, wsize);
        }
        // height
        int h;
        if (hmode == MeasureSpec.EXACTLY)
            h = hsize;
        else { // AT_MOST or UNSPECIFIED, use radius as height
            h = Math.max(minRadius, maxRadius) * 2 + getPaddingTop() + getPaddingBottom();
            if (hmode == MeasureSpec.AT_MOST)
                h = Math.min(h, hsize);
        }
        setMeasuredDimension(w, h);
        // Anchor
        if (screenAnchor == null)
            setAnchor(w/2, h/2);
        else
            setAnchor(screenAnchor.x, screenAnchor.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the snap-back runs, each event is ignored but still consumed.
        final boolean isAnimating = isAnimating();
        if (!isAnimating) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops scrolling ancestors from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    cancelAnimator();
                    int loc[] = new int[2];
                    getLocationOnScreen(loc);
                    // The anchor moves to screen coordinates so that it matches getRawX/getRawY
                    // once the view fills the decor view.
                    screenAnchor = new PointF(anchorPoint.x + loc[0], anchorPoint.y + loc[1]);
                    originalLayoutParams = getLayoutParams();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        originalParent = (ViewGroup) parent;
                        originalParent.removeView(this);
                    }
                    Activity activity = (Activity) getContext();
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    // Re-adding at full size triggers a new measure, which anchors to
                    // screenAnchor.
                    decorView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    updateDragPoint(event.getRawX(), event.getRawY());
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    updateDragPoint(event.getRawX(), event.getRawY());
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Dismisses only after a split and while the finger is still beyond half the
                    // split distance. With 128 px, a release at 100 px dismisses, and a release at
                    // 50 px snaps back without a tail.
                    if (split && dragDistance > maxDragDistance / 2) {
                        // getParent is now the decor view, so this lifts the intercept lock there
                        // before the view moves back.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        restoreToParent();
                        resetState();
                        if (listener != null)
                            listener.onBubbleEvent(this);
                    }
                    else {
                        Runnable task = BubbleTaskRunnable.create(this);
                        cancelAnimator();
                        // ValueAnimator only computes values: "x" and "y" run from dragPoint to
                        // anchorPoint and are delivered to the update listener added below.
                        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("x", dragPoint.x, anchorPoint.x);
                        PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("y", dragPoint.y, anchorPoint.y);
                        animator = ValueAnimator.ofPropertyValuesHolder(pvhx, pvhy);
                        animator.setDuration(200);
                        animator.setInterpolator(new OvershootInterpolator());
                        ValueAnimator.AnimatorUpdateListener updateListener = BubbleUpdateListener.create(this);
                        Animator.AnimatorListener animatorListener = new BubbleAnimatorListener(this, task);
                        animator.addUpdateListener(updateListener);
                        animator.addListener(animatorListener);
                        animator.start();
                        break;
                    }
                }

            }
        }
        return true;
    }


    /**
     * Recolours the bubble paint instead of setting a View background.
     */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
