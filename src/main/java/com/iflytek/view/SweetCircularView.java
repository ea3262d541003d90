package com.iflytek.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.utils.adapter.AdapterHolder;
import com.iflytek.utils.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播视图：适配器的条目首尾相接，居中的条目两侧露出相邻条目，可自动轮播，滚动时由
 * {@link ItemEffect} 变换各条目
 */
public class SweetCircularView extends ViewGroup {

    /**
     * Transforms the items while they move; the ratio of an item is its distance from the centre in
     * item steps.
     */
    public abstract static class ItemEffect {
        private SweetCircularView owner;

        protected abstract void refresh();

        protected abstract void applyTransform();

        protected final int getItemCount() {
            return owner == null ? 0 : owner.binders.size();
        }

        protected final View getChild(int position) {
            return owner.binders.get(position).container;
        }

        protected final float getRatio(int position) {
            float step = owner.getStep();
            return step <= 0 ? 0 : Math.abs(owner.distanceFromCenter(position)) / step;
        }

        protected final float getDirection(int position) {
            return Math.signum(owner.distanceFromCenter(position));
        }

        protected final SweetCircularView getLayoutManager() {
            return owner;
        }
    }

    /**
     * Click listener of an item's container.
     */
    public abstract static class BaseItemClickListener implements View.OnClickListener {
        protected final View view;

