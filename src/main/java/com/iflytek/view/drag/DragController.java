package com.iflytek.view.drag;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that interpret the drag gesture and apply to callbacks.
 * <p/>
 * Positions: 200 idle, 201 header, 202 footer.
 */
public final class DragController implements DragTarget {

    /**
     * My listeners.
     */
    private List<Listener> listeners;

    // the running offset animation
    private ValueAnimator animator;

    /**
     * The callback of the refresh view.
     */
    private OffsetApplier callback;

    /**
     * How long(in pixel) the refresh view holds at the top. Only used when
     * set greater than 0 with setHoldDistances().
     */
    private int topHoldDistance;

    /**
     * How long(in pixel) the refresh view holds at the bottom. Only used when
     * set greater than 0 with setHoldDistances().
     */
    private int bottomHoldDistance;

    // current mode
    private int mode;

    // position of the refresh view
    private int position;

    // drag state of the refresh view
    private int state;

    // the simulation refresh view offset that provides quick methods for you
    // to get the states directly
    private float offset;

    /**
     * Pull distance.
     */
    private int pullDistance;

    // the factor determine the speed of the offset. the smaller the factor is, the
    // longer it takes to loss all its distance
    private float dragFactor;

    // the speed of the hold animation
    private float releaseFactor;

    // the speed of overscroll recovery
    float settleFactor;

    // the trigger factor
    private float triggerFactor;

    // maximum over scroll
    private float maxOverScroll;

    public DragController(OffsetApplier callback) {
        this.callback = callback;

        topHoldDistance = 0;
        bottomHoldDistance = 0;
        mode = 1;
        position = 200;
        state = 100;
        offset = 0F;
        pullDistance = 0;
        dragFactor = 0.6F;
        releaseFactor = 0.6F;
        settleFactor = 0.4F;
        triggerFactor = 1.0F;
        maxOverScroll = 2.0F;
    }

    /**
     * @return true if top hold has set, false otherwise.
     */
    private boolean hasTopHold() {
        return topHoldDistance > 0;
    }

