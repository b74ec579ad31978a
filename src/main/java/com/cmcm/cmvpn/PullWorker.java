/*
 * Hands the active reporter to the shared thread pool and reports success at once, so the job
 * finishes before the report runs.
 */
package com.cmcm.cmvpn;

import android.content.Context;
import android.os.AsyncTask;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class PullWorker extends Worker {
    public PullWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(ActiveReporter.INSTANCE);
        return Result.SUCCESS;
    }
}
