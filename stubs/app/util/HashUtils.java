// Stand-in for webview_flutter_android's pigeon error helper: returns the error as a Throwable.
package app.util;

public final class HashUtils {
    public static Throwable report(String code, String message, String details) {
        return new IllegalStateException(code + ": " + message);
    }
}
