/*
 * GridView that throws away the height its parent offers and measures against a very large AT_MOST
 * bound, so it reports the full height of all its rows. This suits nesting inside a ScrollView,
 * which would otherwise pass an unspecified height.
 */
package com.iflytek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可滑动GridView
 * <p/>
 * 解决ScrollView嵌套ListView，ListView不能完全展示所有条目，只显示一条
 * <p/>
 * 解决：重写ListView，onMeasure，系统真正重新去测量ListView高度
 */
@Deprecated
public class InternalGridView extends GridView {

    public InternalGridView(Context context) {
        super(context);
    }

    public InternalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InternalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
        // even an EXACTLY height from the parent is replaced.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //重新计算的expandSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
