/*
 * Resizes an activity's content view so that it ends above the soft keyboard. assist registers a
 * global layout listener on the first child of android.R.id.content. On each layout pass,
 * onLayoutChanged measures the visible height with computeVisibleHeight. Only when that height
 * differs from the last one does it set the view's height to either the visible area or the full
 * root height, and then request a new layout.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 动态给 Activity Content View 设置高度
 */
public class KeyboardLayoutHelper {
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int lastVisibleHeight;      //上次可见区域的高度
    private View contentView;           //activity的内容视图
    private Activity activity;
    private FrameLayout.LayoutParams contentParams;

    /**
     * Call after setContentView, because the constructor reads child 0 of the content frame. No
     * reference is returned; the instance lives on through the listener it registers.
     */
    public static void assist(Activity activity) {
        new KeyboardLayoutHelper(activity);
    }

    private KeyboardLayoutHelper(Activity activity) {
        this.activity = activity;

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void onLayoutChanged() {
        int currentVisibleHeight = computeVisibleHeight();

        if (currentVisibleHeight != lastVisibleHeight) {   //有状态变化
            int rootViewHeight = contentView.getRootView().getHeight();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect windowFrame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
                rootViewHeight = rootViewHeight - windowFrame.top;
            }

            // Example: a root of 1920 and a visible height of 1000 give a keyboard of 920. That is
            // above 1920 / 4 = 480, so the height becomes 1000. A visible height of 1850 gives 70,
            // so the full 1920 is restored.
            int keyboardHeight = rootViewHeight - currentVisibleHeight;

            if (keyboardHeight > rootViewHeight / 4) {// 键盘高度超过根视图高度1/4，视为键盘弹起
                contentParams.height = rootViewHeight - keyboardHeight;
            } else {
                contentParams.height = rootViewHeight;
            }

            contentView.requestLayout();

            lastVisibleHeight = currentVisibleHeight;   //变更为当前高度
        }

    }

    /**
     * 计算可视区域高度
     */
    private int computeVisibleHeight() {
        // 取 Content 可视高度
        Rect windowFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);

        int statusBarHeight = windowFrame.top;
        Rect contentFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentFrame);
        int result = contentFrame.bottom - contentFrame.top;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //4.4 以上（状态栏）
            result += statusBarHeight;
        }
        return result;
    }

}
