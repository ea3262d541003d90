package com.iflytek.view.drag;

/**
 * Receives the pull offset of the refresh view.
 */
public interface DragIndicator {

    /**
     * Callback for views. When the pull to refresh is active, the refresh views will
     * be notified for pulling progress.
     *
     * @param offset the offset width of the pull to refresh view. This value maybe positive
     *               or negative. When the value is positive, it means the refresh view is pulled
     *               from the top side. When it's negative, the view is pushed from bottom to top.
     */
    void onOffset(float offset);
}
