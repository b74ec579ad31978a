// Stand-in for androidx.work.WorkManager: runs enqueued periodic work on its own background
// thread, once per period, and cancels work by tag.
// It takes the application of this process, which Android sets before Application.onCreate.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler;
    private final List<WorkRequest> requests = new ArrayList<>();

    private WorkManager(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("WorkManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager(ActivityThread.currentApplication());
        }
        return instance;
    }

    public synchronized void enqueue(WorkRequest request) {
        requests.add(request);
        if (request instanceof PeriodicWorkRequest) {
            schedule((PeriodicWorkRequest) request);
        }
    }

    private void schedule(final PeriodicWorkRequest request) {
        // The first run comes one full period after enqueue here, whereas WorkManager runs new
        // periodic work as soon as it can; this stub also keeps no work across process restarts.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters());
                    worker.doWork();
                } catch (Exception e) {
                    Log.e("WorkManager", "work failed", e);
                }
                schedule(request);
            }
        }, request, SystemClock.uptimeMillis() + request.periodMillis);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            WorkRequest request = requests.get(i);
            if (request.tags.contains(tag)) {
                requests.remove(i);
                handler.removeCallbacksAndMessages(request);
            }
        }
    }
}
