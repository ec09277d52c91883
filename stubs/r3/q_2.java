// Stand-in for an unidentified library model-loader factory (shrinker name).
package r3;

public interface q_2 {
    p s(v_2 factory);
}
