// Stand-in for Compose UI's PointerInputChange under its shrinker name (a = id, c = position, d = pressed,
// g = previous position, h = previously pressed, i = type; a() = consumed).
package androidx.compose.ui.input.pointer;

public class k_2 {
    public long a;
    public long c;
    public boolean d;
    public long g;
    public boolean h;
    public int i;

    public boolean a() {
        return false;
    }
}
