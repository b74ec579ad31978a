// Stand-in for androidx.work.Worker: work that runs synchronously on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    public Worker(Context context, WorkerParameters workerParams) {
    }

    public abstract Result doWork();

    public enum Result {
        SUCCESS
    }
}
