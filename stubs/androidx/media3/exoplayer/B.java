// Stand-in for media3's ExoPlayerImpl media-source holder under its shrinker name: keeps its timeline.
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;

public class B {
    public Timeline b;
}
