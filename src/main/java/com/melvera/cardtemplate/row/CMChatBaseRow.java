/*
 * Base LinearLayout for card rows whose constructor runs the subclass hooks in a fixed order:
 * inflate the layout, find child views, wire the bubble tap to onBubbleClick, then bind data in
 * onSetUpView. Because these hooks run inside the super constructor, a subclass field they assign
 * must not have an initializer, since Java runs it afterwards and would overwrite the value. The
 * context must be an Activity.
 */
package com.melvera.cardtemplate.row;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.ShareBean;

/**
 * 卡片行基类
 * 每一张卡片都有一个或者多个不同的bubble，对应不同的Edge，在该类中继承实现bubble的点击事件，长按事件
 *
 */
public abstract class CMChatBaseRow extends LinearLayout {

    protected static final String TAG = CMChatBaseRow.class.getSimpleName();
    public CMCardBase cmCardBase;
    protected View bubbleLayout;
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected OnShareListener onShareListener;

    /**
     * default constructor
     * @param context  上下文
     * @param cmCardBase  卡片基类
     */
    public CMChatBaseRow(Context context, CMCardBase cmCardBase) {
        super(context);
        this.context = context;
        // A non-Activity context such as the application context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.cmCardBase = cmCardBase;
        inflater = LayoutInflater.from(context);
        initView();
        setUpBaseView();
        onSetUpView();
    }

    /**
     * init view
     */
    private void initView() {
        onInflateView();
        onFindViewById();
        setClickListener();
    }

    private void setUpBaseView() {

    }

    /**
     * click listener
     */
    private void setClickListener() {
        // Only wired if the subclass assigned bubbleLayout in onFindViewById, which runs just
        // before this.
        if (bubbleLayout != null)
            bubbleLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBubbleClick();
                }
            });
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    /**
     * on bubble clicked
     */
    protected abstract void onBubbleClick();

    /**
     * Protected but still visible to CMCardMgr because it sits in the same package.
     */
    protected interface OnShareListener {
        void share(ShareBean bean);
    }

}
