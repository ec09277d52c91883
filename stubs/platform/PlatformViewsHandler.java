// Stand-in for the Flutter embedding's PlatformViewsChannel.PlatformViewsHandler (not served by any registry): no platform view exists.
package platform;

/**
 * Create methods throw and isSurfaceMode returns false; in Flutter's embedding this handler is a
 * bodiless interface.
 */
public class PlatformViewsHandler {
    public boolean isSurfaceMode() {
        return false;
    }

    public void createForSurface(PlatformViewCreationRequest request) {
        throw new IllegalStateException("No platform views");
    }

    public void createHybrid(PlatformViewCreationRequest request) {
        throw new IllegalStateException("No platform views");
    }

    public long createTexture(PlatformViewCreationRequest request) {
        throw new IllegalStateException("No platform views");
    }

    public void offset(int viewId, double top, double left) {
    }

    public void resize(ResizeRequest request, ResizeCallback callback) {
    }

    public void clearFocus(int viewId) {
    }

    public void synchronizeToNativeViewHierarchy(boolean yes) {
    }

    public void onTouch(TouchEvent touch) {
    }

    public void setDirection(int viewId, int direction) {
    }

    public void dispose(int viewId) {
    }
}
