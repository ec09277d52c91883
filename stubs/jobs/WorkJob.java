// Stand-in for a work-runtime internal job (future + producer).
package jobs;

import androidx.work.impl.utils.futures.SettableFuture;

public class WorkJob {
    public SettableFuture future;
    public Producer producer;

    public interface Producer {
        Object produce();
    }
}
