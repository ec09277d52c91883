// Stand-in for compose internals under a shrinker-merged name (static helpers): n, the content-capture
// translation step (compose-ui); H, reading a group's trace from a SlotReader (compose-runtime).
package android.support.v4.media;

import android.util.LongSparseArray;
import androidx.compose.runtime.B0_2;
import java.util.Collections;

public final class a_2 {
    public static void n(androidx.compose.ui.contentcapture.f_2 manager, LongSparseArray<?> responses) {
    }

    public static Object H(B0_2 reader, int group, Integer dataOffset) {
        return Collections.emptyList();
    }
}
