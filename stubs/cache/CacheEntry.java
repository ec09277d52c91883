// Stand-in for a library-internal cache entry factory: returns the value it is given.
package cache;

public final class CacheEntry {
    public static Object of(Object value) {
        return value;
    }
}
