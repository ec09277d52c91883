// Stand-in for an unidentified library class (shrinker name).
package b2;

public class i_2 {
}
