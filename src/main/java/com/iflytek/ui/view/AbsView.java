/*
 * Base FrameLayout whose subclasses supply a layout resource that each constructor inflates
 * straight into the view. The inflated tree is then handed to a shared ViewHelper2 for subclass
 * use. getActionBar reaches the hosting activity's title bar when the view sits in an
 * AbsActionBarActivity.
 */
package com.iflytek.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.view.ViewHelper2;

/**
 * 抽象 View
 */
public abstract class AbsView extends FrameLayout {

    protected final ViewHelper2 viewHelper;

    public AbsView(Context context) {
        super(context);
        viewHelper = new ViewHelper2();
        // Runs during construction, so a subclass's getContentLayout executes before that
        // subclass's own field initializers and constructor body, and must not rely on them.
        inflateContent();
    }

    public AbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHelper = new ViewHelper2();
        inflateContent();
    }

    public AbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewHelper = new ViewHelper2();
        inflateContent();
    }


    /**
     * 获取 abs view 的内容布局
     *
     * @return 布局文件Id
     */
    @LayoutRes
    protected abstract int getContentLayout();

    /**
     * 添加布局
     */
    private void inflateContent() {
        // Because this is passed as root, View.inflate attaches the layout and returns this
        // AbsView itself, so the helper receives the whole view rather than the layout's top
        // element.
        final Context context = getContext();

        //获取内容布局
        final int contentLayout = getContentLayout();

        //添加布局
        final View contentView = View.inflate(context, contentLayout, this);

        //设置 helper
        viewHelper.setView(contentView);
    }

    public ActionBar getActionBar() {
        Context context = getContext();

        if (context instanceof AbsActionBarActivity) {
            return ((AbsActionBarActivity) context).getTitleBar();
        }

        return null;
    }
}
