// Stand-in for media3's DecoderCounters under a shrinker name.
package androidx.media3.exoplayer;

public class c_2 {
}
