// Stand-in for an unidentified media3-common interface (shrinker name).
package d1;

public interface M_2 {
}
