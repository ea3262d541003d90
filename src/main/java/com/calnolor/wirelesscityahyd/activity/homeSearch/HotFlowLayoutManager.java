/*
 * Lays out RecyclerView items as wrapping rows. onLayoutChildren measures every non-GONE item,
 * packs items left to right until the next one would pass contentWidth, and records each item's
 * content-space Rect in itemRects keyed by adapter position. finishRow moves shorter items down so
 * they sit vertically centred in their row, then appends the row to rows. layoutVisibleRows
 * attaches only rows that overlap the window from scrollOffset to scrollOffset plus the visible
 * height, and recycles the rest. scrollVerticallyBy clamps each scroll against totalHeight and
 * reruns layoutVisibleRows, so onLayoutChildren must first build rows, itemRects, scrollOffset and
 * totalHeight.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HotFlowLayoutManager extends RecyclerView.LayoutManager{

    private static final String logTag = HotFlowLayoutManager.class.getSimpleName();
    /**
    ** View的宽度
     */
    private int viewWidth;

    /**
    ** View的高度
     */
    private int viewHeight;

    /**
    ** View的内容部分的宽度
     */
    private int contentWidth;

    /**
     * View左边Padding
     * */
    private int paddingLeft;
    
    /**
     * View右边Padding
     * */
    private int paddingRight;

    /**
     * 上边距
     */
    private int paddingTop;

    /**
     * Sum of all row heights, raised in onLayoutChildren to at least getUsableHeight(); scrolling
     * is limited to totalHeight minus that usable height.
     */
    private int totalHeight = 0;

    /**
     * 行
     */
    public class Row {
        /**
         * 行顶部的坐标
         */
        float top;

        /**
         * 行高
         */
        float height;

        List<FlowItem> items = new ArrayList<>();

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void addItem(FlowItem item){
            this.items.add(item);
        }
    }

    public class FlowItem {
        /**
         * 条目高度
         */
        int height;

        /**
         * View for this item; layoutVisibleRows swaps in a fresh view from the recycler when this
         * one is detached or bound to another position.
         */
        View view;

        /**
         * The same Rect object that itemRects stores for this item, which positionOf relies on to
         * recover the adapter position.
         */
        Rect bounds;

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        public FlowItem(int height,View view,Rect bounds){
            this.height = height;
            this.view = view;
            this.bounds = bounds;
        }
    }

    final HotFlowLayoutManager self = this;

    /**
    ** 垂直方向的偏移量
     */
    private int scrollOffset = 0;

    /**
     * Row being filled during onLayoutChildren; finishRow appends it to rows and replaces it with
     * an empty one.
     */
    private Row currentRow = new Row();

    private List<Row> rows = new ArrayList<Row>();

    /**
     * Item bounds in content coordinates, not shifted by scrollOffset, keyed by adapter position.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    public HotFlowLayoutManager(){
        // Auto-measure lets the RecyclerView size itself from the children this manager lays out,
        // as under wrap_content.
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //没有Item,界面空着吧
        if (getItemCount() == 0){
            // An empty adapter scraps the attached views and resets state; setting totalHeight to
            // the usable height makes the scroll range zero.
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            rows.clear();
            itemRects.clear();
            totalHeight = getUsableHeight();
            return;
        }
        //预布局阶段且没有子View时不处理
        if (getChildCount() == 0 && state.isPreLayout()){
            // In pre-layout with nothing attached there is no earlier layout to record, so this
            // pass is skipped.
            return;
        }
        // layout 之前 detach
        detachAndScrapAttachedViews(recycler);

        if (getChildCount() == 0) {
            //记录宽高和内边距
            viewWidth = getWidth();
            viewHeight = getHeight();

            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();

            // Example: a width of 1080 with 30 px padding on each side gives a contentWidth of
            // 1020, the room one row may use.
            contentWidth = viewWidth - paddingLeft - paddingRight;
        }

        totalHeight = 0;

        int left = paddingLeft;

        int top = paddingTop;

        //收集条目,当一个条目属于其他行时换行
        currentRow = new Row();

        rows.clear();

        final int itemCount = getItemCount();

        int rowHeight = 0;

        int rowWidth = 0;

        itemRects.clear();

        removeAllViews();

        // Every position is fetched from the recycler, but GONE items are not measured or placed,
        // so they join no row.
        for (int i = 0; i < itemCount; i++) {
            View scrap = recycler.getViewForPosition(i);

            if (View.GONE != scrap.getVisibility()){
                measureChildWithMargins(scrap,0,0);
                int itemWidth = getDecoratedMeasuredWidth(scrap);
                int itemHeight = getDecoratedMeasuredHeight(scrap);

                // Example: contentWidth 1020, rowWidth 900 and an item 150 wide give 1050 > 1020,
                // so the item starts a new row; an item wider than contentWidth also lands alone
                // on a new row at the left padding.
                if (rowWidth + itemWidth <= contentWidth){
                    left = rowWidth + paddingLeft;
                    Rect coord = itemRects.get(i);
                    if (coord == null) {
                        coord = new Rect();
                    }
                    coord.set(left,top,left + itemWidth,top + itemHeight);
                    itemRects.put(i,coord);
                    //单个Item高度不一样，放在row里处理
                    rowHeight = Math.max(rowHeight,itemHeight);
                    FlowItem flowItem = new FlowItem(itemHeight,scrap,coord);
                    currentRow.addItem(flowItem);
                    currentRow.setTop(top);
                    currentRow.setHeight(rowHeight);

                    rowWidth += itemWidth;
                }else{
                    //换行需要做的工作
                    finishRow();
                    top += rowHeight;
                    totalHeight += rowHeight;
                    rowHeight = itemHeight;
                    left = paddingLeft;
                    Rect coord = itemRects.get(i);
                    if (coord == null) {
                        coord = new Rect();
                    }
                    coord.set(left,top,left + itemWidth,top + itemHeight);
                    itemRects.put(i,coord);

                    FlowItem flowItem = new FlowItem(itemHeight,scrap,coord);
                    currentRow.addItem(flowItem);
                    currentRow.setTop(top);
                    currentRow.setHeight(rowHeight);

                    rowWidth = itemWidth;
                }
            }
            // After the last position the open row is closed and its height counted, because no
            // later item will trigger the wrap branch.
            if (i == getItemCount() - 1){
                finishRow();
                totalHeight += rowHeight;
            }
        }
        // 如果所有子View的高度和没有填满RecyclerView的高度，
        // 则将高度设置为RecyclerView的高度
        totalHeight = Math.max(totalHeight, getUsableHeight());
        // Pulls scrollOffset back when the content has shrunk: a usable height of 1000, a total of
        // 1500 and an offset of 800 give 500.
        scrollOffset = Math.min(scrollOffset, totalHeight - getUsableHeight());
        layoutVisibleRows(recycler,state);
    }

    private void layoutVisibleRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        // Visible window in content coordinates, which is the padded viewport shifted down by
        // scrollOffset.
        Rect elementRect = new Rect(getPaddingLeft(),getPaddingTop() + scrollOffset,
              getWidth() - getPaddingRight(),scrollOffset + (getHeight() - getPaddingBottom())
        );
        for (int i = 0; i < rows.size();i ++){
            Row row = rows.get(i);
            // Overlap test: a window from 500 to 1500 and a row at top 1480 with height 60 give
            // 1480 < 1500 and 500 < 1540, so the row is laid out.
            boolean overlapsContent = row.top < elementRect.bottom && elementRect.top < (row.top + row.height);
            if(overlapsContent){
                List<FlowItem> items = row.items;
                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    // The stored view is reused only while it is still attached and bound to this
                    // item's position; otherwise a view is fetched for that position.
                    if (view.getParent() == null || getPosition(view) != positionOf(items.get(j))) {
                        view = recycler.getViewForPosition(positionOf(items.get(j)));
                        items.get(j).view = view;
                    }
                    measureChildWithMargins(view,0,0);
                    addView(view);
                    Rect rect = items.get(j).bounds;
                    //layout的时候把上下偏移量减掉
                    layoutDecoratedWithMargins(view,rect.left,
                            rect.top - scrollOffset,rect.right,rect.bottom - scrollOffset);
                }

            }else {
                List<FlowItem> items = row.items;
                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    // Rows outside the window give back their views only if those views are still
                    // attached and showing their own position.
                    if (view.getParent() != null && getPosition(view) == positionOf(items.get(j))) {
                        removeAndRecycleView(view,recycler);
                    }
                }
            }
        }
    }

    private int positionOf(FlowItem item) {
        // SparseArray.indexOfValue compares by identity, so this finds the key whose Rect is
        // item.bounds itself.
        return itemRects.keyAt(itemRects.indexOfValue(item.bounds));
    }

    /**
     * 换行时，将currentRow添加到rows里面，同时会更新itemRects并重置currentRow
     */
    private void finishRow() {

        List<FlowItem> views = currentRow.items;

        for (int i = 0; i < views.size(); i++) {

            FlowItem flowItem = views.get(i);

            View view = flowItem.view;

            //条目在行内垂直居中
            int pos = getPosition(view);
            // The target top is row.top + (row.height - item.height) / 2, and items already at or
            // below it stay put; the view's adapter position is the key into itemRects. Example:
            // row top 100, height 81 and an item 40 high give 120.5, truncated to 120, so the item
            // moves to 120..160.
            if (itemRects.get(pos).top < (currentRow.top + (currentRow.height - views.get(i).height)/2)) {
                Rect rect = itemRects.get(pos);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(itemRects.get(pos).left, (int) (currentRow.top + (currentRow.height - views.get(i).height)/2),
                        itemRects.get(pos).right,
                        (int) (currentRow.top + (currentRow.height - views.get(i).height)/2 + getDecoratedMeasuredHeight(view)));
                itemRects.put(pos, rect);

                // bounds keeps pointing at the same Rect held in itemRects, as positionOf
                // requires.
                flowItem.setBounds(rect);
                views.set(i,flowItem);
            }

        }

        currentRow.items = views;

        rows.add(currentRow);

        currentRow = new Row();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Clamps so that scrollOffset stays between 0 and totalHeight minus the usable height. For
     * example, an offset of 450, a limit of 500 and a dy of 100 give a dy of 50.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //边界处理
        if (scrollOffset + dy < 0) {
            dy = -scrollOffset;
        } else if (scrollOffset + dy > totalHeight - getUsableHeight()) {
            dy = totalHeight - getUsableHeight() - scrollOffset;
        }

        scrollOffset += dy;
        // Moves the attached views against the scroll, then attaches rows that came into view and
        // recycles rows that left it.
        offsetChildrenVertical(-dy);
        layoutVisibleRows(recycler, state);
        // Returning the clamped dy tells RecyclerView how much scroll was consumed, so it can tell
        // when an edge is reached.
        return dy;
    }

    private int getUsableHeight() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop();
    }
}
