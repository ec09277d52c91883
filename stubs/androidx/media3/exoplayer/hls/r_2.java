// Stand-in for a media3-exoplayer-hls internal playlist callback under its shrinker name.
package androidx.media3.exoplayer.hls;

import support.TargetHolder;

public class r_2 {
    public TargetHolder d;
}
