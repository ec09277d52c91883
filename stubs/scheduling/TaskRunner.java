// Stand-in for work-runtime's internal WorkerWrapper: keeps its result future.
package scheduling;

import androidx.work.impl.utils.futures.SettableFuture;

public class TaskRunner {
    public SettableFuture resultFuture;
}
