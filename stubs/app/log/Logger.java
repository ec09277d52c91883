// Stand-in for media3's internal log helper as ExoPlayerImpl calls it (named so where it is used).
package app.log;

public final class Logger {
    public static void warn(String message) {
    }
}
