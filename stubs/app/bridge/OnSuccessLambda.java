// Stand-in for a webview_flutter_android pigeon callback lambda: ignores the result.
package app.bridge;

public class OnSuccessLambda {
    public void invoke(Object result) {
    }
}
