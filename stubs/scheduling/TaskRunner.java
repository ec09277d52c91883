// Stand-in for work-runtime's internal WorkerWrapper: keeps its result future.
package scheduling;

import futures.ResultFuture;

public class TaskRunner {
    public ResultFuture resultFuture;
}
