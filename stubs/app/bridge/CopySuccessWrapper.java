// Stand-in for a webview_flutter_android pigeon instance wrapper: keeps its api.
package app.bridge;

public final class CopySuccessWrapper {
    public final CopySuccessLambda api;

    public CopySuccessWrapper(CopySuccessLambda api) {
        this.api = api;
    }
}
