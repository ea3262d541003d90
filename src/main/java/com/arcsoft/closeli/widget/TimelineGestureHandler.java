/*
 * Moves and zooms the timeline frame held by TimelineView by writing its frameX, frameWidth and
 * currentScale fields directly, and maps a screen x position to a timestamp. The frame is a strip
 * from frameX to frameX + frameWidth, and refresh keeps the view's horizontal center, viewWidth /
 * 2, inside that strip. Zoom calls first set the scale, then recompute the view's day cache,
 * rescale the frame about the touch point, clamp it, update the focus and redraw. Scrolls either
 * move the frame here or are left to TimelineView.tryScrollLeft and tryScrollRight.
 */
package com.arcsoft.closeli.widget;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.DateTimeHelper;

class TimelineGestureHandler implements TimelineView.FrameController {

    final TimelineView timelineView;

    TimelineGestureHandler(TimelineView view) {
        timelineView = view;
    }

    @Override
    public void refresh() {
        // Example: with viewWidth 1000 and frameWidth 3000, frameX may range from -2500 to 500, so
        // -2600 becomes -2500 and 600 becomes 500.
        if (timelineView.frameX + timelineView.frameWidth < timelineView.viewWidth / 2.0f)
            timelineView.frameX = timelineView.viewWidth / 2.0f - timelineView.frameWidth;
        if (timelineView.frameX > timelineView.viewWidth / 2.0f)
            timelineView.frameX = timelineView.viewWidth / 2.0f;
    }

    @Override
    public void scrollBy(float offset) {
        boolean handled;
        // A step that would take the center outside the frame is dropped: handled is set, so
        // frameX stays as it is.
        if (timelineView.frameX + offset > timelineView.viewWidth / 2.0f
                || timelineView.frameX + timelineView.frameWidth + offset < timelineView.viewWidth / 2.0f) {
            handled = true;
        }
        else
            if (offset < 0.0f) {
                // When tryScrollLeft, or tryScrollRight for a positive offset, returns true,
                // frameX is not changed here. Otherwise frameX moves by offset and the view
                // redraws. A zero offset also reaches that move, by 0.
                if (timelineView.tryScrollLeft(offset))
                    handled = true;
                else
                    handled = false;
            }
            else
                if (offset > 0.0f) {
                    if (timelineView.tryScrollRight(offset))
                        handled = true;
                    else
                        handled = false;
                }
                else {
                    handled = false;
                }
        if (!handled) {
            timelineView.frameX = offset + timelineView.frameX;
            timelineView.invalidate();
        }
    }

    @Override
    public void zoomAt(float zoomX, double newScale) {
        double deltaScale;
        // deltaScale holds the ratio actually applied, and the clamp rescales it too. Example:
        // currentScale 2, maxScale 4 and newScale 8 give 4; the scale is capped at 4, so
        // deltaScale becomes 4 * 4 / 8 = 2.
        deltaScale = newScale / timelineView.currentScale;
        timelineView.currentScale = newScale;
        if (timelineView.currentScale > timelineView.maxScale) {
            deltaScale = deltaScale * timelineView.maxScale / timelineView.currentScale;
            timelineView.currentScale = timelineView.maxScale;
        } else {
            if (timelineView.currentScale < timelineView.minScale) {
                deltaScale = deltaScale * timelineView.minScale / timelineView.currentScale;
                timelineView.currentScale = timelineView.minScale;
            }
        }
        timelineView.recomputeDayCache();
        timelineView.frameWidth = (float) (timelineView.frameWidth * deltaScale);
        // This keeps the time under zoomX fixed on screen. With zoomX 500, frameX 100 and
        // deltaScale 2, the point 400 px into the frame moves to 800 px in, so frameX becomes 500
        // - 800 = -300.
        timelineView.frameX = (float) ((double) zoomX - ((double) zoomX - (double) timelineView.frameX)
                * deltaScale);
        refresh();
        refreshFrame();
        timelineView.invalidate();
    }

