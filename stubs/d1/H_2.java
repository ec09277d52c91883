// Stand-in for a media3-common value class under its shrinker name.
package d1;

public class H_2 {
}