        protected BaseItemClickListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            v.setSelected(true);
        }
    }

    /**
     * One of the recycled item slots: its container and its place among the slots.
     */
    public static final class ItemBinder {
        final SweetCircularView owner;
        final int position;
        final FrameLayout container;
        View itemView;

        ItemBinder(SweetCircularView owner, int position) {
            this.owner = owner;
            this.position = position;
            this.container = new FrameLayout(owner.getContext());
            this.container.setOnClickListener(new ItemClickListener(this, container));
        }
    }

    /**
     * 属性编辑
     */
    public final class Editor {
        private Editor() {
        }

        public Editor setHorizontal() {
            orientation = 0;
            return this;
        }

        public Editor setVertical() {
            orientation = 1;
            return this;
        }

        public Editor setEffect(ItemEffect itemEffect) {
            effect = itemEffect;
            return this;
        }

        public Editor setItemMargin(int margin) {
            itemSpacing = margin;
            return this;
        }

        public Editor setItemPadding(int left, int top, int right, int bottom) {
            itemPadding[0] = left;
            itemPadding[1] = top;
            itemPadding[2] = right;
            itemPadding[3] = bottom;
            return this;
        }

        /**
         * @param seconds the time between two automatic scrolls
         */
        public Editor setCycleInterval(int seconds) {
            interval = seconds * 1000L;
            return this;
        }

        public SweetCircularView commit() {
            if (effect != null) {
                effect.owner = SweetCircularView.this;
            }
            post(new LayoutTask(SweetCircularView.this));
            return SweetCircularView.this;
        }
    }

    BaseListAdapter adapter;
    boolean reverse;
    long interval = 5000L;
    boolean animating;
    int itemSpacing;
    private int orientation;
    private final int[] itemPadding = new int[4];
    private final List<ItemBinder> binders = new ArrayList<>();
    private int visibleCount = 3;
    private int currentIndex;
    private float shift;
    private boolean autoCycle;
    private ItemEffect effect;
    private IndexIndicator indicator;
    private final Runnable autoScrollTask = new AutoScrollTask(this);
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            post(new RelayoutTask(SweetCircularView.this));
        }
    };

    public SweetCircularView(Context context) {
        super(context);
    }

    public SweetCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final Editor edit() {
        return new Editor();
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getItemWidth() {
        return getMeasuredWidth() - itemPadding[0] - itemPadding[2];
    }

    public final int getItemHeight() {
        return getMeasuredHeight() - itemPadding[1] - itemPadding[3];
    }

    public final int getRecycleItemSize() {
        return binders.size();
    }

    public final SweetCircularView setAdapter(AdapterHolder<?> holder) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = holder == null ? null : holder.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentIndex = 0;
        relayout();
        return this;
    }

    public final SweetCircularView setIndicator(IndexIndicator indexIndicator) {
        indicator = indexIndicator;
        updateIndicator();
        return this;
    }

    public final SweetCircularView setAutoCycle(boolean auto) {
        autoCycle = auto;
        return this;
    }

    public final SweetCircularView setReverse(boolean reverseCycle) {
        reverse = reverseCycle;
        return this;
    }

    public final SweetCircularView startCycle() {
        stopAutoScroll();
        if (autoCycle) {
            postDelayed(autoScrollTask, interval);
        }
        return this;
    }

    public final void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }

    final boolean isScrollable() {
        return adapter != null && adapter.getCount() > 1 && !animating;
    }

    /**
     * Scrolls by whole items, animated: a positive count brings the following items to the
     * centre.
     */
    public final void scrollBy(int count) {
        if (count == 0 || !isScrollable()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) (count * getStep()));
        animator.setDuration(300L * Math.min(3, Math.abs(count)));
        animator.addUpdateListener(new ScrollAnimatorListener(this));
        animator.addListener(new EndActionAnimatorListener(this, null));
        animator.start();
    }

    /**
     * Moves the items by pixels; each whole step passed makes the next (or previous) item the
     * centre one.
     */
    final void scrollByOffset(int offset) {
        float step = getStep();
        if (step <= 0) {
            return;
        }
        shift += offset;
        boolean moved = false;
        while (shift >= step / 2) {
            shift -= step;
            currentIndex++;
            moved = true;
        }
        while (shift <= -step / 2) {
            shift += step;
            currentIndex--;
            moved = true;
        }
        if (moved) {
            bindItems();
        }
        layoutItems();
    }

    final void onScrollAnimationStart() {
        stopAutoScroll();
    }

    final void onScrollAnimationEnd() {
        shift = 0;
        layoutItems();
        updateIndicator();
        startCycle();
    }

    final void setVisibleCount(int count) {
        if (count != visibleCount) {
            visibleCount = count;
            relayout();
        }
    }

    /**
     * Rebuilds the item slots from the adapter.
     */
    final void relayout() {
        removeAllViewsInLayout();
        binders.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            int slots = count == 1 ? 1 : visibleCount;
            for (int i = 0; i < slots; i++) {
                ItemBinder binder = new ItemBinder(this, i);
                binders.add(binder);
                addViewInLayout(binder.container, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            bindItems();
        }
        if (effect != null) {
            effect.refresh();
        }
        updateIndicator();
        requestLayout();
        invalidate();
    }

    private void bindItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        int half = binders.size() / 2;
        for (ItemBinder binder : binders) {
            int index = Math.floorMod(currentIndex + binder.position - half, count);
            View view = adapter.getView(index, binder.itemView, binder.container);
            if (view != binder.itemView) {
                binder.container.removeAllViews();
                binder.container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                binder.itemView = view;
            }
        }
    }

    private void updateIndicator() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (indicator != null) {
            indicator.setPointerSize(count);
            if (count > 0) {
                indicator.setCurrentIndex(Math.floorMod(currentIndex, count));
            }
        }
    }

    private float getStep() {
        return (orientation == 1 ? getItemHeight() : getItemWidth()) + itemSpacing;
    }

    private float distanceFromCenter(int position) {
        return (position - binders.size() / 2) * getStep() - shift;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(0, getItemWidth());
        int height = Math.max(0, getItemHeight());
        for (ItemBinder binder : binders) {
            binder.container.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new VisibleCountUpdater(new ItemHost(this)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        for (ItemBinder binder : binders) {
            int offset = (int) distanceFromCenter(binder.position);
            int left = itemPadding[0] + (orientation == 1 ? 0 : offset);
            int top = itemPadding[1] + (orientation == 1 ? offset : 0);
            binder.container.layout(left, top, left + binder.container.getMeasuredWidth(), top + binder.container.getMeasuredHeight());
        }
        if (effect != null) {
            effect.applyTransform();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
