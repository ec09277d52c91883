// Stand-in for a compose-runtime internal source-information entry (shrinker name).
package androidx.compose.runtime;

public class a_2 {
}
