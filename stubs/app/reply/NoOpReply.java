// Stand-in for a webview_flutter_android pigeon no-op reply lambda (not served by any registry).
package app.reply;

public class NoOpReply {
    public final int kind;

    public NoOpReply(int kind) {
        this.kind = kind;
    }
}
