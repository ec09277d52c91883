// Stand-in for androidx.fragment's internal Operation.State helpers (shrinker name).
package androidx.fragment.app;

import android.view.View;

public final class p0_2 {
    public static r0_2 a(View view) {
        return null;
    }
}
