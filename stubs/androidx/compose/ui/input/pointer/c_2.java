// Stand-in for Compose UI's internal HitPathTracker under its shrinker name (a = addHitPath, b = dispatchChanges).
package androidx.compose.ui.input.pointer;

import androidx.compose.ui.node.l_2;
import app.bridge2.PointerInputDelegate;

public class c_2 {
    public void a(long pointerId, l_2 hitPath, boolean prune) {
    }

    public boolean b(PointerInputDelegate event, boolean isInBounds) {
        return false;
    }
}
