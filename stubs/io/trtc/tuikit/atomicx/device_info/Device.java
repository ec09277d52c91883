// Stand-in for the atomicx Flutter plugin's Device channel (not served by any registry): answers not implemented.
package io.trtc.tuikit.atomicx.device_info;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class Device {
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
