/*
 * Custom title bar that inflates a fixed layout into itself and drives its child views through a
 * ViewHelper2, using fixed resource ids for the top spacer, content group, back and menu buttons,
 * title, divider and background. Most setters return the bar so calls can be chained. The back
 * button is wired at construction to finish the hosting activity. The menu button forwards either
 * a plain click listener or an Action. setContentView swaps the content group for a caller layout
 * but keeps its id, so later show, hide and lookup calls act on the replacement.
 */
package com.iflytek.ui.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Action;
import com.iflytek.view.ViewHelper2;

/**
 * 自定义的标题栏
 */
public final class ActionBar extends RelativeLayout {

    /**顶部占位控件的id*/
    private static final int spaceTopId = R.id.basic_actionbar_space_top;

    /**内容控件组的id*/
    private static final int groupContentId = R.id.basic_actionbar_group_content;

    /**返回按钮控件*/
    private static final int backButtonId = R.id.basic_actionbar_btn_back;

    /**菜单按钮控件*/
    private static final int menuButtonId = R.id.basic_actionbar_btn_menu;

    /**标题控件*/
    private static final int titleTextId = R.id.basic_actionbar_txt_title;

    /**分割线控件*/
    private static final int dividerViewId = R.id.basic_actionbar_view_divider;

    /**背景控件*/
    private static final int backgroundViewId = R.id.basic_actionbar_view_background;

    /**控件工具类*/
    private final ViewHelper2 viewHelper;

    public ActionBar(Context context) {
        super(context);
        viewHelper = new ViewHelper2();
        initView();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHelper = new ViewHelper2();
        initView();
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewHelper = new ViewHelper2();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        final Context context = getContext();

        // Inflating with this as root attaches the layout's children to the bar before setView, so
        // the fixed ids used below resolve inside this bar.
        View.inflate(context, R.layout.ksdk_basic_view_actionbar, this);
        // The default back action finishes the hosting Activity; no method of this class rebinds
        // the back button, and only its icon can be changed.
        viewHelper.setView(this);

        //设置默认的返回按钮点击响应事件
        viewHelper.bindView(backButtonId).setOnClick(
                BackClickListener.create(this));
    }


    /**
     * 设置标题栏的背景色
     */
    @Override
    @Deprecated
    public final void setBackgroundColor(@ColorInt int color) {
        // Colors the bar view itself, not the backgroundViewId child that setBackgroundAlpha
        // fades.
        super.setBackgroundColor(color);
    }

    /**
     * 获取菜单控件
     *
     * @param <T> view 泛型
     * @return 用于菜单内容展示的view
     */
    public final <T extends View> T getMenuView() {
        // The caller picks T; a type that does not match the menu view's actual class fails with
        // ClassCastException where the result is assigned.
        return viewHelper.findView(menuButtonId);
    }

