// Stand-in for work-runtime's internal SettableFuture: keeps what it is given.
package androidx.work.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;
import futures.Cancellation;

public final class SettableFuture {
    public volatile Object value;
    public ListenableFuture<?> future;

    /**
     * Always true, unlike work-runtime's, which returns false once already completed.
     */
    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean setFuture(ListenableFuture<?> future) {
        this.future = future;
        return true;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        this.value = new Cancellation();
        return true;
    }
}
