// Stand-in for a media3-exoplayer internal (shrinker name): the move-media-items message.
package androidx.media3.exoplayer;

import y1.l0_2;

public class I_2 {
    public I_2(int fromIndex, int toIndex, int newFromIndex, l0_2 shuffleOrder) {
    }
}
