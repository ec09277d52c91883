// Stand-in for compose-runtime internals (shrinker name): the slot-table helper giving a group's data start.
package androidx.compose.runtime;

public final class E0 {
    public static int c(int group, int[] groups) {
        return 0;
    }
}
