// Stand-in for media3's DecoderReuseEvaluation under its shrinker name.
package androidx.media3.exoplayer;

public class e_2 {
}
