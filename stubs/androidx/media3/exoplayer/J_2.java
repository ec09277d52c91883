// Stand-in for media3's ExoPlayerImplInternal.PlaybackInfoUpdate under its shrinker name.
package androidx.media3.exoplayer;

public class J_2 {
    public int b;
    public int c;
    public boolean e;
    public Object f;
}
