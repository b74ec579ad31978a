// Stand-in for androidx.work.Worker: work that runs synchronously on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;

    public Worker(Context context, WorkerParameters workerParams) {
        this.context = context;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public abstract Result doWork();

    public enum Result {
        SUCCESS, FAILURE, RETRY
    }
}
