/*
 * Shows a toast-like popup at the bottom of the screen (or at a given spot) with one line of tip
 * text and a tappable button text. The popup has no background of its own, and its row has a black
 * rounded background. Builder collects the tip, button text, listener and duration. Its show
 * methods create a new InteractiveToast, build the row with getLayout, set it as content (which
 * fixes the popup width) and show it. They then post a delayed dismiss on the main looper. dismiss
 * empties the content view and drops the context, so an instance is not meant to be shown again
 * afterwards.
 */
package com.iflytek.viafly.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.base.enviroment.Environment;
import com.iflytek.yd.util.UIUtil;

/*******************************************************************************
 * FileName:InteractiveToast.java
 * Description:
 * 自定义Toast，可以传入自定义View(可实现单击事件监听器等)
 *******************************************************************************/
public class InteractiveToast
{
    /**
     * TAG 日志标记符
     */
    private static final String TAG = "InteractiveToast";

    /**
     * ID_TEXTVIEW_TOAST_TIP Toast提醒
     */
    private static final int ID_TEXTVIEW_TOAST_TIP = 0x5f111111;

    /**
     * Created in the constructor with a fixed 45dp height; its width is only set when
     * setContentView measures the content.
     */
    private PopupWindow mPopupWindow;

    /**
     * Supplies the screen width and height that the default show() uses for positioning.
     */
    private Environment mEnv = null;

    /**
     * Used by the default show() for the dp conversion of its bottom offset; dismiss sets it to
     * null.
     */
    private Context mContext;

    /**
     * 创建一个新的实例 InteractiveToast.
     * 
     * @param context
     */
    public InteractiveToast(Context context)
    {
        mContext = context;

        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setHeight(UIUtil.dip2px(context, 45));
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With a null background the popup draws nothing behind the content, so the black rounded
        // drawable from getLayout is all that is visible.
        mPopupWindow.setBackgroundDrawable(null);

        mEnv = Environment.getInstance(context.getApplicationContext());
    }

    /**
     * Builds a horizontally centred row: a white single-line tip followed by a blue single-line
     * button text, both 14sp, with 15dp side padding on a black background with 4dp corners.
     */
    private static LinearLayout getLayout(Context context, String toastTip, String btnContent,
            final OnClickListener onClickListener)
    {
        LinearLayout layout = new LinearLayout(context);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtil.dip2px(context, 4));
        drawable.setColor(Color.parseColor("#000000"));
        layout.setBackgroundDrawable(drawable);

        layout.setPadding(UIUtil.dip2px(context, 15), 0, UIUtil.dip2px(context, 15), 0);

