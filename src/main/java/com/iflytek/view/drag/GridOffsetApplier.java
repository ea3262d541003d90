package com.iflytek.view.drag;

/**
 * Grid view offset callback.
 */
final class GridOffsetApplier extends OffsetApplier {

    final DragGridView view;

    /**
     * Class constructor.
     *
     * @param view target grid view.
     */
    GridOffsetApplier(DragGridView view) {
        this.view = view;
    }

    @Override
    public final void applyOffset(float offset) {
        // Moves the grid as a whole by the controller's accumulated offset.
        view.setTranslationY(offset);
    }
}
