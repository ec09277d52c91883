// Stand-in for media3's ExoPlayerImpl.ComponentListener under its shrinker name (a = the player).
package androidx.media3.exoplayer;

public class z_2 {
    public E_2 a;
}
