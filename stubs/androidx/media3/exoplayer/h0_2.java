// Stand-in for media3's PlaybackInfo under its shrinker name (a = timeline, b = period id, d = requested position, s = position).
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

public class h0_2 {
    public Timeline a;
    public MediaSource.MediaPeriodId b;
    public long d;
    public long s;
    public int n;
}
