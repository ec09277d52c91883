// Stand-in for a media3 internal state-update lambda: holds its values and does nothing when run.
package mediautil;

public final class PendingDispatch implements Runnable {
    public final Object owner;
    public final Object state;
    public final int kind;

    public PendingDispatch(Object owner, Object state, int kind) {
        this.owner = owner;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
