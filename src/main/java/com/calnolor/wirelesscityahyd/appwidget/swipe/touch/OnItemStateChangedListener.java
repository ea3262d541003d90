package com.calnolor.wirelesscityahyd.appwidget.swipe.touch;

import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Called when a dragged or swiped item changes state, then once more with idle after its view is
 * cleared.
 */
public interface OnItemStateChangedListener {

    @Retention(RetentionPolicy.SOURCE)
    @interface ActionStateMode {
    }


    /**
     * 长按拖拽Item时，该item状态变化回调
     *
     * @param viewHolder  the dragging item
     * @param actionState {@link ItemTouchHelper#ACTION_STATE_IDLE} or {@link ItemTouchHelper#ACTION_STATE_SWIPE} or {@link ItemTouchHelper#ACTION_STATE_DRAG}
     */
    void onItemStateChanged(RecyclerView.ViewHolder viewHolder, @ActionStateMode int actionState);
}