    /**
     * 隐藏标题栏
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar hideContent() {
        //将布局隐藏
        final View groupcontent = viewHelper.findView(groupContentId);
        // Only the content group and divider become GONE; the bar itself and its top spacer keep
        // their space.
        if (groupcontent.getVisibility() == View.VISIBLE) {
            groupcontent.setVisibility(View.GONE);
        }

        //将分割线隐藏
        final View dividerView = viewHelper.findView(dividerViewId);
        if (dividerView.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * 设置标题栏背景的透明度
     *
     * @param alpha 透明度

     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setBackgroundAlpha(@FloatRange(from=0.0, to=1.0) float alpha) {
        // The divider fades together with the background; alpha is expected in 0 to 1, e.g. 0.5
        // makes both half transparent.
        viewHelper.findView(backgroundViewId).setAlpha(alpha);
        viewHelper.findView(dividerViewId).setAlpha(alpha);
        return this;
    }

    /**
     * 设置顶部占位的高度
     * @param height  高度值
     *
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setSpaceTopHeight(@Px int height) {
        final View spaceTopView = viewHelper.findView(spaceTopId);
        // The cast requires the spacer's layout params to be MarginLayoutParams, otherwise
        // ClassCastException; writing them back with setLayoutParams is what makes the new height
        // take effect on the next layout.
        final ViewGroup.MarginLayoutParams p = (MarginLayoutParams) spaceTopView.getLayoutParams();
        p.height = height;
        spaceTopView.setLayoutParams(p);

        return this;
    }

    /**
     * 显示标题栏
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar showContent() {
        //把自己显示出来
        if (getVisibility() != View.VISIBLE) {
            // Unlike hideContent, this also makes the bar itself VISIBLE, undoing a
            // setVisibility(GONE) applied to the bar from outside.
            setVisibility(View.VISIBLE);
        }

        //让内容显示
        final View groupcontent = viewHelper.findView(groupContentId);
        if (groupcontent.getVisibility() != View.VISIBLE) {
            groupcontent.setVisibility(View.VISIBLE);
        }

        //将分割线显示出来
        final View dividerView = viewHelper.findView(dividerViewId);
        if (dividerView.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 菜单点击事件
     *
     * @param listener 点击事件
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setMenuClickListener(@Nullable View.OnClickListener listener) {
        viewHelper.bindView(menuButtonId).setOnClick(listener);
        return this;
    }

    /**
     * 菜单点击事件
     *
     * @param listener 点击事件
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setMenuClickListener(@Nullable Action listener) {
        // A null Action is not wrapped, because MenuClickListener would call it without checking;
        // it goes to the OnClickListener overload as null instead, and the cast selects that
        // overload, since a bare null would be ambiguous between the two.
        if (listener == null) return setMenuClickListener((View.OnClickListener) null);
        return setMenuClickListener(MenuClickListener.create(listener));
    }

    /**
     * 设置标题文本
     *
     * @param string 标题文本
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setTitle(@Nullable CharSequence string) {
        // Null becomes an empty string, so a null title clears the text.
        viewHelper.bindView(titleTextId).setText((string == null) ? "" : string);
        return this;
    }

    /**
     * 设置标题资源文件 id
     *
     * @param resId 标题资源文件Id
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setTitleRes(@StringRes int resId) {
        // Ids of zero or below count as no title: setTitleRes(0) shows an empty title instead of
        // throwing Resources.NotFoundException.
        return setTitle((resId <= 0) ? null : getResources().getString(resId));
    }

    /**
     * 设置标题颜色
     *
     * @param color 颜色值
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setTitleColor(@ColorInt int color) {
        viewHelper.bindView(titleTextId).setTextColor(color);
        return this;
    }

    /**
     * 设置菜单图标
     *
     * @param iconRes 资源id
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setMenuIcon(@DrawableRes int iconRes) {
        // The icon goes in the second argument of setDrawables, while setBackIcon puts its icon in
        // the first, with 0 in the other slot.
        viewHelper.bindView(menuButtonId).setDrawables(0, iconRes);
        return this;
    }

    /**
     * 设置菜单文本
     *
     * @param resId 资源id
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setMenuText(@StringRes int resId) {
        // Same rule as setTitleRes: a resId of 0 or below gives empty menu text.
        final String text = (resId <= 0) ? null : getResources().getString(resId);
        viewHelper.bindView(menuButtonId).setText((text == null) ? "" : text);
        return this;
    }

    /**
     * 设置菜单文本颜色
     *
     * @param color 颜色值
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setMenuTextColor(@ColorInt int color) {
        viewHelper.bindView(menuButtonId).setTextColor(color);
        return this;
    }

    /**
     * 设置返回图标
     *
     * @param resId 资源id
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setBackIcon(@DrawableRes int resId){
        viewHelper.bindView(backButtonId).setDrawables(resId, 0);
        return this;
    }

    /**
     * 设置标题栏布局文件
     * @param resId 布局文件Id
     * @return 返回标题本身，用于链式调用
     */
    public final ActionBar setContentView(@LayoutRes int resId) {
        //获取内容
        final View actionBarContent = View.inflate(AppUtils2.getApplication(), resId, null);

        //获取父容器
        final View currentContent = viewHelper.findView(groupContentId);
        // The parent is read from the current group rather than assumed to be this bar, so the
        // swap works wherever the group sits in the layout; the group must still be attached, or
        // getParent returns null.
        final ViewGroup parentView = (ViewGroup) currentContent.getParent();
        final ViewGroup.LayoutParams layoutParams = currentContent.getLayoutParams();

        //从父容器当中移除
        parentView.removeView(currentContent);
        // With a null root at inflation, the new layout's own root layout params from XML are
        // dropped; it takes the old group's params and padding instead, so it occupies the same
        // place.
        parentView.addView(actionBarContent, layoutParams);
        actionBarContent.setPadding(
                currentContent.getPaddingLeft(), currentContent.getPaddingTop(),
                currentContent.getPaddingRight(), currentContent.getPaddingBottom()
        );

        //将新加入的 id 设置为指定 id
        actionBarContent.setId(groupContentId);
        // The replacement gets groupContentId, so hideContent, showContent and later
        // setContentView calls target it; the helper's entry for that id is cleared because it may
        // still refer to the removed view.
        viewHelper.clearCache(groupContentId);

        //返回本身
        return this;
    }

}
