// Stand-in for androidx.work.WorkerParameters: what WorkManager creates a worker with.
package androidx.work;

public final class WorkerParameters {
    WorkerParameters() {
    }
}
