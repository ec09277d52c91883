// Stand-in for an unidentified library model-loader (shrinker name).
package r3;

public class y_2 {
}
