/*
 * A FrameLayout base that keeps a DragTarget and an int state. startDragging and stopDragging
 * switch the state between 101 and 100 through the overridable setState, and isDragging reports
 * whether the state is 101.
 */
package com.iflytek.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseDragIndicator extends FrameLayout implements DragIndicator {
  private DragTarget draggable;
  private int state;

  public BaseDragIndicator(Context context) {
    super(context);
  }

  public BaseDragIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseDragIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final DragTarget getDraggable() {
    return draggable;
  }

  public final int getState() {
    return state;
  }

  public void startDragging() {
    setState(101);
  }

  public final void setDraggable(DragTarget draggable) {
    this.draggable = draggable;
    // Assigns the field directly rather than through setState, so a subclass override of setState
    // does not see this reset.
    state = 100;
  }

  public void stopDragging() {
    setState(100);
  }

  protected final boolean isDragging() {
    return (getState() == 101);
  }

  public void setState(int state) {
    this.state = state;
  }
}
