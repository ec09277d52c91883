// Stand-in for a webview_flutter_android pigeon no-op reply lambda.
package app.reply;

public final class NoOpReply {
    public final int kind;

    public NoOpReply(int kind) {
        this.kind = kind;
    }
}
