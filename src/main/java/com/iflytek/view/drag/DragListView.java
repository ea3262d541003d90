/*
 * A ListView that turns over-scroll at either end into an elastic offset held by a DragController,
 * which is built around a ListOffsetApplier for this list; most getters and setters just delegate
 * to it. overScrollBy notices the list reaching an edge while the offset is zero. During a touch
 * it sets overScrolled and a state; during a fling it asks the controller to hold a capped offset.
 * While overScrolled is set, onTouchEvent turns finger movement into damped drag steps, and on
 * lift it releases or settles to a hold. lastTouch is set on down in dispatchTouchEvent and
 * advanced on every move in onTouchEvent.
 */
package com.iflytek.view.drag;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.iflytek.utils.DensityUtils;

public class DragListView extends ListView implements DragTarget {
    private final OffsetApplier callback;
    private DragController dragHelper;
    private final PointF lastTouch;
    private boolean overScrolled;

    public DragListView(Context context) {
        super(context);
        this.callback = new ListOffsetApplier(this);
        this.lastTouch = new PointF();
        initDragHelper();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.callback = new ListOffsetApplier(this);
        this.lastTouch = new PointF();
        initDragHelper();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.callback = new ListOffsetApplier(this);
        this.lastTouch = new PointF();
        initDragHelper();
    }

    private void drag(float distance) {
        this.dragHelper.dragBy(distance);
    }

    private void initDragHelper() {
        this.dragHelper = new DragController(this.callback);
        // Re-applies the current mode now that dragHelper exists, so the override below sets the
        // fling pull distance. Calls made during the super constructor took the null branch.
        setOverScrollMode(getOverScrollMode());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded before any branch so the first move measures from this down.
                this.lastTouch.set(ev.getRawX(), ev.getRawY());
                // A new touch while the controller is idle releases it and passes the down event
                // on to the list as usual.
                if (this.dragHelper.isIdle()) {
                    this.dragHelper.release();
                    handled = super.dispatchTouchEvent(ev);
                    break;
                }
                // Controller busy and state not 130: the list still gets the down, but the event
                // is reported consumed. In state 130 the down is dropped and false is returned.
                if (getState() != 130) {
                    super.dispatchTouchEvent(ev);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            default:
                handled = super.dispatchTouchEvent(ev);
                break;
        }
        return handled;
    }

    public int getBottomHoldDistance() {
        return this.dragHelper.getBottomHoldDistance();
    }

    public float getDistance() {
        return this.dragHelper.getOffset();
    }

    public float getInertiaResetVelocity() {
        return this.dragHelper.getSettleFactor();
    }

    public float getInertiaVelocity() {
        return this.dragHelper.getReleaseFactor();
    }

    public float getInertiaWeight() {
        return this.dragHelper.getTriggerFactor();
    }

    public int getMaxInertiaDistance() {
        return this.dragHelper.getPullDistance();
    }

    public int getOrientation() {
        return this.dragHelper.getMode();
    }

    @Override
    public int getPosition() {
        return this.dragHelper.getPosition();
    }

    public float getRatio() {
        return this.dragHelper.getMaxOverScroll();
    }

    public float getResetVelocity() {
        return this.dragHelper.getDragFactor();
    }

    @Override
    public int getState() {
        return this.dragHelper.getState();
    }

    @Override
    public int getTopHoldDistance() {
        return this.dragHelper.getTopHoldDistance();
    }

    @Override
    public final void release() {
        this.dragHelper.release();
    }

    @Override
    public final void setHoldDistances(int topDistance, int bottomDistance) {
        this.dragHelper.setHoldDistances(topDistance, bottomDistance);
    }

    @Override
    public final void addListener(Listener listener) {
        this.dragHelper.addListener(listener);
    }

    @Override
    public final void settleToHold(boolean atTop) {
        // Moves the list to its first row, or to its first row when there is no adapter, else its
        // last row, so the content sits at the matching edge before the controller settles.
        setSelection(atTop || (getAdapter() == null) ? 0 : getAdapter().getCount() - 1);
        this.dragHelper.settleToHold(atTop);
    }

