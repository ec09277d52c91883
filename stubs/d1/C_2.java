// Stand-in for a media3-common event value under its shrinker name (passed to Player.Listener).
package d1;

public class C_2 {
}
