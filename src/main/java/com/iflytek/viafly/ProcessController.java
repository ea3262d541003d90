/*
 * Kills the app's own process on request, through one shared instance. killProcess raises
 * mCanKillProcess and schedules a timer task with zero delay. The task kills the process only if
 * the flag is still set when it runs, so a setKillProcess(false) call made in that gap stops the
 * kill.
 */
package com.iflytek.viafly;

import com.iflytek.yd.log.Logging;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进程控制类，主动kill ui进程
 */
public class ProcessController {

    public static final String TAG = "ProcessController";

    public boolean mCanKillProcess;

    private static ProcessController mInstance;

    private final static long TIME_DELAY_KILL_PROCESS = 0l; // ms

    public static ProcessController getInstance() {
        if (null == mInstance) {
            synchronized (ProcessController.class) {
                if (null == mInstance) {
                    mInstance = new ProcessController();
                }
            }
        }
        return mInstance;
    }

    private ProcessController() {
    }

    public synchronized void setKillProcess(boolean killProcess) {
        mCanKillProcess = killProcess;
    }

    /**
     * The kill runs on the Timer's own background thread, not on the caller's thread.
     */
    public void killProcess() {
        setKillProcess(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCanKillProcess) {
                    Logging.d(TAG, "kill ui process");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }, TIME_DELAY_KILL_PROCESS);
    }

}
