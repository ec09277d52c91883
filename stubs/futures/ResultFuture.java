// Stand-in for work-runtime's internal SettableFuture: keeps its value.
package futures;

public class ResultFuture {
    public volatile Object value;

    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        this.value = new Cancellation();
        return true;
    }
}
