// Stand-in for the webview_flutter plugin (not served by any registry): its error helper.
package app.errors;

public final class ErrorFactory {
    public static void create(String code, String message, String details) {
    }
}
