// Stand-in for an unidentified media3-common class (shrinker name).
package d1;

public class z_2 {
}
