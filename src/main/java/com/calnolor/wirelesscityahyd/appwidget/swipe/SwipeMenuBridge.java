package com.calnolor.wirelesscityahyd.appwidget.swipe;

/**
 * Handed to a menu click so the listener can close the menu that was tapped.
 */
public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    /**
     * Package-private: bridges are made only inside the swipe package.
     */
    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    public void closeMenu() {
        // Animates the close of the layout whose menu was tapped.
        layout.smoothCloseMenu();
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }
}
