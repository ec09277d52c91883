// Stand-in for kotlinx-coroutines' internal SemaphoreSegment (shrinker name).
package J6;

public final class k_2 {
    public final long id;
    public final k_2 prev;

    public k_2(long id, k_2 prev, int pointers) {
        this.id = id;
        this.prev = prev;
    }
}
