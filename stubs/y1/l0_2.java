// Stand-in for a media3-exoplayer source internal, the ShuffleOrder (shrinker name).
package y1;

public class l0_2 {
}
