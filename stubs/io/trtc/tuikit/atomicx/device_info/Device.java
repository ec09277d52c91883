// Stand-in for the atomicx plugin's device-info channel handler, which is not in this tree; only
// CallbackDispatcher (kind 7), which nothing constructs, reaches it.
package io.trtc.tuikit.atomicx.device_info;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class Device {
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
