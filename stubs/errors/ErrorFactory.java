// Stand-in for webview_flutter_android's pigeon error helper: returns the error as a Throwable.
package errors;

public final class ErrorFactory {
    public static Throwable create(String code, String message, String details) {
        return new IllegalStateException(code + ": " + message);
    }
}
