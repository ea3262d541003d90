/*
 * Lets the user reorder apps in edit mode by long-pressing one and dragging it. A long press first
 * switches the screen to edit mode by clicking its edit layout; then, if the pressed cell lies
 * past getDefaultCount, it records that cell in dragPosition and marks it selected in the
 * EditableMoreAppAdapter. While dragPosition is set, onTouchEvent moves the item under the finger
 * and clears everything on lift or cancel. The context must be a MoreAppActivity and the adapter
 * an EditableMoreAppAdapter, or the casts fail.
 */
package com.calnolor.wirelesscityahyd.activity.moreApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calnolor.wirelesscityahyd.activity.moreApp.MoreAppActivity;
import com.calnolor.wirelesscityahyd.activity.moreApp.adapter.EditableMoreAppAdapter;

/**
 * The user's own app grid: a long press (which turns on the screen's edit mode) picks up an app
 * past the fixed defaults, and dragging it over another cell moves it there; the dragged app's
 * cell stays blank until the finger is lifted.
 */
public class DragGrid extends OtherGridView implements AdapterView.OnItemLongClickListener {

    /**
     * Adapter position of the item being dragged; INVALID_POSITION means no drag, and touches go
     * to the plain grid.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    private MoreAppActivity screen() {
        return (MoreAppActivity) getContext();
    }

    private EditableMoreAppAdapter editableAdapter() {
        return (EditableMoreAppAdapter) getAdapter();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // performClick only triggers the edit layout's click; isEditMode is read again below, so
        // the same press starts a drag only if that click turned edit mode on.
        if (!screen().isEditMode()) {
            screen().getEditLayout().performClick();
        }
        // The fixed defaults sit at positions 0 to getDefaultCount()-1; with 4 defaults, a press
        // on position 3 is consumed without a drag. Returning true also keeps a normal click from
        // following the long press.
        if (!screen().isEditMode() || position < screen().getDefaultCount()) {
            return true;
        }
        dragPosition = position;
        // Keeps the enclosing scroll view from taking the move events while dragging.
        getParent().requestDisallowInterceptTouchEvent(true);
        editableAdapter().setSuppressMoveHighlight(true);
        editableAdapter().setSelectedPosition(position);
        editableAdapter().notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over gaps between cells and outside the
                // grid.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // With 4 defaults and item 6 held, moving over 2 does nothing, while moving over 5
                // moves the item from 6 to 5.
                if (target != INVALID_POSITION && target != dragPosition && target >= screen().getDefaultCount()) {
                    editableAdapter().moveItem(dragPosition, target);
                    // The drag follows the item, so the next move is measured from its new place.
                    dragPosition = target;
                    editableAdapter().setSelectedPosition(target);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                editableAdapter().setSelectedPosition(-1);
                editableAdapter().notifyDataSetChanged();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // While a drag runs, every event is consumed, so the superclass never scrolls or clicks.
        return true;
    }
}
