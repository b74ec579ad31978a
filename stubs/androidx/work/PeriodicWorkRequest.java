// Stand-in for androidx.work.PeriodicWorkRequest: work that runs once per period.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {
    final long periodMillis;

    PeriodicWorkRequest(Class<? extends Worker> workerClass, Set<String> tags, long periodMillis) {
        super(workerClass, tags);
        this.periodMillis = periodMillis;
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final long periodMillis;
        private final Set<String> tags = new HashSet<>();

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            // Unlike WorkManager, which raises any period under 15 minutes to 15 minutes, this
            // stub keeps the period as given.
            this.periodMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass, new HashSet<>(tags), periodMillis);
        }
    }
}