        TextView tip = new TextView(context);
        // The id is set only on the tip text view; the button view gets none.
        tip.setId(ID_TEXTVIEW_TOAST_TIP);
        tip.setText(toastTip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(14);
        tip.setSingleLine();
        layout.addView(tip);

        TextView btn = new TextView(context);
        btn.setText(btnContent);
        btn.setTextColor(Color.parseColor("#2ca0fd"));
        btn.setTextSize(14);
        btn.setSingleLine();
        layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards the clicked view's id; since the button was never given an id, the
                // listener receives View.NO_ID.
                onClickListener.onBtnClick(v.getId());
            }
        });

        return layout;
    }

    /**
     * 添加一个view给 Popupwindow.
     * 
     * @param contentView
     */
    public void setContentView(View contentView)
    {
        if (null != mPopupWindow)
        {
            // The measured width becomes the popup width, which the default show() relies on to
            // centre the popup horizontally.
            contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = contentView.getMeasuredWidth();
            mPopupWindow.setWidth(width);
            mPopupWindow.setContentView(contentView);
        }
    }

    public boolean isShowing()
    {
        // False before the first show, after dismiss, or if showing threw.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 弹出浮层 show. (屏幕底部水平居中位置)
     */
    public void show()
    {
        if (null != mPopupWindow)
        {
            DebugLog.d(TAG, "show");
            try
            {
                // With NO_GRAVITY, x and y are offsets from the top-left. For example, with screen
                // width 1080 and popup width 600, x = (1080 - 600) / 2 = 240. At density 3, with
                // screen height 1920, height 45dp = 135px and 75dp = 225px, so y = 1920 - 135 -
                // 225 = 1560.
                int x = (mEnv.getScreenWidth() - mPopupWindow.getWidth()) / 2;
                int y = mEnv.getScreenHeight() - mPopupWindow.getHeight() - UIUtil.dip2px(mContext, 75);
                mPopupWindow.showAtLocation(mPopupWindow.getContentView(), Gravity.NO_GRAVITY, x, y);
            }
            catch (Exception e)
            {
                // A failure to show is logged at debug level only, and the popup stays hidden.
                DebugLog.d(TAG, "show toast failed", e);
            }
        }
    }

    /**
     * 在指定位置弹出浮层
     * 
     * @param gravity
     * @param x
     * @param y
     */
    public void show(int gravity, int x, int y)
    {
        if (null != mPopupWindow)
        {
            try
            {
                DebugLog.d(TAG, "show | gravity = " + gravity + ", x = " + x + ", y = " + y);
                // Gravity and offsets are passed straight to showAtLocation, so the caller owns
                // all positioning.
                mPopupWindow.showAtLocation(mPopupWindow.getContentView(), gravity, x, y);
            }
            catch (Exception e)
            {
                DebugLog.d(TAG, "show toast failed", e);
            }
        }
    }

    /**
     * 隐藏PopupWindow dismiss. (这里会释放 content view 清空)
     */
    public void dismiss()
    {
        if (null != mPopupWindow)
        {
            DebugLog.d(TAG, "dismiss");

            // Dismisses first, then clears every child of the content layout and detaches it from
            // the popup, so the views are released even though the PopupWindow object stays.
            mPopupWindow.dismiss();

            View contentView = mPopupWindow.getContentView();
            if (null != contentView && contentView instanceof ViewGroup)
            {
                ((ViewGroup) contentView).removeAllViewsInLayout();
            }
            mPopupWindow.setContentView(null);
        }

        // After this, the default show() has no context for its dp conversion, so the instance is
        // effectively single-use.
        mContext = null;
    }

    /**
     * Toast 建造者.
     */
    public static final class Builder
    {
        /**
         * DEFAULT_TOAST_TIME 默认的关闭延迟(默认为2.5s)
         */
        private static final int DEFAULT_TOAST_TIME = 2500;

        /**
         * mHandler 启动延迟使用的handler
         */
        private static Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * The toast built by the most recent show call, returned by getToast; null until show is
         * called, and replaced on each later show.
         */
        private InteractiveToast mToast;

        /**
         * Auto-dismiss delay in milliseconds; 2500 unless setToastDuration supplies 100 or more.
         */
        private int duration = DEFAULT_TOAST_TIME;

        /**
         * 提示内容
         */
        private String toastTip;

        private String btnContent;

        private OnClickListener onClickListener;

        public Builder()
        {
        }

        /**
         * 设置显示内容
         * 
         * @param toastTip
         * @return
         */
        public Builder setToastTip(String toastTip)
        {
            this.toastTip = toastTip;
            return this;
        }

        public Builder setToastDuration(int duration)
        {
            // Values below 100 ms fall back to the default, e.g. 50 becomes 2500 while 100 stays
            // 100.
            if (duration < 100)
            {
                this.duration = DEFAULT_TOAST_TIME;
            }
            else
            {
                this.duration = duration;
            }
            return this;
        }

        /**
         * 
         * @param btnContent
         * @return
         */
        public Builder setBtnContent(String btnContent)
        {
            this.btnContent = btnContent;
            return this;
        }

        /**
         * 
         * @param onClickListener
         * @return
         */
        public Builder setOnClickListener(OnClickListener onClickListener)
        {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * 在默认位置展示 show. (屏幕底部水平居中位置)
         * 
         * @return InteractiveToast
         */
        public InteractiveToast show(Activity activity)
        {
            // Every call builds a fresh toast and popup, so one Builder can show several toasts;
            // only the latest stays reachable through getToast.
            mToast = new InteractiveToast(activity);
            mToast.setContentView(getLayout(activity, toastTip, btnContent, onClickListener));
            mToast.show();

            // Schedules the automatic dismiss for the toast just shown.
            show(mToast, duration);

            return mToast;
        }

        /**
         * 在指定位置展示
         * 
         * @param activity
         * @param gravity
         * @param x
         * @param y
         */
        public InteractiveToast show(Activity activity, int gravity, int x, int y)
        {
            mToast = new InteractiveToast(activity);
            mToast.setContentView(getLayout(activity, toastTip, btnContent, onClickListener));
            mToast.show(gravity, x, y);

            show(mToast, duration);

            return mToast;
        }

        public InteractiveToast getToast()
        {
            return mToast;
        }

        /**
         * Posts the dismiss on the shared main-looper handler after toastTime milliseconds,
         * applying the same under-100 ms fallback to 2500.
         */
        private static void show(final InteractiveToast toast, int toastTime)
        {
            if (toastTime < 100)
            {
                // 防崩溃，如果时长小于100ms认为错误，给一个默认值
                toastTime = DEFAULT_TOAST_TIME;
            }

            int res = toastTime / 100;

            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != toast)
                    {
                        // Skips a toast already dismissed by the caller, so an early manual
                        // dismiss is not repeated; a dismiss failure is only logged.
                        if (toast.isShowing())
                        {
                            try
                            {
                                toast.dismiss();
                            }
                            catch (Exception e)
                            {
                                DebugLog.e(TAG, "show() toast dismiss", e);
                            }
                        }
                    }
                }
            }, toastTime);
        }
    }

    /**
     * Callback for a tap on the button text; the argument is the tapped view's id.
     */
    public interface OnClickListener
    {
        void onBtnClick(int viewId);
    }
}
