/*
 * Runs one process-wide 60-second countdown that ticks every second and forwards each tick and the
 * finish to one registered TimerBack. All state is static: counter holds the running timer, time
 * holds the milliseconds left at the last tick, and mTimerBack holds the listener. Calling
 * CountDownTimer while a timer is running cancels it and starts a new one from the saved time, so
 * repeated calls continue the countdown rather than restart it. stopCountDownTimer clears both
 * counter and time, so the next call starts a full minute.
 */
package com.melvera.cardtemplate.utils;

import android.os.CountDownTimer;

/**
 * description ：倒计时工具类
 */
public class CountDownTimerUtil {

    private static CountDownTimer counter = null;
    /**
     * Milliseconds left as reported by the most recent onTick; set to zero on finish or stop.
     */
    private static long time;

    private static TimerBack mTimerBack;

    /**
     *
     * 倒计时，如果已经存在就取消已存在的倒计时并以剩余时间重新开始
     *
     * **/
    public static void CountDownTimer() {
        if (counter==null){
            // A total of 1000*60 ms with 1000 ms ticks, which is one full minute.
            counter = new CountDownTimer(1000*60, 1000) {

                @Override
                public void onTick(long finishedSeconds) {
                    if (mTimerBack!=null){
                        mTimerBack.onTick(finishedSeconds);
                    }
                    time = finishedSeconds;
                }

                @Override
                public void onFinish() {
                    if (mTimerBack!=null){
                        mTimerBack.onFinish();
                    }
                    time = 0;
                    // Clearing counter here sends the next CountDownTimer call into the
                    // full-minute branch.
                    counter.cancel();
                    counter = null;
                }
            }.start();
        }else {
            counter.cancel();
            counter = null;
            // If the last tick saw 42,000 ms left, the replacement timer runs for 42,000 ms
            // instead of restarting at 60,000.
            counter = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long finishedSeconds) {
                    if (mTimerBack!=null){
                        mTimerBack.onTick(finishedSeconds);
                    }
                    time = finishedSeconds;
                }

                @Override
                public void onFinish() {
                    if (mTimerBack!=null){
                        mTimerBack.onFinish();
                    }
                    time = 0;
                    counter.cancel();
                    counter = null;
                }
            }.start();
        }
    }

    /**
     *
     * 返回当前接口类型实例是否已存在，true表示不存在|false表示已存在
     *
     * **/
    public static boolean isCounterEmpty() {
        return counter == null;
    }

    /**
     *
     * 结束倒计时
     *
     * **/
    public static void stopCountDownTimer() {
        time = 0;
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    /**
     *
     * 设置倒计时回调
     *
     * **/
    public static void setTimerBackBack(TimerBack timerBack){
        // Only one listener is kept, so a later call replaces the earlier one; passing null
        // silences the callbacks without stopping the timer.
        mTimerBack = timerBack;
    }

    public interface TimerBack{
        void onFinish();
        void onTick(long millisUntilFinished);
    }
}
