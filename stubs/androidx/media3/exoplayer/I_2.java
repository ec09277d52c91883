// Stand-in for a media3-exoplayer internal (shrinker name): the move-media-items message.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.source.ShuffleOrder;

public class I_2 {
    public I_2(int fromIndex, int toIndex, int newFromIndex, ShuffleOrder shuffleOrder) {
    }
}
