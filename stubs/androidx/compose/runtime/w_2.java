// Stand-in for compose-runtime internals (shrinker name): a consumer of set elements.
package androidx.compose.runtime;

public class w_2 {
    public void v(Object element) {
    }
}
