// Stand-in for an unidentified library model-loader type (shrinker name).
package r3;

public interface p {
}
