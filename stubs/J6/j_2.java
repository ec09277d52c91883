// Stand-in for kotlinx-coroutines' internal SemaphoreKt (shrinker name), the owner of createSegment.
package J6;

public final class j_2 {
    public static final int a = 0;
}