    @Override
    public void scaleBy(float zoomX, float x) {
        // Continues only when x > 0 and the scale is below maxScale, or when x < 0 and the scale
        // is above minScale. An x of 0 returns at once.
        if (x <= 0.0F || timelineView.currentScale >= timelineView.maxScale) {
            if (x < 0.0F && timelineView.currentScale > timelineView.minScale) {
            } else {
                return;
            }
        }
        // the step grows with the distance of the current scale from the minimum scale
        double deltaScale = (4.0 * (timelineView.currentScale - timelineView.minScale) / 239.0 + timelineView.minScale)
                * (x / timelineView.viewWidth) + timelineView.minScale;
        // deltaScale multiplies currentScale. With minScale 1, currentScale 1 and x a tenth of
        // viewWidth, it is (0 + 1) * 0.1 + 1 = 1.1, or 0.9 for the same negative x. The clamp
        // below then works as in zoomAt.
        timelineView.currentScale = timelineView.currentScale * deltaScale;
        if (timelineView.currentScale > timelineView.maxScale) {
            deltaScale = deltaScale * timelineView.maxScale / timelineView.currentScale;
            timelineView.currentScale = timelineView.maxScale;
        } else {
            if (timelineView.currentScale < timelineView.minScale) {
                deltaScale = deltaScale * timelineView.minScale / timelineView.currentScale;
                timelineView.currentScale = timelineView.minScale;
            }
        }
        timelineView.recomputeDayCache();
        timelineView.frameWidth = (float) (timelineView.frameWidth * deltaScale);
        timelineView.frameX = (float) ((double) zoomX - ((double) zoomX - (double) timelineView.frameX)
                * deltaScale);
        refresh();
        refreshFrame();
        timelineView.invalidate();
    }

    @Override
    public void smoothScrollTo(float curPos, boolean performLocking) {
        long cutOffTime;
        long utcTime;

        Log.d("Timeline", "onSelection pos : " + curPos + " mFrameX : "
                + timelineView.frameX + " mFrameW : " + timelineView.frameWidth
                + " mDensScaleFactor : " + timelineView.density);

        // curPos is mapped linearly from the frame, inset by scrollOffset * density px at each
        // end. The target span runs from the start of the day dayCount - 1 days before the current
        // timestamp's day to the end of that day.
        utcTime = timelineView.getCurrentTimestamp();
        cutOffTime = DateTimeHelper.getDayStartMark(utcTime) - (long) (timelineView.dayCount - 1)
                * 86400000L;
        long end = DateTimeHelper.getDayEndMark(utcTime);

        double x0 = timelineView.frameX
                + timelineView.scrollOffset
                * timelineView.density;
        double x1 = (timelineView.frameX + timelineView.frameWidth)
                - timelineView.scrollOffset
                * timelineView.density;

        // Example: curPos at x0 gives cutOffTime exactly, and curPos halfway between x0 and x1
        // gives the midpoint of cutOffTime and end.
        long time = (long) ((((end - cutOffTime) * (curPos - x0)) / (x1 - x0)) + cutOffTime);

        timelineView.dispatchScroll(time);
        Log.d("Timeline", "timeline onTouchEvent selection:" + time);
        // The listener gets state 3 only for a time past the view's cut-off that is more than 500
        // ms from touchDownPosition.
        if (time > timelineView.getCutOffTime()
                && Math.abs(time - timelineView.touchDownPosition) > 500L
                && timelineView.scrollListener != null) {
            timelineView.scrollListener.onScrollStateChanged(timelineView, 3);
        }
    }

    @Override
    public void stopFling() {
        timelineView.updateFocusX();
        refresh();
        timelineView.invalidate();
    }

    /**
     * This only updates the focus. zoomAt and scaleBy call it after refresh has clamped the frame.
     */
    public void refreshFrame() {
        timelineView.updateFocusX();
    }
}
