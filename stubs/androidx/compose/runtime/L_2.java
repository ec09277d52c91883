// Stand-in for compose-runtime's internal group source information (shrinker name).
package androidx.compose.runtime;

public class L_2 {
    public java.util.List<Object> a;
}
