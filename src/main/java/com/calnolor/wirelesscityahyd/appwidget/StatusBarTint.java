package com.calnolor.wirelesscityahyd.appwidget;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen: the window's status bar is made translucent and a view of
 * its height, in the given colour, is laid under it: as high as the top inset that the window gets,
 * which the screens' fitsSystemWindows roots leave free (none where no status bar covers the window).
 */
public class StatusBarTint {
    private final View tintView;

    /**
     * Asks for a translucent status bar so the window draws under it; the tint view then fills the
     * space it leaves.
     */
    public StatusBarTint(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int height = 0;
        // The platform's status bar height; id is 0 where the resource is absent, and height then
        // stays 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) height = activity.getResources().getDimensionPixelSize(id);
        tintView = new View(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // From M on, the measured height becomes the window's real top inset, so it is 0
                // where no status bar covers the window; before M the dimen height stands.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getRootWindowInsets() != null) {
                    setMeasuredDimension(getMeasuredWidth(), getRootWindowInsets().getSystemWindowInsetTop());
                }
            }
        };
        // Hidden until setTintEnabled(true).
        tintView.setVisibility(View.GONE);
        decor.addView(tintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int colorRes) {
        // colorRes must be a colour resource id, not a colour value.
        tintView.setBackgroundColor(tintView.getResources().getColor(colorRes));
    }
}
