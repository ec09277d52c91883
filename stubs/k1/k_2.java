// Stand-in for media3-exoplayer's MediaMetricsListener under its shrinker name (o = pending player error).
package k1;

public class k_2 {
    public androidx.media3.common.PlaybackException o;
}
