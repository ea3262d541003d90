package com.calnolor.wirelesscityahyd.appwidget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side menu, in the order they were added; a button's index is its position
 * here.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        // Duplicates and nulls are kept as given.
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // The list itself, not a copy: changes made through it change the menu.
        return menuItems;
    }

    public boolean hasMenuItems() {
        return !menuItems.isEmpty();
    }
}
