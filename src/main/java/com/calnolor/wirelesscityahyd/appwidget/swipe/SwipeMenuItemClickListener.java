package com.calnolor.wirelesscityahyd.appwidget.swipe;

/**
 * A tap on a side-menu button: the item's adapter position, the button's index in its menu and
 * the menu's direction (SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION).
 */
public interface SwipeMenuItemClickListener {

    /**
     * position comes from getChildAdapterPosition, so it can be RecyclerView.NO_POSITION.
     */
    void onItemClick(SwipeMenuBridge menuBridge, int position, int menuPosition, int direction);
}
