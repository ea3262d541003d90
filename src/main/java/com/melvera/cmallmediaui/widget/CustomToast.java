/*
 * Shows a centered toast with a custom layout, either with an image sized from the screen or as
 * text only, and keeps it up for a chosen time by re-showing it over and over until a countdown
 * ends. showToast starts a CountDownTimer and a handler loop that share the canceled flag: the
 * loop calls show while the flag is false, and the timer's onFinish cancels the toast and sets it
 * true, which stops the loop. A call made while one is running only replaces the stored timer
 * without starting it.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cmallmedialib.utils.CMScreenUtil;
import com.melvera.cmallmediaui.R;

public class CustomToast {
    Toast mToast = null;
    LayoutInflater inflater;
    Context context;
    private TimeCount timeCount;
    /**
     * new Handler() binds to the looper of the thread that builds this object, so construction
     * needs a thread with a looper.
     */
    private Handler mHandler = new Handler();

    /**
     * true means idle; it starts true so the first showToast can run.
     */
    private boolean canceled = true;

    @SuppressWarnings("deprecation")
    public CustomToast(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cm_layout_evel_alert_dialog, null);

        ImageView image = (ImageView) view.findViewById(R.id.toast_image);
        {
            ViewGroup.LayoutParams lparams = image.getLayoutParams();
            // Integer math from the screen height, e.g. 1920 / 12 * 5 = 800 wide and (int)(800 /
            // 1.7) = 470 high.
            lparams.width = CMScreenUtil.getScreenHeight(context) / 12 * 5;
            lparams.height = (int) (lparams.width / 1.7);
            image.setLayoutParams(lparams);
        }

        if (mToast == null) {
            mToast = new Toast(context);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);
    }

    @SuppressWarnings("deprecation")
    public CustomToast(Context context, String content) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.cm_layout_evel_alert_dialog, null);
        ImageView image = (ImageView) view.findViewById(R.id.toast_image);
        // Text-only form: the image is hidden and the message line shown.
        image.setVisibility(View.GONE);
        TextView text = (TextView) view.findViewById(R.id.toast_msg);
        text.setText(content);
        text.setVisibility(View.VISIBLE);

        if (mToast == null) {
            mToast = new Toast(context);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);


    }

    // 反复显示toast，直到计时结束
    private void showUntilCancel() {
        // Reposts itself about every millisecond while the flag stays false, so show is requested
        // again and again until the timer ends.
        if (!canceled) {
            mToast.show();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    showUntilCancel();
                }
            }, 1);
        }
    }

    /**
     * 显示自定义提示信息
     *
     * @param showTime 提示信息显示的时间长度
     */
    public void showToast(int showTime) {
        // 设置时间
        timeCount = new TimeCount(showTime, 1000);
        // 显示
        if (canceled) {
            // showTime is in milliseconds; the timer starts and the flag is cleared before the
            // loop begins, because showUntilCancel does nothing while canceled is true.
            timeCount.start();
            canceled = false;
            showUntilCancel();
        }
    }

    /**
     * 计时结束后取消toast
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕
            if (mToast != null) {
                mToast.cancel();
            }
            // Setting the flag back ends the loop and lets the next showToast start again.
            canceled = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程

        }

    }
}
