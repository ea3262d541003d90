package com.calnolor.wirelesscityahyd.appwidget.swipe;

/**
 * Fills the side menus of one item; called once for each item view the list creates.
 */
public interface SwipeMenuCreator {

    /**
     * viewType is the view type of the item the menus belong to.
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
