/*
 * ListView that measures at the full height of its items by replacing the parent's height spec
 * with a very large AT_MOST bound, for use inside a ScrollView. Each constructor registers a
 * ScrollTopLayoutListener for this view on the view tree's global layout events. A ScrollView can
 * be stored through setConatainer.
 */
package com.iflytek.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 可滑动ListView
 * <p/>
 * 解决ScrollView嵌套ListView，ListView不能完全展示所有条目，只显示一条
 * <p/>
 * 解决：重写ListView，onMeasure，系统真正重新去测量ListView高度
 */
@Deprecated
public class InternalListView extends ListView {

    public InternalListView(Context context) {
        super(context);
        initLayoutListener();
    }

    public InternalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutListener();
    }

    public InternalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutListener();
    }

    /**
     * The four-argument View constructor exists from API 21.
     */
    @TargetApi(21)
    public InternalListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutListener();
    }

    /**
     * Called once from each constructor, so each instance registers exactly one listener.
     */
    private void initLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ScrollTopLayoutListener(this));
    }

    /**
     * Description : 当前View调用onMeasure是系统匹配一个View的高度
     *
     * @param widthMeasureSpec  一个32为的int值，高2M是测量规格，低30为是规格大小
     * @param heightMeasureSpec 一个32为的int值，高2M是测量规格，低30为是规格大小
     *                          <p/>
     *                          MeasureSpec.EXACTLY：表示精确的，一般是设置了精确的值或者MATCH_PARENT
     *                          MeasureSpec.AT_MOST：<=某值，textview的宽高是WARP_CONTENT时
     *                          MeasureSpec.UNSPECIFIED：未知，对于的可能是ScrollView inernalListView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds; under AT_MOST the list
        // adds up its item heights up to that bound, and the incoming height is ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Package-private, so other classes in this package can reach it.
     */
    ScrollView container;

    public void setConatainer(ScrollView container) {
        this.container = container;
    }
}
