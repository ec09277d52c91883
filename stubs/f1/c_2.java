// Stand-in for a media3-common value class under its shrinker name.
package f1;

public class c_2 {
}
