// Stand-in for media3's PlaylistTimeline under its shrinker name (i = holder timelines).
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;

public abstract class n0_2 extends Timeline {
    public Object[] i;
}
