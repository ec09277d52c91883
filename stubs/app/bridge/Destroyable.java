// Stand-in for the webview_flutter plugin (not served by any registry): an instance that can be destroyed.
package app.bridge;

public interface Destroyable {
    void destroy();
}
