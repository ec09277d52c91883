// Stand-in for a media3-exoplayer source internal (shrinker name).
package y1;

public class G_2 {
}
