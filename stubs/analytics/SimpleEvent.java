// Stand-in for a media3 analytics event lambda: keeps its kind.
package analytics;

public final class SimpleEvent {
    public final int kind;

    public SimpleEvent(int kind) {
        this.kind = kind;
    }
}
