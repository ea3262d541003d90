/*
 * A ListView whose rows can be swiped sideways to reveal a menu. setAdapter wraps every adapter in
 * a SwipeMenuAdapter, and onTouchEvent classifies each gesture as a horizontal swipe or ordinary
 * scrolling. A touched row that is a SwipeLayout is kept in swipeView and receives the gesture's
 * events through onSwipe, while the list receives a cancel so that it neither scrolls nor clicks
 * during a swipe. Only one row is tracked at a time, and touching another row closes the open one.
 * The menu creator, interpolators and listeners are only stored here, exposed through getters or
 * package-visible fields.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipemenulistview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    private int touchedPosition;
    private float downX;
    private float downY;
	/**
	 * These slop thresholds start in dp and are converted to pixels once in init; a move must
	 * exceed one of them before the gesture is classified.
	 */
	private int verticalSlop = 5;
	private int horizontalSlop = 3;
	/**
	 * Classifies the current touch: 0 is undecided, 1 is a horizontal swipe routed to swipeView,
	 * and 2 is vertical movement left to the list.
	 */
	private int swipeState;
	SwipeMenuCreator menuCreator;
    SwipeLayout swipeView;
    private OnSwipeListener swipeListener;

	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// At a density of 2.0, 3 dp becomes 6 px and 5 dp becomes 10 px.
		horizontalSlop = dpToPx(horizontalSlop);
		verticalSlop = dpToPx(verticalSlop);
		swipeState = 0;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Because every adapter is wrapped, getAdapter will not return the adapter passed in here.
		super.setAdapter(new SwipeMenuAdapter(this, getContext(), adapter));
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		closeInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		openInterpolator = interpolator;
	}

	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}

	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

	/**
	 * 处理和判断手势
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled=true;
		// Custom handling runs only for a down event or while a row is tracked; otherwise the list
		// handles the event on its own.
		if(ev.getAction()==MotionEvent.ACTION_DOWN || swipeView !=null){
            MotionEventCompat.getActionMasked(ev);
        	switch(ev.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			final int oldPos = touchedPosition;
        			downX = ev.getX();
        			downY = ev.getY();
        			swipeState = 0;
        			//获取item的位置
        			touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

                    // Touching the same row whose menu is already open continues the swipe on it;
                    // returning without calling super keeps the list from starting its own press
                    // on this down event.
                    if (touchedPosition == oldPos && swipeView != null
                            && swipeView.isOpen()) {
                        swipeState = 1;
                        swipeView.onSwipe(ev);
                        return handled;
                    }
        			// pointToPosition gives an adapter position, so the first visible position is
        			// subtracted to get the child index; for INVALID_POSITION (-1) or an
        			// off-screen row, getChildAt returns null and no row is tracked.
        			View view = getChildAt(touchedPosition - getFirstVisiblePosition());
        			// A down event on a different row closes the open menu and hands the touch to
        			// the list, so that touch cannot start a swipe.
        			if(swipeView !=null && swipeView.isOpen()){
        				swipeView.closeMenu();
        				swipeView = null;
        				return super.onTouchEvent(ev);
        			}

        			if (view instanceof SwipeLayout) {
        				swipeView = (SwipeLayout) view;
        			} else {
        				swipeView = null;
        			}
        			if (swipeView != null) {
        				swipeView.onSwipe(ev);
        			}

        			break;
        		case MotionEvent.ACTION_UP:
                    // The row receives the up event first; if its menu is closed afterwards, the
                    // row is forgotten and the listener gets INVALID_POSITION. Changing the event
                    // to ACTION_CANCEL stops the list from treating the lift as a click.
                    if (swipeState == 1) {
                        if (swipeView != null) {
                            swipeView.onSwipe(ev);
                            if (!swipeView.isOpen()) {
                                touchedPosition = ListView.INVALID_POSITION;
                                swipeView = null;
                            }
                        }
                        if (swipeListener != null) {
                            swipeListener.onSwipeEnd(touchedPosition);
                        }
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return handled;
                    }
        			break;
        		case MotionEvent.ACTION_MOVE:

        			float dy = Math.abs((ev.getY() - downY));
        			float dx = Math.abs((ev.getX() - downX));
                    if (swipeState == 1) {
                        if (swipeView != null) {
                            swipeView.onSwipe(ev);
                        }
                        // Clearing the selector state removes the pressed highlight while the row
                        // is dragged sideways.
                        getSelector().setState(new int[] { 0 });
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return handled;
                    } else if (swipeState == 0) {
                        // Vertical movement is tested first, so a diagonal move past both
                        // thresholds counts as scrolling: with slops of 10 and 6 px, dy=12 and
                        // dx=20 give state 2, while dy=4 and dx=8 give state 1 and fire
                        // onSwipeStart.
                        if (Math.abs(dy) > verticalSlop) {
                            swipeState = 2;
                        } else if (dx > horizontalSlop) {
                            swipeState = 1;
                            if (swipeListener != null) {
                                swipeListener.onSwipeStart(touchedPosition);
                            }
                        }
                    }
        			
        			break;
        	}
        	// Down events, undecided or vertical moves, and up events that end no swipe still
        	// reach the list, so normal scrolling and clicks keep working.
        	handled = super.onTouchEvent(ev);
        }else{
        	handled = super.onTouchEvent(ev);
        }
        return handled;
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

    /**
     * Receives the touched adapter position when a horizontal swipe is recognised and again when
     * its up event is handled.
     */
    public interface OnSwipeListener {
        public void onSwipeStart(int position);

        public void onSwipeEnd(int position);
    }

	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	OnMenuItemClickListener menuItemClickListener;

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.menuItemClickListener = onMenuItemClickListener;
	}

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.swipeListener = onSwipeListener;
    }
}
