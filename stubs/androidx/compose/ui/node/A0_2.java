// Stand-in for media3's internal BackgroundThreadStateHandler under a shrinker name (f = state, c = handler).
package androidx.compose.ui.node;

public class A0_2 {
    public Object f;
    public Object c;
}
