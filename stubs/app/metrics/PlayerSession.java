// Stand-in for media3's PlayerId with its internal log-session holder.
package app.metrics;

public class PlayerSession {
    public final Holder sessionIdHolder = new Holder();

    public static class Holder {
        public Object b;
    }
}
