// Stand-in for webview_flutter_android's pigeon instance manager: holds no instance.
package webview;

public class InstanceRegistry {
    public boolean containsInstance(Object instance) {
        return false;
    }
}
