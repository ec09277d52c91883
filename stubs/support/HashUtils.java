// Stand-in for webview_flutter_android's pigeon connection-error helper: returns the error.
package support;

public final class HashUtils {
    public static Object connectionError(String code, String message, String details) {
        // Drops details and gives an IllegalStateException, where pigeon code gives a
        // FlutterError.
        return new IllegalStateException(code + ": " + message);
    }
}
