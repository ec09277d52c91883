// Stand-in for an unidentified library model-loader (shrinker name).
package r3;

public class c_2 implements p {
    public c_2(int kind, y_2 target) {
    }
}
