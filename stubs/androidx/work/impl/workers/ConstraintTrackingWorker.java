// Stand-in for work-runtime's ConstraintTrackingWorker internals (g = lock, h = constraints unmet, i = future).
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

public class ConstraintTrackingWorker {
    public final Object g = new Object();
    public volatile boolean h;
    public final SettableFuture i = new SettableFuture();
}
