// Stand-in for the Flutter embedding's back-gesture channel handler (not served by any registry): answers not implemented.
package handlers;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class BackGestureCallHandler implements MethodChannel.MethodCallHandler {
    public final int kind;

    public BackGestureCallHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
