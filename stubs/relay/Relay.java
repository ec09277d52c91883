// Stand-in for a media3 internal event-forwarding helper: does nothing.
package relay;

public final class Relay {
    public static void forward(Object target, Object event) {
    }
}
