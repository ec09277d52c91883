// Stand-in for Compose UI's packed Offset arithmetic (made-up name; the library's mangled value-class calls).
package app.util;

public final class OffsetUtils {
    /**
     * Returns offset unchanged; Compose subtracts other.
     */
    public static long minus(long offset, long other) {
        return offset;
    }

    public static boolean isEqual(long offset, long other) {
        return offset == other;
    }
}
