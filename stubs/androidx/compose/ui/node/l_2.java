// Stand-in for Compose UI's internal HitTestResult under its shrinker name; b (its nodes) has the
// same stand-in type, d() = isEmpty.
package androidx.compose.ui.node;

public class l_2 {
    public l_2 b;

    public boolean d() {
        return true;
    }

    public void clear() {
    }
}
