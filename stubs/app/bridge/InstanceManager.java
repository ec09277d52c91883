// Stand-in for webview_flutter_android's pigeon instance manager: holds no instance.
package app.bridge;

public class InstanceManager {
    public boolean containsInstance(Object instance) {
        return false;
    }
}
