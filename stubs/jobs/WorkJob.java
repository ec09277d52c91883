// Stand-in for a work-runtime internal job (future + producer).
package jobs;

import futures.ResultFuture;

public class WorkJob {
    public ResultFuture future;
    public Producer producer;

    public interface Producer {
        Object produce();
    }
}
