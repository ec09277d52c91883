// Stand-in for a library-internal class (shrinker name) that ComposeStackTraceFrame names as its
// source information.
package androidx.work;

public final class y_2 {
}
