/*
 * Overlay FrameLayout that shows one centered text, with an optional icon above it, for list
 * states: empty, no network, loading and retry. It starts GONE. Each show method makes the
 * container and the text visible and swaps the text and icon. bind supplies the retry listener and
 * an optional refresh layout in package fields, which RetryClickListener reads when the text is
 * clicked; that click hides the view and calls onRetry.
 */
package com.iflytek.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;

/**
 * 显示列表框状态的自定义视图
 */
public class TipsView extends FrameLayout {
    /**提示文本*/
    private TextView textView;

    /** 刷新的回调*/
    OnRetryListener listener;

    /** 滑动结构*/
    RefreshFrameLayout refreshLayout;

    /**构造函数*/
    public TipsView(Context context) {
        super(context);
        initView(context);
    }
    public TipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //构建文本
        textView = new TextView(context);
        textView.setTextAppearance(context, R.style.ksdk_basic_txt_dark);
        // The text is the only child and the click target in every state, including loading;
        // RetryClickListener decides whether a click does anything.
        textView.setGravity(Gravity.CENTER);

        //添加文本
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        //增加点击事件
        textView.setOnClickListener(RetryClickListener.create(this));

        //默认隐藏
        setVisibility(View.GONE);
    }

    /**
     * 展示当前列表为空
     */
    public final void showEmpty() {
        // Every show method sets both the container and the text VISIBLE, so it works whether the
        // view was never shown or was hidden by a retry click.
        setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.ksdk_basic_txt_collection_empty);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ksdk_basic_ic_empty, 0, 0);
    }

    /**
     * 绑定两个变量
     * @param listener  绑定回调函数
     */
    public final void bind(OnRetryListener listener, RefreshFrameLayout frameLayout) {
        // Either argument may be null: without a listener clicks do nothing, and without a refresh
        // layout a click retries whenever a listener is set.
        this.listener = listener;
        refreshLayout = frameLayout;
    }

    /**
     * 展示网络错误的文案
     */
    public final void showNoWifi() {
        setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.ksdk_basic_tips_http_no_wifi);
        textView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.ksdk_basic_ic_network_err, 0, 0);
    }

    /**
     * 展示加载状态
     */
    public final void showLoading() {
        setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.ksdk_basic_tips_waiting);
        // All zeros clear any icon left by a previous state, so loading shows text alone.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    /**
     * 展示重试状态
     */
    public final void showRetry() {
        setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.ksdk_basic_txt_retry_request);
        // Uses the same icon as showEmpty; only the text differs.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ksdk_basic_ic_empty, 0, 0);
    }

    /**
     *  界面状态
     */
    public static final class State {
        public static final int
                NO_DATA = 1, NO_WIFI = 2, REQUEST_ERROR = 3, LOADING = 4, HIDING = 5;
        private static final int ALL_VALUES[] = new int[]{
                NO_DATA, NO_WIFI, REQUEST_ERROR, LOADING, HIDING
        };

        // no instance
        protected State() {
        }

        /**
         * @return all available values of State
         */
        public static int[] allValues() {
            // Returns a copy, so changing the returned array leaves ALL_VALUES intact.
            return ALL_VALUES.clone();
        }
    
    }

    /**
     * 为重试按钮绑定的事件
     */
    public interface OnRetryListener {
        /**
         * Called from a text click on the main thread, after the tips view has already been set
         * GONE.
         */
        void onRetry();
    }
}
