package com.iflytek.view.drag;

/**
 * Scroll view offset callback.
 */
final class ScrollOffsetApplier extends OffsetApplier {

    final DragScrollView view;

    /**
     * Class constructor.
     *
     * @param view target scroll view.
     */
    ScrollOffsetApplier(DragScrollView view) {
        this.view = view;
    }

    @Override
    public final void applyOffset(float offset) {
        // Only a single child is moved; with no child or with several, the offset is ignored.
        if (1 == view.getChildCount()) {
            view.getChildAt(0).setTranslationY(offset);
        }
    }
}
