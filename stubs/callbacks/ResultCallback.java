// Stand-in for a webview_flutter_android pigeon reply lambda: keeps its kind.
package callbacks;

public final class ResultCallback {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }
}
