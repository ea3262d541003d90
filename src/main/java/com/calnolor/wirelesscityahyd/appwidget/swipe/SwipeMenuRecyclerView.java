package com.calnolor.wirelesscityahyd.appwidget.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView whose rows can be dragged sideways to show a right menu made by its
 * SwipeMenuCreator (rows come from a SwipeRecyclerAdapter). Taps on a menu button go to the
 * SwipeMenuItemClickListener.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * Values of the direction argument given to SwipeMenuItemClickListener; this class only passes
     * RIGHT_DIRECTION.
     */
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    /**
     * Only the row opened by openMenu. Rows opened by dragging are not tracked here, so closeMenu
     * leaves them as they are.
     */
    private SwipeMenuLayout openLayout;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    /** Wraps an item view in a row with the creator's right menu; null when it gives none. */
    View wrapWithMenu(View itemView, int viewType) {
        // With no creator, or no right items, the adapter keeps the plain item view.
        if (swipeMenuCreator == null) {
            return null;
        }
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        // Only rightMenu goes into the row; items the creator puts in leftMenu are not shown.
        swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
        if (!rightMenu.hasMenuItems()) {
            return null;
        }
        SwipeMenuLayout row = new SwipeMenuLayout(getContext(), itemView, rightMenu,
                new SwipeMenuLayout.MenuClick() {
                    @Override
                    public void onMenuClick(SwipeMenuLayout layout, int index) {
                        if (swipeMenuItemClickListener != null) {
                            // Read at tap time, because a recycled row can stand for a different
                            // item than when it was made.
                            int position = getChildAdapterPosition(layout);
                            swipeMenuItemClickListener.onItemClick(
                                    new SwipeMenuBridge(layout, RIGHT_DIRECTION, position),
                                    position, index, RIGHT_DIRECTION);
                        }
                    }
                });
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The row fills the list's width and takes the item's height, or WRAP_CONTENT when the
        // item view has no params yet.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Opens the right menu of the item at the adapter position, if that row is on screen. */
    public void openMenu(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // Rows off screen have no holder, and rows without a menu are plain views; in both cases
        // nothing happens.
        if (holder != null && holder.itemView instanceof SwipeMenuLayout) {
            // Closing first keeps at most one row open through openMenu.
            closeMenu();
            openLayout = (SwipeMenuLayout) holder.itemView;
            openLayout.smoothOpenMenu();
        }
    }

    /** Closes the menu that openMenu opened. */
    public void closeMenu() {
        if (openLayout != null) {
            openLayout.smoothCloseMenu();
            openLayout = null;
        }
    }
}