    /**
     * @return true if bottom hold has set, false otherwise.
     */
    private boolean hasBottomHold() {
        return bottomHoldDistance > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getPosition() {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getState() {
        return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getTopHoldDistance() {
        return topHoldDistance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void release() {
        // Duration is the distance over the speed; e.g. an offset of 120 at factor 0.6 takes 200
        // ms. A factor of 0 makes the division give infinity.
        float speed = dragFactor;
        animateTo(
                -offset
                , (long) (Math.abs(offset) / speed)
                , new ResetAnimationListener(this)
        );
    }

    /**
     * Drag the refresh view with the given delta.
     *
     * @param delta length to drag, the callback would handle it.
     */
    public final void dragBy(float delta) {
        // With no callback, the drag is ignored and the offset is not changed.
        if (null != callback) {
            // A zero delta changes nothing and notifies no listener.
            if (0 != delta) {
                // Offset is the running sum of every delta, whether from the user or from an
                // animation; applyOffset receives the total, not the delta.
                offset += delta;
                callback.applyOffset(offset);

                if (null != listeners && listeners.size() > 0) {
                    for (Listener listener : listeners) {
                        listener.onOffsetChanged(offset);
                    }
                }
            }
        }
    }

    /**
     * Animate the refresh according to the properties.
     *
     * @param distance       offset length.
     * @param duration       duration to travel.
     * @param listener       listener of the animation.
     */
    protected final void animateTo(float distance, long duration, AnimatorListenerAdapter listener) {
        if (null != callback) {
            // A zero distance starts no animation, so the listener gets no start or end callback
            // and the state stays where it is.
            if (distance != 0F) {
                // stop the current animation
                if (null != callback && null != animator) {
                    // Cancelling fires the old listener's end callback, so its end state is set
                    // before the new animation starts.
                    animator.cancel();
                }

                // start the new offset animation
                animator = ValueAnimator.ofFloat(0F, distance);
                animator.setDuration(duration);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ControllerUpdateListener(this));
                animator.addListener(listener);
                animator.start();
            }
        }
    }

    /**
     * Move the refresh view by the given distance, then settle back to zero offset.
     *
     * @param distance distance to move.
     */
    public final void holdAt(int distance) {
        // Duration is the distance over the release factor; e.g. 90 at 0.6 gives 150 ms.
        float speed = this.releaseFactor;
        animateTo(
                distance
                , (long) (Math.abs(distance) / speed)
                , new HoldAnimationListener(this)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setHoldDistances(int topDistance, int bottomDistance) {
        // Negative distances become 0, which turns that hold off.
        topHoldDistance = Math.max(0, topDistance);
        bottomHoldDistance = Math.max(0, bottomDistance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addListener(Listener listener) {
        if (null != listener) {
            if (null == listeners) {
                listeners = new ArrayList<>(3);
            }
            listeners.add(listener);
        }
    }

    /**
     * Settle back to the hold position.
     *
     * @param topPosition true to settle to the top hold position, false to
     *                    the bottom one.
     */
    @Override
    public final void settleToHold(boolean topPosition) {
        float delta = 0F;
        if (topPosition && hasTopHold()) {
            if (getPosition() != 201) {
                setPosition(201);
            }
            // the delta is expected to reach the hold distance
            delta = getTopHoldDistance();
        } else if (!topPosition && hasBottomHold()) {
            if (getPosition() != 202) {
                setPosition(202);
            }
            delta = -bottomHoldDistance;
        }

        if (0F != delta) {
            // Subtracting the current offset moves the view to exactly the hold distance; e.g.
            // hold 100 and offset 160 animate by -60.
            delta -= offset;
            float speed = settleFactor;
            animateTo(
                    delta
                    , (long) (Math.abs(delta) / speed)
                    , new BackAnimationListener(this)
            );
        }
    }

    /**
     * Set the drag factor.
     *
     * @param factor factor to drag.
     */
    public final void setDragFactor(float factor) {
        // Factors are kept at 0 or above; a factor of 0 then makes the animation durations divide
        // by zero.
        this.dragFactor = Math.max(0F, factor);
    }

    /**
     * Set the drag mode.
     *
     * @param mode mode to set, anything but 1 becomes 0.
     */
    public final void setMode(int mode) {
        // Only 1 survives; every other value becomes 0.
        this.mode = (1 == mode) ? mode : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeListener(Listener listener) {
        if (null != listener && null != listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Whether the refresh view is settling to or resting at its hold position.
     *
     * @return true if the state is 101 or 120, false otherwise.
     */
    public final boolean isIdle() {
        int state = getState();
        return (101 == state || 120 == state);
    }

    /**
     * Set the release factor.
     *
     * @param factor factor to set.
     */
    public final void setReleaseFactor(float factor) {
        this.releaseFactor = Math.max(0F, factor);
    }

    /**
     * Set the state of this refresh view controller.
     *
     * @param state current dragging state.
     */
    public final void setState(int state) {
        // some states also decide the position
        switch (state) {
            // States 100, 110 and 111 also set the position (200, 201, 202); all other states keep
            // the current position.
            case 100:
                setPosition(200);
                break;
            case 110:
                setPosition(201);
                break;
            case 111:
                setPosition(202);
                break;
            default:
                break;
        }

        int oldState = this.state;
        this.state = state;

        // Listeners are notified only on an actual change, with the position already updated.
        if (oldState != this.state && null != listeners && listeners.size() > 0) {
            for (Listener listener : listeners) {
                listener.onStateChanged(position, this.state);
            }
        }
    }

    /**
     * Whether the view is at a over scroll position.
     *
     * @return true if the view is at a over scroll position, false otherwise.
     */
    public final boolean isOverHold() {
        if (0F != offset && (hasBottomHold() || hasTopHold())) {
            // True only when the offset is past the hold on its own side; e.g. top hold 100 and
            // offset 130 is over the hold, while offset 80 is not.
            return (hasTopHold() && 0 < offset && offset > getTopHoldDistance())
                    || (hasBottomHold() && 0 > offset && offset < -bottomHoldDistance);
        }

        return false;
    }

    /**
     * Get current mode.
     *
     * @return mode.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Set the trigger factor.
     *
     * @param factor factor to set.
     */
    public final void setTriggerFactor(float factor) {
        this.triggerFactor = Math.max(0F, factor);
    }

    /**
     * Set the refresh position.
     *
     * @param position position to set.
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Return the bottom hold distance.
     *
     * @return the bottom hold distance, 0 if not set.
     */
    public final int getBottomHoldDistance() {
        return bottomHoldDistance;
    }

    /**
     * Set the settle factor.
     *
     * @param factor factor to set.
     */
    public final void setSettleFactor(float factor) {
        // Not clamped, unlike the other factors, so a zero or negative value passes straight into
        // the settle duration.
        this.settleFactor = factor;
    }

    /**
     * Set the pull distance.
     *
     * @param distance distance to set.
     */
    public final void setPullDistance(int distance) {
        this.pullDistance = Math.max(0, distance);
    }

    /**
     * Get the view offset, the offset will change according to the
     * view scrolling.
     *
     * @return current view offset.
     */
    public final float getOffset() {
        return offset;
    }

    /**
     * Set the maximum over scroll.
     *
     * @param maxOver maximum over scroll.
     */
    public final void setMaxOverScroll(int maxOver) {
        // Negative values become 0; the int is stored as a float.
        this.maxOverScroll = Math.max(0, maxOver);
    }

    /**
     * Get the pull distance.
     *
     * @return the length of the pull distance.
     */
    public final int getPullDistance() {
        return pullDistance;
    }

    /**
     * Get the drag factor.
     *
     * @return the drag factor.
     */
    public final float getDragFactor() {
        return dragFactor;
    }

    /**
     * Get the release factor.
     *
     * @return the release factor.
     */
    public final float getReleaseFactor() {
        return releaseFactor;
    }

    /**
     * Get the trigger factor.
     *
     * @return the trigger factor.
     */
    public final float getTriggerFactor() {
        return triggerFactor;
    }

    /**
     * Get the settle factor.
     *
     * @return the settle factor.
     */
    public final float getSettleFactor() {
        return settleFactor;
    }

    /**
     * Get the maximum over scroll.
     *
     * @return the maximum over scroll.
     */
    public final float getMaxOverScroll() {
        return maxOverScroll;
    }

}
