// Stand-in for the equality and hash helpers of the video_player plugin's generated messages (not
// served by any registry).
package app.util;

public final class MediaUtils {
    public static boolean areEqual(long a, long b) {
        return a == b;
    }

    public static int hashOf(long value) {
        return Long.hashCode(value);
    }
}
