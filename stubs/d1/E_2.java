// Stand-in for a media3-common value class under its shrinker name.
package d1;

public class E_2 {
}
