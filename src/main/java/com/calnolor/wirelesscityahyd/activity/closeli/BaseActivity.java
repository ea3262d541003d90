/*
 * Base activity that re-applies a translucent, theme-tinted status bar on every resume and offers
 * helpers for toasts, a blocking progress dialog and a touch hit test against an EditText.
 * Subclasses get the status-bar setup through onResume, so an override that skips super.onResume
 * loses it.
 */
package com.calnolor.wirelesscityahyd.activity.closeli;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.appwidget.StatusBarTint;

public class BaseActivity extends Activity{
    /**
     * Stays null until the first showLoading call, then is reused, so hideLoading before any
     * showLoading does nothing.
     */
    private ProgressDialog loadingDialog;

    /**
     * 设置状态栏（透明或颜色）
     * @param context 当前activity
     */
    public static void setupStatusBar(Activity context) {
        // 4.4版本及以上
        if (Build.VERSION.SDK_INT >= 19) {
          // Translucency is requested only on API 19 and up; the tint object is still created and
          // set up on older releases.
          setTranslucentStatus(context, true);
        }
        StatusBarTint tint = new StatusBarTint(context);
        tint.setTintEnabled(true);
        // 设置状态栏颜色
        tint.setTintResource(R.color.themeColor);
  }

  /**
   * 设置状态栏透明
   * @param activity 当前activity
   * @param on 是否显示透明
   */
  @TargetApi(19)
  private static void setTranslucentStatus(Activity activity, boolean on) {
      Window win = activity.getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      // Turning on ORs the flag in and turning off masks it out with its complement, so every
      // other window flag keeps its value.
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      if (on) {
          winParams.flags |= bits;
      } else {
          winParams.flags &= ~bits;
      }
      // The edited params take effect only once written back to the window.
      win.setAttributes(winParams);
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Running on resume rather than on create re-applies the bar each time the activity returns
      // to the foreground.
      BaseActivity.setupStatusBar(this);
  }
    /**
     * 显示短时间的Toast消息框
     *
     * @param msg 需要显示的内容
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示较长时间的Toast消息框
     *
     * @param msg 需要显示的内容
     */
    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a wait dialog until hideLoading.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it and callers must pair each
            // showLoading with hideLoading.
            loadingDialog.setCancelable(false);
        }
        // Showing is skipped while the activity is finishing, because the dialog needs a live
        // window.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the view's rectangle from its window location and size, with edges excluded, and
     * tests the event point against it. Example: a field at (10,50) sized 100x40 gives left 10,
     * right 110, top 50, bottom 90, so a touch at (60,70) returns false and one at (5,70) returns
     * true. A null or non-EditText view returns false.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int edittextlocation[] = {0, 0};
            view.getLocationInWindow(edittextlocation);
            int left = edittextlocation[0];
            int top = edittextlocation[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                // 触摸点在EditText之内
                return false;
            } else {
                // 触摸点在EditText之外
                return true;
            }

        }
        return false;
    }
}
