// Stand-in for media3's ExoPlayer interface under its shrinker name.
package androidx.media3.exoplayer;

public interface q_2 {
}
