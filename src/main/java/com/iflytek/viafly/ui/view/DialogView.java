/*
 * Builds a dialog layout in code: a wrap-content vertical root with a 250dp minimum height,
 * holding a 290x103dp body and a full-width container with a single green "知道了" button. Only mBody
 * and mSingleCancelButton are assigned here. The other getters return whatever a subclass stores
 * in the protected fields, and null otherwise. When the view leaves its window it removes its
 * children and clears its part references, so callers must not keep using parts obtained from the
 * getters after detachment.
 */
package com.iflytek.viafly.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.yd.util.UIUtil;

public class DialogView extends LinearLayout
{
    private static final String TAG = "DialogView";

    protected LinearLayout mDlgLinearLayout;

    protected LinearLayout mTitleBar;

    protected LinearLayout mSplitLine;

    protected TextView mMainTitle;

    protected TextView mSecondryTitle;

    protected LinearLayout mBody;

    protected LinearLayout mFootBar;

    protected LinearLayout mFootBarLevel2;

    protected Button mSingleCancelButton;

    public DialogView(Context context)
    {
        this(context, null);
    }

    public DialogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // initView is called from the constructor, so an override in a subclass runs before that
        // subclass's own field initializers.
        initView(context);
    }

    protected void initView(Context context)
    {
        DebugLog.d(TAG, "-------------->> initView()");

        // 《创建根容器：LinearLayout (外容器，不带背景，大小自适应)》
        LinearLayout dlgLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams dlgLinearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dlgLinearLayout.setLayoutParams(dlgLinearLayoutParam);
        dlgLinearLayout.setGravity(Gravity.CENTER);
        dlgLinearLayout.setOrientation(VERTICAL);
        // The root is at least 250dp tall even when its children need less.
        dlgLinearLayout.setMinimumHeight(UIUtil.dip2px(context, 250));

        // 《创建中间容器：LinearLayout》
        mBody = new LinearLayout(context);
        // Weight 1 lets the body take any spare height left by the minimum height, above the
        // button area.
        LinearLayout.LayoutParams bodyLayParam = new LayoutParams(UIUtil.dip2px(context, 290),
                UIUtil.dip2px(context, 103), 1.0f);
        mBody.setLayoutParams(bodyLayParam);
        mBody.setGravity(Gravity.CENTER);
        mBody.setOrientation(VERTICAL);
        // Leaves 15dp above and below whatever content is added to the body.
        mBody.setPadding(0, UIUtil.dip2px(context, 15), 0, UIUtil.dip2px(context, 15));

        // 《创建按钮容器：LinearLayout》
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonParams);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(VERTICAL);

        mSingleCancelButton = new Button(context);
        LinearLayout.LayoutParams value = new LayoutParams(LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(context, 45));
        // The button has 24dp margins on each side and 26dp below it, and is 45dp tall.
        value.setMargins(UIUtil.dip2px(context, 24), 0, UIUtil.dip2px(context, 24),
                UIUtil.dip2px(context, 26));
        mSingleCancelButton.setLayoutParams(value);
        mSingleCancelButton.setGravity(Gravity.CENTER);
        mSingleCancelButton.setText("知道了");
        mSingleCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mSingleCancelButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed and focused are
        // listed before the empty-state entry. That entry matches anything and must stay last as
        // the default colour.
        drawable.addState(new int[]
        { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#30AB85")));
        drawable.addState(new int[]
        { android.R.attr.state_focused }, new ColorDrawable(Color.parseColor("#30AB85")));
        drawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#37BA91")));
        mSingleCancelButton.setBackgroundDrawable(drawable);
        buttonLayout.addView(mSingleCancelButton);

        dlgLinearLayout.addView(mBody);
        dlgLinearLayout.addView(buttonLayout);

        // The root is added to this view, which is itself a LinearLayout, so callers place the
        // DialogView rather than the root.
        addView(dlgLinearLayout);
    }

    public LinearLayout getTitleBar()
    {
        return mTitleBar;
    }

    public TextView getMainTitle()
    {
        return mMainTitle;
    }

    public TextView getSecondryTitle()
    {
        return mSecondryTitle;
    }

    public LinearLayout getSplitLine()
    {
        return mSplitLine;
    }

    public LinearLayout getBody()
    {
        return mBody;
    }

    public LinearLayout getFootBar()
    {
        return mFootBar;
    }

    public Button getSingleCancelButton()
    {
        return mSingleCancelButton;
    }

    public LinearLayout getFootBarLevel2()
    {
        return mFootBarLevel2;
    }

    public LinearLayout dlgLinearLayout()
    {
        return mDlgLinearLayout;
    }

    protected void onDetachedFromWindow()
    {
        DebugLog.d(TAG, "onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // Runs after the superclass detach, then drops every child and clears the references so
        // the parts can be freed with the window.
        removeAllViews();
        mTitleBar = null;
        mMainTitle = null;
        mSecondryTitle = null;
        mBody = null;
        mFootBar = null;
        mSingleCancelButton = null;
        mFootBarLevel2 = null;

        mDlgLinearLayout = null;
    }
}
