// Stand-in for a webview_flutter_android pigeon API lambda: keeps its owner.
package app.bridge;

public class CopySuccessLambda {
    public ImageStartLambda.Owner owner;
}
