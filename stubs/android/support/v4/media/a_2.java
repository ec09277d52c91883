// Stand-in for a compose-ui internal static helper (content-capture translation) under a shrinker name.
package android.support.v4.media;

import android.util.LongSparseArray;

public final class a_2 {
    public static void n(androidx.compose.ui.contentcapture.f_2 manager, LongSparseArray<?> responses) {
    }
}
