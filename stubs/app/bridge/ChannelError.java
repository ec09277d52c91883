// Stand-in for webview_flutter_android's pigeon error (FlutterError): keeps code, message and details.
package app.bridge;

public final class ChannelError extends Throwable {
    public final String code;
    public final Object details;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
