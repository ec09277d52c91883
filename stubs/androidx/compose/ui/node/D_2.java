// Stand-in for Compose UI's internal LayoutNode under its shrinker name (t = hitTest).
package androidx.compose.ui.node;

public class D_2 {
    public void t(long position, l_2 hitTestResult, int pointerType, boolean isInLayer) {
    }
}
