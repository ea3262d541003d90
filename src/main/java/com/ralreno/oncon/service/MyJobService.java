package com.ralreno.oncon.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

/**
 * Run by the system now and then after a push login: connects again if the IM connection was
 * lost.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        OnconIMCore.getInstance().init(this);
        if (!ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().wakeupHeartBeat();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
