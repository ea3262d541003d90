package com.iflytek.view.drag;

/**
 * List view offset callback.
 */
final class ListOffsetApplier extends OffsetApplier {

    final DragListView view;

    /**
     * Class constructor.
     *
     * @param view target list view.
     */
    ListOffsetApplier(DragListView view) {
        this.view = view;
    }

    @Override
    public final void applyOffset(float offset) {
        // Translates the whole list by the accumulated offset, not by a delta.
        view.setTranslationY(offset);
    }
}
