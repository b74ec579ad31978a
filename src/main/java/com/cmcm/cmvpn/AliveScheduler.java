package com.cmcm.cmvpn;

import android.app.Application;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.concurrent.TimeUnit;

public final class AliveScheduler {
    public final void schedule() {
        StringBuilder builder = new StringBuilder();
        Application application = VPNApplication.Companion.getApp();

        // For example, package "com.example.app" gives tag "com.example.app.alive.service".
        String tag = builder.append(application.getPackageName()).append(".alive.service").toString();
        // 16 minutes, just above WorkManager's 15-minute minimum for periodic work.
        WorkRequest request = new PeriodicWorkRequest.Builder(PullWorker.class, 16L, TimeUnit.MINUTES).addTag(tag).build();
        PeriodicWorkRequest periodicRequest = (PeriodicWorkRequest) request;
        WorkManager.getInstance().a(tag);
        WorkManager.getInstance().enqueue((WorkRequest) periodicRequest);
    }
}
