// Stand-in for work-runtime's internal SettableFuture: keeps what it is given.
package androidx.work.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class SettableFuture {
    public Object value;
    public ListenableFuture<?> future;

    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean setFuture(ListenableFuture<?> future) {
        this.future = future;
        return true;
    }
}
