// Stand-in for androidx.work.WorkRequest: the worker class to run and the request's tags.
package androidx.work;

import java.util.Set;

public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Set<String> tags;

    WorkRequest(Class<? extends Worker> workerClass, Set<String> tags) {
        this.workerClass = workerClass;
        this.tags = tags;
    }
}
