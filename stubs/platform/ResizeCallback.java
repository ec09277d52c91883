// Stand-in for the Flutter embedding's platform-view resize callback (not served by any registry): keeps the result.
package platform;

import io.flutter.plugin.common.MethodChannel;

public final class ResizeCallback {
    public final MethodChannel.Result result;

    public ResizeCallback(MethodChannel.Result result) {
        this.result = result;
    }
}
