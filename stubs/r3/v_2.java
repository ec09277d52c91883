// Stand-in for an unidentified library model-loader registry (shrinker name).
package r3;

public class v_2 {
}
