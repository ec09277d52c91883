// Stand-in for a library-internal cache reader: has nothing cached.
package v4;

public final class CacheReader {
    public static Object read(int id) {
        return null;
    }
}
