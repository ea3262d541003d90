package com.calnolor.wirelesscityahyd.appwidget.swipe.touch;

/**
 * Positions passed here are adapter positions from the gesture's view holders.
 */
public interface OnItemMoveSwipeListener {
    /**
     * 滑动Item删除时, item被滑出后回调， 更新UI 和 数据
     *
     * @param adapterPosition
     */
    void onItemSwiped(int adapterPosition);

    /**
     * item之间交换时回调
     * 1. 更新UI
     * 2. 更新数据源
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
