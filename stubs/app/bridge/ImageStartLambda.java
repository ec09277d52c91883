// Stand-in for a webview_flutter_android pigeon API lambda (WebStorage): keeps its owner.
package app.bridge;

public class ImageStartLambda {
    public Owner owner;

    public static class Owner {
        public Object registry;
    }
}
