// Stand-in for androidx.work's library-internal Logger (shrinker name); b = tagWithPrefix.
package androidx.work;

public final class q_2 {
    /**
     * Never truncates long tags, unlike WorkManager's Logger.
     */
    public static String b(String tag) {
        return "WM-" + tag;
    }
}
