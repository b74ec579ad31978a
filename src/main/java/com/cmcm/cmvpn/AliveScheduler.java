/*
 * Registers a repeating background job that runs the pull worker every 16 minutes under a tag
 * built from the package name.
 */
package com.cmcm.cmvpn;

import android.app.Application;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public final class AliveScheduler {
    public final void schedule() {
        Application application = VPNApplication.getApp();

        String tag = application.getPackageName() + ".alive.service";
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PullWorker.class, 16L, TimeUnit.MINUTES).addTag(tag).build();
        // Cancelling first means repeated calls, one per app start, do not stack copies of the
        // job.
        WorkManager.getInstance().cancelAllWorkByTag(tag);
        WorkManager.getInstance().enqueue(request);
    }
}
