// Stand-in for media3's video-size event lambda under its shrinker name: keeps the size.
package androidx.media3.exoplayer;

import androidx.media3.common.VideoSize;

public final class y_2 {
    public final VideoSize size;

    public y_2(VideoSize size) {
        this.size = size;
    }
}