    @Override
    public final void removeListener(Listener listener) {
        this.dragHelper.removeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        // State and offset are read once, before this event changes them, so every branch below
        // works from the pre-event values.
        int state = getState();
        float distance = getDistance();
        float absDistance = Math.abs(distance);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(ev);
                this.overScrolled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Lift or cancel with no over-scroll gesture or a zero offset is plain list
                // handling. Below the hold threshold the offset is released. Past it, state 110
                // settles to the top hold, 111 to the bottom, and any other state releases. Each
                // branch clears overScrolled.
                if (!this.overScrolled || !(absDistance > 0.0f)) {
                    handled = super.onTouchEvent(ev);
                    this.overScrolled = false;
                    break;
                } else if (!this.dragHelper.isOverHold()) {
                    this.dragHelper.release();
                    handled = super.onTouchEvent(ev);
                    this.overScrolled = false;
                    break;
                } else {
                    switch (state) {
                        case 110:
                            settleToHold(true);
                            break;
                        case 111:
                            settleToHold(false);
                            break;
                        default:
                            this.dragHelper.release();
                            break;
                    }
                    handled = super.onTouchEvent(ev);
                    this.overScrolled = false;
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates, so the delta is not skewed by the list's own offset
                // or scrolling.
                float deltaY = ev.getRawY() - this.lastTouch.y;
                this.lastTouch.set(ev.getRawX(), ev.getRawY());
                if (this.overScrolled) {
                    if ((distance * deltaY) < 0.0f) {
                        // Moving back towards rest: never overshoot past zero offset.
                        if (Math.abs(deltaY) > absDistance) {
                            if (deltaY > 0.0f) {
                                deltaY = absDistance;
                            } else {
                                deltaY = -absDistance;
                            }
                        }
                    } else {
                        // Pulling further: damp the movement the farther it is already pulled.
                        deltaY /= (Math.abs(distance) / 100.0f) + getRatio();
                    }
                    // Landing exactly on zero snaps the offset to rest, sets state 100 and hands
                    // the move back to normal list scrolling.
                    if ((distance + deltaY) == 0.0f && absDistance > 0.0f) {
                        float targetDeltaY = -distance;
                        drag(targetDeltaY);
                        setState(100);
                        handled = super.onTouchEvent(ev);
                        this.overScrolled = false;
                        break;
                    } else {
                        // Crossing zero to the other sign is treated like landing on it. The
                        // offset is cleared rather than flipped to the opposite edge.
                        if (((distance + deltaY) * distance) < 0.0f && absDistance > 0.0f) {
                            float targetDeltaY2 = -distance;
                            drag(targetDeltaY2);
                            setState(100);
                            handled = super.onTouchEvent(ev);
                            this.overScrolled = false;
                            break;
                        } else {
                            // Still over-scrolled: the damped or clamped step is applied and the
                            // move is consumed, so the list does not also scroll.
                            drag(deltaY);
                            handled = true;
                            break;
                        }
                    }
                } else {
                    handled = super.onTouchEvent(ev);
                    break;
                }
            default:
                handled = super.onTouchEvent(ev);
                break;
        }
        return handled;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Acts only at the start of an over-scroll: not already over-scrolled, an offset that
        // truncates to 0, and a nonzero delta. super is never called, so the list's own
        // over-scroll handling does not run.
        if (!this.overScrolled && Math.abs((int) getDistance()) <= 0 && Math.abs(deltaY) > 0) {
            this.overScrolled = isTouchEvent;
            // Positive deltaY means scrolling past the bottom and gives 202; negative deltaY means
            // past the top and gives 201.
            setPosition(deltaY > 0 ? 202 : 201);
            if (isTouchEvent) {
                int inertiaDistance;
                if (deltaY > 0) {
                    inertiaDistance = 111;
                } else {
                    inertiaDistance = 110;
                }
                // Finger drag: state 111 for the bottom edge and 110 for the top. onTouchEvent
                // then takes over the following moves.
                setState(inertiaDistance);
            } else {
                // Fling branch. A pull distance of 0 disables it. Example: deltaY 100 with weight
                // 2 gives 50. At density 3, 12dp is 36px, so 50 passes the threshold. With a pull
                // of 144 the hold is -min(50, 144) = -50. The sign is opposite to deltaY.
                int pullDistance = getMaxInertiaDistance();
                if (pullDistance > 0) {
                    int inertiaDistance = (int) (((float) deltaY) / getInertiaWeight());
                    if (Math.abs(inertiaDistance) > DensityUtils.dpToPx(getContext(), 12.0f)) {
                        if (inertiaDistance < 0) {
                            inertiaDistance = -Math.max(-pullDistance, inertiaDistance);
                        } else {
                            inertiaDistance = -Math.min(inertiaDistance, pullDistance);
                        }
                        this.dragHelper.holdAt(inertiaDistance);
                    }
                }
            }
        }
        return false;
    }

    public void setInertiaResetVelocity(float factor) {
        this.dragHelper.setSettleFactor(factor);
    }

    public void setInertiaVelocity(float velocity) {
        this.dragHelper.setReleaseFactor(velocity);
    }

    public void setInertiaWeight(float factor) {
        this.dragHelper.setTriggerFactor(factor);
    }

    public void setMaxInertiaDistance(int distance) {
        this.dragHelper.setPullDistance(distance);
    }

    public void setOrientation(int mode) {
        this.dragHelper.setMode(mode);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // dragHelper is null while the super constructor runs, so the mode is stored as is.
        if (this.dragHelper == null) {
            super.setOverScrollMode(mode);
        } else if (mode == 2) {
            setMaxInertiaDistance(0);
            super.setOverScrollMode(mode);
        } else {
            setMaxInertiaDistance(DensityUtils.dpToPx(getContext(), 48.0f));
            super.setOverScrollMode(2);
        }
    }

    @Deprecated
    public void setPosition(int position) {
        this.dragHelper.setPosition(position);
    }

    /**
     * This value is added to the damping divisor in onTouchEvent, so larger values make pulling
     * stiffer.
     */
    public void setRatio(int ratio) {
        this.dragHelper.setMaxOverScroll(ratio);
    }

    public void setResetVelocity(float factor) {
        this.dragHelper.setDragFactor(factor);
    }

    public void setState(int state) {
        this.dragHelper.setState(state);
    }
}
